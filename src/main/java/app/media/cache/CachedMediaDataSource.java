/*
 * Serves media bytes to Android's MediaDataSource from a CacheFile that may still be downloading.
 * getSize and readAt wait on the cache's lock until the total length is known or the requested
 * position is on disk, and they give up once their wait counters pass 20000. close releases the
 * file, marks the cache closed so waiting reads stop, and drops this source from the shared
 * openSources map.
 */
package app.media.cache;

import android.content.Context;
import android.media.MediaDataSource;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import filecache.CacheFile;

public final class CachedMediaDataSource extends MediaDataSource {
    /**
     * Shared across all instances; close removes the entry keyed by sourceConfig.yt().
     */
    public static final ConcurrentHashMap openSources = new ConcurrentHashMap<>();
    public final CacheFile cache;
    public final Context context;
    public final com.bykv.vk.openvk.qdl.qdl.qdl.lnr.a_2 sourceConfig;
    /**
     * Integer.MIN_VALUE marks the length as not yet looked up; getSize replaces it with a real
     * length or -1.
     */
    public long totalLength = Integer.MIN_VALUE;

    public CachedMediaDataSource(Context context, com.bykv.vk.openvk.qdl.qdl.qdl.lnr.a_2 sourceConfig) {
        this.context = context;
        this.sourceConfig = sourceConfig;
        this.cache = new CacheFile(sourceConfig);
    }

    @Override
    public final void close() {
        this.sourceConfig.jtx();
        CacheFile cache = this.cache;
        if (cache != null) {
            try {
                if (!cache.closed) {
                    cache.randomAccessFile.close();
                }
                File tempFile = cache.tempFile;
                if (tempFile != null) {
                    tempFile.setLastModified(System.currentTimeMillis());
                }
                File completeFile = cache.completeFile;
                if (completeFile != null) {
                    completeFile.setLastModified(System.currentTimeMillis());
                }
            } catch (Throwable e) {
            }
            // Setting closed ends any readAt loop still waiting on this cache, and that loop then
            // returns -1.
            cache.closed = true;
        }
        openSources.remove(this.sourceConfig.yt());
    }

    @Override
    public final long getSize() throws IOException {
        if (this.totalLength == Integer.MIN_VALUE) {
            // With no context or an empty jtx() value, -1 is returned without being cached, so a
            // later call tries again.
            if (this.context == null || TextUtils.isEmpty(this.sourceConfig.jtx())) {
                return -1L;
            }
            CacheFile cache = this.cache;
            long length = -1L;
            if (cache.completeFile.exists()) {
                cache.totalLength = cache.completeFile.length();
                length = cache.totalLength;
            } else {
                // Wait until the download reports the total length.
                synchronized (cache.lock) {
                    int waited = 0;
                    // Each pass waits up to 5 ms but adds 15 to the counter. The loop therefore
                    // runs at most 1334 times (15 × 1334 = 20010 > 20000) and then gives up with
                    // length still -1, which is cached below.
                    do {
                        if (cache.totalLength != Integer.MIN_VALUE) {
                            length = cache.totalLength;
                            break;
                        }
                        waited += 15;
                        try {
                            cache.lock.wait(5L);
                        } catch (InterruptedException e) {
                            throw new IOException("total length InterruptException");
                        }
                    } while (waited <= 20000);
                }
            }
            this.totalLength = length;
        }
        return this.totalLength;
    }

    @Override
    public final int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        CacheFile cache = this.cache;
        int bytesRead = -1;
        try {
            // A read starting exactly at the known total length is end of stream and returns -1
            // without waiting.
            if (position != cache.totalLength) {
                int waited = 0;
                int read = 0;
                // Wait until the requested position has been downloaded.
                while (!cache.closed) {
                    synchronized (cache.lock) {
                        File completeFile = cache.completeFile;
                        // Bytes below the complete file's length, or else below the temp file's
                        // current length, are readable. Any later position means the download
                        // hasn't reached it yet.
                        if (position < (completeFile.exists() ? completeFile.length() : cache.tempFile.length())) {
                            cache.randomAccessFile.seek(position);
                            read = cache.randomAccessFile.read(buffer, offset, size);
                        } else {
                            waited += 33;
                            // Each 33 ms wait adds 33, so the timeout check below trips after 607
                            // waits (33 × 607 = 20031).
                            cache.lock.wait(33L);
                        }
                    }
                    if (read > 0) {
                        bytesRead = read;
                        break;
                    }
                    // Reading stops with an IOException when the downloader's qdl() is true and
                    // statusCode isn't -100, unless the download succeeded with a known total
                    // length.
                    if (cache.downloader.qdl() && cache.statusCode != -100
                            && (!cache.succeeded || cache.totalLength == -1L)) {
                        throw new IOException();
                    }
                    if (waited >= 20000) {
                        throw new SocketTimeoutException();
                    }
                }
            }
        } catch (Throwable e) {
            // InterruptedException from wait and any other non-IO error are rethrown as a bare
            // IOException, so callers only ever see IOException.
            if (e instanceof IOException) {
                throw ((IOException) e);
            }
            throw new IOException();
        }
        int length = buffer.length;
        Objects.toString(Thread.currentThread());
        return bytesRead;
    }
}
