/*
 * Wraps a DiskFifoCache in the directory from Util.getCacheDir and hashes every caller key with
 * SHA-256, so any string becomes a valid cache file name. initialize must succeed first: until
 * then lookups return null, and puts and removes do nothing. Only a weak reference to the Context
 * is held, so initialization fails if that Context has already been collected.
 */
package net.belvevo.sdk.rewardedad.internal.io;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.belvevo.sdk.rewardedad.internal.Util;

/**
 * キャッシュ取得、保存、削除機能を提供するクラスです。
 */
public class CacheService {

    /**
     * 30 MiB, or 31,457,280 bytes, passed to DiskFifoCache as its total size limit.
     */
    private static final int CACHE_SIZE = 30 * 1024 * 1024;

    /**
     * 文字列をハッシュ化します。
     */
    private static String sha256(@NonNull String str) {
        // The result is 64 lowercase hex characters, two per digest byte, which fits
        // DiskFifoCache's key pattern of 1 to 120 characters from a-z, 0-9, '-' and '_'.
        final MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support SHA-256, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
        md.update(str.getBytes());
        final byte[] digest = md.digest();
        final StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    @Nullable
    private DiskFifoCache mDiskFifoCache;
    private boolean mIsInitialized;
    @NonNull
    private final WeakReference<Context> mWeakContext;

    public CacheService(@NonNull Context context) {
        mIsInitialized = false;
        mWeakContext = new WeakReference<>(context);
    }

    @Nullable
    public Context context() {
        return mWeakContext.get();
    }

    /**
     * キャッシュを取得します。取得するキャッシュが存在しない場合は null を返します。
     */
    @Nullable
    @WorkerThread
    public File getCacheFileWithTouch(@NonNull String key) {
        if (mDiskFifoCache == null) {
            return null;
        }

        return mDiskFifoCache.getWithTouch(sha256(key));
    }

    /**
     * 初期化
     */
    @WorkerThread
    public synchronized boolean initialize() {
        // Synchronized and idempotent: a later call returns true without building a second cache.
        if (mDiskFifoCache != null) {
            return true;
        }

        final Context context = mWeakContext.get();
        if (context == null) {
            return false;
        }

        final File dir = Util.getCacheDir(context);
        if (!dir.exists()) {
            // mkdir creates only the last path segment; if it fails, the service stays
            // uninitialized and false is returned.
            boolean result = dir.mkdir();
            if (!result) {
                return false;
            }
        }
        mDiskFifoCache = new DiskFifoCache(dir, CACHE_SIZE);
        mIsInitialized = true;
        return true;
    }

    /**
     * 初期化済みかどうかを返します。
     */
    public boolean isInitialized() {
        return mIsInitialized;
    }

    /**
     * キャッシュを保存します。エラー時には例外を投げます。
     */
    @WorkerThread
    public void putToCache(@NonNull String key, InputStream body)
            throws IOException {
        if (mDiskFifoCache == null) {
            return;
        }

        mDiskFifoCache.putWithTouch(sha256(key), body);
    }

    /**
     * キャッシュを削除します。
     */
    @WorkerThread
    public void remove(@NonNull String key) {
        if (mDiskFifoCache == null) {
            return;
        }

        mDiskFifoCache.remove(sha256(key));
    }

}
