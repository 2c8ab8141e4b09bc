package com.valsaro.android.update.util;

import android.content.Context;
import android.util.Log;


import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;

public class UpdateUtils {

    private static final String TAG = UpdateUtils.class.getSimpleName();

    /**
     * Create the "update" directory to use for download, preferring the external
     * cache dir and falling back to the internal cache dir.
     *
     * @param context     the Caller Context
     * @param isExternalStorage output flag, set to true when the external cache dir is used
     * @return the directory to use for the download
     */
    public static File getDownloadDir(Context context, boolean[] isExternalStorage) {
        File dlDir;

        // The external cache is used only when the SD card is writable and the dir is available.
        // mkdirs can fail, so existence is checked before returning; otherwise this falls through
        // to the internal cache.
        if (DeviceConfig.isSdCardWritable()
                && context.getExternalCacheDir() != null) {
            dlDir = new File(context.getExternalCacheDir().getAbsolutePath() + "/update");
            dlDir.mkdirs();
            if (dlDir.exists()) {
            	// isExternalStorage needs at least one element; index 0 is written on every return
            	// path.
            	isExternalStorage[0] = true;
                return dlDir;
            }
        }

        String dir = context.getCacheDir().getAbsolutePath();
        // The cache dir is created before its "update" child because mkdir does not create
        // parents. 0771 gives owner and group full access and others execute only, so others can
        // reach a known file name but cannot list the directory.
        new File(dir).mkdir();
        setPermissions (dir, 0771, -1, -1);
        dir += "/update";
        new File (dir).mkdir();
        setPermissions (dir, 0771, -1, -1);

        dlDir = new File(dir);
        isExternalStorage[0] = false;
        return dlDir;
    }

    /**
     * Returns "" when the file does not exist, null when opening, reading or hashing throws, and
     * otherwise 32 lowercase hex chars.
     */
    public static String getFileMD5(File file) {
    	byte[] buffer = new byte[1024];
        MessageDigest digest;
        try {
        	if (!file.exists()) {
        		return "";
        	}
            digest = MessageDigest.getInstance("MD5");
            FileInputStream fis  = new FileInputStream(file);
            try {
                int numRead = 0;
                while ((numRead = fis.read(buffer, 0, 1024)) != -1) {
                      digest.update(buffer, 0, numRead);
                }
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        byte[] md5Bytes = digest.digest();
        // Signum 1 keeps the digest non-negative, and %032x zero-pads it, so a digest starting
        // with byte 0x0f still yields "0f..." and 32 chars.
        BigInteger bigInt = new BigInteger(1, md5Bytes);
        return String.format("%1$032x", bigInt);
    }

    /**
     * Get MD5 Hex String for an input String
     *
     * @param input a String
     * @return an MD5 hex string, or the input stripped of unsafe characters if hashing fails
     */
	public static String getMD5 (String input) {
		if (input == null)
			return null;

		try {
			//create MD5 Hash
			byte [] bytes = input.getBytes();
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update (bytes);
			byte[] messageDigest = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder();
			// Two uppercase hex chars per byte gives 32 chars, unlike the lowercase output of
			// getFileMD5.
			for (byte b : messageDigest)
				hexString.append (String.format("%02X", b));
			return hexString.toString();
		} catch (Exception e) {
			return input.replaceAll("[^[a-z][A-Z][0-9][.][_]]", "");
		}
	}

    /**
     * Get MD5 Hex String for an input Byte[]
     *
     * @param input a Byte[]
     * @return an MD5 hex string
     */
    public static String getMD5 (byte [] input) {
        if (input == null)
            return null;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // Feeding 1024-byte chunks gives the same digest as one update over the whole array;
            // an empty array hashes as empty input.
            int step = 1024;
            int length = 0;
            int total = input.length;

            // Update the digest in chunks
            while (length < total) {
                int readStep = Math.min(total - length, step);
                digest.update (input, length, readStep);
                length += readStep;
            }

            // digest
            StringBuilder hexString = new StringBuilder();
            byte[] messageDigest = digest.digest();
            for (byte b : messageDigest)
                hexString.append (String.format("%02X", b));
            return hexString.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /*
     * Set file permissions
     */
    public static boolean setFilePermissionsFromMode(String name, int mode) {
        // Owner and group always get read/write. Bit 0x0001 adds world read and bit 0x0002 adds
        // world write, e.g. mode 3 gives 0666.
        int perms = 0660;
        if ((mode & 0x0001) != 0) {
            perms = 0664;
        }
        if ((mode & 0x0002) != 0) {
            perms |= 0002;
        }
        return setPermissions(name, perms, -1, -1);
    }

    // Calls the hidden android.os.FileUtils.setPermissions through reflection
    private static boolean setPermissions(final String file, final int mode, final int uid, final int gid) {
        // Returns false only when the lookup or the invocation throws, and that error is logged.
        // The invoked method's own return value is ignored.
        boolean res = true;
        try {
            Class<?> fileUtils = Class.forName("android.os.FileUtils");
            Method setPermissions = fileUtils.getMethod("setPermissions", String.class, int.class, int.class, int.class);

            setPermissions.invoke(null, file, mode, uid, gid);
        } catch (Exception e) {
            Log.e(TAG, "error when set permissions:", e);
            res = false;
        }
        return res;
    }

}
