/*
 * Adapts Android's CountDownTimer to the manager's listener list: each tick and the finish are
 * relayed to every registered CountdownListener while the list's lock is held, and notifyAll then
 * wakes any thread waiting on that list.
 */
package unnamed;

import android.os.CountDownTimer;

import java.util.Iterator;

class ManagedCountDownTimer extends CountDownTimer {
	final CountdownManager manager;
	public ManagedCountDownTimer(CountdownManager manager, long durationInMilli, long intervalInMilli) {
		super(durationInMilli, intervalInMilli);
		this.manager = manager;
		
	}

	@Override
	public void onFinish() {
		
		synchronized(manager.listeners) {
		// The finish loop runs over an array copy, so a listener that removes itself from the list
		// does not change what the loop visits.
		final CountdownListener[] listenerArray = new CountdownListener[manager.listeners.size()];
		
		manager.listeners.toArray(listenerArray);
		
		for (int i = 0; i < listenerArray.length; i++) {
			CountdownListener listener = listenerArray[i];
			listener.onFinished();
		}
		
		manager.running = false;
		manager.listeners.notifyAll();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		synchronized(manager.listeners) {
		for (Iterator iter = manager.listeners.iterator(); iter.hasNext();) {
			CountdownListener listener = (CountdownListener) iter.next();
			listener.onTick(millisUntilFinished);
		}
		manager.listeners.notifyAll();
		}
	}

}
