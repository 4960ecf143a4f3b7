/*
 * Kotlin Function0 whose result depends on the variant. Variant 0 returns the classifier of the
 * first KType in the list. Any other variant treats the elements as strings and returns a view of
 * the list without an empty first or last entry.
 */
package reflection;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KType;

public final class TypeArgumentsSupplier implements Function0 {
    public final int variant;
    public final ArrayList types;

    public TypeArgumentsSupplier(int i, ArrayList list) {
        this.variant = i;
        this.types = list;
    }

    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return ((KType) this.types.get(0)).getClassifier();
            default:
                ArrayList list = this.types;
                int fromIndex = 1;
                if (list.isEmpty()) {
                    return CollectionsKt.emptyList();
                }
                // Drop a leading and a trailing empty entry.
                if (((CharSequence) CollectionsKt.first(list)).length() != 0 || list.size() <= 1) {
                    // A single empty element is kept as the start, so the end bound alone trims
                    // it: [""] gives subList(0, 0), which is empty.
                    fromIndex = 0;
                }
                // For ["", "a", ""], fromIndex is 1 and the end bound is lastIndex 2, giving ["a"]
                // as a view backed by the same list.
                return list.subList(fromIndex, ((CharSequence) CollectionsKt.last(list)).length() == 0 ? CollectionsKt.getLastIndex(list) : 1 + CollectionsKt.getLastIndex(list));
        }
    }
}
