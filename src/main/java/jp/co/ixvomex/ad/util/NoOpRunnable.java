package jp.co.ixvomex.ad.util;

/**
 * 何もしない
 *
 */
class NoOpRunnable implements Runnable {
	/**
	 * Shared placeholder for places that need a Runnable but no work.
	 */
	@Override
	public final void run() {
		// no op
	}
}
