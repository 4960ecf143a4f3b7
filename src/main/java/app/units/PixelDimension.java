/*
 * Strictly positive pixel size whose equality, hash and text all depend on px alone.
 */
package app.units;

import ad.response.l_2;

public final class PixelDimension extends l_2 {

    public final int px;

    public PixelDimension(int px) {
        
        this.px = px;

        // The field is assigned before this check, but a zero or negative px still throws, so no
        // instance with px <= 0 is returned.
        if (px <= 0) {
             throw new IllegalArgumentException("px must be > 0.");
        }
    }

    @Override
    public final boolean equals(Object other) {

            if (this == other) return true;

            if (other instanceof  PixelDimension) {

                return px == ((PixelDimension) other).px;
            }

            return false;
    }


    @Override
    public final int hashCode() {

        // Equal instances share the same px, so px itself is a consistent hash.
        return px;
    }

    @Override
    public final String toString() {

            return String.valueOf(px);
    }

}
