/*
 * Value holder that groups the ad selection, signal provider, check result, retry policy, timeout,
 * expiry and movie type into final fields set once by the constructor.
 */
package app.ad.state;

import admodel.AdInstanceSelection;

import app.events.AdCheckResult;
import app.evrivik.SignalProvider;

import util.RetryPolicy;

public final class AdSessionParams
{
    public final AdInstanceSelection adInstanceSelection;
    public final SignalProvider signalProvider;
    public final AdCheckResult adCheckResult;
    public final RetryPolicy retryPolicy;
    public final long timeout;
    /**
     * Unlike the primitive timeout, expiresAt is a boxed Long and so can hold null.
     */
    public final Long expiresAt;
    public final MovieType movieType;

    public AdSessionParams(AdInstanceSelection adinstanceselection, SignalProvider signalprovider, AdCheckResult adcheckresult, RetryPolicy retrypolicy, long l, Long long1, MovieType movietype)
    {
        adInstanceSelection = adinstanceselection;
        signalProvider = signalprovider;
        adCheckResult = adcheckresult;
        retryPolicy = retrypolicy;
        timeout = l;
        expiresAt = long1;
        movieType = movietype;
    }
}
