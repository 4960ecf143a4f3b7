// Stand-in for the Play Age Signals library's service connection (obfuscated zzo). The Play Store's age
// signals service can't be bound here, so each request ends with error -2 (service not available).
package com.google.android.gms.internal.playcore_age_signals;

import android.content.Context;

import com.google.android.gms.tasks.TaskCompletionSource;

import x6.d_2;

public class zzo {
    public final Context context;

    public zzo(Context context) {
        this.context = context;
    }

    public void zzt(d_2 request, TaskCompletionSource source) {
        request.fail(-2);
        source.trySetException(new x6.a_2(-2));
    }
}
