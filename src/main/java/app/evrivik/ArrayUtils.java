/*
 * Static helpers: a decrement that rejects zero, event queuing for an ad tag, and prefix copies of
 * a 1-to-21 table.
 */
package app.evrivik;

import events.AdEvent;

import com.google.android.material.datepicker.d_2;

import payload.EventPayload;

public abstract class ArrayUtils
{
    public static final int[] identityValues = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21 };

    /**
     * Zero throws NullPointerException through throw null; otherwise returns value - 1, e.g. 5
     * gives 4.
     */
    public static int decrementNonZero(int value)
    {
        if (value == 0)
            throw null;
        return value - 1;
    }

    public static void enqueueEvent(int timing, EventPayload data, String adTag, d_2 dispatcher)
    {
        AdEvent event = new AdEvent(timing, data, adTag, 2);
        dispatcher.b(event);
    }

    /**
     * Count 3 gives {1, 2, 3}; a count above 21 or below 0 throws.
     */
    public static int[] copyPrefix(int count)
    {
        int[] result = new int[count];
        System.arraycopy(identityValues, 0, result, 0, count);
        return result;
    }
}
