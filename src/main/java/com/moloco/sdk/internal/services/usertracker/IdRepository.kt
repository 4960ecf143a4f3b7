/*
 * Exposes a DataStoreService, through which UserIdProvider reads and writes the stored id.
 */
package com.moloco.sdk.internal.services.usertracker

import com.moloco.sdk.internal.services.DataStoreService

internal class IdRepository(val dataStoreService: DataStoreService) {

}
