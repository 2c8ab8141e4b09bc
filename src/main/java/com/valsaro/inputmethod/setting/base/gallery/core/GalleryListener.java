package com.valsaro.inputmethod.setting.base.gallery.core;

/**
 * Has no methods. IndicatedImageBanner implements it and registers itself with its banner.
 */
public interface GalleryListener {

}
