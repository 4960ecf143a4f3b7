/*
 * Runs the design settings screen, where the user picks a card face style, a card back (six
 * built-in and one custom image), and a table background (six presets or a custom image that
 * covers both orientations). Each tap updates the check marks, writes the choice to
 * GameOptions.INSTANCE and to a preference, and sets TabbarBaseActivity.sharedFlag, which
 * onDestroy uses to report the change to MyBackupAgent. For a custom image, onClickCamera records
 * the target in cameraTarget and opens the document picker. On older systems it first asks for
 * storage permission. onActivityResult turns the picked URI into a file path, or copies the stream
 * to a temporary file, and applyPickedImage decodes, trims and saves the image. Bitmaps shown in
 * the image buttons are kept in bitmapCache so recycleCachedBitmaps can release them on
 * replacement and in onDestroy.
 */
package jp.co.ixvomex.solitaire.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.manager.MyBackupAgent;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * The index and flag fields hold this screen's copy of the stored choices. onCreate loads them
 * from GameOptions and the click handlers keep both in step.
 */
public class OptionsDesignActivity extends TabbarBaseActivity {

	@Override
	public final void finalize() throws Throwable {
		super.finalize();
	}

	// カード表面・背面の選択ビューID
	public static final int[] cardFrontIds = new int[] { R.id.optCard1, R.id.optCard2 };
	/**
	 * Position 6 is the custom card back view, so index 6 means the custom image in
	 * onClickCardBack, applyPickedImage and the stored options_card_back value.
	 */
	public static final int[] cardBackIds = new int[] { R.id.optCardBack1, R.id.optCardBack2, R.id.optCardBack3, R.id.optCardBack4, R.id.optCardBack5, R.id.optCardBack6,
			R.id.optCardBack7 };

	// 背景プリセットの選択ビューID
	public static final int[] backgroundIds = new int[] { R.id.backgroundPreset1, R.id.backgroundPreset2, R.id.backgroundPreset3, R.id.backgroundPreset4, R.id.backgroundPreset5,
			R.id.backgroundPreset6 };
	/**
	 * Request code for the storage permission dialog, matched in onRequestPermissionsResult.
	 */
	private final int PERMITION_NO = 901;
	/**
	 * -1 means nothing selected yet; the click handlers compare the tapped index against these to
	 * ignore a repeat tap on the current choice.
	 */
	public int cardFrontIndex = -1;
	public int cardBackIndex = -1;
	/**
	 * Set only once the custom bitmap has been loaded into its preview, in onCreate or
	 * applyPickedImage; taps on an empty custom preview or card back are ignored while false.
	 */
	public boolean hasPortraitBackground;
	public boolean hasLandscapeBackground;
	public boolean hasCustomCardBack;
	// 画像選択の対象 (0:縦背景, 1:横背景, 2:カード背面)
	public int cameraTarget;
	/**
	 * 0..5 is a preset, 6 the custom background, -1 none. This class always assigns the portrait
	 * and landscape values together and to the same number.
	 */
	public int presetIndex = -1;
	public int presetIndexLandscape = -1;

	// ハンドラ・リスナ
	@Override
	public void onClickBack(View v) {
		super.onClickBack(v);
	}

	/**
	 * A tag of "1" or "2" gives index 0 or 1. For example tag "2" gives i=1, so view 0 loses its
	 * check and view 1 gains it. The sound plays even when the tap repeats the current choice,
	 * because it comes before the early return.
	 */
	public void onClickCardFront(View v) {
		AppBean.playSound("se_back");
		int i = Integer.valueOf(v.getTag().toString()).intValue() - 1;
		if (i == cardFrontIndex)
			return;
		cardFrontIndex = i;
		setCardFrontChecked(findViewById(cardFrontIds[0]), i == 0);
		setCardFrontChecked(findViewById(cardFrontIds[1]), i == 1);
		GameOptions options = GameOptions.INSTANCE;
		options.card = i;
		MyHelpers.putIntPref(i, "options_card");
		// Clearing the card image cache to -1 makes hasCardImages check the new card folder.
		options.cardImagesFound = -1;
		// Marks settings as changed so onDestroy notifies the backup agent.
		TabbarBaseActivity.sharedFlag = true;
	}

