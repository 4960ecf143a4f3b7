/*
 * Lets one object act, depending on constructor, as a position-shifted reader, a track sink, a
 * deferred-error holder or a download response callback, with the untyped delegate and offset
 * fields reinterpreted by each role. Reader calls go to a PeekableInput with positions reduced by
 * offset, and sink calls go to a TrackCollector. As a callback, delegate is a DownloadTask whose
 * cancelled flag, set by TaskRegistry.finish, the write loop polls.
 */
package app.download;

import android.os.SystemClock;

import app.extractor.PeekableInput;
import app.extractor.ReadableInput;
import app.extractor.SeekTable;
import app.extractor.TrackSink;
import app.extractor.TrackWriter;
import app.listener.StateListener;
import app.media.TrackCollector;
import app.seek.OffsetSeekTable;
import app.source.SourceClosedException;
import app.source.SourceOpenException;
import app.source.SourceRangeException;
import app.source.SourceReadException;
import app.source.SourceStateException;
import app.source.SourceTimeoutException;
import app.util.Checks;

import com.bytedance.sdk.component.ud.qdl.bjy;
import com.bytedance.sdk.component.ud.qdl.lnr;
import com.bytedance.sdk.component.ud.qdl.rdp;
import com.bytedance.sdk.component.ud.qdl.ud_2;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * 按起始偏移量转发读取与轨道输出；
 * 同时作为网络回调，把响应体按偏移写入下载文件，结束后交给 TaskRegistry.finish(task)
 */
public final class OffsetInput implements lnr, ReadableInput, TrackSink {

    /**
     * Holds a PeekableInput, TrackCollector, DownloadTask or pending Exception; each method casts
     * it to the type its role expects.
     */
    public Object delegate;
    /**
     * Position subtracted from reported positions, the file position where writing resumes, or a
     * deferError deadline.
     */
    public long offset;

    /**
     * The check requires the input to have already reached len; e.g. position 1500 with len 1000
     * then reports 500.
     */
    public OffsetInput(PeekableInput input, long len) {
        this.delegate = input;
        Checks.checkArgument(input.position >= len);
        offset = len;
    }


    public OffsetInput(Object delegate, long offset) {
        this.delegate = delegate;
        this.offset = offset;
    }

    public OffsetInput() {}

    /**
     * 暂存首个异常，100ms 后再次调用时合并后续异常并抛出
     */
    public void deferError(Exception error) {
        // elapsedRealtime ignores wall-clock changes. Example: e1 at 1000 is stored with deadline
        // 1100; e2 at 1050 returns without being kept; e3 at 1120 is attached to e1 as suppressed,
        // the holder is cleared and e1 is thrown, so the next call starts a new window.
        long currentTime = SystemClock.elapsedRealtime();
        if (delegate == null) {
            delegate = error;
            offset = currentTime + 100;
        }

        if (currentTime >= offset) {
            // An exception cannot suppress itself, so the same object is not attached.
            if (delegate != error) {
                ((Exception) delegate).addSuppressed(error);
            }
            Exception finalError = (Exception) delegate;
            delegate = null;
            throw sneakyThrow(finalError);
        }
    }

