/*
 * Shared dimension value that stands for an undefined size; toString returns a fixed label.
 */
package app.units;

import ad.response.l_2;

public final class UndefinedDimension extends l_2 {

    public  final static UndefinedDimension undefined = new UndefinedDimension();

    @Override
    public final String toString() {
        return "Dimension.Undefined";
    }
}
