/*
 * Puts a received native-ad bitmap into the ImageView tagged "adImage" inside the container.
 * Nothing happens when no such view exists or when the bitmap is null or already recycled. The
 * previous drawable is handed to MyHelpers.recycleDrawable only after the new bitmap is shown.
 */
package jp.co.ixvomex.ad.adprofit;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.co.imobile.sdkads.android.e;
import jp.co.ixvomex.ad.util.MyHelpers;

class ImobileNativeImageListener extends e {
    private final ViewGroup container;

    public ImobileNativeImageListener(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void onNativeAdImageReciveCompleted(Bitmap bitmap) {
        ImageView imageView =
                container.findViewWithTag("adImage");
        if (imageView != null) {
            if (bitmap != null && !bitmap.isRecycled()) {
                Drawable oldDrawable = imageView.getDrawable();
                if (oldDrawable != null && oldDrawable instanceof BitmapDrawable) {
                    Bitmap oldBitmap = ((BitmapDrawable)oldDrawable).getBitmap();
                    if (oldBitmap != null) {
                        // The same bitmap is already shown, so returning here keeps it out of
                        // recycleDrawable below.
                        if (oldBitmap == bitmap) return;
                    }
                }
                // Image and background are cleared before the new bitmap is set, so the view drops
                // its old drawables first.
                imageView.setImageDrawable(null);
                imageView.setBackgroundDrawable(null);
                imageView.setImageBitmap(bitmap);

                // Passed on only after the view points at the new bitmap, so the view never draws
                // the old one afterwards.
                if (oldDrawable != null) {
                    MyHelpers.recycleDrawable(oldDrawable);
                }
            }
        }
    }
}
