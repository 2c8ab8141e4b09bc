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
    public static String decryptStream(InputStream paramInputStream) {
        if (paramInputStream != null) {
            byte[] arrayOfByte1 = FileUtils.readAllBytes(paramInputStream, true);
            try {
                paramInputStream.close();
            } catch (IOException localIOException) {
            }
            if (arrayOfByte1 == null || arrayOfByte1.length < 8) {
                return null;
            }
            int i = arrayOfByte1.length;
            byte[] keyBytes = new byte[8];
            System.arraycopy(arrayOfByte1, 0, keyBytes, 0, 8);
            byte[] arrayOfByte2 = new byte[i - 8];
            System.arraycopy(arrayOfByte1, 8, arrayOfByte2, 0, arrayOfByte2.length);
            byte[] plainBytes;
            if (keyBytes.length == 0) {
                plainBytes = null;
            } else {
                try {
                    SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DES/ECB/PKCS7Padding");
                    Cipher instance = Cipher.getInstance("DES/ECB/PKCS7Padding");
                    instance.init(Cipher.DECRYPT_MODE, keySpec);
                    plainBytes = instance.doFinal(arrayOfByte2);
                } catch (Exception localException) {
                    plainBytes = null;
                }
            }
            if (plainBytes != null) {
                try {
                    return new String(plainBytes, "UTF-8");
                } catch (UnsupportedEncodingException localUnsupportedEncodingException2) {
                }
            }
            return null;
        }
        return null;
    }

    public static String encryptDes(String paramString1, String paramString2) {
        String str1;
        try {
            byte[] arrayOfByte1 = paramString1.getBytes("UTF8");
            if (paramString2 != null) {
                str1 = paramString2 + "********";
            } else {
                str1 = "********";
            }
            str1 = str1.substring(0, 8);
            byte[] arrayOfByte2 = null;
            try {
                DESKeySpec localDESKeySpec = new DESKeySpec(str1.getBytes());
                SecretKey localSecretKey = SecretKeyFactory.getInstance("DES").generateSecret(localDESKeySpec);
                Cipher localCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                localCipher.init(Cipher.ENCRYPT_MODE, localSecretKey, new IvParameterSpec(iv));
                arrayOfByte2 = localCipher.doFinal(arrayOfByte1);
            } catch (Exception localException) {
            }
            paramString1 = ByteEncoder.encode(arrayOfByte2);
        } catch (Exception localException1) {
        }
        return paramString1;
    }
}
