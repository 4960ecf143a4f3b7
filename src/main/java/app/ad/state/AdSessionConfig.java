/*
 * Snapshot of what an ad session needs, built from an AdContext plus caller-supplied format, retry
 * policy, start time and duration. Every field except adRef, params and ready is final. The
 * constructor never assigns those three, so they start as null, null and false.
 */
package app.ad.state;

import admodel.AdInstanceSelection;

import app.evrivik.SignalProvider;

import com.moloco.sdk.internal.g;

import core.AdContext;
import core.AdServices;

import java.util.Map;

import tracking.TrackingCondition;

import util.RetryPolicy;

public final class AdSessionConfig
{
    public final g environment;
    public final SignalProvider signalProvider;
    public final int slot;
    public final AdInstanceSelection adInstanceSelection;
    public final int format;
    public final RetryPolicy retryPolicy;
    public final MovieType movieType;
    public final long startTime;
    public final long timeout;
    public final double duration;
    public TrackingCondition adRef;
    public Map params;
    public boolean ready;

    /**
     * Slot, selection, movie type, environment and signal provider are copied from the context and
     * its services; the other four values come straight from the arguments.
     */
    public AdSessionConfig(AdContext adcontext, int i, RetryPolicy retrypolicy, long l, double d1)
    {
        AdInstanceSelection adinstanceselection;
        AdServices services;
        g env;
        SignalProvider signalprovider;
        MovieType movietype;
        long l1;
        adinstanceselection = adcontext.selection;
        services = adcontext.services;
        env = services.environment;
        signalprovider = services.signalProvider;
        int j = adcontext.slot;
        movietype = adcontext.movieType;
        // The timeout alone is read while holding the context's monitor, so the read pairs with
        // any writer that synchronizes on the same context; the remaining context fields are read
        // without locking.
        synchronized (adcontext)
        {
            l1 = adcontext.timeout;
        }
        environment = env;
        signalProvider = signalprovider;
        slot = j;
        adInstanceSelection = adinstanceselection;
        format = i;
        retryPolicy = retrypolicy;
        movieType = movietype;
        startTime = l;
        timeout = l1;
        duration = d1;
    }
}
