/*
 * Delivers load results to a LorbeNexView on the thread whose Looper the handler was created with.
 * Message what 0 goes to handleError, and what 1 goes to handleResult with msg.obj as the phrase
 * list. Every message is dropped once the view's dataLoaded flag is true.
 */
package app.handwriting.menu;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class LorbeNexHandler extends Handler {

    public final LorbeNexView view;

    public LorbeNexHandler(LorbeNexView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!LorbeNexView.isDataLoaded(this.view)) {
            switch (msg.what) {
                case 0:
                    LorbeNexView.handleError(this.view);
                    break;
                case 1:
                    LorbeNexView.handleResult(this.view, (ArrayList) msg.obj);
                    break;
                default:
            }
        }
    }
}
