/*
 * Supplies a persistent user id: a random UUID saved under a fixed key in the data store and
 * returned again on later calls.
 */
package com.moloco.sdk.internal.services.usertracker

import idgenerator.IdGenerator
import java.util.UUID
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class UserIdProvider(
    private val idGenerator: IdGenerator,
    private val idRepository: IdRepository
) {
    /**
     * Makes calls run one at a time, so two first-use callers cannot both miss the read and store
     * different ids.
     */
    private val mutex = Mutex()

    // Returns the stored id, creating and storing a new one on first use.
    suspend fun getOrCreateId(): String = mutex.withLock {
        var id: String? = idRepository.dataStoreService.read(key = "com.moloco.sdk.mref")
        if (id == null) {
            id = UUID.randomUUID().toString()
            idRepository.dataStoreService.write(key = "com.moloco.sdk.mref", id)
        }
        id
    }
}
