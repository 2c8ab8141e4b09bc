/*
 * Static helpers for app storage and assets: copying, deleting, and reading or writing bytes,
 * text, streams and serialized objects. Nearly every method reports failure by returning false or
 * null and swallows the exception. Stream copies meet in writeStream(File, ...), which creates
 * missing parent directories and refuses an existing target unless override or append is set. It
 * also deletes the target if writing throws. Asset copies walk AssetManager listings recursively,
 * and readBlocks hands input to a ReadBlockListener in fixed-size chunks, reading one byte ahead
 * to flag the final chunk.
 */
package app.file;

import android.content.Context;
import android.text.TextUtils;

import app.report.util.ReportUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StreamCorruptedException;

/**
 * Every member is static and no method keeps state between calls, so the helpers can be called in
 * any order.
 */
@SuppressWarnings("unused")
public final class FileUtils {

    /**
     * Returns Context.getFilesDir(), or, when that is null, a File built from "/data/data/", the
     * package name and "/files"; the fallback is not created on disk.
     */
    public static File getFilesDirectory(Context ctx) {
        File filesDir = ctx.getFilesDir();
        if (filesDir == null) {
            filesDir = new File(ReportUtils.startBuilder("/data/data/").append(ctx.getPackageName()).append("/files").toString());
        }
        return filesDir;
    }

    /**
     * Copies a file, or a directory's contents recursively, and returns true only if every visited
     * file copied. Destination directories are never made here; each file's parents are created by
     * writeStream, so an empty source directory produces nothing at the destination.
     */
    public static boolean copyRecursively(String path, String destinationPath, boolean overwrite) {

        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(destinationPath)) {
            return false;
        }

        File file = new File(path);

        if (!file.exists()) {
            return false;
        }

        if (file.isDirectory()) {

            // Both paths end in a separator so child names can be appended directly, e.g.
            // destination "/b" and child "x" give "/b/x" rather than "/bx".
            if (!path.endsWith(File.separator)) {
                path = ReportUtils.startBuilder(path).append(File.separator).toString();
            }

            if (!destinationPath.endsWith(File.separator)) {
                destinationPath = ReportUtils.startBuilder(destinationPath).append(File.separator).toString();
            }

            boolean result = true;
            String[] files = file.list();

            for (String aFile : files) {
                // Because of the &&, once one child fails, copyRecursively is no longer called for
                // the remaining children, so they are skipped rather than attempted.
                result = result && copyRecursively(ReportUtils.concatPair(path, aFile), destinationPath + aFile, overwrite);
            }

            return result;
        }

