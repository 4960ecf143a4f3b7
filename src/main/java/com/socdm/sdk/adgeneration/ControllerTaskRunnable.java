/*
 * Defers a controller task as a Runnable; run chooses the static ADGController method from the
 * stored type.
 */
package com.socdm.sdk.adgeneration;

/**
 * Runs one of several controller tasks, chosen by type.
 */
public final class ControllerTaskRunnable implements Runnable {

    public final int type;
    /**
     * Typed Object so the default branch can take an OnRotationTimerFireCallback. Types 0 and 1
     * need an ADGController, or run throws ClassCastException.
     */
    public final Object controller;

    public ControllerTaskRunnable(final Object controller, final int type) {
        this.type = type;
        this.controller = controller;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ADGController.performScheduledTask((ADGController) controller);
                return;
            case 1:
                ADGController.performScheduledAction((ADGController) controller);
                return;
            default:
                ADGController.fireRotationTimer((ADGController.OnRotationTimerFireCallback) controller);
        }
    }
}
