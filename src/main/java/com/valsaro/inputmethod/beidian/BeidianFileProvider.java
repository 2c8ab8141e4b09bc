package com.valsaro.inputmethod.beidian;

import android.support.v4.content.FileProvider;

/** Serves the partner app's downloaded package under the authority "<package>.provider". */
public class BeidianFileProvider extends FileProvider {

}
