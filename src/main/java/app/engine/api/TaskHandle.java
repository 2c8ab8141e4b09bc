package app.engine.api;

/**
 * <p>
 * 任务句柄，由 CancellableFutureTask 持有，用于回调任务的开始、结果和取消。
 */
public interface TaskHandle {

}
