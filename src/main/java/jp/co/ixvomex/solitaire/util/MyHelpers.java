/*
 * Gathers static Android helpers that the solitaire activities call for dialogs, toasts, popups,
 * analytics events, preferences, file and bitmap loading, screen measurement and touch gestures.
 * Almost every helper reads the shared currentActivity field, so an activity must assign it before
 * calling them. Dialogs and toasts are posted through mainHandler, so callers may request them
 * from any thread. Display density is cached in scaledDensity by getScaledDensity and cleared by
 * updateScreenInfo; the flick listeners and loadTrimmedBitmap size their distances from it. The
 * bitmap helpers decode, rotate, scale and crop images and recycle each intermediate bitmap they
 * replace.
 */
package jp.co.ixvomex.solitaire.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.transition.Fade;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.MyBaseActivity;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.activities.SolitaireBaseActivity;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.exception.MyRuntimeException;

import net.belvevo.view.AdBanner;

public abstract class MyHelpers {

	/**
	 * Handler() binds to the Looper of the thread that first loads this class, so posted work runs
	 * on that thread; it is the UI thread only if the class is first touched there.
	 */
	public static final Handler mainHandler = new Handler();

	/**
	 * The activity every context-dependent helper below uses; a helper called while it is null
	 * throws, except getScaledDensity and getFilesDirPath, which check for it.
	 */
	public static MyBaseActivity currentActivity = null;

	/**
	 * Cache for getScaledDensity; zero means not yet measured.
	 */
	public static float scaledDensity;

	/**
	 * Scales a bitmap to exactly the given size. The source bitmap is
	 * recycled when a new bitmap was created.
	 */
	public static Bitmap scaleBitmap(final Bitmap input, final int scaleX,
			final int scaleY) {

		// The scale factors are the target size over the source size, e.g. 100x50 to 200x200 gives
		// postScale(2.0, 4.0).
		Matrix matrix = new Matrix();
		matrix.postScale((float) scaleX / input.getWidth(),
				(float) scaleY / input.getHeight());
		Bitmap ret1 = Bitmap.createBitmap(input, 0, 0, input.getWidth(),
				input.getHeight(), matrix, true);
		// Cuts the scaled result to exactly scaleX by scaleY pixels, starting at its top-left
		// corner.
		Bitmap ret = Bitmap.createBitmap(ret1, 0, 0, scaleX, scaleY);
		if (ret != input) {
			input.recycle();
		}

		return ret;
	}

	/**
	 * Returns the listener when a view with that id exists under parent and null when it does not,
	 * so the caller can tell whether the listener was attached.
	 */
	public static View.OnClickListener setClickListener(View parent, int id,
			View.OnClickListener listener) {
		View view = parent.findViewById(id);
		if (view == null) {
			return null;
		}
		view.setOnClickListener(listener);
		return listener;
	}

	/**
	 * Releases the bitmaps and web content a view tree holds so they need not wait for garbage
	 * collection. The do/while(false) lets the ad-view check leave early with break, so ad views
	 * are never touched.
	 */
	public static void recycleView(View v) {
		do {
			if (v instanceof AdView || v instanceof AdManagerAdView || v instanceof
					Adprofit.MyImobileView || v instanceof AdBanner) {
				break;
			}
			// A WebView is detached from its parent before destroy() and its clients cleared; any
			// RuntimeException during teardown is swallowed so the rest of the cleanup still runs.
			if (v != null && v instanceof WebView) {
				WebView webView = (WebView) v;
				try {
					webView.stopLoading();
					webView.setWebChromeClient(null);
					webView.setWebViewClient(null);
					webView.removeAllViews();
					ViewParent parent = webView.getParent();
					if (parent != null) {
						((ViewGroup) parent).removeView(webView);
					}
					webView.destroy();
				} catch (RuntimeException e) {
				}
			}
			if (v != null && v instanceof ImageView) {
				ImageView imageView = (ImageView) v;
				Drawable d = imageView.getDrawable();
				// The drawable is detached before its bitmaps are recycled, so the view no longer
				// holds a reference to a recycled bitmap.
				if (d != null) {
					imageView.setImageDrawable(null);
					imageView.setBackgroundDrawable(null);
					if (d instanceof BitmapDrawable) {
						Bitmap b = ((BitmapDrawable) d).getBitmap();
						if (b != null && !b.isRecycled()) {
							b.recycle();
						}
					} else if (d instanceof AnimationDrawable) {
						AnimationDrawable anim = (AnimationDrawable) d;
						int nFrames = anim.getNumberOfFrames();
						for (int i = 0; i < nFrames; i++) {
							Drawable frameDrawable = anim.getFrame(i);
							if (frameDrawable instanceof BitmapDrawable) {
								Bitmap frameBitmap = ((BitmapDrawable) frameDrawable)
										.getBitmap();
								if (frameBitmap != null
										&& !frameBitmap.isRecycled()) {
									frameBitmap.recycle();
								}
							}
						}
					}
				}
			} else {
				// Any view that is not an ImageView is treated as a ViewGroup; recursion goes only
				// into children that are themselves ViewGroups.
				ViewGroup vg = (ViewGroup) v;
				int n = vg.getChildCount();
				for (int i = 0; i < n; ++i) {
					View child = vg.getChildAt(i);
					if (child instanceof ViewGroup) {
						recycleView((ViewGroup) child);
					}
				}
			}
		} while (false);
	}

