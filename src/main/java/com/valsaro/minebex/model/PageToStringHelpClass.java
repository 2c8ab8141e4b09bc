/*
 * Holds an ids string with untyped track_data; @Keep exempts it from shrinking.
 */
package com.valsaro.minebex.model;

import android.support.annotation.Keep;

@Keep
public class PageToStringHelpClass {
    public String ids;
    public Object track_data;
}