	/**
	 * Unlike the card face handler, the sound plays only after the guards pass, so a repeat tap or
	 * a tap on an empty custom back stays silent.
	 */
	public void onClickCardBack(View v) {
		int i = Integer.valueOf(v.getTag().toString()).intValue() - 1;

		if (i == cardBackIndex)
			return;
		if (i == 6 && !hasCustomCardBack)
			return;

		AppBean.playSound("se_back");
		// The range check avoids indexing cardBackIds with -1 when nothing was checked before.
		if (cardBackIndex > -1 && cardBackIndex < 7)
			setCardBackChecked(findViewById(cardBackIds[cardBackIndex]), false);
		setCardBackChecked(findViewById(cardBackIds[i]), true);
		cardBackIndex = i;
		GameOptions options = GameOptions.INSTANCE;
		options.cardBack = i;
		MyHelpers.putIntPref(i, "options_card_back");
		TabbarBaseActivity.sharedFlag = true;
	}

	// 背景画像のプリセット選択
	public void onClickBackground(View v) {
		boolean landscape;

		// Preset views carry tags "1".."6" and the two custom background views "7", which gives
		// index 6 for the else branch.
		int index = Integer.valueOf(v.getTag().toString()).intValue() - 1;
		int theme = Constant.currentTheme;

		// preset
		if (index < 6) {

			// The sound plays before the repeat check, so tapping the current preset still clicks.
			AppBean.playSound("se_back");
			if (index == presetIndex)
				return;

			// 以前の選択をはずす
			if (presetIndex > -1 || presetIndexLandscape > -1) {
				// Index 6 means both custom previews carry a check, so both are cleared rather
				// than one preset view.
				if (presetIndex == 6 || presetIndexLandscape == 6) {
					// カスタム背景プレビューのチェックマークを消す
					setBackgroundChecked(false, true);
					setBackgroundChecked(false, false);
				} else if (presetIndex < 6) {
					View v2 = findViewById(backgroundIds[presetIndex]);
					setPresetChecked(v2, false);
				}
			}

			// 新しい選択をセットする
			if (index < 6) {
				View v2 = findViewById(backgroundIds[index]);
				setPresetChecked(v2, true);
			}
			// One preset serves both orientations, so the same index goes to the portrait and
			// landscape option and preference.
			GameOptions options = GameOptions.INSTANCE;
			options.presetBackImage = index;
			MyHelpers.putIntPref(index, "options_preset_backimage");
			options.presetBackImageL = index;
			MyHelpers.putIntPref(index, "options_preset_backimage_l");
			presetIndex = index;
			presetIndexLandscape = index;
			TabbarBaseActivity.sharedFlag = true;
		}
		// preview
		else {

			landscape = v.getTag().toString().equals("landscape");
			// Returns when the custom image for the tapped orientation has not been loaded.
			if ((!landscape && !hasPortraitBackground) || (landscape && !hasLandscapeBackground))
				return;

			AppBean.playSound("se_back");
			// Custom is already selected (presetIndex 6), so nothing changes.
			if (index == presetIndex)
				return;

			// 以前の選択をはずす
			if (presetIndex > -1) {
				if (presetIndex < 6) {
					View v2 = findViewById(backgroundIds[presetIndex]);
					setPresetChecked(v2, false);
				} else {
					// カスタム背景プレビューのチェックマークを消す
					setBackgroundChecked(false, true);
					setBackgroundChecked(false, false);
				}
			}

			// 新しい選択をセットする
			setBackgroundChecked(true, true);
			// The custom background is one choice covering both orientations, so both previews are
			// checked together.
			setBackgroundChecked(true, false);
			GameOptions options = GameOptions.INSTANCE;
			options.presetBackImage = index;
			MyHelpers.putIntPref(index, "options_preset_backimage");
			options.presetBackImageL = index;
			MyHelpers.putIntPref(index, "options_preset_backimage_l");
			presetIndex = index;
			presetIndexLandscape = index;
			TabbarBaseActivity.sharedFlag = true;
		}
	}

