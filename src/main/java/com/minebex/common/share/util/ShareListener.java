/*
 * Empty type whose instances ShareBuilder.build copies into ShareParams.shareListener.
 */
package com.minebex.common.share.util;

public interface ShareListener {
}
