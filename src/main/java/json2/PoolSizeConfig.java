/*
 * Reads the pool size once at class load from a system property, using 2097152 when the property
 * is absent, is not an integer, or throws on reading.
 */
package json2;

import kotlin.text.StringsKt;

public abstract class PoolSizeConfig {
    public static final int poolSize;

    static {
        Integer poolSizeOrNull;
        try {
            String property = System.getProperty("kotlinx.serialization.json.pool.size");
            poolSizeOrNull = property != null ? StringsKt.toIntOrNull(property) : null;
        } catch (Throwable th) {
            poolSizeOrNull = null;
        }
        poolSize = poolSizeOrNull != null ? poolSizeOrNull.intValue() : 2097152;
    }
}
