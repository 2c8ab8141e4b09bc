package app.util.ui;

/**
 * 界面与异常描述工具
 */
public final class UiUtils {

    /**
     * The class name and message, e.g. "RequestException: 数据为空".
     */
    public static String describe(Throwable throwable) {
        return throwable.getClass().getSimpleName() + ": " + throwable.getMessage();
    }
}
