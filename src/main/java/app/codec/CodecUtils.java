package app.codec;

import java.io.InputStream;

/**
 * STAND-IN: the product decodes its hidden address asset here. That encoding is not decoded in
 * this build, so nothing is returned and UrlAddressManager keeps no table.
 */
public final class CodecUtils {

    public static String decode(InputStream encoded) {
        return null;
    }
}
