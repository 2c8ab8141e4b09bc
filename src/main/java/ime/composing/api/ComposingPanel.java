/*
 * View contract for the composing area: it keeps a composing status, exposes its listener data,
 * relays layout requests and inherits magnifier control.
 */
package ime.composing.api;

import app.ime.pinyin.composing.data.ComposingStatus;
import app.ime.pinyin.composing.model.ComposingListener;

/**
 * 编码区视图。
 */
public interface ComposingPanel
    extends MagnifierHost
{

    void setComposingStatus( ComposingStatus status );

    ComposingStatus getComposingStatus();

    ComposingListener getComposingData();

    void requestLayout();

}
