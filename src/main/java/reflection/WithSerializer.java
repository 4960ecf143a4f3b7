/*
 * Annotation kept at runtime, so reflection can read which serializer class to use.
 */
package reflection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlinx.serialization.KSerializer;

@Retention(RetentionPolicy.RUNTIME)
public @interface WithSerializer {
    /**
     * Defaults to the KSerializer interface itself when no class is given.
     */
    Class with() default KSerializer.class;
}
