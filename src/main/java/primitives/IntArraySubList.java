/*
 * Fixed-size, writable List view of the range [start, end) of a shared int array. Each read and
 * set maps a list index i to array position start + i, so writes show in the array and in every
 * other view of it. The search methods scan the raw array and convert a hit back to a
 * list-relative index. add and remove come from AbstractList, which throws
 * UnsupportedOperationException, so the size never changes.
 */
package primitives;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

import java.util.Objects;

public final class IntArraySubList extends AbstractList implements RandomAccess, Serializable {
    public final int end;
    public final int start;
    public final int[] values;

    /**
     * Stores the array by reference; start is inclusive and end is exclusive.
     */
    public IntArraySubList(int[] values, int start, int end) {
        this.values = values;
        this.start = start;
        this.end = end;
    }

    public final boolean contains(Object o) {
        // A non-Integer argument such as a Long never matches, even with an equal numeric value.
        if (!(o instanceof Integer)) {
            return false;
        }
        int target = ((Number) o).intValue();
        int index = this.start;
        while (true) {
            if (index >= this.end) {
                // The value -1 marks that the scan ran past end without a match.
                index = -1;
                break;
            } else if (this.values[index] == target) {
                break;
            } else {
                index++;
            }
        }
        if (index != -1) {
            return true;
        }
        return false;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Another view is compared element by element from each view's own start, so views of
        // different arrays can still be equal.
        if (obj instanceof IntArraySubList) {
            IntArraySubList that = (IntArraySubList) obj;
            int size = size();
            if (that.size() != size) {
                return false;
            }
            for (int i = 0; i < size; i++) {
                int i2 = this.values[this.start + i];
                int i3 = that.values[that.start + i];
                if (i2 != i3) {
                    return false;
                }
            }
            return true;
        }
        // Other lists fall back to AbstractList's element-wise comparison of boxed Integers.
        return super.equals(obj);
    }

    public final Object get(int index) {
        // The check is against the view's size, not the array's length, so get cannot read outside
        // [start, end).
        Objects.checkIndex(index, size());
        return Integer.valueOf(this.values[this.start + index]);
    }

    /**
     * The result matches List.hashCode for the same Integer values, as equals requires for the
     * fallback comparison.
     */
    public final int hashCode() {
        int i;
        int result = 1;
        for (int i2 = this.start; i2 < this.end; i2 = i + 1) {
            int[] array = this.values;
            i = i2;
            result = (result * 31) + array[i];
        }
        return result;
    }

    public final int indexOf(Object o) {
        int i = -1;
        if (!(o instanceof Integer)) {
            return -1;
        }
        int target = ((Number) o).intValue();
        int first = this.start;
        int i2 = first;
        while (true) {
            if (i2 >= this.end) {
                i2 = -1;
                break;
            } else if (this.values[i2] == target) {
                break;
            } else {
                i2++;
            }
        }
        if (i2 >= 0) {
            // Converts an array position to a list index; with start=1 over {5,7,9}, finding 9 at
            // position 2 gives 1.
            i = i2 - first;
        }
        return i;
    }

    public final boolean isEmpty() {
        return false;
    }

    public final int lastIndexOf(Object o) {
        int i2 = -1;
        if (!(o instanceof Integer)) {
            return -1;
        }
        int target = ((Number) o).intValue();
        // Scans backward from the last element in range, so the highest matching index is found
        // first.
        int i3 = this.end - 1;
        while (true) {
            if (i3 < this.start) {
                i3 = -1;
                break;
            } else if (this.values[i3] == target) {
                break;
            } else {
                i3--;
            }
        }
        if (i3 >= 0) {
            // Subtracting start makes the hit list-relative, as in indexOf.
            i2 = i3 - this.start;
        }
        return i2;
    }

    public final Object set(int index, Object obj) {
        // A non-Integer element fails with ClassCastException before any check or write.
        Integer num = (Integer) obj;
        Objects.checkIndex(index, size());
        int i = this.start + index;
        int previous = this.values[i];
        // A null element fails here, after the old value is read but before the array is written.
        num.getClass();
        this.values[i] = num.intValue();
        return Integer.valueOf(previous);
    }

    public final int size() {
        return this.end - this.start;
    }

    public final List subList(int fromIndex, int toIndex) {
        Objects.checkFromToIndex(fromIndex, toIndex, size());
        // Equal bounds return the shared empty list instead of a zero-length view.
        if (fromIndex == toIndex) {
            return Collections.emptyList();
        }
        int[] array = this.values;
        int i = this.start;
        // Bounds are offset by this view's start; with start=2, subList(1, 3) views array
        // positions [3, 5).
        return new IntArraySubList(array, fromIndex + i, i + toIndex);
    }

    public final String toString() {
        StringBuilder result = new StringBuilder(size() * 5);
        result.append('[');
        // Writes the first element before the loop so that each later element is preceded by ", ".
        result.append(this.values[this.start]);
        int i = this.start + 1;
        int i2 = this.end;
        while (true) {
            int i3 = i;
            if (i3 < i2) {
                result.append(", ");
                result.append(this.values[i3]);
                i = i3 + 1;
            } else {
                result.append(']');
                return result.toString();
            }
        }
    }
}
