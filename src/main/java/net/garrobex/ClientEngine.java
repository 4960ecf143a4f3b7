package net.garrobex;

import java.io.Closeable;

import qc.g0_2;

/**
 * Engine contract combining g0_2 with Closeable, so each instance is released through close().
 */
public interface ClientEngine extends g0_2, Closeable {
}
