package json2;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.text.StringsKt;

public abstract class PoolSizeConfig {
    /**
     * Read once at class load. An unset, non-numeric or unreadable property falls back to 2097152.
     */
    public static final int poolSize;

    static {
        Object obj2;
        try {
            String property = System.getProperty("kotlinx.serialization.json.pool.size");
            obj2 = Result.constructor_impl(property != null ? StringsKt.toIntOrNull(property) : null);
        } catch (Throwable th) {
            obj2 = Result.constructor_impl(ResultKt.createFailure(th));
        }
        Integer poolSizeOrNull = (Integer) (Result.isFailure_impl(obj2) ? null : obj2);
        poolSize = poolSizeOrNull != null ? poolSizeOrNull.intValue() : 2097152;
    }
}