    // 不声明受检异常而直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast a no-op at runtime and T infers as RuntimeException, so a checked
        // exception escapes undeclared.
        throw (T) thrown;
    }

    @Override
    public void setSeekTable(SeekTable sk) {
        // The collector receives an OffsetSeekTable built from this input and sk, not sk itself.
        OffsetSeekTable ss = new OffsetSeekTable(this, sk);
        ((TrackCollector) delegate).setSeekTable(ss);
    }

    @Override
    public void endTracks() {
        ((TrackCollector) delegate).endTracks();
    }

    @Override
    public TrackWriter track(int i, int i1) {
        return ((TrackCollector) delegate).track(i, i1);
    }

    @Override
    public int read(byte[] bytes, int i, int i2) throws EOFException, InterruptedIOException, SourceReadException, SourceOpenException, SourceClosedException, SourceTimeoutException, SourceRangeException, SourceStateException {
        return ((PeekableInput) delegate).read(bytes, i, i2);
    }

    @Override
    public boolean readFully(byte[] bytes, int i, int i1, boolean z) throws EOFException, InterruptedIOException, SourceReadException, SourceOpenException, SourceClosedException, SourceTimeoutException, SourceRangeException, SourceStateException {
        return ((PeekableInput) delegate).readFully(bytes, i, i1, z);
    }

    @Override
    public void readFully(byte[] bytes, int i, int i1) throws EOFException, InterruptedIOException, SourceReadException, SourceOpenException, SourceClosedException, SourceTimeoutException, SourceRangeException, SourceStateException {
        ((PeekableInput) delegate).readFully(bytes, i, i1, false);
    }

    @Override
    public void skipFully(int i) throws EOFException, InterruptedIOException, SourceReadException, SourceOpenException, SourceClosedException, SourceTimeoutException, SourceRangeException, SourceStateException {
        ((PeekableInput) delegate).skipFully(i);
    }

    @Override
    public boolean peekFully(byte[] bytes, int i, int i2, boolean z) throws EOFException, InterruptedIOException, SourceReadException, SourceOpenException, SourceClosedException, SourceTimeoutException, SourceRangeException, SourceStateException {
        return ((PeekableInput) delegate).peekFully(bytes, i, i2, z);
    }

    @Override
    public void peekFully(byte[] bytes, int i, int i1) throws EOFException, InterruptedIOException, SourceReadException, SourceOpenException, SourceClosedException, SourceTimeoutException, SourceRangeException, SourceStateException {
        ((PeekableInput) delegate).peekFully(bytes, i, i1, false);
    }

    @Override
    public void advancePeekPosition(int i) throws EOFException, InterruptedIOException, SourceReadException, SourceOpenException, SourceClosedException, SourceTimeoutException, SourceRangeException, SourceStateException {
        ((PeekableInput) delegate).advancePeek(i, false);
    }

    @Override
    public void resetPeekPosition() {
        ((PeekableInput) delegate).peekBufferPosition = 0;
    }

    @Override
    public long getPeekPosition() {
        // Example: peek position 2300 with offset 1000 reports 1300.
        return ((PeekableInput) delegate).getPeekPosition() - offset;
    }

    @Override
    public long getPosition() {
        return ((PeekableInput) delegate).position - offset;
    }

    @Override
    public long getLength() {
        return ((PeekableInput) delegate).length - offset;
    }

    @Override
    public void qdl(ud_2 request, IOException exception) {
        // Reports code 601 with the exception message, then finish removes the task and sets its
        // cancelled flag.
        DownloadTask.reportError((DownloadTask) delegate, ((DownloadTask) delegate).task, 601, exception.getMessage());
        TaskRegistry.finish(((DownloadTask) delegate).task);
    }

    @Override
    public void qdl(ud_2 request, rdp response) {
        // Writing starts at offset, leaving earlier file bytes untouched; downloaded is the next
        // write position.
        long downloaded = offset;
        RandomAccessFile tempRaf = null;
        InputStream input = null;
        bjy body = null;

        boolean success = false;
        long expectedEnd = 0L;

        try {
            if (response == null) {
                DownloadTask.reportError((DownloadTask) delegate, ((DownloadTask) delegate).task, 601, "Network link failed.");
                return;
            }

            success = response.mml();

            if (!success) {
                DownloadTask.reportError((DownloadTask) delegate, ((DownloadTask) delegate).task, response.lnr(), response.mzz());
                return;
            }

            body = response.mo();
            body = response.mo();

            if (success && body != null) {
                // expectedEnd is the file length to reach: offset 4096 with 20000 remaining gives
                // 24096.
                long remaining = body.qdl();
                expectedEnd = offset + remaining;
                input = body.lnr();
            }

            if (input == null) {
                DownloadTask.reportError((DownloadTask) delegate, ((DownloadTask) delegate).task, response.lnr(), response.mzz());
                return;
            }

            tempRaf = new RandomAccessFile(((DownloadTask) delegate).file, "rw");
            byte[] buffer = new byte[8192];
            int bytesRead;
            int totalRead = 0;
            long received = 0;

            while ((bytesRead = input.read(buffer, totalRead, buffer.length - totalRead)) != -1) {
                // Checked on each read because TaskRegistry.finish sets cancelled; listeners get
                // the response code under the StateListener class lock, and the method returns
                // without completing.
                if (((DownloadTask) delegate).cancelled) {
                    int code = response.lnr();
                    synchronized (StateListener.class) {
                        for (StateListener listener : (ArrayList<StateListener>) ((DownloadTask) delegate).listeners) {
                            if (listener != null) {
                                listener.onUpdate(((DownloadTask) delegate).task, code);
                            }
                        }
                    }
                    return;
                }

                totalRead += bytesRead;
                received += bytesRead;
                // 每累计 8K 或读到响应体末尾时写入一次
                if (received % 8192 == 0 || received == expectedEnd - offset) {
                    int intOffset = Long.valueOf(downloaded).intValue();
                    ((DownloadTask) delegate).task.yt();

                    tempRaf.seek(intOffset);
                    tempRaf.write(buffer, 0, totalRead);
                    downloaded += totalRead;
                    totalRead = 0;

                }
            }

            if (totalRead > 0) {
                tempRaf.seek(downloaded);
                tempRaf.write(buffer, 0, totalRead);
                downloaded += totalRead;
                totalRead = 0;
            }

            // finishDownload runs only if the file on disk has exactly expectedEnd bytes; complete
            // is called with the response code either way.
            if (((DownloadTask) delegate).task.exu()
                    && expectedEnd == (((DownloadTask) delegate).file).length()) {
                DownloadTask.finishDownload((DownloadTask) delegate);
            }
            ((DownloadTask) delegate).complete(((DownloadTask) delegate).task, response.lnr());

        } catch (Throwable t) {
            // Deletion errors are swallowed so the report below is still sent; 601 covers a null
            // response.
            try {
                ((DownloadTask) delegate).tempFile.delete();
                ((DownloadTask) delegate).file.delete();
            } catch (Throwable e) {

            }
            DownloadTask.reportError((DownloadTask) delegate, ((DownloadTask) delegate).task, response != null ? response.lnr() : 601, t.getMessage());
        } finally {
            // Runs on every exit, including early returns and cancellation, releasing resources in
            // reverse order and removing the task from the registry.
            DownloadTask.release((DownloadTask) delegate, tempRaf);
            DownloadTask.release((DownloadTask) delegate, input);
            DownloadTask.release((DownloadTask) delegate, body);
            DownloadTask.release((DownloadTask) delegate, response);
            ((DownloadTask) delegate).task.jtx();
            ((DownloadTask) delegate).task.mo();
            TaskRegistry.finish(((DownloadTask) delegate).task);
        }
    }
}
