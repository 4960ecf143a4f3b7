// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central): DefaultExtractorsFactory. Its one
// extractor reads an MP4's duration from the movie header box (moov/mvhd).
package com.google.android.exoplayer2.extractor;

import java.nio.ByteBuffer;

/**
 * Unlike ExoPlayer's factory, which hands out extractors through createExtractors, this one only
 * reads an MP4 movie header's duration.
 */
public final class DefaultExtractorsFactory {
    /** The duration in ms that the media's header gives, or -1 when it has none this can read. */
    public long readDurationMs(byte[] data) {
        ByteBuffer moov = box(ByteBuffer.wrap(data), "moov");
        ByteBuffer mvhd = moov != null ? box(moov, "mvhd") : null;
        if (mvhd == null || mvhd.remaining() < 20) return -1;
        int version = mvhd.get() & 0xFF;
        mvhd.position(mvhd.position() + 3 + (version == 1 ? 16 : 8));
        long timescale = mvhd.getInt() & 0xFFFFFFFFL;
        long duration = version == 1 ? mvhd.getLong() : mvhd.getInt() & 0xFFFFFFFFL;
        return timescale > 0 ? duration * 1000 / timescale : -1;
    }

    /** The body of the first box of the given type among the boxes in the buffer. */
    private static ByteBuffer box(ByteBuffer boxes, String type) {
        while (boxes.remaining() >= 8) {
            int start = boxes.position();
            long size = boxes.getInt() & 0xFFFFFFFFL;
            byte[] name = new byte[4];
            boxes.get(name);
            if (size < 8 || start + size > boxes.limit()) return null;
            if (type.equals(new String(name, java.nio.charset.StandardCharsets.US_ASCII))) {
                ByteBuffer body = boxes.slice();
                body.limit((int) size - 8);
                return body;
            }
            boxes.position((int) (start + size));
        }
        return null;
    }
}
