/*
 * Carries a device volume and mute flag and delivers them through onDeviceVolumeChanged. invoke
 * casts its argument, so it must be a PlayerListener.
 */
package app.player;

import util.ListenerEvent;

public final class DeviceVolumeChangedEvent implements ListenerEvent {
    public final int volume;
    public final boolean muted;

    public DeviceVolumeChangedEvent(int volume, boolean muted) {
        this.volume = volume;
        this.muted = muted;
    }

    @Override
    public final void invoke(Object listener) {
        ((PlayerListener) listener).onDeviceVolumeChanged(this.volume, this.muted);
    }
}
