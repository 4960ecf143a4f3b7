/*
 * Immutable pair of a device model and a platform version, as used for client hints; either value
 * may be null.
 */
package net.belvevo.internal.util;

import androidx.annotation.Nullable;

public class ClientHints {
    private final String model;
    private final String platformVersion;

    public ClientHints(String model, String platformVersion) {
        this.model = model;
        this.platformVersion = platformVersion;
    }

    @Nullable
    public String getModel() {
        return model;
    }

    @Nullable
    public String getPlatformVersion() {
        return platformVersion;
    }
}
