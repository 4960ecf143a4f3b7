/*
 * Runs a settings screen that reads and writes the shared GameOptions singleton. onCreate loads
 * the layout and wires the sound-volume seek bar. onResume runs each time the screen comes back to
 * the front. It refills every row from GameOptions and attaches click listeners. Each listener
 * writes the new value to GameOptions, stores it as a preference through MyHelpers, and sets the
 * inherited sharedFlag. Rows with several choices open single-choice dialogs through the button
 * handlers and update the label, the option and the preference in the same way. fitWidthToScreen
 * sizes the item table on resume and on configuration change. onDestroy tells MyBackupAgent about
 * the change only if sharedFlag was set.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.manager.MyBackupAgent;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class OptionsActivity extends TabbarBaseActivity {
    /**
     * backImgIndex and selectedSpinnerId are only saved to and restored from the instance-state
     * Bundle here; no other code in this activity reads them.
     */
    public int backImgIndex;
	public int selectedSpinnerId;
	
    private Map<String,String> itemMap = new HashMap<String,String>();  

    /**
     * Sets the width to 95% of the display's shorter side, so the table keeps the same width in
     * portrait and landscape. For example, on a 1080x1920 display, min gives 1080, and 1080 * 0.95
     * = 1026 pixels after the int cast truncates. It then passes the configuration's orientation
     * on to MyBaseActivity.
     */
    public final void fitWidthToScreen(Configuration newConfig) {
		// 項目テーブルの幅を画面の短辺の95%にする
    	Display display = this.getWindow().getWindowManager().getDefaultDisplay();

    	LinearLayout.LayoutParams param;
    	View container;
    	
    	container = this.findViewById(2131362669);
    	// The cast assumes the container's parent is a LinearLayout. Any other parent type would
    	// throw ClassCastException here.
    	param = (LinearLayout.LayoutParams)container.getLayoutParams();

    	param.width = (int)((float)Math.min(display.getWidth(), display.getHeight()) * 0.95f);
    	container.setLayoutParams(param);
    	
    	MyBaseActivity.updateOrientation(newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131558679);
        
        Intent intent = getIntent();
        // Defaults to false when the launching intent has no "fromPlay" extra.
        fromPlay = intent.getBooleanExtra("fromPlay", false);
        
    	TextView titleText = (TextView)findViewById(2131362539);
		titleText.setText("Setting");

		GameOptions gameOptions = GameOptions.INSTANCE;
		int[] valueIDs = { 2131362686 };
    	// The bar runs from 0 to 100 and starts at the stored volume. When sound is off it shows
    	// 0, but the stored volumeSE stays unchanged until the user releases the bar.
    	SeekBar seekBar = (SeekBar)findViewById(valueIDs[0]);
    	seekBar.setMax(100);
    	seekBar.setProgress(gameOptions.volumeSE);
    	if (!gameOptions.soundOn) {
    		seekBar.setProgress(0);
    	}
    	seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Only the position at release is applied, so dragging does not write a preference at
			// every step. Sound is switched on first, so moving away from a muted state unmutes.
			// Releasing at 0 stores 0 in volumeSE and switches sound off again.
			public void onStopTrackingTouch(SeekBar seekBar) {
		    	GameOptions options = gameOptions;
		    	if (!options.soundOn) {
		    		options.setSoundEnabled(true);
		    	}
		    	int value = seekBar.getProgress();
		    	options.volumeSE = value;
		        MyHelpers.putIntPref(value, "options_volumeSE");
		        if (value == 0) {
		        	options.setSoundEnabled(false);
		        }
		    	
		    	// The sample is played after volumeSE and the sound flag are updated, so it uses
		    	// the new settings.
		    	AppBean.playSound("se_back");
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
	}

	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Bundle.getInt returns 0 when a key is absent, so both fields fall back to 0.
		backImgIndex = savedInstanceState.getInt("curBackImgIndex");
		selectedSpinnerId = savedInstanceState.getInt("selectedSpinnerId");
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("curBackImgIndex", backImgIndex);
		outState.putInt("selectedSpinnerId", selectedSpinnerId);
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		
		// All rows are rebuilt from GameOptions on every resume, so values changed while another
		// screen was in front appear here. Calling setOnClickListener again replaces the earlier
		// listener rather than adding a second one.
		fitWidthToScreen(getResources().getConfiguration());
		
		TextView stockLocateText = (TextView)this.findViewById(2131362752);
		String[] items = getResources().getStringArray(2130903057);
		GameOptions options = GameOptions.INSTANCE;
		// stockLocate is used directly as an index into the string array. A value outside the
		// array's range throws ArrayIndexOutOfBoundsException. touchMode and scoreType are used as
		// indexes in the same way further down.
		stockLocateText.setText(items[options.stockLocate]);

		TextView winningDealsText = (TextView)this.findViewById(2131362855);
		// For example, a value of 75 is shown as "75%"; "%%" writes a literal percent sign.
		winningDealsText.setText(String.format("%d%%", options.percentageWinningDeals));

		CheckBox cb = null;
		// This is the pattern for every checkbox below. It is initialised from GameOptions. Its
		// click handler plays a sound, sets sharedFlag, writes the checked state to the option,
		// and stores it as the string "true" or "false" under its own preference key.
		cb = (CheckBox)this.findViewById(2131362058);
		cb.setChecked(options.dragZoom);
		cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
		    	AppBean.playSound("se_back");
				sharedFlag = true;
				CheckBox cb = (CheckBox)arg0;
				boolean newFlag = cb.isChecked();
		    	GameOptions.INSTANCE.dragZoom = newFlag;
		        MyHelpers.putStringPref("options_drag_zoom", new Boolean(newFlag).toString());
			}
		});
		cb = (CheckBox)this.findViewById(2131362052);
		cb.setChecked(options.dragHighlight);
		cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
		    	AppBean.playSound("se_back");
				sharedFlag = true;
				CheckBox cb = (CheckBox)arg0;
				boolean newFlag = cb.isChecked();
		    	GameOptions.INSTANCE.dragHighlight = newFlag;
		        MyHelpers.putStringPref("options_drag_highlight", new Boolean(newFlag).toString());
			}
		});
		
		TextView touchModeText = (TextView)this.findViewById(2131362782);
		items = getResources().getStringArray(2130903058);
		touchModeText.setText(items[options.touchMode]);
		cb = (CheckBox)this.findViewById(2131362747);
		// The box is inverted. Checked means the status bar is shown, so noStatusbar holds the
		// opposite of the checked state, and checking the box stores "false".
		cb.setChecked(!options.noStatusbar);
		cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
		    	AppBean.playSound("se_back");
				sharedFlag = true;
				CheckBox cb = (CheckBox)arg0;

				boolean newFlag = !cb.isChecked();
				GameOptions options = GameOptions.INSTANCE;
				options.noStatusbar = newFlag; 
				
		        MyHelpers.putStringPref("options_no_statusbar", new Boolean(newFlag).toString());
			}
		});
		
		Handler mainHandler = MyHelpers.mainHandler;
		// This row is hidden again on every resume.
		this.findViewById(2131362809).setVisibility(View.GONE);

		TextView toolbarText = (TextView)this.findViewById(2131362811);
		items = getResources().getStringArray(2130903060);
		// A true topToolbar maps to item index 1 and false maps to index 0. onToolbarButton uses
		// the same mapping.
		toolbarText.setText(items[options.topToolbar ? 1 : 0]);

		cb = (CheckBox)this.findViewById(2131362485);
		cb.setChecked(options.miniToolbar);
		cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
		    	AppBean.playSound("se_back");
				sharedFlag = true;
				CheckBox cb = (CheckBox)arg0;

				boolean newFlag = cb.isChecked();
				GameOptions options = GameOptions.INSTANCE;
				options.miniToolbar = newFlag; 
				
		        MyHelpers.putStringPref("options_mini_toolbar", new Boolean(newFlag).toString());
			}
		});

		cb = (CheckBox)this.findViewById(2131362244);
		// The box is inverted like the status-bar box: checked stores false in
		// landscapeClassicLayout.
		cb.setChecked(!options.landscapeClassicLayout);
		cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
		    	AppBean.playSound("se_back");
				sharedFlag = true;
				CheckBox cb = (CheckBox)arg0;
				boolean newFlag = !cb.isChecked();
		    	GameOptions.INSTANCE.landscapeClassicLayout = newFlag;
		        MyHelpers.putStringPref("options_landscape_classic_layout", new Boolean(newFlag).toString());
			}
		});
		cb = (CheckBox)this.findViewById(2131362064);
		cb.setChecked(options.easyStockOpen);
		cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
		    	AppBean.playSound("se_back");
				sharedFlag = true;
				CheckBox cb = (CheckBox)arg0;
				boolean newFlag = cb.isChecked();
		    	GameOptions.INSTANCE.easyStockOpen = newFlag;
		        MyHelpers.putStringPref("options_easy_stock_open", new Boolean(newFlag).toString());
			}
		});
		
		cb = (CheckBox)this.findViewById(2131362551);
		cb.setChecked(options.ngAnime);
		cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
		    	AppBean.playSound("se_back");
				sharedFlag = true;
				CheckBox cb = (CheckBox)arg0;
				boolean newFlag = cb.isChecked();
		    	GameOptions.INSTANCE.ngAnime = newFlag;
		        MyHelpers.putStringPref("options_ng_anime", new Boolean(newFlag).toString());
			}
		});
		cb = (CheckBox)this.findViewById(2131361996);
		cb.setChecked(options.clearAnime);
		cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
		    	AppBean.playSound("se_back");
				sharedFlag = true;
				CheckBox cb = (CheckBox)arg0;
				boolean newFlag = cb.isChecked();
		    	GameOptions.INSTANCE.clearAnime = newFlag;
		        MyHelpers.putStringPref("options_clear_anime", new Boolean(newFlag).toString());
			}
		});
		cb = (CheckBox)this.findViewById(2131362704);
		cb.setChecked(options.smallGapTableauClosed);
		cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
		    	AppBean.playSound("se_back");
				sharedFlag = true;
				CheckBox cb = (CheckBox)arg0;
				boolean newFlag = cb.isChecked();
		    	GameOptions.INSTANCE.smallGapTableauClosed = newFlag;
		        MyHelpers.putStringPref("options_smallGapTableauClosed", new Boolean(newFlag).toString());
			}
		});

		cb = (CheckBox)this.findViewById(2131361924);
		cb.setChecked(options.autoAlignmentCard);
		cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
		    	AppBean.playSound("se_back");
				sharedFlag = true;
				CheckBox cb = (CheckBox)arg0;
				boolean newFlag = cb.isChecked();
		    	GameOptions.INSTANCE.autoAlignmentCard = newFlag;
		        MyHelpers.putStringPref("options_auto_alignment_card", new Boolean(newFlag).toString());
			}
		});
		cb = (CheckBox)this.findViewById(2131361925);
		cb.setChecked(options.autoOpenStock);
		cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
		    	AppBean.playSound("se_back");
				sharedFlag = true;
				CheckBox cb = (CheckBox)arg0;
				boolean newFlag = cb.isChecked();
		    	GameOptions.INSTANCE.autoOpenStock = newFlag;
		        MyHelpers.putStringPref("options_auto_open_stock", new Boolean(newFlag).toString());
			}
		});
		cb = (CheckBox)this.findViewById(2131361919);
		cb.setChecked(options.autoClear);
		cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
		    	AppBean.playSound("se_back");
				sharedFlag = true;
				CheckBox cb = (CheckBox)arg0;
				boolean newFlag = cb.isChecked();
		    	GameOptions.INSTANCE.autoClear = newFlag;
		        MyHelpers.putStringPref("options_auto_clear", new Boolean(newFlag).toString());
			}
		});

		cb = (CheckBox)this.findViewById(2131362571);
		// The box is checked only when deviceOrientation is 0. Unchecking stores 1. The value is
		// kept as an integer string under the key "deviceOrientation", which has no "options_"
		// prefix. applyDeviceOrientation is called only after both the option and the preference
		// have been written.
		cb.setChecked(options.deviceOrientation == 0);
		cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
		    	AppBean.playSound("se_back");
				sharedFlag = true;
				CheckBox cb = (CheckBox)arg0;
				
				int newValue = !cb.isChecked() ? 1 : 0;
				
		    	GameOptions.INSTANCE.deviceOrientation = newValue;
		        MyHelpers.putStringPref("deviceOrientation", new Integer(newValue).toString());
		        applyDeviceOrientation();
			}
		});

		cb = (CheckBox)this.findViewById(2131362651);
		cb.setChecked(options.savePlaying);
		cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
		    	AppBean.playSound("se_back");
				sharedFlag = true;
				CheckBox cb = (CheckBox)arg0;
				boolean newFlag = cb.isChecked();
		    	GameOptions.INSTANCE.savePlaying = newFlag;
		        MyHelpers.putStringPref("options_save_playing", new Boolean(newFlag).toString());
			}
		});
		cb = (CheckBox)this.findViewById(2131361930);
		cb.setChecked(options.backKeyUndo);
		cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
		    	AppBean.playSound("se_back");
				sharedFlag = true;
				CheckBox cb = (CheckBox)arg0;
				boolean newFlag = cb.isChecked();
		    	GameOptions.INSTANCE.backKeyUndo = newFlag;
		        MyHelpers.putStringPref("options_back_key_undo", new Boolean(newFlag).toString());
			}
		});
		cb = (CheckBox)this.findViewById(2131362249);
		cb.setChecked(options.leftFlickUndo);
		cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
		    	AppBean.playSound("se_back");
				sharedFlag = true;
				CheckBox cb = (CheckBox)arg0;
				boolean newFlag = cb.isChecked();
		    	GameOptions.INSTANCE.leftFlickUndo = newFlag;
		        MyHelpers.putStringPref("options_leftFlickUndo", new Boolean(newFlag).toString());
			}
		});
		cb = (CheckBox)this.findViewById(2131361999);
		cb.setChecked(options.clearedMark);
		cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
		    	AppBean.playSound("se_back");
				sharedFlag = true;
				CheckBox cb = (CheckBox)arg0;
				boolean newFlag = cb.isChecked();
		    	GameOptions.INSTANCE.clearedMark = newFlag;
		        MyHelpers.putStringPref("options_cleared_mark", new Boolean(newFlag).toString());
			}
		});
				
		cb = (CheckBox)this.findViewById(2131362749);
		// The box is checked only when infoMode is exactly 1, so any other stored value shows as
		// unchecked. A click always writes 0 or 1, stored as an integer string.
		cb.setChecked(options.infoMode == 1);
		cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
		    	AppBean.playSound("se_back");
				sharedFlag = true;
				CheckBox cb = (CheckBox)arg0;
				boolean newFlag = cb.isChecked();
				int newMode = newFlag ? 1 : 0;
		    	GameOptions.INSTANCE.infoMode = newMode;
		        MyHelpers.putStringPref("options_info_mode", new Integer(newMode).toString());
			}
		});
		TextView textView = (TextView)this.findViewById(2131362662);
		String[] scoreItems = getResources().getStringArray(2130903054);
		// scoreType indexes the score item array directly, as with stockLocate.
		textView.setText(scoreItems[options.scoreType]);


		cb = (CheckBox)this.findViewById(2131361862);
		cb.setChecked(options.activeHint);
			cb.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
			    	AppBean.playSound("se_back");
					sharedFlag = true;
					CheckBox cb = (CheckBox)arg0;
					boolean newFlag = cb.isChecked();
			    	GameOptions.INSTANCE.activeHint = newFlag;
			        MyHelpers.putStringPref("options_active_hint", new Boolean(newFlag).toString());
				}
			});		

		// onStartAd runs at the end of every resume, after all rows are filled in.
		onStartAd();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	
	/**
	 * Opens a single-choice list with the current stockLocate preselected. The tapped index
	 * becomes the new stockLocate and is stored as an integer string. The label text is reloaded
	 * through the resources of MyHelpers.currentActivity. The dialog closes on the first tap, so a
	 * selection counts as confirmed straight away.
	 */
	public void onStockLocateButton(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(2131886611);
		builder.setSingleChoiceItems(getResources().getStringArray(2130903057), GameOptions.INSTANCE.stockLocate,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int selectedItem) {
						sharedFlag = true;
						AppBean.playSound("se_back");
						TextView textView = (TextView)OptionsActivity.this.findViewById(2131362752);
						String[] items = MyHelpers.currentActivity.getResources().getStringArray(2130903057);
						textView.setText(items[selectedItem]);
						GameOptions options = GameOptions.INSTANCE;
						options.stockLocate = selectedItem;

				        MyHelpers.putStringPref("options_stock_locate", new Integer(selectedItem).toString());
				        dialog.cancel();
					}
				});

		builder.show();
	}
	
	/**
	 * Winning deals are edited in OptionSubActivity. It receives a layout resource id in the
	 * "layout" extra and a title in the "naviTitle" extra. The percentage label here is refreshed
	 * by onResume when this screen returns.
	 */
	public void onClickWinningDeals(View v) {
		AppBean.playSound("se_ok_s");
		
		Intent intent = new Intent(getApplication(), OptionSubActivity.class);
		intent.putExtra("layout", 2131558680);
		intent.putExtra("naviTitle", getResources().getString(2131886584));
		
		startActivity(intent);
	}
	
	/**
	 * Works the same way as onStockLocateButton, but for touchMode and its own item array, label
	 * and preference key.
	 */
	public void onTapModeButton(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(2131886612);
		builder.setSingleChoiceItems(getResources().getStringArray(2130903058), GameOptions.INSTANCE.touchMode,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int selectedItem) {
						sharedFlag = true;
						AppBean.playSound("se_back");
						TextView textView = (TextView)OptionsActivity.this.findViewById(2131362782);
						String[] items = MyHelpers.currentActivity.getResources().getStringArray(2130903058);
						textView.setText(items[selectedItem]);
						
						GameOptions options = GameOptions.INSTANCE;
						options.touchMode = selectedItem;

				        MyHelpers.putStringPref("options_touch_mode", new Integer(selectedItem).toString());
				        dialog.cancel();
					}
				});

		builder.show();
	}

	/**
	 * Uses a two-item list where index 1 means a top toolbar. Unlike the other dialogs, the
	 * preference is stored as a boolean string, "true" or "false", not as the index.
	 */
	public void onToolbarButton(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(2131886620);
		GameOptions gameOptions = GameOptions.INSTANCE;
		builder.setSingleChoiceItems(getResources().getStringArray(2130903060), gameOptions.topToolbar ? 1 : 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int selectedItem) {
						sharedFlag = true;
						AppBean.playSound("se_back");
						TextView textView = (TextView)OptionsActivity.this.findViewById(2131362811);
						String[] items = MyHelpers.currentActivity.getResources().getStringArray(2130903060);
						textView.setText(items[selectedItem]);
						
						GameOptions options = GameOptions.INSTANCE;
						options.topToolbar = selectedItem == 1;

				        MyHelpers.putStringPref("options_top_toolbar", new Boolean(selectedItem == 1).toString());
				        dialog.cancel();
					}
				});

		builder.show();
	}

	/**
	 * Works the same way as onStockLocateButton, but for scoreType, storing the selected index as
	 * an integer string under "options_score_type".
	 */
	public void onScoreButton(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(2131886607);
		builder.setSingleChoiceItems(getResources().getStringArray(2130903054), GameOptions.INSTANCE.scoreType,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int selectedItem) {
						sharedFlag = true;
						AppBean.playSound("se_back");
						TextView textView = (TextView)OptionsActivity.this.findViewById(2131362662);
						String[] items = MyHelpers.currentActivity.getResources().getStringArray(2130903054);
						textView.setText(items[selectedItem]);
						
						GameOptions options = GameOptions.INSTANCE;
						options.scoreType = selectedItem;

				        MyHelpers.putStringPref("options_score_type", new Integer(selectedItem).toString());
				        dialog.cancel();
					}
				});

		builder.show();
	}

	@Override
	public void onClickBack(View v) {
		super.onClickBack(v);
	}

	/**
	 * The backup button only closes the popup, using the inherited onClickClosePopup with no view.
	 */
	public void onClickBackup(View v) {
		onClickClosePopup(null);
	}
	
	/**
	 * Finds the index of currentGameId in GameOptions.allGameIds so the first menu item can name
	 * the current game. It then shows a four-item menu: play the current game, open the store
	 * listing, open help, or go to game selection.
	 */
	public void onClickPlay(View v) {
    	final OptionsActivity thisActivity = this;
		GameOptions options = GameOptions.INSTANCE;
		String lookupGameID = options.currentGameId;
		int iCnt;
		// This is a linear search over a fixed count of 131 entries, so allGameIds must have at
		// least that many entries or the loop throws. A null currentGameId never matches, because
		// equals(null) returns false.
		for (iCnt = 0; iCnt < 131; iCnt++) {
			if (GameOptions.allGameIds[iCnt].equals(lookupGameID)) {
				break;
			}
		}
		// 見つからなければ先頭のゲーム
		if (iCnt >= 131)
			iCnt = 0;
		final String gameName = GameOptions.buildGameItem(iCnt).getAttribute("game_name");
		new AlertDialog.Builder(thisActivity).setItems(new CharSequence[] {
				String.format(getResources().getString(2131886109), gameName),
				getResources().getString(2131886110),
				getResources().getString(2131886471),
				getResources().getString(2131886111) },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String.format("select %d", Integer.valueOf(which));
						AppBean.playSound("se_back");
						if (which == 0) {
							// When currentGameId is null, the menu text showed the name of entry
							// 0, but choosing this item does nothing. startGame is called with
							// false.
							if (GameOptions.INSTANCE.currentGameId != null) {
								thisActivity.startGame(false);
							}
						}
						else if (which == 1) {
							thisActivity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=com.example.solitaire")));
						}
						else if (which == 2) {
							thisActivity.startActivity(new Intent(thisActivity, HelpActivity.class));
						}
						else if (which == 3) {
							thisActivity.onClickToSelectGame(null);
						}
					}
			}
		).show();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-applies the container width and passes the new orientation on after a configuration
		// change handled by this activity.
		super.onConfigurationChanged(newConfig);
		fitWidthToScreen(newConfig);
	}

	/**
	 * The backup agent is notified once, when the activity is destroyed, rather than on every
	 * change. sharedFlag is set by every checkbox listener and by every choice dialog in this
	 * screen.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// 共有データが変更されたらbackupagentにも通知
		if (sharedFlag)
			MyBackupAgent.notifyBackupDataChanged();
	}

	@Override
	public final void finalize() throws Throwable {
		super.finalize();
	}

      
}
