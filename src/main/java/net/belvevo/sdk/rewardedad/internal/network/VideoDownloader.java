/*
 * Fetches a video URL into a CacheService on the AsyncTask thread pool and reports the cached File
 * or an error to a Listener. execute wraps the caller's listener so the held task is cleared
 * before forwarding. The task returns an already cached file directly; otherwise it downloads over
 * HTTP, rejecting non-2xx statuses and declared sizes above the limit, then stores the body.
 */
package net.belvevo.sdk.rewardedad.internal.network;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executor;

import net.belvevo.internal.network.HttpClient;
import net.belvevo.sdk.rewardedad.internal.io.CacheService;
import net.belvevo.sdk.rewardedad.internal.logger.ConsoleLogger;

public class VideoDownloader {

    /**
     * Running task or null; cleared by cancel and by the listener wrapper.
     */
    @Nullable
    private VideoDownloadTask mDownloadTask;

    /**
     * 26,214,400 bytes (25 MiB), checked against the declared Content-Length.
     */
    private final static int MAX_VIDEO_SIZE = 1024 * 1024 * 25;

    @NonNull
    private final ConsoleLogger logger;
    
    public VideoDownloader(@NonNull ConsoleLogger logger) {
        this.logger = logger;
    }

    /**
     * AsyncTask calls onCancelled rather than onPostExecute on a cancelled task, so no listener
     * callback fires after this.
     */
    public void cancel() {
        if (mDownloadTask != null) {
            mDownloadTask.cancel(true);
            mDownloadTask = null;
        }
    }

    /**
     * A null url fails at once on the caller's thread with INVALID_URL; other outcomes arrive
     * later on the main thread via onPostExecute.
     */
    public void execute(@NonNull Context context, final URL url, final Listener listener) {
        CacheService cacheService = new CacheService(context);
        if (url == null) {
            listener.onFailure(new VideoDownloaderException(VideoDownloaderException.Error.INVALID_URL));
            return;
        }
        // Clearing the field first makes cancel() a no-op after the task reports.
        mDownloadTask = new VideoDownloadTask(cacheService, logger, new Listener() {
            @Override
            public void onSuccess(File file) {
                mDownloadTask = null;
                listener.onSuccess(file);
            }

            @Override
            public void onFailure(Exception e) {
                mDownloadTask = null;
                listener.onFailure(e);
            }
        });
        VideoDownloadTask.execute(mDownloadTask, AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Only VideoDownloader can create these, since the constructor is private; callers switch on
     * getError.
     */
    public static class VideoDownloaderException extends Exception {

        public enum Error {
            INVALID_URL,
            INVALID_HTTP_STATUS,
            OVER_MAX_VIDEO_SIZE,
            CACHE_FAILURE
        }

        private final Error mError;

        private VideoDownloaderException(Error e) {
            mError = e;
        }

        public Error getError() {
            return mError;
        }
    }

    public static class VideoDownloadTask extends AsyncTask<String, Void, VideoDownloadTask.Result> {

        private static final String TAG = "VideoDownloadTask";

        private final Listener mListener;
        private final CacheService mCacheService;

        @NonNull
        private final ConsoleLogger logger;
        
        public static class Result {
            @Nullable
            private final File mCacheFilePath;
            @Nullable
            private final Exception mException;

            public Result(@Nullable File cacheFilePath, @Nullable Exception exception) {
                mCacheFilePath = cacheFilePath;
                mException = exception;
            }

            @Nullable
            public File getCacheFile() {
                return mCacheFilePath;
            }

            @Nullable
            public Exception getException() {
                return mException;
            }
        }

        public VideoDownloadTask(CacheService cacheService, @NonNull ConsoleLogger logger, Listener listener) {
            mCacheService = cacheService;
            mListener = listener;
            this.logger = logger;
        }

        public static void execute(@NonNull VideoDownloadTask downloadTask,
                                   @NonNull Executor executor,
                                   @NonNull URL url) {
            downloadTask.executeOnExecutor(executor, url.toString());
        }

        @Override
        public Result doInBackground(String... strings) {
            // If initialize returns false the task ends with CACHE_FAILURE before any network
            // access.
            if (!mCacheService.isInitialized()) {
                if (!mCacheService.initialize()) {
                    return new Result(null, new VideoDownloaderException(VideoDownloaderException.Error.CACHE_FAILURE));
                }
            }

            URL url;
            try {
                // Via execute the string came from URL.toString; a MalformedURLException is
                // rethrown unchecked, not returned as a Result.
                url = new URL(strings[0]);
            } catch (MalformedURLException e) {
                throw new RuntimeException(e);
            }

            // キャッシュ済みか判定
            if (mCacheService.getCacheFileWithTouch(url.toString()) != null) {
                // A non-null getCacheFileWithTouch result counts as a hit and skips the network
                // entirely.
                logger.prod().d(TAG, "URL has already been cached.");
                return new Result(mCacheService.getCacheFileWithTouch(url.toString()), null);
            }

            logger.prod().d(TAG, "URL not cached yet.");
            
            HttpURLConnection connection = null;
            
            try {
                connection = (HttpURLConnection) url.openConnection();
                HttpClient.enchantUrlConnection(connection, null);

                int responseCode = connection.getResponseCode();
                // Only 200 to 299 pass: 204 is accepted, while 304 or 404 returns
                // INVALID_HTTP_STATUS.
                if (responseCode < HttpURLConnection.HTTP_OK || responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    return new Result(null, new VideoDownloaderException(VideoDownloaderException.Error.INVALID_HTTP_STATUS));
                }

                // For example, a declared 30,000,000 bytes exceeds 26,214,400 and fails before the
                // body is read.
                if (connection.getContentLength() > MAX_VIDEO_SIZE) {
                    return new Result(null, new VideoDownloaderException(VideoDownloaderException.Error.OVER_MAX_VIDEO_SIZE));
                }

                // try-with-resources closes the stream after putToCache; the stored file is then
                // read back for the Result.
                try (InputStream input = new BufferedInputStream(connection.getInputStream())) {
                    mCacheService.putToCache(url.toString(), input);
                    return new Result(mCacheService.getCacheFileWithTouch(url.toString()), null);
                }
            } catch (Exception e) {
                // Connection, I/O and cache exceptions become a failure Result instead of escaping
                // the background thread.
                return new Result(null, e);
            } finally {
                // The finally also runs on the early status and size returns, releasing the opened
                // connection.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Runs on the main thread; if both file and exception are null, onFailure receives null.
         */
        @Override
        public void onPostExecute(Result result) {
            if (result.getCacheFile() != null) {
                mListener.onSuccess(result.getCacheFile());
            } else {
                mListener.onFailure(result.getException());
            }
        }
    }

    public interface Listener {
        void onSuccess(File file);
        void onFailure(Exception e);
    }
}
