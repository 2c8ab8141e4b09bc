/*
 * A poolable message that carries a type code, an integer value, an offset, text, anchor
 * coordinates, a listener, a label and an opaque payload. Callers take instances from a shared
 * free list with obtain or obtainWith and give them back with recycle; both sides lock on
 * poolLock.
 */
package app.balloon;

import app.userdata.remote.SkinResultListener;

public class BalloonMessage {

	/**
	 * -1 marks a message with no type; reset restores it.
	 */
	public int type = -1;
	public int value;
	public int offset;
	public String text;
	public String[] lines;
	public int cursor;
	public float anchorX;
	public float anchorY;
	public Object payload;

	public SkinResultListener data;
	public String label;

	public BalloonMessage() {}


	public BalloonMessage(int keyCode) {
		value = keyCode;
		type = 3;
	}


	public BalloonMessage(int type, int what) {
		this.type = type;
		value = what;
	}


	public void reset() {
		type = -1;
		value = 0;
		offset = 0;
		payload = null;
		text = null;
		lines = null;
		cursor = 0;
		data = null;
		label = null;
		anchorX = 0;
		anchorY = 0;
	}




	// Object pool guarded by poolLock.
	public static BalloonMessage pool;
	public static final Object poolLock = new Object();
	public BalloonMessage nextInPool;
	public static int poolSize = 0;

	public static BalloonMessage obtain(int type, int what) {
		return obtainWith(type, what, 0, null);
	}

	public static BalloonMessage obtainWith(int type, int what, int offset, Object payload) {
		synchronized (poolLock) {
			// Reuses the head of the free list when one exists, otherwise allocates; only the four
			// passed fields are set, the rest keep their reset values.
			BalloonMessage event = (null != pool) ? pool : new BalloonMessage();
			if (null != pool) {
				pool = event.nextInPool;
				event.nextInPool = null;
				poolSize--;
			}
			event.type = type;
			event.value = what;
			event.offset = offset;
			event.payload = payload;
			return event;
		}
	}

	public void recycle() {
		// Cleared before pooling so a pooled instance holds no references; past 10 pooled entries
		// the instance is simply dropped.
		reset();
		synchronized (poolLock) {
			if (poolSize < 10) {
				nextInPool = pool;
				pool = this;
				poolSize++;
			}
		}
	}
}
