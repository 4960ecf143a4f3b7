/*
 * Runnable whose run always throws NullPointerException, because throw null raises that exception.
 */
package jp.co.ixvomex.solitaire.util;

class MyNotificationCenter$1
implements Runnable {
    public final void run() {
        throw null;
    }
}
