/*
 * Hands network results back through an Android Handler. The post methods build a DeliveryTask,
 * which reads the response body at once on the calling thread, and the Handler later runs that
 * task on its own thread. When it runs, the task forwards the error and the body to the shared
 * Request and then calls its finish, unless the request already reports finished.
 */
package com.valsaro.minebex.netlibrary;

import android.os.Handler;

import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.Executor;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

public final class ExecutorDelivery {

    /**
     * Wraps the Handler so that each task is posted to the Handler's thread.
     */
    final Executor executor;

    public ExecutorDelivery(final Handler handler) {
        executor = new Executor() {
            @Override
            public final void execute(Runnable runnable) {
                handler.post(runnable);
            }
        };
    }

    final class DeliveryTask implements Runnable {

        private final Request request;

        private final Response response;

        private final Exception error;

        private String responseBody;

        public DeliveryTask(Request request, Response response, Exception error) {
            this.request = request;
            this.response = response;
            // An IOException leaves this null and keeps the error as passed, so listeners may get
            // a null body.
            String responseString = null;
            if (response != null) {
                try {
                    // Request.useMsgPack selects MessagePack decoding, and the decoded value is
                    // turned into a JSON string.
                    if (request.useMsgPack) {
                        MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.body().byteStream());
                        try {
                            responseString = unpacker.unpackValue().toJson();
                        } finally {
                            unpacker.close();
                        }
                    }else{
                        responseString = this.response.body().string();
                    }
                }catch (IOException e){
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    // Running out of memory replaces the given error with a NetworkException that
                    // wraps it.
                    System.gc();
                    error = new NetworkException("您的手机内存不够啦，正在努力回收中...", e);
                }
            }
            responseBody = responseString;
            this.error = error;
        }

        @Override
        public final void run() {
            if (request.isFinish()) {
                return;
            }
            // With both an error and a response, as after the out-of-memory case, both callbacks
            // fire, error first.
            if (error != null) {
                request.deliverError(error);
                if (response != null) {
                    request.deliverResponse(response, responseBody);
                }
            } else if (response != null) {
                request.deliverResponse(response, responseBody);
            }
            request.finish();
        }
    }

    public final void postError(Request request, Exception error) {
        executor.execute(new DeliveryTask(request, null, error));
    }

    public final void postResponse(Request request, Response response) {
        executor.execute(new DeliveryTask(request, response, null));
    }

}
