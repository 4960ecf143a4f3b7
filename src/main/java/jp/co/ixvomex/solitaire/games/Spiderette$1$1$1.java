/*
 * Runnable whose run method does nothing except throw a NullPointerException.
 */
package jp.co.ixvomex.solitaire.games;

class Spiderette$1$1$1 implements Runnable {
    @Override
    public final void run() {
        throw null;
    }
}
