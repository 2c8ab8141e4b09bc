/*
 * Looper handler that passes messages with what equal to 1 to LocalHcrInput.handleResult, using
 * obj as the ResultPayload and arg1 as the batch index. Other message codes are ignored.
 */
package local.hcr.input;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ResultHandler extends Handler {
    public final LocalHcrInput owner;

    public ResultHandler(LocalHcrInput owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 1) {
            owner.handleResult((LocalHcrInput.ResultPayload) message.obj, message.arg1);
        }
    }
}