	/**
	 * Walks the tree depth-first and collects every view whose runtime class name equals
	 * classNameFull exactly, including v itself. A subclass does not match, and a nested class
	 * must be given in its binary form with a dollar sign.
	 */
	public static ArrayList<View> findViewsByClassName(View v,
			String classNameFull) {

		ArrayList<View> ret = new ArrayList<View>();

		if (classNameFull.equals(v.getClass().getName())) {
			ret.add(v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			int n = vg.getChildCount();
			for (int i = 0; i < n; i++) {
				View child = vg.getChildAt(i);
				ArrayList<View> result = findViewsByClassName(child,
						classNameFull);
				if (result.size() > 0) {
					ret.addAll(result);
				}
			}
		}

		return ret;
	}

	/**
	 * Inflates layoutId into a popup centred over parentView's window, with the size either
	 * filling the window or wrapping the content. The popup neither takes focus nor closes on
	 * outside touches, so the caller must dismiss the returned window itself.
	 */
	public static PopupWindow showPopupWindow(final FrameLayout parentView,
			final int layoutId, Fade trans, boolean bgTramsparent,
			boolean fullWindow) {

		final PopupWindow popup = new PopupWindow(currentActivity);
		if (bgTramsparent) {
			// Without this call the popup keeps its default background; a transparent drawable
			// lets the inflated layout draw its own background.
			popup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		}
		popup.setContentView(currentActivity.getLayoutInflater().inflate(layoutId, null));
		popup.setFocusable(false);
		popup.setOutsideTouchable(false);
		if (fullWindow) {
			popup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			popup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The enter transition is optional; a null Fade shows the popup without animation.
		if (trans != null) {
			popup.setEnterTransition(trans);
		}
		popup.showAtLocation(parentView, Gravity.CENTER, 0, 0);

		return popup;
	}

	/**
	 * The dialog is built when the posted runnable runs, so it attaches to whatever
	 * currentActivity is at that moment. A button is added only for a non-null runnable, and
	 * because the dialog is cancelable, Back dismisses it without running either runnable.
	 */
	public static void showConfirmDialog(final String message,
			final Runnable onYes, final Runnable onNo) {
		mainHandler.post(new Runnable() {
			public void run() {
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder(MyHelpers.currentActivity,
						AlertDialog.THEME_HOLO_LIGHT);

				builder.setMessage(message);
				builder.setCancelable(true);
				if (onYes != null) {
					builder.setPositiveButton(
							MyHelpers.currentActivity.getResources().getText(
									R.string.dialog_yes),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									onYes.run();
								}
							});
				}
				if (onNo != null) {
					builder.setNegativeButton(MyHelpers.currentActivity
							.getResources().getText(R.string.dialog_no),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									onNo.run();
								}
							});
				}
				builder.show();
			}
		});
	}

	/**
	 * Asks the tag as a yes/no question and runs r only on yes.
	 */
	public static void postRunnableWithTag(Runnable r, String tag) {
		final String TAG = tag;
		final Runnable rr = r;
		Log.d("MyHelpers##postRunnableWithTag", "Asking. " + TAG);
		// A no-op runnable is passed as the No action so that showConfirmDialog still adds a No
		// button, which then only closes the dialog.
		showConfirmDialog(TAG, rr, new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static void sendFirebaseEvent(String event) {
		Log.i("sendFIREventzz", "event=" + event);
		// Called only to make sure the shared FirebaseAnalytics instance exists before the static
		// field below is read.
		FirebaseAnalyticsHelper.getInstance(MyHelpers.currentActivity
				.getApplicationContext());
		FirebaseAnalyticsHelper.firebaseAnalytics.logEvent(event, null);
	}

	public static void sendFirebaseEventWithParam(String event, String param,
			String value) {
		Bundle params = new Bundle();
		params.putString(param, value);
		FirebaseAnalyticsHelper.getInstance(
				MyHelpers.currentActivity.getApplicationContext());
		FirebaseAnalyticsHelper.firebaseAnalytics.logEvent(event, params);
		return;
	}

	public static long timestamp;

	/**
	 * Divides each pixel dimension by the dpi along that axis and takes the hypotenuse, e.g.
	 * 1080x1920 pixels at 440 dpi gives 2.45 and 4.36 inches and a diagonal of about 5.0 inches.
	 */
	public static float getScreenDiagonalInches() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) MyHelpers.currentActivity
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		float wi = (float) dm.widthPixels / (float) dm.xdpi;
		float hi = (float) dm.heightPixels / (float) dm.ydpi;

		return (float) Math.sqrt(wi * wi + hi * hi);
	}

	/**
	 * A null side yields the other rect unchanged. Otherwise the union is widened by 1 pixel on
	 * the left and top and by 2 pixels on the right and bottom, e.g. (10,10,20,20) and
	 * (15,5,30,18) give (9,4,32,22).
	 */
	public static Rect unionRect(Rect r1, Rect r2) {
		if (r1 == null) {
			return r2;
		} else if (r2 == null) {
			return r1;
		} else {
			Rect r3 = new Rect(Math.min(r1.left, r2.left) - 1, Math.min(
					r1.top, r2.top) - 1, Math
					.max(r1.right, r2.right) + 2, Math.max(r1.bottom,
					r2.bottom) + 2);
			return r3;
		}

	}

	public static boolean isTablet() {
		// Anything with a diagonal above 8.5 inches counts as a tablet, so a 5-inch phone does
		// not.
		return MyHelpers.getScreenDiagonalInches() > 8.5f;
	}

	/**
	 * Adds 2 to the translationZ of every child of the button's parent except the one at index 0,
	 * so repeated calls keep stacking the same children higher.
	 */
	public static void elevateSiblings(Button callerButton) {

		float dp = 2;
		ViewGroup parent = (ViewGroup) (callerButton.getParent());

		int n = parent.getChildCount();
		for (int i = 1; i < n; i++) {
			View child = parent.getChildAt(i);
			child.setTranslationZ(child.getTranslationZ() + dp);
		}
	}

	public static void showMessage(String message) {
		// An empty message shows nothing; otherwise the toast is posted so it may be requested
		// from a background thread.
		if (message.length() == 0) {
			return;
		}
		final String finalMessage = message;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MyHelpers.currentActivity.getApplicationContext(), finalMessage, Toast.LENGTH_SHORT)
						.show();
			}
		});
		return;
	}

	public static void showMessageRes(int res) {
		String message = MyHelpers.currentActivity.getString(res);
		showMessage(message);
	}

	/**
	 * Shows the game title over the play screen as a short message.
	 */
	public static void showTitle(String title) {
		showMessage(title);
	}

	/**
	 * Whether the play screen's toolbar is shown at the top.
	 */
	public static boolean isTopBarShown() {
		GameOptions options = GameOptions.INSTANCE;
		// noToolbar wins over topToolbar: the bar counts as shown only when the top position is
		// chosen and toolbars are not turned off.
		return options.topToolbar && !options.noToolbar;
	}

	/**
	 * Drops the cached screen density, so the next read measures the current display.
	 */
	public static void updateScreenInfo() {
		scaledDensity = 0;
		// Reads the density back at once, so the cache is filled again if an activity is set.
		getScaledDensity();
	}

	/**
	 * The app's resources in the given locale, whatever the device language.
	 */
	public static Resources getLocalizedResources(Context context, Locale locale) {
		// The configuration is copied before the locale is set, so the context's own configuration
		// and resources are left in their current locale.
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(locale);
		return context.createConfigurationContext(config).getResources();
	}

	/**
	 * Opens the app's store page so the user can review it, then runs onDone.
	 */
	public static void showReviewPrompt(Activity activity, Runnable onDone) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + activity.getPackageName())));
		} catch (Exception e) {
			// no store app: nothing to open
		}
		// onDone runs right after the store intent is sent or fails, not when the user comes back
		// from the store.
		if (onDone != null) {
			onDone.run();
		}
	}

	/**
	 * The four item indices map in order to messages, settings, FAQ and achievements. onDismiss
	 * runs only when the dialog is cancelled, not after an item is chosen.
	 */
	public static void showOptionsDialog(final SolitaireBaseActivity activity,
			final Runnable onDismiss) {
		final SolitaireBaseActivity finActivity = activity;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.options);
		builder.setItems(new String[] {
				finActivity.getString(R.string.options_messages),
				finActivity.getString(R.string.options_settings),
				finActivity.getString(R.string.options_faq),
				finActivity.getString(R.string.options_achievement) },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// Each action is posted with runOnUiThread, so it starts after the
							// click handler has returned.
							finActivity.runOnUiThread(new Runnable() {
								public void run() {
									finActivity.showMessages();
								}
							});
						} else if (which == 1) {
							finActivity.runOnUiThread(new Runnable() {
								public void run() {
									finActivity.showSettings();
								}
							});
						} else if (which == 2) {
							finActivity.runOnUiThread(new Runnable() {
								public void run() {
									finActivity.showFAQ();
								}
							});
						} else if (which == 3) {
							finActivity.runOnUiThread(new Runnable() {
								public void run() {
									finActivity.showAchievement();
								}
							});
						}
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (onDismiss != null) {
					onDismiss.run();
				}
			}

		});
		builder.show();
	}

	/**
	 * ACTION_SENDTO with a mailto URI limits the choice to email apps. The body is filled with the
	 * app name, version name, device name and OS release, and any failure to start an app is only
	 * printed.
	 */
	public static void sendSupportEmail(SolitaireBaseActivity activity) {

		try {
			Intent emailIntent = new Intent();
			emailIntent.setAction(Intent.ACTION_SENDTO);
			emailIntent.setData(Uri.parse("mailto:support@solitaire.example"));
			String gameName = activity.getString(R.string.app_name);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(
					R.string.support_email_title, gameName));
			emailIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(
					R.string.support_email_body, gameName,
					getAppVersionName(), Build.DEVICE,
					Build.VERSION.RELEASE));
			activity.startActivity(emailIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posted like the other dialogs; the OK button only dismisses the dialog, and Back closes it
	 * as well.
	 */
	public static void showAlertMessage(final String title, final String message) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton(currentActivity.getResources()
						.getText(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.setCancelable(true);
				builder.show();
			}
		});
	}

	/**
	 * Reads a long, and when the key was stored as an int, the ClassCastException is caught and
	 * the int is read instead, with the default narrowed to int.
	 */
	public static long getLongPref(SharedPreferences prefs, String key,
			long deval) {
		try {
			return prefs.getLong(key, deval);
		} catch (ClassCastException e) {
			return prefs.getInt(key, (int) deval);
		}
	}

	/**
	 * Looks for filepath among the app's assets first and falls back to the file system when it is
	 * not an asset. An empty or null path returns null, and so does a stream that cannot be opened
	 * or decoded.
	 */
	public static Bitmap loadBitmap(String filepath) {
		if (filepath == null || filepath.equals("")) {
			return null;
		}
		InputStream st = null;
		Context appContext = currentActivity.getApplicationContext();
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			// RGB_565 uses two bytes per pixel and has no alpha, so decoded images lose
			// transparency.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;

			try {
				st = appContext.getResources().getAssets()
						.open(filepath);
			} catch (FileNotFoundException e) {
				// not an asset: read it from the file system
				st = new BufferedInputStream(new FileInputStream(new File(
						filepath)));
			}

			Bitmap bmp = BitmapFactory.decodeStream(st, null, options);

			if (bmp == null) {
				return null;
			}

			return bmp;

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed on every path, including the early null returns.
			if (st != null) {
				try {
					st.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Looks up a public method by name and exact parameter types on the runtime class of mas,
	 * inherited ones included. A missing or blocked method becomes a MyRuntimeException, so
	 * callers never receive null.
	 */
	public static Method findMethod(PlaySolitaireActivity mas,
			String methodName, Class<?>[] parameterTypes) {
		try {
			Class<? extends PlaySolitaireActivity> c = mas.getClass();
			Method m = c.getMethod(methodName, parameterTypes);
			return m;
		} catch (SecurityException e1) {
			Log.e("ERROR", "getMethod " + mas.toString() + " " + methodName, e1);
			e1.printStackTrace();
			throw new MyRuntimeException("getDeclaredMethod error", e1);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new MyRuntimeException("getDeclaredMethod error", e);
		}
	}

	public static String lastMessage;

	/**
	 * Measures the display once and caches it. With no activity it returns 2 without caching, so a
	 * later call after an activity is set still measures the real value.
	 */
	public static float getScaledDensity() {
		if (scaledDensity == 0) {
			if (currentActivity == null) {
				return 2;
			}
			DisplayMetrics metrics = new DisplayMetrics();
			currentActivity.getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			scaledDensity = metrics.scaledDensity;
		}
		return scaledDensity;
	}

	public static int[] getScreenSize() {
		int wh[] = new int[2];
		WindowManager wm = (WindowManager) currentActivity
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The sizes follow the current orientation, so width and height swap when the device
		// rotates.
		wh[0] = display.getWidth();
		wh[1] = display.getHeight();
		return wh;
	}

	/**
	 * Converts the longer side to density units and needs at least 800 of them plus an aspect
	 * ratio under 1.9. For example, 2560x1600 at density 2 gives 1280 and 1.6, which is wide;
	 * 2400x1080 at density 2.75 gives 872 but 2.22, which is not.
	 */
	public static boolean isWideScreen() {
		WindowManager wm = (WindowManager) currentActivity
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = (int) (Math.max(display.getWidth(), display.getHeight()) / MyHelpers
				.getScaledDensity());
		boolean wide = width >= 800;
		if (wide) {
			float aspect = (float) Math.max(display.getWidth(),
					display.getHeight())
					/ (float) Math.min(display.getWidth(), display.getHeight());
			wide = aspect < 1.9f;
		}
		return wide;
	}

	public static String getAppVersionName() {
		try {
			PackageInfo packageInfo = currentActivity.getApplicationContext()
					.getPackageManager().getPackageInfo(
							currentActivity.getApplicationContext()
									.getPackageName(), PackageManager.GET_ACTIVITIES);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The fallback keeps callers such as isBetaVersion and sendSupportEmail working with a
			// fixed version string.
			return "1.0.0";
		}
	}

	public static boolean isDebuggable() {
		try {
			ApplicationInfo appinfo = MyHelpers.currentActivity
					.getPackageManager().getApplicationInfo(
							MyHelpers.currentActivity.getPackageName(), 0);
			boolean debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
			return debuggable;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean isBetaVersion() {
		String version = getAppVersionName();
		if (version == null) {
			return false;
		} else {
			// Any letter b anywhere in the version name marks a beta, e.g. 2.3.1b2 is beta and
			// 2.3.1 is not.
			return version.indexOf("b") >= 0;
		}
	}

	/**
	 * Returns the activity count of the first task this app owns, or -1 when the app has no task
	 * or the lookup is refused.
	 */
	public static int getActivityTaskCount() {
		try {
			ActivityManager manager = (ActivityManager)
					currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.AppTask> tasks = manager.getAppTasks(); // リスト型で取得
			if (tasks.size() > 0) {
				ActivityManager.RecentTaskInfo task = tasks.get(0).getTaskInfo(); // リストの先頭を選択
				return task.numActivities;
			}
			return -1;
		} catch (SecurityException exp) {
			return -1;
		}

	}

	public final static int[] intTableA = { 9, 3, 6, 2, 4, 9, -3, 10, 6, 3, 5,
			1, 5, 7, };

	public final static int[] intTableB = { 3, 9, -4, -6, 7, 2, 2, 4, -6, 14,
			-2, 8, 10, 5 };

	/**
	 * Switches FLAG_FULLSCREEN on the current activity's window; true clears it, so the status bar
	 * shows.
	 */
	public static void setStatusBarShown(boolean shown) {
		if (shown) {
			currentActivity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			currentActivity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public enum NetworkStatus {
		NO_CONNECTION, CARRIER, WIFI,
	}

	public interface ActiveCheckIF {

		public abstract boolean isActive();
	}

	public static ProgressDialog progressDialog;

	/**
	 * Returns an empty path when no activity is set, so callers building file paths must handle
	 * that case.
	 */
	public static String getFilesDirPath() {
		Context context = currentActivity;
		if (context == null) {
			return "";
		}
		return context.getFilesDir().getAbsolutePath();
	};

	/**
	 * Copies in 4 KB chunks until read returns 0 or less. The input stream is left open for the
	 * caller to close, and false means the output file could not be opened or written.
	 */
	public static boolean copyStreamToFile(BufferedInputStream input,
			String outputPath) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(outputPath);
			byte[] buffer = new byte[4096];
			int size;
			while ((size = input.read(buffer)) > 0) {
				out.write(buffer, 0, size);
			}
			out.flush();
			out.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Only the file name of dstPath is used; the file is written into the app's private files
	 * directory, and any directories in dstPath are dropped. PNG is lossless, so the quality value
	 * 80 has no effect.
	 */
	public static boolean saveBitmapPng(Bitmap bm, String dstPath) {
		File file = new File(dstPath);
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(currentActivity
					.getApplicationContext().openFileOutput(file.getName(),
							Context.MODE_PRIVATE));
			bm.compress(Bitmap.CompressFormat.PNG, 80, out);
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Reads back a file written by saveBundleToFile: all available bytes are unmarshalled into a
	 * Parcel, rewound to position 0 and read as a Bundle. A missing or empty file, or bytes that
	 * fail to parse, give null.
	 */
	public static Bundle loadBundleFromFile(String fileName) {
		InputStream in = null;
		try {
			in = currentActivity.openFileInput(fileName);
			int size = in.available();
			if (size <= 0) {
				return null;
			}
			byte[] buffer;
			buffer = new byte[size];
			in.read(buffer);
			Parcel parcel = Parcel.obtain();
			parcel.unmarshall(buffer, 0, size);
			// unmarshall leaves the read position at the end of the data, so without this rewind
			// readBundle would read nothing.
			parcel.setDataPosition(0);
			Bundle bundle = parcel.readBundle();
			parcel.recycle();
			return bundle;
		} catch (FileNotFoundException e) {

		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Flattens the bundle into parcel bytes and writes them to a private app file, replacing any
	 * earlier contents. The parcel is recycled on every path, and false means the file could not
	 * be opened or written.
	 */
	public static boolean saveBundleToFile(Bundle params, String fileName) {
		Parcel parcel = Parcel.obtain();
		params.writeToParcel(parcel, 0);
		byte[] arrByte = parcel.marshall();
		FileOutputStream out = null;
		try {
			out = currentActivity.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			out.write(arrByte);
			return true;
		} catch (FileNotFoundException e) {

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			parcel.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * A lazily created singleton; the first Context passed in fixes the FirebaseAnalytics
	 * instance, and synchronized keeps two threads from creating it twice.
	 */
	public static class FirebaseAnalyticsHelper {
		public static FirebaseAnalytics firebaseAnalytics;
		public static FirebaseAnalyticsHelper instance;

		public static synchronized FirebaseAnalyticsHelper getInstance(Context context) {
			if (instance == null) {
				FirebaseAnalyticsHelper helper = new FirebaseAnalyticsHelper();
				firebaseAnalytics = FirebaseAnalytics.getInstance(context);
				instance = helper;
			}
			return instance;
		}
	}

	/**
	 * Calls onFlick once the touch moves more than 10 density units sideways from where it went
	 * down. The static direction is shared by all instances and set to 1 for a rightward flick and
	 * 2 for a leftward one before onFlick runs.
	 */
	public static class FlickEventListner implements View.OnTouchListener {
		public float downX = -1;
		public float downY = -1;
		public static int direction;
		public boolean flicking;
		public final Runnable onFlick;
		/**
		 * Computed when the listener is built, so it uses the density cached at that moment, or 2
		 * when no activity was set.
		 */
		public final float minFlickDistance = 10 * getScaledDensity();

		public FlickEventListner(final Runnable onFlick) {
			super();
			this.onFlick = onFlick;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				// Returning true from ACTION_DOWN keeps the rest of the gesture coming to this
				// listener.
				flicking = true;
				break;
			case MotionEvent.ACTION_UP:
				downX = -1;
				downY = -1;
				flicking = false;
				break;
			default:
				// Coordinates are reset to -1 after a flick or on release; the positive check
				// therefore ignores moves until the next down, and a down at exactly x or y of 0
				// is never tracked.
				if (downX > 0 && downY > 0) {
					float x = event.getX();
					float y = event.getY();
					float dx = Math.abs(x - downX);
					if (dx <= minFlickDistance) {
						break;
					}
					if (onFlick != null) {
						flicking = true;
						// Resetting downX and downY right after the callback stops further moves
						// in the same gesture from firing it again.
						direction = (x > downX) ? 1 : 2;
						onFlick.run();
						downX = -1;
						downY = -1;
						return true;
					}
				}
				break;
			}
			return flicking;
		}
	};

	/**
	 * Fires onFlickRight once for a rightward swipe of more than 10 density units that never
	 * drifts more than 7 units vertically. The callback is cleared after it runs, so the listener
	 * fires at most once in its lifetime.
	 */
	public static class FlickRightEventListner implements View.OnTouchListener {

		public final float flickDistance = 10 * getScaledDensity();
		public final float maxVerticalDrift = 7 * getScaledDensity();
		public final float minMoveDistance = 3 * getScaledDensity();
		public Runnable onFlickRight;
		public float downX = -1;
		public float downY = -1;
		public boolean flicking;

		public FlickRightEventListner(final Runnable onFlickRight) {
			super();
			this.onFlickRight = onFlickRight;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				downX = -1;
				downY = -1;
				flicking = false;
				break;
			default:
				if (downX > 0 && downY > 0) {
					float x = event.getX();
					float y = event.getY();
					float dy = Math.abs(y - downY);
					// Too much vertical movement cancels tracking until the next down, and the
					// event is not consumed, so a parent can scroll instead.
					if (dy > maxVerticalDrift) {
						downX = -1;
						downY = -1;
						flicking = false;
						return false;
					}
					float dx = Math.abs(x - downX);
					// After 3 density units of sideways travel the gesture is consumed, even
					// before it is long enough to count as a flick.
					if (dx >= minMoveDistance) {
						flicking = true;
					}
					if (dx > flickDistance) {
						flicking = true;
						if (x > downX) {
							// the callback runs only once
							Runnable runnable = onFlickRight;
							onFlickRight = null;
							if (runnable != null) {
								runnable.run();
							}
						} else {
							// A leftward flick is consumed but not acted on, and flicking is
							// cleared so later events are not consumed.
							flicking = false;
						}
						downX = -1;
						downY = -1;
						return true;
					}
				}
				break;
			}
			return flicking;
		}
	};

	/**
	 * Decodes the image at path, rotates it upright from its EXIF orientation, scales it so it
	 * covers width by height, and crops the surplus according to position. Each intermediate
	 * bitmap is recycled once a new one replaces it, so only the returned bitmap stays alive.
	 */
	public static Bitmap decodeScaledTrimmedBitmap(int width, int height,
			String path, ImageTrimPosition position) {
		System.gc();
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		int angle = 0;

		{
			try {
				ExifInterface ef;
				ef = new ExifInterface(path);
				orientation = ef.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);

				// Only the three pure rotation values are handled; mirrored orientations leave
				// angle at 0.
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					angle = 90;
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					angle = 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					angle = 270;
					break;

				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Bitmap bitmap = null;
		BitmapFactory.Options options = null;
		int sampleSize = 0;

		System.gc();
		options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		/* 最初に画像サイズだけ調べる */
		BitmapFactory.decodeFile(path, options);
		/* 書き出したい幅高さとの比を求める */
		float scaleX = (float) options.outWidth / width;
		float scaleY = (float) options.outHeight / height;
		/* 幅高さどちらの比が大きいか調べる */
		float scale = Math.max(scaleX, scaleY);
		/* scaleを切り上げる */
		scale = (float) Math.ceil(scale);
		// The sample size is the larger source-to-target ratio rounded up, e.g. a 4000x3000 photo
		// for 1080x1920 gives ratios 3.70 and 1.56, so it is decoded at a quarter size, 1000x750.
		sampleSize = (int) scale;

		options.inPreferredConfig = Bitmap.Config.RGB_565;

		System.gc();
		/* 本格的に読み込み開始 */
		if (1 > sampleSize) {
			/* 1/1サンプリング以下であれば、そのまま読み込む */
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path);
		} else {
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			options.inPurgeable = true;
			options.inScaled = true;
			/* なるべく画像を保持しつつデコード */
			bitmap = BitmapFactory.decodeFile(path, options);
		}

		if (bitmap == null) {
			return null;
		}

		if (angle != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			Bitmap rotBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (rotBitmap != null) {
				if (bitmap != rotBitmap) {
					bitmap.recycle();
					bitmap = rotBitmap;
				}
			}
			matrix = null;
		}
		float bitmapAspect = (float) bitmap.getHeight() / bitmap.getWidth();
		float targetAspect = (float) height / width;

		scaleX = width / (float) bitmap.getWidth();
		scaleY = height / (float) bitmap.getHeight();

		int left = 0;
		int top = 0;

		// A bitmap taller than the target, relative to its width, is scaled to the target width
		// and cropped vertically; otherwise it is scaled to the target height and cropped
		// horizontally.
		if (bitmapAspect > targetAspect) {
			scale = scaleX;
			if (ImageTrimPosition.CENTER == position) {
				// CENTER takes the middle band and BOTTOM_LEFT the bottom band; any other position
				// keeps the top, with top left at 0.
				top = (int) (bitmap.getHeight() * scale / 2 - height / 2);
			} else if (ImageTrimPosition.BOTTOM_LEFT == position) {
				top = (int) (bitmap.getHeight() * scale - height);
			}
		} else {
			scale = scaleY;
			if (ImageTrimPosition.CENTER == position) {
				// Continuing the 1000x750 example with a 1080x1920 target: the scale is 1920/750 =
				// 2.56, giving 2560x1920, and CENTER starts the crop at 1280 - 540 = 740.
				// BOTTOM_LEFT keeps left at 0.
				left = (int) (bitmap.getWidth() * scale / 2 - width / 2);
			}
		}

		Matrix scalematrix = new Matrix();
		scalematrix.postScale(scale, scale);

		Bitmap scaldBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), scalematrix, true);
		scalematrix = null;
		if (null != scaldBitmap && bitmap != scaldBitmap) {
			bitmap.recycle();
			bitmap = null;
		}

		Bitmap trimmedBitmap = null;
		if (null != scaldBitmap) {
			trimmedBitmap = Bitmap.createBitmap(scaldBitmap, left, top, width, height);
			if (null != trimmedBitmap && scaldBitmap != trimmedBitmap) {
				scaldBitmap.recycle();
				scaldBitmap = null;
			}
		}
		return trimmedBitmap;
	}

	public static Bitmap loadTrimmedBitmap(String path, boolean isWallpaper,
			ImageTrimPosition position) {
		Display display = MyHelpers.currentActivity.getWindowManager()
				.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int screenXY[];

		// Wallpapers use the landscape screen size, long side first. Other images use the portrait
		// size with 40 density units added to each dimension, e.g. 1080x1920 at density 3 asks for
		// 1200x2040.
		if (isWallpaper) {
			screenXY = new int[] { Math.max(size.x, size.y),
					Math.min(size.x, size.y) };
		} else {
			// portrait size with a fixed margin added to both sides
			int margin = (int) (getScaledDensity() * 40);
			screenXY = new int[] { margin + Math.min(size.x, size.y),
					Math.max(size.x, size.y) + margin };
		}
		return decodeScaledTrimmedBitmap(screenXY[0], screenXY[1], path, position);
	}

	/**
	 * These put methods write to the default shared preferences, not to the pref file that
	 * getPrefs returns, and commit saves the change before returning.
	 */
	public static void putIntPref(int value, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(currentActivity.getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void putStringPref(String key, String value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(currentActivity.getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void putBooleanPref(String key, boolean value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(currentActivity.getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Opens the private preferences file named pref, which is a different store from the default
	 * preferences used by the put methods above.
	 */
	public static SharedPreferences getPrefs() {
		return currentActivity.getApplicationContext()
				.getSharedPreferences("pref", android.content.Context.MODE_PRIVATE);
	}

	public interface RunnableArgs {
		void execute(HashMap args, boolean removeOld);
	}

	/**
	 * Chooses which part of the image survives cropping in decodeScaledTrimmedBitmap: CENTER keeps
	 * the middle; BOTTOM_LEFT keeps the bottom when height is cut and the left when width is cut.
	 */
	public static enum ImageTrimPosition {
		CENTER, BOTTOM_LEFT
	}

}
