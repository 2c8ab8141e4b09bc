/*
 * Installs and checks the stroke map data file. installMap copies the zip to its fixed SD card
 * path, unzips one entry into the app files directory, renames it to st_map.jet and verifies it.
 * On any failure it deletes the SD card zip. verifyMapFile rejects one specific size and trailer
 * value, then compares 16 bytes at offset 16 of the file with 16 bytes read near the end of a raw
 * resource. The static flags record whether an install has run and its result.
 */
package app.emoticon.stroke;

import android.content.Context;

import support.common.base.platform.util.UiUtils;
import app.file.FileUtils;
import app.log.Logger;

import com.valsaro.inputmethod.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class StrokeFiles {
  public static final String TAG = "f";
  /**
   * installMap sets checked to true after every attempt and mapReady to that attempt's result.
   */
  public static boolean mapReady = false;
  public static boolean checked = false;

  public static boolean verifyMapFile(Context context, String mapPath) {
    byte[] fileHash = new byte[16];
    byte[] assetHash = new byte[16];
    byte[] lengthBuffer = new byte[4];
    RandomAccessFile file = null;
    InputStream assetStream = null;
    try {
      file = new RandomAccessFile(new File(mapPath), "r");
      long fileLength = file.length();
      // A file shorter than 4 bytes gives a negative seek offset, which RandomAccessFile rejects
      // with an IOException, so the method returns false.
      file.seek(fileLength - 4);
      file.read(lengthBuffer);
      // A file of this size ending with this little-endian revision is rejected.
      if (fileLength == 941222) {
        int revision = 0;
        for (int i = 0; i < 4; i++) {
          // Bytes are combined little-endian, with lengthBuffer[0] as the lowest byte: bytes 01 00
          // 00 00 give 1, and 00 01 00 00 give 256.
          revision |= (lengthBuffer[i] & 0xFF) << (8 * i);
        }
        if (revision == 20110124) {
          file.close();
          return false;
        }
      }
      // The digest at offset 16 must match the one stored near the end of the raw key.
      file.seek(16);
      file.read(fileHash);
      assetStream =
          context.getResources().openRawResource(R.raw.key_sym);
      // Skipping available minus 24 bytes leaves 24 unread, and the 16-byte read takes the first
      // 16 of them, so the final 8 bytes are not compared; for a 100-byte resource that is bytes
      // 76 to 91.
      assetStream.skip(assetStream.available() - 24);
      assetStream.read(assetHash);
      for (int i = 0; i < 16; i++) {
        if (fileHash[i] != assetHash[i]) {
          Logger.logError(TAG, "strok data file md5 check faild.");
          file.close();
          return false;
        }
      }
      file.close();
      return true;
    } catch (FileNotFoundException e) {
      Logger.logError(TAG, "strok data file not found");
    } catch (IOException e2) {
      Logger.logError(TAG, "strok data file IOException");
    } finally {
      // Both streams are closed on every path, including the early returns and the exception
      // cases.
      closeQuietly(file);
      closeQuietly(assetStream);
    }
    return false;
  }

  private static void closeQuietly(Closeable c) {
    if (c == null) return;
    try {
      c.close();
    } catch (IOException e) {
      // ignored
    }
  }


  public static boolean installMap(String src, Context context) {
    String dest = getMapZipPath();
    // When the source already is the destination path, nothing is deleted or copied;
    // StrokeCheckTask passes that path, so for it only the unzip and verification run.
    if (!dest.equals(src)) {
      if (FileUtils.isValidPath(dest))
        FileUtils.deleteFile(dest);
      FileUtils.copyRecursively(src, dest, true);
    }
    // filesDir is the full target file path, the same value getMapJetPath builds, and its parent
    // directory receives the unzipped entry.
    String filesDir = FileUtils.getFilesDirectory(context) + "/st_map.jet";
    String destJet = new File(filesDir).getParent();
    String entry = UiUtils.unzipEntry(dest, destJet, (String) null);
    boolean result = false;
    // A null entry name leaves result false, so the zip is deleted below.
    if (entry != null) {
      File fout = new File(destJet, entry);
      if (fout.exists() && fout.isFile())
        result = fout.renameTo(new File(filesDir));
    }
    // Verification runs only when the rename succeeded.
    if (result) {
      result = verifyMapFile(context, filesDir);
    }
    if (!result)
      FileUtils.deleteFile(dest);
    checked = true;
    mapReady = result;
    return result;
  }

  /**
   * Absolute path on the SD card, unlike getMapJetPath, which is under the app files directory.
   */
  public static String getMapZipPath() {
    return new StringBuilder()
        .append(UiUtils.getSdcardPath())
        .append("/")
        .append("DemoIME/st_map.zip")
        .toString();
  }

  public static String getMapJetPath(Context context) {
    return new StringBuilder()
        .append(FileUtils.getFilesDirectory(context))
        .append("/st_map.jet")
        .toString();
  }

  public static boolean isMapZipPresent() {
    File map = new File(getMapZipPath());
    return map.exists();
  }
}
