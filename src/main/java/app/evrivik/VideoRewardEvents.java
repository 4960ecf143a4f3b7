/*
 * Seven static hooks, each taking a video-reward listener and an EvriVikSimpleInstance. Every body
 * is empty, so a call neither touches the listener nor the instance.
 */
package app.evrivik;

import com.five_corp.ad.EvriVikVideoRewardEventListener;

/**
 * Abstract with only static members, so it is called through the class name.
 */
public abstract class VideoRewardEvents
{
    public static void dispatchVideoRewardEvent1(final EvriVikVideoRewardEventListener listener, final EvriVikSimpleInstance instance) {
    }

    public static void dispatchVideoRewardEvent2(final EvriVikVideoRewardEventListener listener, final EvriVikSimpleInstance instance) {
    }

    public static void dispatchVideoRewardEvent3(final EvriVikVideoRewardEventListener listener, final EvriVikSimpleInstance instance) {
    }

    public static void dispatchVideoRewardEvent4(final EvriVikVideoRewardEventListener listener, final EvriVikSimpleInstance instance) {
    }

    public static void dispatchVideoRewardEvent5(final EvriVikVideoRewardEventListener listener, final EvriVikSimpleInstance instance) {
    }

    public static void dispatchVideoRewardEvent6(final EvriVikVideoRewardEventListener listener, final EvriVikSimpleInstance instance) {
    }

    public static void dispatchVideoRewardEvent7(final EvriVikVideoRewardEventListener listener, final EvriVikSimpleInstance instance) {
    }
}
