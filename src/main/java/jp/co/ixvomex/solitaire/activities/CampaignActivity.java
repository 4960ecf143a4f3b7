/*
 * Shows a campaign web page and turns its campaign_download links into downloads of card fronts,
 * card backs and backgrounds. The web client parses the link's query into downloadQueue, a list of
 * string maps, and sets trimPosition and campaignKey on the activity, then calls startDownload.
 * startDownload works only on the head of the queue. Each completion callback either removes the
 * head and recurses, or ends the run through finishDownload. Every item type writes its file into
 * the app files directory and then selects ID 99 for the matching option in GameOptions.INSTANCE
 * and in preferences.
 */
package jp.co.ixvomex.solitaire.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.ranking.WebActivity;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyHelpers.ImageTrimPosition;

public class CampaignActivity extends WebActivity {

    public static final int defaultValue = 0;

    /**
     * Each entry is a HashMap of String values under "type" (1 card front, 2 card back, 3
     * background), "url", "name" and, for landscape backgrounds only, "landscape"; the head is the
     * item in progress and is removed only after it succeeds.
     */
    public ArrayList downloadQueue;
    public String campaignKey;
    /**
     * Crop side for background images; it is reset to CENTER for every download link and changed
     * only by that link's trim parameter.
     */
    public ImageTrimPosition trimPosition;

