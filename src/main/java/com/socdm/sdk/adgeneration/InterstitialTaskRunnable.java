/*
 * Defers an ADG action as a Runnable. run uses the stored type to run the
 * InterstitialVieabilityTimerTask step (0), call stop (1) or run performPostedAction (2), with
 * performPostedTask for any other type.
 */
package com.socdm.sdk.adgeneration;

/**
 * Runs one of several ADG tasks, chosen by type.
 */
public final class InterstitialTaskRunnable implements Runnable {

    public final int type;
    public final ADG adg;

    public InterstitialTaskRunnable(ADG adg, int type) {
        this.type = type;
        this.adg = adg;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ADG.InterstitialVieabilityTimerTask.runTimerTask(adg);
                return;
            case 1:
                adg.stop();
                return;
            case 2:
                ADG.performPostedAction(adg);
                return;
            default:
                ADG.performPostedTask(adg);
        }
    }
}
