/*
 * Receives callbacks through the SDK listener base class e and relays each one to the adapter's
 * banner listener (field a) or interstitial listener (field c), chosen by adType. Each relay first
 * checks that listener for null, so an event that arrives while no listener is set is dropped.
 * Ready and failure events send adType 0 to the banner listener and every other value to the
 * interstitial listener. Close and show are relayed only for adType 1, and dismissal only for
 * adType 0, while the other types fall through to the superclass.
 */
package app.mediation;

import com.google.ads.mediation.imobile.AdapterHelper;
import com.google.ads.mediation.imobile.IMobileAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;

import java.util.ArrayList;

import jp.co.imobile.sdkads.android.e;

/**
 * Forwards ad events to the adapter's listeners; adType 0 uses the banner
 * listener, any other value the interstitial listener.
 */
public final class ListenerForwarder extends e {

    /**
     * Chooses the listener: 0 relays click, ready, failure and dismissal to the banner listener,
     * and 1 relays close and show to the interstitial listener.
     */
    public final int adType;
    
    /**
     * Owner of both listeners; the fields are read again on each event rather than cached, so a
     * listener set later still receives events.
     */
    public final IMobileAdapter adapter;
    
    public ListenerForwarder(IMobileAdapter adapter, int adType) {
        
        this.adType = adType;
        this.adapter = adapter;
        
    }
    
    /**
     * A banner click is reported as clicked, then opened, then left-application, while an
     * interstitial click sends only clicked and then left-application.
     */
    @Override
    public final void onAdCliclkCompleted() {
        
        switch (this.adType) {
            
            case 0:
            
                MediationBannerListener bannerListener = this.adapter.a;
                if (bannerListener != null) {
                    
                    bannerListener.onAdClicked(this.adapter);
                    this.adapter.a.onAdOpened(this.adapter);
                    this.adapter.a.onAdLeftApplication(this.adapter);
                    
                }   break;
                
            // Any adType other than 0, including 1, takes the interstitial path.
            default:
            
                MediationInterstitialListener interstitialListener = this.adapter.c;
                if (interstitialListener != null) {
                    
                    interstitialListener.onAdClicked(this.adapter);
                    this.adapter.c.onAdLeftApplication(this.adapter);
                    
                } break;
        }
    }

    /**
     * Only adType 1 passes the close to the interstitial listener and returns; any other type,
     * including 0, leaves the switch and calls the superclass handler.
     */
    @Override
    public void onAdCloseCompleted() {
        
        switch (this.adType) {
            
            case 1:
            
            if (this.adapter.c != null) {
                
                this.adapter.c.onAdClosed(this.adapter);
            
            } return;
            
        }
        
        super.onAdCloseCompleted();
    }

    /**
     * adType 0 reports the load to the banner listener and returns; every other value reports it
     * to the interstitial listener.
     */
    @Override
    public final void onAdReadyCompleted() {
        
        switch (this.adType) {
            
            case 0:
            
            if (this.adapter.a != null) {
                
                this.adapter.a.onAdLoaded(this.adapter);
            
            } return;
            
        }
        
        if (this.adapter.c != null) {
            
            this.adapter.c.onAdLoaded(this.adapter);
        
        } 
    }

    /**
     * Only adType 1 reports the opening to the interstitial listener; other types defer to the
     * superclass.
     */
    @Override
    public void onAdShowCompleted() {
        
        switch (this.adType) {
            
            case 1:
            
            if (this.adapter.c != null) {
                
                this.adapter.c.onAdOpened(this.adapter);
            
            } return;
            
        }
        
        super.onAdShowCompleted();
    }

    /**
     * Only adType 0 reports the dismissal as a banner close; other types defer to the superclass.
     */
    @Override
    public void onDismissAdScreen() {
        
        switch (this.adType) {
            
            case 0:
            
            if (this.adapter.a != null) {
                
                this.adapter.a.onAdClosed(this.adapter);
            
            } return;
            
        }
        
        super.onDismissAdScreen();
    }

    /**
     * Converts the SDK error code to an AdError through AdapterHelper and reports it as a load
     * failure, to the banner listener for adType 0 and to the interstitial listener otherwise.
     */
    @Override
    public final void onFailed(jp.co.imobile.sdkads.android.a_2 errorcode) {
        
        switch (this.adType) {
            
            case 0:
            
            // The conversion happens before the null check, so it runs even when no listener
            // receives the error.
            AdError error = AdapterHelper.getAdError(errorcode);
            
            ArrayList list = IMobileAdapter.f;
            
            String s = error.getMessage();
            
            if (this.adapter.a != null) {
                
                this.adapter.a.onAdFailedToLoad(this.adapter, error);
            
            } return;
            
        }
        
        AdError error = AdapterHelper.getAdError(errorcode);
        
        ArrayList list = IMobileAdapter.f;
            
        String s = error.getMessage();
        
        if (this.adapter.c != null) {
                
            this.adapter.c.onAdFailedToLoad(this.adapter, error);
        
        }
    }

}
