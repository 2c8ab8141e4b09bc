/*
 * Decrypts a byte stream that carries its own key, and encrypts text with DES in CBC mode under a
 * key forced to exactly 8 characters. Both methods swallow every exception. Decryption reports
 * failure as null; encryption returns whatever ByteEncoder.encode makes of the cipher bytes, or
 * the unchanged input. The shared public iv array is the IV for every encryption call, so any
 * change to it changes all later output.
 */
package app.crypto;

import app.file.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DesUtil {
    public static byte[] iv = new byte[]{(byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7, (byte) 8};

    // The first 8 bytes of the stream hold the key, the rest is the DES/ECB cipher text.
    public static String decryptStream(InputStream input) {
        if (input != null) {
            // The whole stream is read before it is closed; a failed close is ignored because the
            // bytes are already in memory.
            byte[] data = FileUtils.readAllBytes(input, true);
            try {
                input.close();
            } catch (IOException e) {
            }
            // Under 8 bytes there is no complete key, so the call ends with null; exactly 8 bytes
            // leaves an empty cipher text.
            if (data == null || data.length < 8) {
                return null;
            }
            // A 24-byte stream, for example, splits into bytes 0–7 as the key and bytes 8–23 as 16
            // bytes of cipher text.
            int length = data.length;
            byte[] keyBytes = new byte[8];
            System.arraycopy(data, 0, keyBytes, 0, 8);
            byte[] cipherBytes = new byte[length - 8];
            System.arraycopy(data, 8, cipherBytes, 0, cipherBytes.length);
            byte[] plainBytes;
            if (keyBytes.length == 0) {
                plainBytes = null;
            } else {
                try {
                    SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DES/ECB/PKCS7Padding");
                    Cipher instance = Cipher.getInstance("DES/ECB/PKCS7Padding");
                    instance.init(Cipher.DECRYPT_MODE, keySpec);
                    // Any failure here (unknown transformation, bad key, wrong padding) leaves
                    // plainBytes null, which the caller sees as a null result.
                    plainBytes = instance.doFinal(cipherBytes);
                } catch (Exception e) {
                    plainBytes = null;
                }
            }
            if (plainBytes != null) {
                try {
                    // Plain text is decoded as UTF-8, the same charset encryptDes uses to encode
                    // its input.
                    return new String(plainBytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            }
            return null;
        }
        return null;
    }

    public static String encryptDes(String text, String key) {
        String paddedKey;
        try {
            // A null text throws here, lands in the outer catch, and the method returns that null
            // text.
            byte[] textBytes = text.getBytes("UTF8");
            if (key != null) {
                // Pads the key with eight '*' characters and keeps the first 8: key "abc" becomes
                // "abc*****", a null key becomes "********", and "abcdefghij" is cut to
                // "abcdefgh".
                paddedKey = key + "********";
            } else {
                paddedKey = "********";
            }
            paddedKey = paddedKey.substring(0, 8);
            byte[] cipherBytes = null;
            try {
                // getBytes() uses the platform charset and DESKeySpec takes the first 8 bytes, so
                // non-ASCII key characters change which bytes form the key.
                DESKeySpec keySpec = new DESKeySpec(paddedKey.getBytes());
                SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
                cipherBytes = cipher.doFinal(textBytes);
            } catch (Exception ignored) {
            }
            // If encryption failed, cipherBytes is still null when it is encoded here.
            text = ByteEncoder.encode(cipherBytes);
        } catch (Exception e) {
        }
        return text;
    }
}
