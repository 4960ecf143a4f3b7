/*
 * Immutable record of the display's pixel width and height plus its density, all fixed in the
 * constructor and read as public final fields.
 */
package net.belvevo.sdk.rewardedad.internal.ui;

/**
 * The display's size in pixels and its density.
 */
public class DisplayDimension {
    public final int widthPixels;
    public final int heightPixels;
    public final float density;

    public DisplayDimension(int widthPixels, int heightPixels, float density) {
        this.widthPixels = widthPixels;
        this.heightPixels = heightPixels;
        this.density = density;
    }
}
