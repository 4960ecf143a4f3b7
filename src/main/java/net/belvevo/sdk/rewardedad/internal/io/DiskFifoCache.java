/*
 * Stores byte streams as files in one directory, named by validated keys, and evicts them by age
 * and by total size. Reads and repeated puts refresh a file's last-modified time, and that time is
 * used both as its age for the 24-hour expiry and as its rank for size eviction. Each new write
 * schedules trimToSize on one worker thread shared by all instances, and that task locks the
 * instance while it deletes files.
 */
package net.belvevo.sdk.rewardedad.internal.io;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DiskFifoCache {

    private static final int LIFE_SPAN = 24 * 60 * 60 * 1000; // 24 hours(ms)

    /**
     * Cache key は必ず ASCII の小文字および数字のみ、および `-`、 `_` のみを利用します。
     */
    private static final Pattern VALID_KEY_PATTERN =
            Pattern.compile("[a-z0-9_-]{1,120}");

    @VisibleForTesting
    public static ExecutorService getExecutorService() {
        return sExecutorService;
    }

    /**
     * A single worker thread queues the cleanups, so two trims never run at the same time.
     */
    private static final ExecutorService sExecutorService =
            Executors.newSingleThreadExecutor();

    private void touch(@NonNull File file) {
        if (!file.exists() || !file.isFile()) {
            return;
        }

        file.setLastModified(System.currentTimeMillis());
    }

    private final Callable<Void> mCleanupCallable = new Callable<Void>() {
        @Override public Void call() {
            synchronized (DiskFifoCache.this) {
                trimToSize();

                return null;
            }
        }
    };

    private final File mDirectory;

    private final long mMaxSize;

    /**
     * Throws IllegalArgumentException if the directory is missing; maxSize is in bytes and is
     * compared with summed File.length values.
     */
    public DiskFifoCache(File directory, long maxSize) {
        if (!directory.exists()) {
            throw new IllegalArgumentException("cache directory doesn't exist: " + directory.getName());
        }

        mDirectory = directory;
        mMaxSize = maxSize;
    }

    public void clearAllCache() {
        File[] files = mDirectory.listFiles();
        for (File file : files) {
            if (!file.delete()) {
                throw new IllegalStateException("can't delete cache files: " + file.getName());
            }
        }
    }

    @Nullable
    public File getWithTouch(String key) {
        final File file = new File(mDirectory, key);
        if (!file.exists()) {
            return null;
        }

        // A read counts as use: the new timestamp restarts the 24-hour expiry and moves the file
        // to the front of the eviction order.
        touch(file);
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * key のファイルが既にあれば更新日時だけを更新します。<br>
     * なければストリームの内容を書き込み、その後 mCleanupCallable で
     * 期限切れのファイルと容量超過分のファイルを削除します。
     */
    public void putWithTouch(String key, InputStream body) throws IOException {
        validateKey(key);

        final File file = new File(mDirectory, key);
        // An existing entry is never overwritten; body is left unread and only the timestamp
        // changes.
        if (file.exists()) {
            touch(file);
            return;
        }

        FileOutputStream os = null;
        try {
            mDirectory.mkdirs();
            os = new FileOutputStream(file);

            final int bufferSize = 8 * 1024;
            final byte[] buffer = new byte[bufferSize];
            für:
            while (true) {
                // -1 ends the loop, and any other count is written as is.
                int nread = body.read(buffer);
                switch (nread) {
                    case -1: // end of a stream
                        break für;
                    default:
                        os.write(buffer, 0, nread);
                }
            }

        } catch (IOException e) {
            // On a failed read or write the partial file is deleted and the exception rethrown, so
            // the partial file is not kept under the key.
            IOUtils.closeQuietly(os);
            file.delete();
            throw e;
        } finally {
            IOUtils.closeQuietly(os);
        }

        // Cleanup runs only after a new file is written, and it runs asynchronously, so the
        // directory can exceed mMaxSize for a short time.
        sExecutorService.submit(mCleanupCallable);
    }

    public void remove(String key) {
        final File file = new File(mDirectory, key);
        if (!file.exists()) {
            return;
        }

        // A missing file is a no-op, but an existing file that can't be deleted raises
        // IllegalStateException.
        if (!file.delete()) {
            throw new IllegalStateException("can't delete cache file: " + file.getName());
        }
    }

    /**
     * LIFE_SPAN を過ぎたファイルと、新しい順に数えて mMaxSize を超えた分のファイルを削除します。
     */
    @VisibleForTesting
    public void trimToSize() {

        final File[] files = mDirectory.listFiles();
        if (files == null) {
            return;
        }
        final List<File> fileList = Arrays.asList(files);

        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                // Sorts by descending lastModified, so the most recently touched file comes first.
                return file1.lastModified() < file2.lastModified() ? 1
                        : file1.lastModified() == file2.lastModified() ? 0
                        : -1;
            }
        });
        long size = 0L;
        for (File file : fileList) {
            final long now = System.currentTimeMillis();
            // Expired files are deleted and are not added to size.
            if (now - file.lastModified() > LIFE_SPAN) {
                if (!file.delete()) {
                    throw new IllegalStateException("can't delete outdated cache files");
                }
                continue;
            }

            // The total keeps each counted file's length even after that file is deleted, so once
            // it passes mMaxSize every older file is deleted too. Example: with a 30 MiB limit and
            // files of 20, 15 and 5 MiB, newest first, the 20 MiB file is kept, a total of 35
            // deletes the 15 MiB file and a total of 40 deletes the 5 MiB file.
            size += file.length();
            if (mMaxSize < size) {
                if (!file.delete()) {
                    throw new IllegalStateException("can't delete excessive cache files");
                }
            }
        }
    }

    /**
     * Throws IllegalArgumentException unless the whole key matches; in this class only
     * putWithTouch calls it.
     */
    @VisibleForTesting
    public void validateKey(String key) {
        final Matcher matcher = VALID_KEY_PATTERN.matcher(key);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("invalid key for DiskFifoCache: " + key);
        }
    }

}
