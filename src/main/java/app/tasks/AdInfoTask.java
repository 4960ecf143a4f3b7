/*
 * Runnable that defers one of two static calls with a stored owner and ad metadata: mode 0 calls
 * G1.a, and any other mode calls G1.b with the same two arguments.
 */
package app.tasks;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.G1;

public final class AdInfoTask implements Runnable {
    public final G1 owner;
    public final AdMetaInfo adInfo;
    public final int mode;

    public AdInfoTask(G1 owner, AdMetaInfo adInfo, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.adInfo = adInfo;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                G1.a(owner, adInfo);
                return;
            default:
                G1.b(owner, adInfo);
                return;
        }
    }
}
