/*
 * Supplies an ImageData through its single getter.
 */
package app.flow;

import app.image.ImageData;

public interface ResultSource {
    ImageData getImage();
}
