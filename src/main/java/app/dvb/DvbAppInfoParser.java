/*
 * Decodes a section from a byte buffer into a Metadata list of AppInfoTable entries, using
 * RetryPolicy as a bit reader over the buffer's backing array. After the header, each entry's
 * descriptor loop is scanned. A tag 2, subtype 3 descriptor supplies a prefix string and a tag 21
 * descriptor supplies a suffix string. An entry yields an AppInfoTable with its control code and
 * prefix+suffix only when both strings were found.
 */
package app.dvb;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.dvbsi.AppInfoTable;
import com.moloco.sdk.internal.publisher.h0_2;

import encoding.TextEncoding;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;

import metadata.DecoderInput;

import util.RetryPolicy;

public final class DvbAppInfoParser extends h0_2
{


    @Override
    public final Metadata x(DecoderInput input, ByteBuffer bytebuffer)
    {
        // get() consumes one byte; any first byte other than 116 rejects the whole buffer with
        // null.
        if (bytebuffer.get() != 116)
        {
            return null;
        }
        RetryPolicy bits = new RetryPolicy(bytebuffer.array(), bytebuffer.limit());
        bits.skipBits(12);
        int k = bits.readBits(12);
        // k becomes the byte offset where entry parsing stops: the 12-bit length plus the reader's
        // current byte position, minus 4. A length of 100 read at byte position 3 gives 99.
        k += bits.getBytePosition() - 4;
        bits.skipBits(44);
        // A 12-bit block length is read and that many bytes are skipped whole, followed by 16 more
        // bits, before the entries begin.
        int i = bits.readBits(12);
        bits.skipBytes(i);
        bits.skipBits(16);
        ArrayList list = new ArrayList();
        while (bits.getBytePosition() < k)
        {
            // Each entry starts with 48 skipped bits, then an 8-bit control code and a 12-bit
            // length of its descriptor loop, which fixes loopEnd.
            bits.skipBits(48);
            int controlCode = bits.readBits(8);
            bits.skipBits(4);
            int loopLength = bits.readBits(12);
            int loopEnd = bits.getBytePosition() + loopLength;
            String prefix = null;
            String suffix = null;
            while (bits.getBytePosition() < loopEnd)
            {
                int tag = bits.readBits(8);
                int length = bits.readBits(8);
                // descriptorEnd lets the reader jump to each descriptor's declared end, however
                // much of it was read.
                int descriptorEnd = bits.getBytePosition() + length;
                if (tag == 2)
                {
                    int subtype = bits.readBits(16);
                    bits.skipBits(8);
                    if (subtype == 3)
                    {
                        // A subtype 3 descriptor may hold several length-prefixed strings, each
                        // followed by a counted list of length-prefixed blocks that are skipped;
                        // only the last string read survives as prefix.
                        while (bits.getBytePosition() < descriptorEnd)
                        {
                            int prefixLength = bits.readBits(8);
                            Charset charset = TextEncoding.charset;
                            byte abyte0[] = new byte[prefixLength];
                            bits.readBytes(prefixLength, abyte0);
                            prefix = new String(abyte0, charset);
                            int skipCount = bits.readBits(8);
                            for (int j2 = 0; j2 < skipCount; j2++)
                            {
                                int k2 = bits.readBits(8);
                                bits.skipBytes(k2);
                            }
                        }
                    }
                } else
                if (tag == 21)
                {
                    Charset charset1 = TextEncoding.charset;
                    byte abyte1[] = new byte[length];
                    bits.readBytes(length, abyte1);
                    suffix = new String(abyte1, charset1);
                }
                // Seeking to descriptorEnd, and after the loop to loopEnd, keeps the reader
                // aligned even when a descriptor is ignored or only partly read.
                bits.setPosition(descriptorEnd * 8);
            }
            bits.setPosition(loopEnd * 8);
            // An entry missing either string is dropped, and if no entry qualifies the method
            // returns null rather than an empty Metadata.
            if (prefix != null && suffix != null)
            {
                list.add(new AppInfoTable(controlCode, prefix.concat(suffix)));
            }
        }
        if (list.isEmpty())
        {
            return null;
        } else
        {
            return new Metadata(list);
        }
    }
}
