/*
 * Coroutine context key class that declares no members beyond the Key contract.
 */
package net.garrobex;

import kotlin.coroutines.CoroutineContext;

public final class EngineContextKey implements CoroutineContext.Key {
}
