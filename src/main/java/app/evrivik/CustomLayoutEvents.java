/*
 * Six static hooks, each taking a custom-layout listener and event data. Every body is empty, so a
 * call neither touches the listener nor reads the data.
 */
package app.evrivik;

import com.five_corp.ad.EvriVikCustomLayoutEventListener;

/**
 * Abstract with only static members, so it is used through the class name.
 */
public abstract class CustomLayoutEvents
{
    public static void dispatchCustomLayoutEvent1(EvriVikCustomLayoutEventListener listener, CustomLayoutEventData data) {
    }
    public static void dispatchCustomLayoutEvent2(EvriVikCustomLayoutEventListener listener, CustomLayoutEventData data) {
    }
    public static void dispatchCustomLayoutEvent3(EvriVikCustomLayoutEventListener listener, CustomLayoutEventData data) {
    }
    public static void dispatchCustomLayoutEvent4(EvriVikCustomLayoutEventListener listener, CustomLayoutEventData data) {
    }
    public static void dispatchCustomLayoutEvent5(EvriVikCustomLayoutEventListener listener, CustomLayoutEventData data) {
    }
    public static void dispatchCustomLayoutEvent6(EvriVikCustomLayoutEventListener listener, CustomLayoutEventData data) {
    }
}
