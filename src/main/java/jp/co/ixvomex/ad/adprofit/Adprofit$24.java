/*
 * A Runnable whose run throws a NullPointerException each time it is called.
 */
package jp.co.ixvomex.ad.adprofit;

class Adprofit$24 implements Runnable {
			/**
			 * run
			 */
			@Override
public final void run() {
        throw null;
    }
}
