/*
 * One step of a timed zoom that reposts itself through the owner's handler until the duration has
 * elapsed. deltaScale is a per-millisecond increment: start 1.0, 0.004 per ms, 250 ms gives 1.4 at
 * 100 ms and 2.0 at the end.
 */
package setting.skin.tab.userdefine.crop;

public class ZoomAnimationRunnable implements Runnable {

	public final float durationMs;

	public final long startTime;

	public final float startScale;
	public final float deltaScale;

	public final float focusY;

	public final float focusX;
	public final ZoomImageView owner;

	public ZoomAnimationRunnable(final ZoomImageView owner, final float durationMs,
			final long startTime, final float startScale, final float deltaScale,
			final float focusX, final float focusY) {

		this.owner = owner;
		this.durationMs = durationMs;
		this.startTime = startTime;
		this.startScale = startScale;
		this.deltaScale = deltaScale;
		this.focusX = focusX;
		this.focusY = focusY;
	}

	@Override
	public void run() {
		long now = System.currentTimeMillis();
		// Elapsed time is clamped to the duration, so the last step lands exactly on the target
		// scale and stops reposting.
		float currentMs = Math.min(this.durationMs, now - this.startTime);
		float target = this.startScale + (this.deltaScale * currentMs);
		owner.zoomTo(target, this.focusX, this.focusY);
		if (currentMs < this.durationMs) {
			owner.handler.post(this);
		}

	}
}