    /**
     * Downloads run one at a time because the next item is started from the completion callback.
     * With an empty queue nothing is started and no finish message appears.
     */
    public static void startDownload(final CampaignActivity activity) {
        if (activity.downloadQueue.size() > 0) {

            Object item = activity.downloadQueue.get(0);
            HashMap hashMap = ((HashMap) item);

            final int downloadType = Integer.valueOf((String) hashMap.get("type"));
            final String url = (String) hashMap.get("url");
            final String imageName = (String) hashMap.get("name");
            final String savePath = activity.getFilesDir().getAbsolutePath() + "/"
                    + imageName;

            // Every item downloads first to this one fixed temporary file in the application files
            // directory, and only then reaches savePath, e.g. files/card99.zip.
            final String tmpSaveFile = MyHelpers.currentActivity.getApplicationContext()
                    .getFilesDir().getAbsolutePath() + "/download_file";

            // Removes a file left by an earlier item, so each download starts with no temporary
            // file in place.
            File f = new File(tmpSaveFile);
            if (f.exists()) {
                f.delete();
            }

            AWapiRequestDownloader awapi = new AWapiRequestDownloader();
            awapi.basicAuthUser = "YOUR_BASIC_AUTH_USER";
            awapi.basicAuthPassword = "YOUR_BASIC_AUTH_PASSWORD";
            // Every path through this callback ends in one of three ways: a recursive start of the
            // next item, finishDownload with success, or finishDownload with failure.
            awapi.download(url, new HashMap(), tmpSaveFile, new AWapiOnRequestResultListener<String>() {
                @Override
                public void onResponse(int i, String savedFile) {
                    boolean success = true;
                    String message = String.format("download finish statusCode=%d,url=%s,saveFile=%s", i, url, savedFile);

                    // A do-while(false) block, so any failing step can break straight out to the
                    // success check below.
                    do {
                        if (downloadType == 1) {
                            int cardId = defaultValue;
                            File f1 = new File(savedFile);
                            if (!f1.exists() || f1.getParent() == null) {
                                success = false;
                                break;
                            }

                            String zipSavePath = savePath;
                            int dotPosition = zipSavePath.lastIndexOf(".");
                            // Unpacks into a directory named after the save path without its
                            // extension, e.g. files/card99.zip becomes files/card99; mkdir creates
                            // only that last level.
                            File zipFilePath = dotPosition == -1 ? new File(savePath) :
                                    new File(savePath.substring(0, dotPosition));

                            if (!zipFilePath.exists()) {
                                zipFilePath.mkdir();
                            }

                            String zipSavePathStr = zipFilePath.getAbsolutePath();

                            // ZIP展開
                            ZipInputStream zis = null;
                            BufferedOutputStream bos = null;
                            FileInputStream fs = null;
                            try {
                                Context context = MyHelpers.currentActivity.getApplicationContext();
                                String lastPathSegment = f1.getName();
                                // openFileInput resolves a bare name inside the app files
                                // directory, which works because the temporary download file lives
                                // there.
                                fs = context.openFileInput(lastPathSegment);
                                zis = new ZipInputStream(new BufferedInputStream(fs));
                                for (; ; ) {
                                    ZipEntry ze = zis.getNextEntry();
                                    if (ze == null)
                                        break;

                                    String imgName = ze.getName();
                                    if (ze.isDirectory())
                                        continue;
                                    // Only top-level entries are written: a name like cards/a.png
                                    // splits into two parts and is skipped, so anything inside
                                    // folders is ignored.
                                    String[] rootDirList = imgName.split("/");
                                    if (rootDirList.length > 1)
                                        continue;

                                    bos = new BufferedOutputStream(new FileOutputStream
                                            (zipSavePathStr + "/" + ze.getName()));
                                    // Copies byte by byte until read returns -1, which marks the
                                    // end of the current entry rather than the whole archive.
                                    for (; ; ) {
                                        int b = zis.read();
                                        if (b == -1)
                                            break;
                                        bos.write(b);
                                    }
                                    zis.closeEntry();

                                    bos.close();
                                    bos = null;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any exception while unpacking fails the item and leaves the
                                // do-while block once the finally block has closed the streams.
                                success = false;

                                if(true)
                                    break;

                            } finally {
                                // Each close has its own try, so a failing close does not stop the
                                // others; bos is already null for entries that finished normally.
                                if (fs != null) {
                                    try {
                                        fs.close();
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                    fs = null;
                                }
                                if (zis != null) {
                                    try {
                                        zis.close();
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                    zis = null;
                                }
                                if (bos != null) {
                                    try {
                                        bos.close();
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                    bos = null;
                                }
                            }

                            // Reached only when unpacking succeeded, so the card option, its
                            // options_card preference and cardImagesFound change only after the
                            // images are in card99.
                            cardId = 99;
                            GameOptions.INSTANCE.card = cardId;
                            MyHelpers.putIntPref(cardId, "options_card");
                            GameOptions.INSTANCE.cardImagesFound = -1;

                            System.gc();

                        } else if (downloadType == 2) {
                            File saveFile = new File(savedFile);
                            // Type 2 is a single image moved from the temporary file to
                            // card_back_99.png; if the rename fails, the item fails and the card
                            // back setting is left unchanged.
                            File toFile = new File(savePath);
                            if (!saveFile.renameTo(toFile)) {
                                success = false;
                                break;
                            }
                            int cardId = 99;
                            GameOptions.INSTANCE.cardBack = cardId;
                            MyHelpers.putIntPref(cardId, "options_card_back");
                            TCard.releaseImages();

                        } else if (downloadType == 3) {
                            boolean dlIsLandscape = false;
                            // Type 3 is a background; a missing landscape entry means the portrait
                            // image.
                            if (hashMap.get("landscape") != null) {
                                dlIsLandscape = Boolean.valueOf((String) hashMap.get("landscape"));
                            }

                            ImageTrimPosition trimPosition = activity.trimPosition;
                            String filePath = savedFile;
                            // Crops for the item's orientation using the activity's trimPosition
                            // as it was when the link was parsed; a null bitmap fails the item.
                            Bitmap bitmap = MyHelpers.loadTrimmedBitmap(filePath, dlIsLandscape, trimPosition);
                            if (bitmap == null) {
                                success = false;
                                break;
                            }

                            String savedFileName = new File(savePath).getName();
                            // Only the file name of the save path is passed, e.g. pre_bg_99.jpg;
                            // on failure the bitmap is recycled before breaking out.
                            if (!MyHelpers.saveBitmapPng(bitmap, savedFileName)) {
                                bitmap.recycle();
                                bitmap = null;
                                success = false;
                                break;
                            }
                            bitmap.recycle();
                            bitmap = null;
                            // The temporary file is deleted only on success; after a failure it
                            // stays until a later startDownload removes it.
                            new File(filePath).delete();
                            int cardBackId = 99;

                            // The portrait and landscape items of one background each set their
                            // own option and preference key, so both orientations switch to 99.
                            if (dlIsLandscape) {
                                GameOptions.INSTANCE.presetBackImageL = cardBackId;
                                MyHelpers.putIntPref(cardBackId, "options_preset_backimage_l");
                            } else {
                                GameOptions.INSTANCE.presetBackImage = cardBackId;
                                MyHelpers.putIntPref(cardBackId, "options_preset_backimage");
                            }
                        }
                    } while (false);

                    // A failed item stops the queue
                    if (!success) {
                        // The failed item stays at the head of the queue; finishDownload shows the
                        // failure message and hides the progress bar.
                        finishDownload(activity, false);
                        if (downloadType == 1) {
                            System.gc();
                        }
                        return;
                    }

                    //------------------------
                    if (activity.downloadQueue.size() > 0) {
                        // Removes the finished head, then starts the next item from inside this
                        // callback, or reports success once the queue is empty.
                        activity.downloadQueue.remove(0);
                    }
                    if (activity.downloadQueue.size() > 0) {
                        startDownload(activity);
                    } else {
                        finishDownload(activity, success);
                    }
                }

                @Override
                public void onError(int i, int i2) {
                    // A download error ends the whole run with the failure message and leaves the
                    // current item in the queue.
                    String message = String.format("download error code=%d,statusCode=%d",
                            i, i2);
                    // エラー時
                    finishDownload(activity, false);
                    return;
                }
            });

            // Shows the progress bar on the UI thread each time an item starts; finishDownload
            // hides it again.
            activity.runOnUiThread(new Runnable() {

                public void run() {
                    ProgressBar pb = (ProgressBar) activity.findViewById(R.id.progressBar);
                    if (pb != null) pb.setVisibility(true ? View.VISIBLE : View.GONE);
                }
            });

        }
    }

    /**
     * Uses runOnUiThread so the progress bar can be hidden from a download callback on any thread;
     * the message depends only on the success flag.
     */
    public static void finishDownload(final CampaignActivity activity, final boolean success)
    {
        int message = success ? R.string.campaign_download_finish : R.string.campaign_download_failed;
        MyHelpers.showMessageRes(message);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressBar pb = (ProgressBar)activity.findViewById(R.id.progressBar);
                if (pb != null) pb.setVisibility(false ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        String url;

        // The content server's hosts are the settings content-server.url (pages) and
        // content-server.download.url (downloads), system properties.
        if(Locale.JAPAN.toString().equals(Locale.getDefault().toString())) {
            // Only an exact match with Locale.JAPAN (ja_JP) picks html_ja; plain ja and every
            // other locale get html_en.
            url = System.getProperty("content-server.url", "https://content-server.example") + "/common_contents/campaign/solitairev/html_ja/index_v2_android.html";
        }
        else {
            url = System.getProperty("content-server.url", "https://content-server.example") + "/common_contents/campaign/solitairev/html_en/index_v2_android.html";
        }
        String dummy = "" + System.currentTimeMillis();
        // Appends the current time in milliseconds, e.g. index_v2_android.html?dummy= followed by
        // that number, so each load uses a distinct URL.
        url = url + "?dummy=" + dummy;
        // Layout and client must be set before super.onCreate, which passes layoutId to
        // setContentView and keeps this non-null client instead of creating the default one.
        layoutId = R.layout.campaign;
        DefaultWebViewClient cv_webClient = new CampaignWebViewClient();
        cv_webClient.activityRef = new WeakReference(this);
        this.webClient = cv_webClient;
        super.onCreate(savedInstanceState);

        TextView title = (TextView)findViewById(R.id.title_text);
        title.setText("Campaign");
        ((WebView)findViewById(R.id.webView)).loadUrl(url);

        Configuration configuration = getResources().getConfiguration();
        MyBaseActivity.updateOrientation(configuration.orientation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Its URL handling runs before DefaultWebViewClient's and falls back to it only for links that
     * are neither download links nor campaign pages.
     */
    public static class CampaignWebViewClient extends DefaultWebViewClient {

        @Override
        @SuppressLint("NewApi")
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Clears the WebView background (colour 0 is fully transparent) and switches it to a
            // software layer at the start of each page.
            view.setBackgroundColor(0);

            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            CampaignActivity activity = (CampaignActivity) this.activityRef.get();
            if(activity == null)
                return false;

            final String DOWNLOAD_KEY = "campaign_download";

            boolean downloadStart = false;
            int indexOfKey = url.indexOf(DOWNLOAD_KEY);
            if(indexOfKey != -1) {

                // ?以降を取得
                url = url.substring(indexOfKey + DOWNLOAD_KEY.length() + 1);

                int cardId = defaultValue;
                // Each link replaces the queue, so items left over from an earlier failed run are
                // dropped.
                activity.downloadQueue = new ArrayList();

                activity.trimPosition = ImageTrimPosition.CENTER;

                String[] layParams = url.split("&");
                for (int i = 0; i < layParams.length; i++) {
                    String s = layParams[i];
                    String[] xx = s.split("=");
                    // Parameters without a value, such as a bare name or name=, are ignored.
                    if (xx.length <= 1)
                        continue;
                    HashMap hashMap = new HashMap();
                    final String key = xx[0];
                    final String val = xx[1];

                    if (key.equals("campaign_key")) {
                        activity.campaignKey = val;

                    } else if (key.equals("trim")) {
                        if (val.equals("bottom_left")) {
                            activity.trimPosition = ImageTrimPosition.BOTTOM_LEFT;
                        }
                        if (val.equals("center")) {
                            activity.trimPosition = ImageTrimPosition.CENTER;
                        }
                    } else {
                        String type = null;
                        String downloadUrl = null;
                        String fileName = null;

                        if (key.equals("cardfront")) {
                            type = String.valueOf(1);
                            String []splitVal = val.split("\\.");
                            String dlUrl = System.getProperty("content-server.download.url", "http://content-server.example:8084") + "/campaign/solitairev/cardfront/";
                            // The base name and the extension are joined with _s, e.g.
                            // cardfront=red.zip downloads .../cardfront/red_s.zip and saves it as
                            // card99.zip.
                            downloadUrl = dlUrl + splitVal[0] + "_s." + splitVal[1];
                            fileName = String.format("card%d.zip", 99);

                        } else if (key.equals("cardback")) {
                            type = String.valueOf(2);
                            String []splitVal = val.split("\\.");
                            String dlUrl = System.getProperty("content-server.download.url", "http://content-server.example:8084") + "/campaign/solitairev/cardback/";
                            downloadUrl = dlUrl + splitVal[0] + "_s." + splitVal[1];
                            fileName = String.format("card_back_%d.png", 99);

                        } else if (key.equals("backgroud")) {
                            type = String.valueOf(3);
                            String []splitVal = val.split("\\.");
                            String dlUrl = System.getProperty("content-server.download.url", "http://content-server.example:8084") + "/campaign/solitairev/background/";
                            downloadUrl = dlUrl + splitVal[0] + "_s." + splitVal[1];
                            fileName = String.format("pre_bg_%d.jpg", 99);

                        } else {
                            // カードバック、カードフロント、背景 以外は処理無し
                            continue;
                        }
                        hashMap.put("type", type);
                        hashMap.put("url", downloadUrl);
                        hashMap.put("name", fileName);
                        activity.downloadQueue.add(hashMap);

                        // A background yields a second, landscape item, e.g. backgroud=sky.jpg
                        // queues sky_s.jpg as pre_bg_99.jpg and then sky_l_s.jpg as
                        // pre_bg_99_l.jpg with landscape true.
                        if (key.equals("backgroud")) {
                            hashMap = new HashMap();
                            {
                                String []splitVal = val.split("\\.");
                                String dlUrl = System.getProperty("content-server.download.url", "http://content-server.example:8084") + "/campaign/solitairev/background/";
                                downloadUrl = dlUrl + splitVal[0] + "_l_s." + splitVal[1];
                                fileName = String.format("pre_bg_%d_l.jpg", 99);
                            }
                            hashMap.put("type", type);
                            hashMap.put("url", downloadUrl);
                            hashMap.put("name", fileName);
                            hashMap.put("landscape", String.valueOf(true));

                            activity.downloadQueue.add(hashMap);
                        }
                    }
                }

                // Starts the first item; if the link named no card front, card back or background,
                // the queue is empty and only the start message appears.
                startDownload(activity);
                MyHelpers.showMessageRes(R.string.campaign_download_start);

                String campKey = activity.campaignKey;
                if (campKey != null) {
                    String strCampaignId = "V2_CampKey_" + campKey;
                }
                downloadStart = true;

            } else if (url.startsWith(System.getProperty("content-server.url", "https://content-server.example") + "/common_contents/campaign/solitairev")) {
                // Other pages under the campaign path are reloaded here with the current
                // milliseconds appended as dummy, and true is returned so the WebView does not
                // load them itself.
                String dummy = "" + System.currentTimeMillis();
                url += "?dummy=" + dummy;
                view.loadUrl(url);

                downloadStart = true;
            }
            if(downloadStart)
                return true;

            // Anything else goes to DefaultWebViewClient: http and market links open outside the
            // app, and the rest load in this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
