/*
 * Base for tabbed settings screens. Each tab handler starts its target screen and finishes the
 * current one, so tabs replace each other instead of stacking. Handlers that open a settings
 * screen forward the fromPlay flag. The two settings-tab handlers also record a first-flow
 * completion, play a sound and store the chosen tab index.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.view.View;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public abstract class TabbarBaseActivity
  extends SolitaireBaseActivity
{
  public static boolean sharedFlag;
  /**
   * Forwarded as the "fromPlay" extra to the design and options screens.
   */
  public boolean fromPlay;
  
  public void onClickSettingDesign(View paramView)
  {
    GameUser gameUser = GameUser.getInstance();
    gameUser.completeFirstFlow("K1st2_STdesign");
    AppBean.playSound("se_ok_s");
    Intent intent = new Intent(this, OptionsDesignActivity.class);
    boolean bool = fromPlay;
    intent.putExtra("fromPlay", bool);
    startActivity(intent);
    finish();
    // Stores tab 0 for design; the options handler stores TAB_SETTING, which is 1.
    MyHelpers.putIntPref(0, "selectedSettingTab");
  }
  
  public void onClickSettingOptions(View paramView)
  {
    GameUser gameUser = GameUser.getInstance();
    gameUser.completeFirstFlow("K1st2_SToption");
    AppBean.playSound("se_ok_s");
    Intent intent = new Intent(this, OptionsActivity.class);
    boolean bool = fromPlay;
    intent.putExtra("fromPlay", bool);
    startActivity(intent);
    finish();
    MyHelpers.putIntPref(TAB_SETTING, "selectedSettingTab");
  }
  
  public void onClickToOptions(View paramView)
  {
    Intent localIntent = new Intent(this, OptionsActivity.class);
    boolean bool = fromPlay;
    localIntent.putExtra("fromPlay", bool);
    startActivity(localIntent);
    finish();
  }
  
  public void onClickToSelectGame(View paramView)
  {
    Intent localIntent = new Intent(this, SelectGameActivity.class);
    startActivity(localIntent);
    finish();
  }
}
