/*
 * Frame task bound to one frame index. run seeks the animator's frame source to that index,
 * passing the animator's frame buffer, and then reads the frame handler of the task's owner.
 */
package app.gif.view;

public class DispatchTask extends FrameTask {
    public final GifAnimator animator;
    public final int index;

    public DispatchTask(GifAnimator gifAnimator, GifAnimator gifAnimator2, int i2) {
        super(gifAnimator2);
        this.animator = gifAnimator;
        this.index = i2;
    }

    @Override
    public void run() {
        GifAnimator gifAnimator = this.animator;
        gifAnimator.frameSource.seekToFrame(this.index, gifAnimator.frameBuffer);
        FrameHandler frameHandler = owner.frameHandler;
        throw null;
    }
}
