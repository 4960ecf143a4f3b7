package net.garrobex;

import java.io.Closeable;

import kotlinx.coroutines.CoroutineScope;

/**
 * Engine contract combining CoroutineScope with Closeable, so each instance is released through close().
 */
public interface ClientEngine extends CoroutineScope, Closeable {
}
