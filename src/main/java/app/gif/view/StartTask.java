/*
 * Frame task that calls start on the animator only when its frame source's prepareRestart returns
 * true; otherwise run does nothing.
 */
package app.gif.view;

public class StartTask extends FrameTask {
    public final GifAnimator animator;

    public StartTask(GifAnimator gifAnimator, GifAnimator gifAnimator2) {
        super(gifAnimator2);
        this.animator = gifAnimator;
    }

    @Override
    public void run() {
        if (this.animator.frameSource.prepareRestart()) {
            this.animator.start();
        }
    }
}
