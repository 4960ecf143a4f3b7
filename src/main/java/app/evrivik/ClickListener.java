/*
 * Forwards a view click to the ad object given at construction. It calls h() when the switch value
 * is 0 and k() for any other value.
 */
package app.evrivik;

import android.view.View;

public final class ClickListener implements android.view.View.OnClickListener {
    public final int switching_field;
    public final com.five_corp.ad.a_2 ad;

    public ClickListener(com.five_corp.ad.a_2 ad, int switcher) {
        this.switching_field = switcher;
        this.ad = ad;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.switching_field) {
            case 0:
                this.ad.h();
                return;
            default:
                this.ad.k();
                return;
        }
    }
}
