/*
 * Computes MD5 digests as 32-character lowercase hex strings, either of a string's UTF-8 bytes or
 * of a file's full contents. Both methods share the hexDigits table for the byte-to-hex step and
 * return null instead of throwing on any failure. The file variant also logs the cause when
 * Logger.debugEnabled is set.
 */
package app.crypto;

import app.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileUtils {
	
    public static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static String md5(String string) {
        String resultString = null;
        try {
            // A null string throws on getBytes below, and the method then returns null.
            resultString = string;
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(resultString.getBytes("UTF-8"));

            byte[] mds = md.digest();
            char[] str = new char[mds.length * 2];
            int k = 0;

            for (byte byte0 : mds) {
                // The byte is sign-extended to int first, so the mask after the shift keeps only
                // the high nibble: byte 0xAB (-85) becomes 0xFFFFFFAB, shifts to 0x0FFFFFFA and
                // masks to 0xA, which gives "ab" together with the low nibble.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            resultString = new String(str);

        } catch (Exception e) {
            return null;
        }

        return resultString;
    }

    public static String md5File(File file) {
        String value = null;
        try {
            byte[] buffer = new byte[4096];
            int numRead = 0;
            MessageDigest m = MessageDigest.getInstance("MD5");
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            try {
            // An empty file returns null rather than the digest of no bytes, so callers cannot
            // tell it apart from a missing file.
            if (raf.length()>0) {
                raf.seek(numRead);
                // Feeds the digest in 4 KB chunks, so memory use does not grow with file size.
                while ((numRead = raf.read(buffer)) > 0) {
                    m.update(buffer, 0, numRead);
                }
                raf.close();

            } else {
                raf.close();
                return null;
            }
            } finally {
                // Closes the file on every exit path, including a read error.
                raf.close();
            }

            byte[] b = m.digest();
            char[] str = new char[b.length * 2];
            int k = 0;

            for(int i = 0, end = b.length; i < end; i++)
            {
                byte byte0 = b[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }

            value = new String(str);

        } catch (NoSuchAlgorithmException ex) {
            if (Logger.debugEnabled) {
                Logger.logDebug("MD5Helper", "md5EncodeFile NoSuchAlgorithmException", ex);
            }
            return null;

        }catch(FileNotFoundException e){
            if (Logger.debugEnabled) {
                Logger.logDebug("MD5Helper", "md5EncodeFile FileNotFoundException", e);
            }
            return null;

        }catch (Exception ex) {
            if (Logger.debugEnabled) {
                Logger.logDebug("MD5Helper", "md5EncodeFile IOException", ex);
            }
            return null;

        }
        return value;
    }
}
