/*
 * Six static hooks taking a native-ad listener and an EvriVikInstance. Each body is empty, so a
 * call neither touches the listener nor the instance.
 */
package app.evrivik;

import com.five_corp.ad.EvriVikNativeEventListener;

/**
 * Only static members; used through the class name.
 */
public abstract class NativeEvents
{
    public static void dispatchNativeEvent1(final EvriVikNativeEventListener listener, final EvriVikInstance instance) {
    }

    public static void dispatchNativeEvent2(final EvriVikNativeEventListener listener, final EvriVikInstance instance) {
    }

    public static void dispatchNativeEvent3(final EvriVikNativeEventListener listener, final EvriVikInstance instance) {
    }

    public static void dispatchNativeEvent4(final EvriVikNativeEventListener listener, final EvriVikInstance instance) {
    }

    public static void dispatchNativeEvent5(final EvriVikNativeEventListener listener, final EvriVikInstance instance) {
    }

    public static void dispatchNativeEvent6(final EvriVikNativeEventListener listener, final EvriVikInstance instance) {
    }
}