        return copyFile(path, destinationPath, overwrite);
    }

    /**
     * Deletes a file or whole directory tree; the result follows deleteRecursively, which is true
     * whenever the path existed.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    /**
     * Copies one regular file by streaming it through writeStream without append; false for null
     * paths, a missing source or a directory source.
     */
    public static boolean copyFile(String source, String destination, boolean overwrite) {

        if (source == null || destination == null) {
            return false;
        }

        File f = new File(source);

        if (!(f.exists() && f.isFile())) {
            return false;
        }

        try {
            File d = new File(destination);

            // Comparing canonical paths, ignoring case, treats a copy onto the source itself as
            // already done, so the source is never opened for writing and truncated. Resolving a
            // canonical path can throw, which yields false.
            if (f.getCanonicalPath().equalsIgnoreCase(d.getCanonicalPath())) {
                return true;
            }
        } catch (Exception ignored) {
            return false;
        }

        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(f);
            // writeStream closes the stream itself; the finally block closes it again, which
            // FileInputStream tolerates.
            return writeStream(destination, inputStream, true, overwrite);
        } catch (Exception e) {
            return false;
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Encodes with the platform default charset and passes overrideFile false, so an existing file
     * is written only when append is true.
     */
    public static boolean writeText(String text, String path, boolean append) {
        return writeBytes(path, text.getBytes(), false, append);
    }

    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        }
        // The path is made absolute first so a bare relative name still has a parent, namely the
        // working directory.
        return new File(path).getAbsoluteFile().getParentFile().getAbsolutePath();
    }

    public static boolean isValidPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Null and empty paths are rejected before ReportUtils.fileExists is consulted.
        return ReportUtils.fileExists(path);
    }

    /**
     * Recursive worker for copyAssetPath. AssetManager.list returns an empty array for a plain
     * file, so an empty listing is treated as a file and opened; if opening fails, result stays
     * false. A directory returns true whatever its children's copies returned.
     */
    public static boolean copyAssetTree(Context context, String assetSourceFolder, String destinationRootFolder, String subAssetPath, boolean overwrite) {

        String sourceAssetPath = ReportUtils.concatPair(assetSourceFolder, subAssetPath);
        String[] subFiles;
        boolean result = false;

        try {
            subFiles = context.getAssets().list(sourceAssetPath);
        } catch (Exception ignored) {
            return false;
        }

        if (subFiles.length > 0) {

            for (String subfile : subFiles) {
                // The child path is built from subAssetPath, the separator and the child name, so
                // subpaths below the root start with a separator.
                copyAssetTree(context, assetSourceFolder, destinationRootFolder, ReportUtils.buildStringTriple(subAssetPath, File.separator, subfile).toString(), overwrite);
            }

            result = true;
        } else {

            // The destination root has no trailing separator and subAssetPath starts with one,
            // e.g. "/data/x" plus "/fonts/a.ttf" gives "/data/x/fonts/a.ttf".
            String destinationFilePath = destinationRootFolder.concat(subAssetPath);
            InputStream inputStream = null;

            try {
                inputStream = context.getAssets().open(sourceAssetPath);
                // closeInputStream is false because the finally block below closes the asset
                // stream.
                result = writeStream(destinationFilePath, inputStream, false, overwrite);
            } catch (Exception ignored) {
            } finally {

                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        return result;
    }

    /**
     * Copies an asset file or folder into destinationRootFolder, keeping the relative layout.
     * Asset paths are relative, so one leading and one trailing separator are stripped, e.g.
     * "/web/" becomes "web". The destination loses its trailing separator because subpaths add
     * their own. Only a single character is removed, so "//web" becomes "/web".
     */
    public static boolean copyAssetPath(Context context, String assetPath, String destinationRootFolder, boolean overwrite) {

        if (assetPath == null || destinationRootFolder == null) {
            return false;
        }

        if (assetPath.startsWith(File.separator)) {
            assetPath = assetPath.substring(1);
        }

        if (assetPath.endsWith(File.separator)) {
            assetPath = assetPath.substring(0, assetPath.length() - 1);
        }

        if (destinationRootFolder.endsWith(File.separator)) {
            destinationRootFolder = destinationRootFolder.substring(0, destinationRootFolder.length() - 1);
        }

        // An empty subAssetPath starts the recursion at the asset folder itself.
        return copyAssetTree(context, assetPath, destinationRootFolder, "", overwrite);
    }

    /**
     * Deletes children before the directory itself, since File.delete fails on a non-empty
     * directory. The return value is true whenever startFile existed, because the results of the
     * delete calls are ignored. A null listFiles result, from an I/O error, is skipped.
     */
    public static boolean deleteRecursively(File startFile) {

        if (startFile == null) {
            return false;
        }

        boolean result = false;

        if (startFile.exists()) {

            if (startFile.isDirectory()) {

                File[] files = startFile.listFiles();

                if (files != null) {

                    for (File aFile : files) {

                        if (aFile != null) {

                            if (aFile.isDirectory()) {
                                deleteRecursively(aFile);
                            } else {
                                aFile.delete();
                            }
                        }
                    }
                }
            }

            startFile.delete();
            result = true;
        }

        return result;
    }

    /**
     * Core stream-to-file copy used by the other write and copy helpers. When closeInputStream is
     * set, the input is closed on every exit path, including the early returns. An existing file
     * is rejected unless overrideFile or append is true; append opens in append mode, otherwise
     * the file is truncated.
     */
    public static boolean writeStream(File file, InputStream inputStream, boolean closeInputStream, boolean overrideFile, boolean append) {

        if (file == null || inputStream == null) {

            if (inputStream != null && closeInputStream) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }

            return false;
        }

        if (file.exists()) {

            if (!(overrideFile || append)) {

                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                }

                return false;
            }
        } else {

            // Parent directories are only created when the target does not yet exist; an existing
            // file already has them.
            String parent = file.getParent();

            if (parent != null) {
                File parentFile = new File(parent);

                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            }
        }

        FileOutputStream outputStream = null;
        boolean result = false;

        try {
            outputStream = new FileOutputStream(file, append);
            // Copies through an 8 KiB buffer, writing only the len bytes each read returned.
            byte[] data = new byte[8192];
            int len;

            while ((len = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, len);
            }

            outputStream.flush();
            result = true;
        } catch (Exception e) {
            // Any failure removes the target, including a file that was being appended to, so no
            // partial output is left behind.
            deleteRecursively(file);
        } finally {

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }

            if (closeInputStream) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }

        return result;
    }

    /**
     * Lowercase image extensions, stored without the leading dot.
     */
    private static final String[] imageExtensions = {"png", "gif", "jpg", "ico", "tiff", "tif", "bmp", "dib", "jfif", "jpe", "jpeg"};

    /**
     * Creates the parent directories, then an empty file. Returns true if the file already existed
     * or was newly created, and false if creation threw or reported failure.
     */
    public static boolean createFileIfMissing(String path) {
        File file = new File(path);

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        if (!file.exists()) {
            try {
                return file.createNewFile();
            } catch (Exception ignored) {
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the whole file in memory, or null when the path is null, the file is missing or
     * reading fails.
     */
    public static byte[] readFileBytes(String path) {
        if (path == null) {
            return null;
        }

        File file = new File(path);
        byte[] result = null;

        if (file.exists()) {
            FileInputStream inputStream = null;

            try {
                inputStream = new FileInputStream(file);
                result = readAllBytes(inputStream, true);
            } catch (Exception ignored) {
            } finally {

                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        return result;
    }

    /**
     * Convenience overload with append false, so an existing file is replaced only when overwrite
     * is true.
     */
    public static boolean writeStream(String path, InputStream inputStream, boolean closeInputStream, boolean overwrite) {

        if (path == null || inputStream == null) {
            return false;
        }

        return writeStream(new File(path), inputStream, closeInputStream, overwrite, false);
    }

    /**
     * Same as the String overload of writeStream, but lets the caller choose append.
     */
    public static boolean writeStreamFlagged(String path, InputStream inputStream, boolean closeInputStream, boolean overrideFile, boolean append) {

        if (path == null || inputStream == null) {
            return false;
        }

        return writeStream(new File(path), inputStream, closeInputStream, overrideFile, append);
    }

    /**
     * Receives chunks from readBlocks. The same array is reused for every call, so only the first
     * blockLength bytes are valid and they must be copied if kept. blockIndex counts from 0, and
     * the final call for a non-empty stream has isLastBlock true.
     */
    public interface ReadBlockListener {
        void onReadBlock(byte[] block, int blockLength, int blockIndex, boolean isLastBlock);
    }

    /**
     * Ensures the directory exists, then creates an empty file named name inside it via
     * createFileIfMissing.
     */
    public static boolean createFileAt(String dirLocation, String name) {

        File file = new File(dirLocation);

        if (!file.exists()) {
            file.mkdirs();
        }

        return createFileIfMissing(ReportUtils.startBuilder(dirLocation).append(File.separator).append(name).toString());
    }

    /**
     * Creates the directory and any missing ancestors; a failed mkdirs is not reported.
     */
    public static void ensureDirectory(String path) {

        File file = new File(path);

        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Returns the text after the last separator, e.g. "a/b/c.txt" gives "c.txt", and a path ending
     * in a separator gives "".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.contains(File.separator) ? path.substring(path.lastIndexOf(File.separator) + 1) : path;
    }

    /**
     * Writes a byte array, refusing an existing file unless overrideFile or append is set. Unlike
     * writeStream, no parent directories are made, so a missing parent makes createNewFile throw
     * and the method return false. createNewFile does nothing when the file already exists.
     */
    public static boolean writeBytes(String path, byte[] data, boolean overrideFile, boolean append) {

        if (path == null || data == null) {
            return false;
        }

        File file = new File(path);

        if (file.exists() && !(overrideFile || append)) {
            return false;
        }

        FileOutputStream outputStream = null;
        boolean result = false;

        try {
            file.createNewFile();
            outputStream = new FileOutputStream(file, append);
            outputStream.write(data);
            outputStream.flush();
            result = true;
        } catch (FileNotFoundException | StreamCorruptedException ignored) {
        } catch (Exception ignored) {
        } finally {

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }

        }

        return result;
    }

    /**
     * Buffers the stream to its end in 8 KiB reads. A read error discards the partial data and
     * returns null. Closing the ByteArrayOutputStream has no effect; shouldClose decides whether
     * the caller's stream is closed.
     */
    public static byte[] readAllBytes(InputStream inputStream, boolean shouldClose) {

        if (inputStream == null) {
            return null;
        }

        ByteArrayOutputStream out = null;
        byte[] result = null;

        try {
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];

            int len;

            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

            result = out.toByteArray();
        } catch (Exception ignored) {
        } finally {

            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }

            if (shouldClose) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }

        return result;
    }

    /**
     * String form of getFilesDirectory, with the same "/data/data/<package>/files" fallback when
     * getFilesDir() is null.
     */
    public static String getFilesDirPath(Context context) {

        if (context.getFilesDir() != null) {
            return context.getFilesDir().getAbsolutePath();
        }

        return ReportUtils.startBuilder("/data/data/")
                .append(context.getPackageName())
                .append("/files")
                .toString();
    }

    /**
     * Delivers the stream to callback in blocks of blockSize bytes, capped at 204800. Exceptions,
     * including ones thrown by the callback, end reading silently. An empty stream produces no
     * callback. Trace with blockSize 4 and 10 bytes: (len 4, index 0, false), (4, 1, false), (2,
     * 2, true). With exactly 8 bytes: (4, 0, false), (4, 1, true).
     */
    public static void readBlocks(InputStream inputStream, boolean shouldClose, int blockSize, ReadBlockListener callback) {

        if (inputStream == null || callback == null) {
            return;
        }

        if (blockSize > 204800) {
            blockSize = 204800;
        }

        int byRead;
        byte[] newData = new byte[blockSize];
        int rilByRead = 0;

        int blCnt = 0, fLOverBl;

        boolean isLastBlock;
        int nextByte;

        try {

            while (true) {

                // After the first block, index 0 already holds the look-ahead byte, so only
                // blockSize minus 1 bytes are requested, starting at index 1.
                fLOverBl = blockSize - rilByRead;

                if ((byRead = inputStream.read(newData, rilByRead, fLOverBl)) == -1) {
                    // The stream ended right after a carried look-ahead byte, which is sent alone
                    // as the final block of length 1.
                    if (rilByRead > 0) {
                        callback.onReadBlock(newData, rilByRead, blCnt, true);
                    }
                    break;
                }

                isLastBlock = byRead < fLOverBl;
                nextByte = 0;

                // read one byte ahead to find out whether this block is the last one
                if (!isLastBlock && (nextByte = inputStream.read()) == -1) {
                    isLastBlock = true;
                }

                callback.onReadBlock(newData, byRead + rilByRead, blCnt++, isLastBlock);

                if (isLastBlock) {
                    break;
                }

                // The look-ahead byte was taken from the stream, so it must lead the next block or
                // it would be lost.
                newData[0] = (byte) nextByte;
                rilByRead = 1;
            }
        } catch (Exception ignored) {
        } finally {

            if (shouldClose) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Opens a truncating PrintWriter, creating parent directories first; the caller must close it.
     * Returns null if file is null, if an existing regular file must not be overridden, or if
     * opening fails, for example when the path is a directory.
     */
    public static PrintWriter openWriter(File file, boolean overrideFile) {

        if (file == null || (file.exists() && file.isFile() && !overrideFile)) {
            return null;
        }

        File parent = file.getParentFile();

        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        PrintWriter writer;

        try {
            writer = new PrintWriter(file);
        } catch (Exception e) {
            writer = null;
        }

        return writer;
    }

    /**
     * Reports FileInputStream.available() for a freshly opened file, which is an int estimate of
     * the readable bytes. Any failure, including a null or missing file, gives 0.
     */
    public static long availableBytes(File file) {

        FileInputStream inputStream = null;
        long result = 0;

        try {
            inputStream = new FileInputStream(file);
            result = inputStream.available();
        } catch (Exception ignored) {
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }

        return result;
    }

    /**
     * Cuts at the last dot, e.g. "a.tar.gz" gives "a.tar" and ".profile" gives "". Names that are
     * null, empty, have no dot or end with a dot are returned unchanged.
     */
    public static String removeExtension(String filename) {

        boolean emptyName = TextUtils.isEmpty(filename)
                || !filename.contains(".")
                || filename.endsWith(".");

        if (!emptyName) {
            return filename.substring(0, filename.lastIndexOf("."));
        } else {
            return filename;
        }
    }

    /**
     * Reads one Java-serialized object from the file; the caller casts the result. Returns null
     * for a null path, a missing file or any read or class-loading failure.
     */
    public static Object readObject(String path) {

        if (path == null) {
            return null;
        }

        File file = new File(path);
        Object result = null;

        if (file.exists()) {
            ObjectInputStream inputStream = null;
            FileInputStream fileInputStream = null;

            try {
                fileInputStream = new FileInputStream(file);
                inputStream = new ObjectInputStream(fileInputStream);
                result = inputStream.readObject();
            } catch (FileNotFoundException | StreamCorruptedException ignored) {
            } catch (IOException | ClassNotFoundException ignored) {
            } catch (Exception ignored) {
            } finally {

                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                }

                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        return result;
    }

    /**
     * Joins all lines with their terminators removed; with appendLineSeperator, each line,
     * including the last, gets "\n", so "a\r\nb" becomes "a\nb\n". On failure it prints the stack
     * trace and returns null. Closing the reader after a successful read also closes inputStream.
     */
    public static String readText(InputStream inputStream, String encoding, boolean appendLineSeperator) {
        String res = null;

        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, encoding));
            String readLine;
            StringBuilder builder = new StringBuilder();

            do {

                readLine = br.readLine();

                if (readLine != null) {
                    builder.append(readLine);

                    if (appendLineSeperator) {
                        builder.append("\n");
                    }
                }
            } while (readLine != null);

            res = builder.toString();
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Returns an open asset stream that the caller must close, or null for a null context, an
     * empty path or a missing asset.
     */
    public static InputStream openAsset(Context context, String path) {

        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }

        InputStream result = null;

        try {
            result = context.getAssets().open(path);
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * Copies a single asset to destPath. writeStreamFlagged takes override before append, hence
     * the swapped argument order; the stream is closed by writeStream and again in finally.
     */
    public static boolean copyAsset(Context context, String assetPath, String destPath, boolean append, boolean overrideDest) {

        if (assetPath == null || destPath == null) {
            return false;
        }

        InputStream inputStream = null;
        boolean result = false;

        try {
            inputStream = context.getAssets().open(assetPath);
            result = FileUtils.writeStreamFlagged(destPath, inputStream, true, overrideDest, append);
        } catch (Exception ignored) {
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }

        return result;
    }

    /**
     * Serializes object into a fresh file, deleting any existing file first when overwriteFile is
     * true. A non-serializable object makes writeObject throw, which returns false.
     */
    public static boolean writeObject(String path, Object object, boolean overwriteFile) {

        if (path == null || object == null) {
            return false;
        }

        File file = new File(path);

        if (file.exists()) {

            if (overwriteFile) {
                file.delete();
            } else {
                return false;
            }
        }

        ObjectOutputStream outputStream = null;
        boolean result = false;
        FileOutputStream fileOutputStream = null;

        try {
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            outputStream = new ObjectOutputStream(fileOutputStream);
            outputStream.writeObject(object);
            outputStream.flush();
            result = true;
        } catch (FileNotFoundException | StreamCorruptedException ignored) {
        } catch (Exception ignored) {
        } finally {

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            }
        }

        return result;
    }
}