	/**
	 * Tag "cardBack" gives target 2, "landscape" gives 1, and any other tag gives 0. The value
	 * must survive until onActivityResult calls applyPickedImage, which branches on it.
	 */
	public void onClickCamera(View v) {
		String tag;

		AppBean.playSound("se_back");

		// 画像の設定対象を決める
		tag = v.getTag().toString();
		if (tag.equals("cardBack"))
			cameraTarget = 2;
		else if (tag.equals("landscape"))
			cameraTarget = 1;
		else
			cameraTarget = 0;

		System.gc();

		// ピックして返す。
		Intent intent = new Intent();
		intent.setType("image/*");
		// From API 33 the picker opens directly. Below that, READ_EXTERNAL_STORAGE is requested
		// first when missing, and the picker is then opened from onRequestPermissionsResult.
		// Request code 1 is the one onActivityResult accepts.
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			// TIRAMISU以降はこちらの選択肢を使う
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT); // SAFが起動する
			startActivityForResult(intent, 1);
		} else {
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// 許可ダイアログ
				requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, PERMITION_NO);
			} else {
				// 許可取得済みの場合はこちら
				intent.setAction(Intent.ACTION_OPEN_DOCUMENT); // SAFが起動する
				startActivityForResult(intent, 1);
			}
		}
	}

	@Override
	public void onClickCampaign(View v) {
		super.onClickCampaign(v);
	}

	@Override
	public void onDestroy() {
		// Releases every cached preview bitmap before the views go away, then reports to the
		// backup agent only if some setting changed during this visit.
		recycleCachedBitmaps(null);
		super.onDestroy();
		if (TabbarBaseActivity.sharedFlag)
			MyBackupAgent.notifyBackupDataChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only this screen's request code is handled here; others go to the superclass. After a
		// denial nothing opens, and the user has to tap the camera button again.
		if (requestCode == PERMITION_NO) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				try {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_OPEN_DOCUMENT); // SAFが起動する
					startActivityForResult(intent, 1);
				} catch (ActivityNotFoundException e) {
					// ピッカーアクティビティなし
				}
				// Returns in both the picker and no-picker cases so the superclass never sees this
				// request code.
				return;
			}
			// 許可ダイアログ拒否
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Applies the width rule for the current orientation each time the screen comes back to
		// the front.
		Configuration c = getResources().getConfiguration();
		// 画面の向きの判断
		updateLayoutWidth(c);
		onStartAd();
	}

	@Override
	@SuppressLint("NewApi")
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes go to the superclass. A cancelled or failed pick (resultCode not
		// RESULT_OK) ends with no message.
		if (requestCode != 1) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// OK
		if (resultCode == RESULT_OK) {
			// Uriスキーム例 = "content://com.android.providers.downloads.documents/document/4318"
			// Bitmapを絶対パスで取得してみる
			BufferedInputStream is;

			String path = null;
			// そのまま絶対パスで読み込むことを試みる
			if (data != null) {
				try {
					ContentResolver resolver = getContentResolver();
					// getDocumentId throws IllegalArgumentException for a URI that is not a
					// document URI; the catch below leaves path null, so the stream copy fallback
					// runs instead.
					String docId = DocumentsContract.getDocumentId(data.getData());
					if ("com.android.providers.downloads.documents".equals(data.getData().getAuthority())) {
						// A document ID such as "raw:/x/y.png" already holds the file path, and
						// removing the prefix gives "/x/y.png".
						if (docId.startsWith("raw:/")) {
							path = docId.replaceFirst("raw:", "");
						} else {
							// A numeric document ID is appended to the public downloads URI, and
							// the file path is read from the DATA column of the first row. With no
							// row, path stays null.
							Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
							Cursor cursor = getContentResolver().query(downloadUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
							if (!cursor.moveToFirst()) {
								cursor.close();
							} else {
								path = cursor.getString(0);
								cursor.close();
							}
						}
					} else if ("com.android.externalstorage.documents".equals(data.getData().getAuthority())) {
						// An ID such as "primary:Pictures/a.png" splits into "primary" and
						// "Pictures/a.png" and becomes the external storage directory plus
						// "/Pictures/a.png". IDs on other volumes leave path null.
						String[] divedDocId = DocumentsContract.getDocumentId(data.getData()).split(":");

						if (divedDocId.length > 1 && "primary".equalsIgnoreCase(divedDocId[0])) {
							path = Environment.getExternalStorageDirectory() + "/" + divedDocId[1];
						}
					} else {
						// Other providers, such as media IDs like "image:42", are looked up in
						// MediaStore images by _ID 42 to read the DATA path.
						String[] divedDocId = docId.split(":");
						if (divedDocId.length > 1) {
							String selection = MediaStore.Images.Media._ID + "=?";
							String[] selectionArgs = { divedDocId[1] };
							Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media.DATA }, selection, selectionArgs,
									null);
							if (!cursor.moveToFirst()) {
								cursor.close();
							} else {
								path = cursor.getString(0);
								cursor.close();
							}
						}
					}
				} catch (IllegalArgumentException e) {
					// Provider未対応
					path = null;
				}
			}
			// A resolved path that no longer exists ends with an error and does not try the stream
			// fallback. An empty or null path does try it.
			if (path != null && path.length() != 0) {
				if (!new File(path).exists()) {
					// コンテンツの絶対パスは無効だった。処理打ち切り。
					showImageError();
					return;
				}
				System.gc();
				applyPickedImage(path);
				return;
			}
			// パスが取れない場合はアプリ領域に一時コピーしてからパスでデコードする
			try {
				is = new BufferedInputStream(getContentResolver().openInputStream(data.getData()));
				path = MyHelpers.currentActivity.getFilesDir().getAbsolutePath() + "/temp$$.png";
				if (MyHelpers.copyStreamToFile(is, path)) {
					is.close();
					System.gc();
					applyPickedImage(path);
					new File(path).delete();
					return;
				}
			} catch (IllegalArgumentException e1) {
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// Reached when the copy reports failure or throws, so the user always gets an error
			// message in these cases.
			showImageError();
		}
	}

	// **********************************************************************************************************
	// ビットマップ読み込み処理
	// *********************************************************************************************************
	public final void showImageError() {
		MyHelpers.showAlertMessage("Error", getResources().getString(R.string.error_image));
	}

	/**
	 * Target 2 turns the file into a custom card back. Targets 0 and 1 turn it into custom
	 * background images, saved as "my_back_p" and "my_back_l".
	 */
	public final void applyPickedImage(String file) {
		Bitmap dst, temp;

		if (cameraTarget == 2) {
			// The picture is trimmed around its centre and scaled to 100 by 150, then
			// TCard.createCardBackImage builds the card back image from it.
			temp = MyHelpers.decodeScaledTrimmedBitmap(100, 150, file, MyHelpers.ImageTrimPosition.CENTER);
			if (temp == null) {
				showImageError();
				return;
			}
			dst = TCard.createCardBackImage(this, temp);
			if (dst != null) {
				temp.recycle();
				temp = null;
			}
			if (dst == null) {
				showImageError();
				return;
			}

			// カード背面画像保存
			if (!MyHelpers.saveBitmapPng(dst, "my_cardback")) {
				showImageError();
				dst.recycle();
				dst = null;
				return;
			}
			GameOptions options = GameOptions.INSTANCE;
			options.cardbackImagePath = "my_cardback";
			MyHelpers.putStringPref("options_cardback_image_path", "my_cardback");
			dst.recycle();
			dst = null;
			// ImageViewに設定
			ImageButton v = (ImageButton) findViewById(R.id.optCardback);
			// The view is cleared before the cached bitmap is recycled, so it never draws a
			// recycled bitmap.
			v.setImageBitmap(null);
			recycleCachedBitmaps("cardback_image");
			// The preview is reloaded from the saved file because dst has already been recycled.
			// Putting it in bitmapCache lets onDestroy release it.
			Bitmap bmp = loadBitmapFromFile("my_cardback");
			if (bmp == null)
				return;
			v.setImageBitmap(bmp);
			bitmapCache.put("cardback_image", bmp);
			// A newly picked card back becomes the selected back at once, index 6.
			int newIndex = 6;
			if (cardBackIndex > -1 && cardBackIndex < 7) {
				View v2 = findViewById(cardBackIds[cardBackIndex]);
				setCardBackChecked(v2, false); // 現在のチェックをはずす
			}
			View v2 = findViewById(cardBackIds[newIndex]);
			setCardBackChecked(v2, true);
			cardBackIndex = newIndex;
			options.cardBack = newIndex;
			MyHelpers.putIntPref(newIndex, "options_card_back");
			TabbarBaseActivity.sharedFlag = true;
			hasCustomCardBack = true;
		} else {
			// 背景ポートレート/ランドスケープ保存
			Display d = getWindowManager().getDefaultDisplay();
			String.format("screen size w=%d,h=%d", d.getWidth(), d.getHeight());

			MyHelpers.getScaledDensity();

			// Portrait is rebuilt when it is the target, or when no portrait image exists yet.
			// Landscape below follows the same rule. For example, a first landscape pick with no
			// earlier images builds both files from the same picture, so custom index 6 is valid
			// in both orientations.
			if (cameraTarget == 0 || GameOptions.INSTANCE.backImagePath == null) {
				dst = MyHelpers.loadTrimmedBitmap(file, false, MyHelpers.ImageTrimPosition.CENTER);
				if (dst == null) {
					showImageError();
					return;
				}
				if (!MyHelpers.saveBitmapPng(dst, "my_back_p")) {
					showImageError();
					dst.recycle();
					return;
				}
				GameOptions.INSTANCE.backImagePath = "my_back_p";
				MyHelpers.putStringPref("options_back_image_path", "my_back_p");
				dst.recycle();
			}

			if (cameraTarget == 1 || GameOptions.INSTANCE.backImagePathL == null) {
				dst = MyHelpers.loadTrimmedBitmap(file, true, MyHelpers.ImageTrimPosition.CENTER);
				if (dst == null) {
					showImageError();
					return;
				}
				if (!MyHelpers.saveBitmapPng(dst, "my_back_l")) {
					showImageError();
					dst.recycle();
					return;
				}
				GameOptions.INSTANCE.backImagePathL = "my_back_l";
				MyHelpers.putStringPref("options_back_image_path_l", "my_back_l");
				dst.recycle();
			}

			// ImageViewに現在の選択を解除してから適用とチェックマーク表示
			ImageButton v1 = ((ImageButton) findViewById(R.id.backgroundCameraPortrait));
			ImageButton v2 = ((ImageButton) findViewById(R.id.backgroundCameraLandscape));
			v1.setImageBitmap(null);
			v2.setImageBitmap(null);

			recycleCachedBitmaps("background_image_portrait");
			recycleCachedBitmaps("background_image_landscape");

			// If the portrait reload fails, the method returns before the landscape preview and
			// before any selection state changes.
			Bitmap b = loadBitmapFromFile("my_back_p");
			if (b == null)
				return;
			v1.setImageBitmap(b);
			setBackgroundChecked(true, false);
			bitmapCache.put("background_image_portrait", b);

			b = loadBitmapFromFile("my_back_l");
			if (b == null)
				return;
			v2.setImageBitmap(b);
			setBackgroundChecked(true, true);
			bitmapCache.put("background_image_landscape", b);

			int theme = Constant.currentTheme;
			// Only a preset index needs its view unchecked; with index 6 the custom previews were
			// just checked above.
			if (presetIndex > -1 && presetIndex < 6) {
				// 以前の選択をはずす
				View v = findViewById(backgroundIds[presetIndex]);
				setPresetChecked(v, false);
			}

			// The custom background becomes the selection for both orientations, and both
			// custom-image flags are set.
			GameOptions options = GameOptions.INSTANCE;
			options.presetBackImageL = 6;
			MyHelpers.putIntPref(6, "options_preset_backimage_l");
			options.presetBackImage = 6;
			MyHelpers.putIntPref(6, "options_preset_backimage");
			presetIndex = 6;
			presetIndexLandscape = 6;
			hasPortraitBackground = true;
			hasLandscapeBackground = true;
		}
	}

	// **********************************************************************************************************
	// UIクラスヘルパ
	// *********************************************************************************************************

	public final HashMap bitmapCache = new HashMap();

	/**
	 * Opens the named file from app-private storage through the current activity's application
	 * context and decodes it as RGB_565, which uses 2 bytes per pixel instead of 4. It returns
	 * null if the file is missing or cannot be decoded.
	 */
	public static Bitmap loadBitmapFromFile(String file) {
		Bitmap b = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;

		FileInputStream in = null;
		try {
			in = MyHelpers.currentActivity.getApplicationContext().openFileInput(file);
			b = BitmapFactory.decodeStream(in, null, opt);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed whether decoding succeeded or not, and a failure while closing
			// is ignored.
			try {
				if (in != null)
					in.close();
				in = null;
			} catch (IOException e) {
				/* Ignore */
			}
		}
		return b;
	}

	// キャッシュしてあるビットマップを破棄する(keyがnullなら全て)
	public final void recycleCachedBitmaps(String key) {
		// A non-null key removes and recycles that one entry. A null key recycles every entry and
		// empties the map. Null values and bitmaps already recycled are skipped.
		Bitmap b;
		if (key != null) {
			b = (Bitmap) bitmapCache.remove(key);
			if (b != null && b.isRecycled() == false) {
				b.recycle();
				b = null;
			}
		} else {
			// Entries are recycled while iterating and the map is cleared after the loop, so the
			// map is not changed during iteration.
			Set set = bitmapCache.entrySet();
			Iterator iter = set.iterator();
			while (iter.hasNext()) {
				Map.Entry e = (Map.Entry) iter.next();
				b = (Bitmap) e.getValue();
				if (b != null && b.isRecycled() == false) {
					b.recycle();
					b = null;
				}
			}
			bitmapCache.clear();
		}
	}

	/**
	 * The selected look swaps the background drawable and shows the child tagged "checkImage".
	 * INVISIBLE keeps that child's layout space, so the tile does not shift.
	 */
	public static void setCardFrontChecked(View targetView, boolean flag) {

		if (flag) {
			targetView.setBackgroundResource(R.drawable.option_white_front_selected);
		} else {
			targetView.setBackgroundResource(R.drawable.option_white_front);
		}
		ImageView v = (ImageView) targetView.findViewWithTag("checkImage");
		v.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
	}

	public static void setCardBackChecked(View targetView, boolean flag) {
		if (flag) {
			targetView.setBackgroundResource(R.drawable.option_white_back_selected);
		} else {
			targetView.setBackgroundResource(R.drawable.option_white_back);
		}
		ImageView v = (ImageView) targetView.findViewWithTag("checkImage");
		v.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
	}

	public static void setPresetChecked(View targetView, boolean flag) {
		if (flag) {
			targetView.setBackgroundResource(R.drawable.option_gray_selected);
		} else {
			targetView.setBackgroundResource(R.drawable.option_white_store);
		}
		ImageView v = (ImageView) targetView.findViewWithTag("checkImage");
		v.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * The selected drawable is the same for both custom previews, while the unselected drawable
	 * depends on the orientation.
	 */
	public final void setBackgroundChecked(boolean flag, boolean landscape) {
		int bg;
		View v;
		if (flag) {
			bg = R.drawable.option_gray_selected;
		} else {
			if (landscape) {
				bg = R.drawable.option_gray_store_selected_landscape;
			} else {
				bg = R.drawable.option_gray_portrait;
			}
		}
		v = findViewById(landscape ? R.id.backgroundCheckboxLandscape : R.id.backgroundCheckboxPortrait);
		v.setBackgroundResource(bg);
		ImageView check = (ImageView) v.findViewWithTag("checkImage");
		check.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
	}

	// init
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options_design);

		fromPlay = getIntent().getBooleanExtra("fromPlay", false);
		TextView v = (TextView) findViewById(R.id.lbOptions);
		v.setText("Setting");

		Bitmap b;
		GameOptions options = GameOptions.INSTANCE;

		// 背景2画像以前の設定
		if (options.backImagePath != null) {
			// The result is cached even when it is null; recycleCachedBitmaps skips null values.
			recycleCachedBitmaps("background_image_portrait");
			b = loadBitmapFromFile("my_back_p");
			bitmapCache.put("background_image_portrait", b);
			if (b != null) {
				((ImageButton) findViewById(R.id.backgroundCameraPortrait)).setImageBitmap(b);
				hasPortraitBackground = true;
			}
		}
		if (options.backImagePathL != null) {
			recycleCachedBitmaps("background_image_landscape");
			b = loadBitmapFromFile("my_back_l");
			bitmapCache.put("background_image_landscape", b);
			if (b != null) {
				((ImageButton) findViewById(R.id.backgroundCameraLandscape)).setImageBitmap(b);
				hasLandscapeBackground = true;
			}
		}

		int theme = Constant.currentTheme;
		presetIndex = options.presetBackImage;
		presetIndexLandscape = options.presetBackImageL;
		// Only the portrait index decides the check marks here. Because this class always writes
		// both indexes together, the landscape value matches it.
		if (presetIndex == 6) {
			setBackgroundChecked(true, false); // Portrait
			setBackgroundChecked(true, true); // Landscape
		} else {
			if (presetIndex > -1 && presetIndex < 6) {
				View v2 = findViewById(backgroundIds[presetIndex]);
				setPresetChecked(v2, true);
			}
		}

		// カード背面カスタム画像以前の設定
		ImageButton v_ib = (ImageButton) findViewById(R.id.optCardback);
		if (options.cardbackImagePath != null) {
			recycleCachedBitmaps("cardback_image");
			b = loadBitmapFromFile("my_cardback");
			bitmapCache.put("cardback_image", b);
			if (b != null) {
				v_ib.setImageBitmap(b);
				hasCustomCardBack = true;
			}
		}

		// カードテーマの選択状態(カード背面、カード表面)
		cardBackIndex = options.cardBack;
		// Values 0..6 map to a view in cardBackIds, and the check mark is drawn for the stored
		// choice.
		if (cardBackIndex < 7) {
			View v2 = findViewById(cardBackIds[cardBackIndex]);
			setCardBackChecked(v2, true);
		}

		cardFrontIndex = options.card;
		// Values 0 and 1 map to the two card face views.
		if (cardFrontIndex < 2) {
			View v2 = findViewById(cardFrontIds[cardFrontIndex]);
			setCardFrontChecked(v2, true);
		}
	}

	// 画面回転
	@Override
	public void onConfigurationChanged(Configuration c) {
		super.onConfigurationChanged(c);
		// Rotation changes which display side is shorter, so the width is recomputed.
		updateLayoutWidth(c);
	}

	/**
	 * Sets the main layout width to 95% of the shorter display side. For example, on a 1080 by
	 * 1920 display it becomes 1026 px in both orientations. The orientation is then passed to
	 * MyBaseActivity.updateOrientation.
	 */
	public final void updateLayoutWidth(Configuration c) {
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		View v = findViewById(R.id.optionMainLayout);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		lp.width = (int) (Math.min(d.getWidth(), d.getHeight()) * 0.95f);
		v.setLayoutParams(lp);
		MyBaseActivity.updateOrientation(c.orientation);

	}
}
