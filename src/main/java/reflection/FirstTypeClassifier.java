/*
 * Kotlin Function0 that returns the classifier of the first KType in a list. Both switch branches
 * return the same value, so the variant does not change the result.
 */
package reflection;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KType;

public final class FirstTypeClassifier implements Function0 {
    public final int variant;
    public final List types;

    /**
     * The list must be non-empty, and its first element must be a KType.
     */
    public FirstTypeClassifier(List list, int i) {
        this.variant = i;
        this.types = list;
    }

    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return ((KType) this.types.get(0)).getClassifier();
            default:
                return ((KType) this.types.get(0)).getClassifier();
        }
    }
}
