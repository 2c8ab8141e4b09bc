package com.valsaro.inputmethod.input.view.display.lorbenex;

/**
 * Marker interface with no methods; LorbeNexMenuPopup passes itself through it.
 */
public interface FullscreenListener {

}
