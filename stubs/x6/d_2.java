// Stand-in for the Play Age Signals library's request call (obfuscated x6.d): one age signals request of
// client f_2 with its parameters (j8.e), completing the given task sources.
package x6;

import com.google.android.gms.tasks.TaskCompletionSource;

import j8.e;

public class d_2 {
    public final f_2 client;
    public final TaskCompletionSource source;
    public final TaskCompletionSource resultSource;
    public final e params;

    public d_2(f_2 client, TaskCompletionSource source, TaskCompletionSource resultSource, e params) {
        this.client = client;
        this.source = source;
        this.resultSource = resultSource;
        this.params = params;
    }

    /** Ends the request with an error code: the client logs it and the task fails. */
    public void fail(int errorCode) {
        f_2.c.zza("onError(%d)", errorCode);
        resultSource.trySetException(new a_2(errorCode));
    }
}
