/*
 * Queues triples of strings and later replays them in order to an AuditSink under a shared lock,
 * then wakes threads waiting on that lock.
 */
package EvdaRen;

import java.util.Vector;

class DeferredCallBatch {
	private int state = 0;
	private AuditSink sink = null;
	private Object lock = null;
	private Vector firstValues = new Vector();
	private Vector secondValues = new Vector();
	private Vector thirdValues = new Vector();

	DeferredCallBatch(AuditSink sink, Object lock)
	{
		this.sink = sink;
		this.lock = lock;
	}
	
	// Replays any queued calls while holding the lock
	void flush()
	{
		synchronized (lock)
		{
			int pending = state;
			// State is cleared before the replay, so isIdle reports true even while queued entries
			// are still being recorded.
			state = 0;
			switch (pending)
			{
			case 1:
				for (int j = 0; j < secondValues.size(); j++) {
					sink.record(firstValues.get(j).toString(), secondValues.get(j).toString(), thirdValues.get(j).toString());
				}
				secondValues.clear();
				thirdValues.clear();
				firstValues.clear();
				break;
			}
			ThreadUtil.notifyWaiters(lock);
		}
	}
	
	boolean isIdle()
	{
		return state == 0;
	}
	
	void add(String first, String second, String third)
	{
		// State 1 marks pending entries that flush will replay.
		state = 1;
		firstValues.add(first);
		secondValues.add(second);
		thirdValues.add(third);
	}
}
