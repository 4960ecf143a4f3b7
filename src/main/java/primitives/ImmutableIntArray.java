/*
 * Wraps an int array with value-based equals, hashCode and toString, so two wrappers with the same
 * contents compare equal. The size is read once at construction, and no method here writes to the
 * array.
 */
package primitives;

import java.io.Serializable;

import java.util.Objects;

public final class ImmutableIntArray implements Serializable {
    /**
     * Shared instance for zero elements, so no new empty array is needed.
     */
    public static final ImmutableIntArray EMPTY = new ImmutableIntArray(new int[0]);
    public final int size;
    public final int[] values;

    /**
     * Keeps the caller's array without copying it, so the caller must not change it afterwards.
     */
    public ImmutableIntArray(int[] values) {
        this.values = values;
        this.size = values.length;
    }

    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof ImmutableIntArray)) {
            return false;
        }
        ImmutableIntArray that = (ImmutableIntArray) object;
        int thatSize = that.size;
        int thisSize = this.size;
        // Different lengths can never match, so the element loop runs only when both sizes agree.
        if (thisSize != thatSize) {
            return false;
        }
        for (int i = 0; i < thisSize; i++) {
            Objects.checkIndex(i, thisSize);
            int a = this.values[i];
            Objects.checkIndex(i, that.size);
            if (a != that.values[i]) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        int hashCode = 1;
        for (int i = 0; i < this.size; i++) {
            // Same formula as List.hashCode; for [1, 2]: 1*31+1 = 32, then 32*31+2 = 994.
            hashCode = (hashCode * 31) + this.values[i];
        }
        return hashCode;
    }

    public final String toString() {
        int length = this.size;
        if (length == 0) {
            return "[]";
        }
        // Allows about five characters per element, e.g. "[1, 2, 3]" for three values.
        StringBuilder result = new StringBuilder(length * 5);
        result.append('[');
        int[] array = this.values;
        result.append(array[0]);
        for (int i = 1; i < length; i++) {
            result.append(", ");
            result.append(array[i]);
        }
        result.append(']');
        return result.toString();
    }
}
