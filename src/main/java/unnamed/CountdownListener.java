package unnamed;

/**
 * Receives ticks and the final callback from CountdownManager's current timer.
 */
public interface CountdownListener {
	
		/**
		 * Callback on each tick with the time left (in milli seconds).
		 * 
		 * @param millisToExpiry
		 *            the time left until the timer finishes
		 */
		public void onTick(long millisToExpiry);

		/**
		 * Callback on finishing the timer.
		 */
		public void onFinished();

	}
