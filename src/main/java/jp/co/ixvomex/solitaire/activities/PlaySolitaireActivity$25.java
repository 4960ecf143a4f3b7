/*
 * Chooses light or dark styling for the popup from the game background. It averages the brightness
 * of a small square of pixels from the background bitmap and stores the result in configChanging.
 * It then shows one of two views and, on a bright background, sets text colours to match.
 */
package jp.co.ixvomex.solitaire.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;

class PlaySolitaireActivity$25
  implements Runnable
{
  public final PlaySolitaireActivity activity;
  
  public PlaySolitaireActivity$25(PlaySolitaireActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    PlaySolitaireActivity activity = this.activity;
    CardGameView gameView = activity.gameView;
    if ((gameView != null) && (activity.game != null))
    {
      if (activity.popupView == null) {
        return;
      }
      Bitmap bitmap = gameView.backgroundBitmap;
      if (bitmap != null)
      {
        String.format("check white image=%d,%d", Integer.valueOf(bitmap.getWidth()),
                Integer.valueOf(bitmap.getHeight()));
        // sample a small square of the background and check its average brightness
        int centerX = (int)(bitmap.getWidth() * 0.5F);
        // Both centre coordinates come from the width: a 1080 by 1920 bitmap gives x 540 and y
        // 324, so the square spans 536 to 544 and 320 to 328, 81 pixels.
        int centerY = (int)(bitmap.getWidth() * 0.3F);
        int left = centerX - 4;
        int right = centerX + 4;
        int top = centerY - 4;
        int bottom = centerY + 4;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Edges are clamped to the bitmap: left and top stay at 0 or above, top stops at the last
        // row, and right and bottom are cut to width-1 and height-1 below.
        if (left < 0) {
          left = 0;
        }
        if (top < 0) {
          top = 0;
        }
        if (top > height - 1) {
          top = height - 1;
        }
        int sampleWidth = (right >= width ? width - 1 : right) - left + 1;
        int sampleHeight = (bottom >= height ? height - 1 : bottom) - top + 1;
        int count = sampleWidth * sampleHeight;
        int[] pixels = new int[count];
        bitmap.getPixels(pixels, 0, sampleWidth, left, top, sampleWidth, sampleHeight);
        long l1 = 0L;
        long l2 = 0L;
        for (int i = 0; i < count; i++)
        {
          // Each pixel adds the integer mean of its red, green and blue, so white (255,255,255)
          // adds 255 and black adds 0.
          int sum = Color.red(pixels[i]) + Color.green(pixels[i]);
          l1 += (long)((Color.blue(pixels[i]) + sum) / 3);
          l2 += 1L;
        }
        // An average of 128 or more counts as bright and sets configChanging; a null bitmap leaves
        // the earlier value.
        activity.configChanging = (l1 / l2 >= 128L);
      }
      // Bright background: the second view shows, the first stays invisible but keeps its space,
      // and the texts and icon get fixed colours.
      if (activity.configChanging)
      {
        View localView1 = activity.popupView.findViewById(2131362635);
        View localView2 = activity.popupView.findViewById(2131362636);
        localView1.setVisibility(4);
        localView2.setVisibility(0);
        ((TextView)activity.popupView.findViewById(2131362634)).setTextColor(-13421773);
        ((ImageView)activity.popupView.findViewById(2131362637)).setColorFilter(-13421773);
        ((TextView)activity.popupView.findViewById(2131362619)).setTextColor(-11974327);
        ((TextView)activity.popupView.findViewById(2131362618)).setTextColor(-11974327);
        ((TextView)activity.popupView.findViewById(2131362629)).setTextColor(-1);
      }
      else
      {
        // Dark background: only the two views swap back, and colours set in an earlier bright pass
        // are left as they were.
        View localView1 = activity.popupView.findViewById(2131362635);
        View localView2 = activity.popupView.findViewById(2131362636);
        localView1.setVisibility(0);
        localView2.setVisibility(4);
      }
    }
  }
}
