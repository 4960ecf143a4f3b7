// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central): DefaultDataSource, which reads a local
// file (a path without a scheme, or a file: URI) and hands other URIs to DefaultHttpDataSource.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DefaultDataSource implements DataSource {
    @Override
    public InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        // Only files and http(s) are read here; ExoPlayer's also reads asset, content and data
        // URIs.
        if (scheme == null || "file".equals(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        return new DefaultHttpDataSource().open(uri);
    }

    public static final class Factory implements DataSource.Factory {
        public Factory(Context context) {
        }

        @Override
        public DataSource createDataSource() {
            return new DefaultDataSource();
        }
    }
}
