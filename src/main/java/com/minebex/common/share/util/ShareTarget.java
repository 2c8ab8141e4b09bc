/*
 * Empty type whose instances ShareBuilder.build copies into ShareParams.shareTarget.
 */
package com.minebex.common.share.util;

public interface ShareTarget {
}
