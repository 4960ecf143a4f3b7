/*
 * Holds one immutable, non-null platform name, set at construction and read back through getName.
 */
package net.belvevo.internal.common;

import androidx.annotation.NonNull;

/**
 * The platform the host app shows ads through, sent by name.
 */
public class Platform {
    @NonNull
    private final String name;

    public Platform(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getName() {
        return name;
    }
}
