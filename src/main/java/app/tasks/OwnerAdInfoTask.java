/*
 * Runnable that defers one of two static calls with a stored owner and ad metadata: mode 0 calls
 * f9_2.y, and any other mode calls f9_2.B, each with the same pair.
 */
package app.tasks;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.f9_2;

public final class OwnerAdInfoTask implements Runnable {
    public final f9_2 owner;
    public final AdMetaInfo adInfo;
    public final int mode;

    public OwnerAdInfoTask(f9_2 owner, AdMetaInfo adInfo, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.adInfo = adInfo;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                f9_2.y(owner, adInfo);
                return;
            default:
                f9_2.B(owner, adInfo);
                return;
        }
    }
}
