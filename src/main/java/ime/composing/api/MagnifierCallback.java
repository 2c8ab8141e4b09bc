package ime.composing.api;

/**
 * 放大镜绘制回调。
 */
public interface MagnifierCallback
{

}
