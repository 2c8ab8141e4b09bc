package app.share;

/** 仅用作 ShareConfigBuilder 构造参数的类型 */
public class ShareEmptyPlaceholder {
}
