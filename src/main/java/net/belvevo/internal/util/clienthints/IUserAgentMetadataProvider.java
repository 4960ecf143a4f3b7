/*
 * Source of a nullable model and platform version that tests can replace with their own.
 */
package net.belvevo.internal.util.clienthints;

import androidx.annotation.Nullable;

public interface IUserAgentMetadataProvider {
    @Nullable String getModel();
    @Nullable String getPlatformVersion();
}
