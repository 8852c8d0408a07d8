/*
 * Keeps one process-wide countdown: start replaces any earlier ManagedCountDownTimer with a new
 * one, and that timer relays ticks to the listener list and clears the running flag when it
 * finishes. Listeners may be registered before or after start.
 */
package unnamed;

import java.util.ArrayList;

public class CountdownManager {
	private ManagedCountDownTimer timer;
	private static CountdownManager instance;
	private CountdownManager() {
	}
	
	public static CountdownManager getInstance() {
		if (instance == null) {
			instance = new CountdownManager();
		}
		return instance;
	}
	volatile boolean running;
	
	public void start(long durationInMilli, long intervalInMilli) {
		
		// Cancelling the old timer first keeps a restart from leaving two timers firing callbacks.
		if(timer != null) {
			
			timer.cancel();
		}
		timer = new ManagedCountDownTimer(this, durationInMilli, intervalInMilli);
		timer.start();
	
		running = true;
	}
	final ArrayList listeners = new ArrayList();
	public void addListener(CountdownListener listener) {
		if(!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void clearListeners() {
		listeners.clear();
	}
	public void removeListener(CountdownListener listener) {
		listeners.remove(listener);
	}
	
	public boolean isRunning() {
		return running;
	}
	
	public void stop() {
		if(timer != null) {
			timer.cancel();
			running = false;
		}
	}
	
}
