/*
 * Installs theme archives into a target folder and keeps the files there in order. installTheme
 * gives an incoming file the .it extension and reads its ThemeInfo. It rejects bad folder names,
 * non-Android platforms and out-of-range protocol versions, then looks for an installed theme with
 * the same folder name. It then moves or copies the file to targetPath/folderName.it and reports a
 * result code to the listener. Before writing, it calls migrateFolder, which moves a file already
 * at that name to the folder name its own archive declares, or deletes it when it is broken.
 * applyThemeFiles separately renames a named patch file to themePath/theme and moves a pending
 * layout out of it.
 */
package app.style;

import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.assist.bridge.ClientCallbackProxy;
import app.file.FileUtils;
import input.net.listener.RequestListener;
import app.layout.tree.SkinPaths;
import app.report.util.ReportUtils;
import app.ui.util.UiUtils;

public class ThemeInstaller
{
    /**
     * Moves themePath/folderName+extension to the folder name declared inside the archive. An
     * archive that is missing or lacks platform, name, previewImage or defaultResolution is deleted
     * instead.
     */
    public static void migrateFolder(String themePath, String folderName, String extension)
    {
        migrateFolder(themePath, folderName, extension, new HashSet<String>());
    }

    /**
     * visited holds the lower-cased folder names already handled, so a chain of archives that
     * point back at each other stops. If a.it declares b and b.it declares a, the second visit to
     * a returns at once.
     */
    private static void migrateFolder(String themePath, String folderName, String extension, Set<String> visited)
    {
        // Empty names, and names with separators, NUL, "." or "..", are rejected before the name
        // is joined into a path.
        if (TextUtils.isEmpty(folderName) || !isPlainFileName(folderName)) return;
        if (!visited.add(folderName.toLowerCase(Locale.ROOT))) return;

        String filename = ReportUtils.startBuilder(themePath).
                                        append(File.separator).
                                        append(folderName).
                                        append(extension).toString();
        File baseFile = new File(filename);

        // A missing file is treated like a broken one and goes to the delete branch.
        boolean error = !baseFile.exists();

        ThemeInfo themeInfo = null;

        if (!error)
        {
            themeInfo = ThemeInfo.loadFromPath(filename);

            error = themeInfo == null ||
                    (themeInfo.platform == null ||
                     themeInfo.name == null ||
                     themeInfo.previewImage == null ||
                     themeInfo.defaultResolution == null);
        }

        if (error)
        {
            baseFile.delete();
            return;
        }

        // A file already stored under its declared folder name, compared ignoring case, is left in
        // place.
        if (folderName.equalsIgnoreCase(themeInfo.folderName)) return;

        if (!isPlainFileName(themeInfo.folderName)) return;


        // The recursion runs before the rename, so a file already at the destination name is moved
        // to its own declared name first. If a.it declares b and b.it declares c, b.it becomes
        // c.it, and only then does a.it become b.it.
        migrateFolder(themePath, themeInfo.folderName, extension, visited);
        String newFilename = ReportUtils.appendStrings(new StringBuilder(themePath + File.separator), themeInfo.folderName, extension);
        baseFile.renameTo(new File(newFilename));
    }

    /**
     * Result codes: 0 installed, 1 unreadable archive or bad folder name, 2 no usable file name, 3
     * platform not Android, 4 protocol version 10 or more, 5 negative protocol version, 6 copy failed, 7 installed
     * theme needs a higher version, 255 rename failed twice. The listener must be a
     * ClientCallbackProxy or the cast throws.
     */
    public Pair<Integer, ThemeInfo> installTheme(String errorFile, String tmpFilename, String targetPath, RequestListener requestListener, boolean isZip)
    {
        // With no temporary file nothing is read; the listener still gets code 2 with a null path.
        if (tmpFilename == null)
        {
            if (requestListener != null)
            {
                ((ClientCallbackProxy)requestListener).onResult(7, errorFile, tmpFilename, 2);
            }

            return new Pair<>(2, null);
        }

        String filePath = tmpFilename;
        int code = 2;
        String newFile = null;

        // The extension is replaced from the first dot after the last separator, so
        // /d/theme.v2.zip becomes /d/theme.it. A name with no dot, or whose only leading dot
        // starts the name, gives idx at or below nameStart and ends with code 2.
        if (!filePath.toLowerCase(Locale.getDefault()).endsWith(".it"))
        {
            int nameStart = filePath.lastIndexOf(File.separatorChar) + 1;
            int idx = filePath.indexOf(".", nameStart);
            if (idx > nameStart)
            {
                File tmpFile = new File(filePath);
                filePath = filePath.substring(0, idx) + ".it";
                // filePath now names the .it file whether or not the rename worked. If it did not,
                // loadFromPath finds no file, returns null, and the result is code 1.
                tmpFile.renameTo(new File(filePath));
            }
            else
            {
                if (requestListener != null)
                {
                    ((ClientCallbackProxy)requestListener).onResult(7, errorFile, tmpFilename, 2);
                }

                return new Pair<>(code, null);
            }
        }

        ThemeInfo info = ThemeInfo.loadFromPath(filePath);

        // isPlainFileName accepts a null folderName, so only names with separators, NUL, "." or
        // ".." give code 1 in the next branch.
        if (info == null)
        {
            code = 1;
        }
        else if (!isPlainFileName(info.folderName))
        {
            code = 1;
        }
        else
        {
            // The platform must be Android in any letter case; a missing platform gives code 3.
            boolean supportedPlatform = info.platform != null && info.platform.equalsIgnoreCase("Android");
            if (!supportedPlatform)
            {
                code = 3;
            }
            else
            {
                // Maps the protocol version to 0 inside [0, 10), -1 below and 1 otherwise: 9.5 gives 0, 10 gives
                // 1, -0.5 gives -1. NaN fails both comparisons and gives 1.
                int protocolRange = info.protocolVersion >= 0 && info.protocolVersion < 10 ? 0 : info.protocolVersion < 0 ? -1 : 1;

                if (protocolRange == 1)
                {
                    code = 4;
                }
                else
                if (protocolRange == -1)
                {
                    code = 5;
                }
                else
                {
                    ThemeInfo existingTheme = null;

                    // Every entry in targetPath is opened as a theme archive. The first one whose
                    // declared folder name matches the new theme's, ignoring case, becomes
                    // existingTheme; entries that fail to load are skipped.
                    if (ReportUtils.fileExists(targetPath))
                    {
                        File themeDir = new File(targetPath);
                        File[] themes = themeDir.listFiles();

                        if (themes != null)
                        {
                            for (int i = 0; i < themes.length; i++)
                            {
                                File theme = themes[i];
                                String filePathCache = ReportUtils.startBuilder(targetPath).
                                                                append(File.separator).
                                                                append(theme.getName()).toString();

                                existingTheme = ThemeInfo.loadFromPath(filePathCache);
                                // A null folderName in the new theme never matches, so such a
                                // theme always takes the new-theme branch.
                                if (existingTheme != null && info.folderName != null &&
                                    info.folderName.equalsIgnoreCase(existingTheme.folderName))
                                {
                                    break;
                                }
                                else
                                {
                                    // Resetting after each miss means existingTheme is non-null
                                    // after the loop only when a match was found.
                                    existingTheme = null;
                                }
                            }
                        }
                    }
                    // An installed theme with a higher version is kept and nothing is written,
                    // giving code 7.
                    if (existingTheme != null)
                    {
                        // Exists theme
                        if (existingTheme.version > info.version)
                        {
                            code = 7;
                        }
                        else
                        {
                            // An equal or lower installed version is replaced, so installed 2.0
                            // against new 2.0 reaches this branch.
                            String properFileName = info.folderName + ".it";

                            // A file at folderName.it that declares a different folder name is
                            // moved to that name, and a broken one is deleted. One declaring this
                            // same folder name stays, to be replaced below.
                            migrateFolder(targetPath, info.folderName, ".it");

                            // Replace old with new
                            newFile = ReportUtils.appendStrings(ReportUtils.startBuilder(targetPath), File.separator, properFileName);

                            File sourceFile = new File(filePath);
                            // A source already inside the SkinPaths theme folder, with the parent
                            // compared ignoring case, is moved by rename. If that fails, the
                            // destination is deleted and the rename is tried once more, and a
                            // second failure gives 255. A source elsewhere is copied recursively,
                            // with code 6 on failure.
                            if (sourceFile.getParent().equalsIgnoreCase(SkinPaths.getThemePath()))
                            {
                                if (!sourceFile.renameTo(new File(newFile)))
                                {
                                    new File(newFile).delete();
                                    if (!sourceFile.renameTo(new File(newFile)))
                                    {
                                        code = 255;
                                    }
                                    else
                                    {
                                        code = 0;
                                    }
                                }
                                else
                                {
                                    code = 0;
                                }
                            }
                            else
                            {
                                if (!FileUtils.copyRecursively(filePath, newFile, true))
                                {
                                    code = 6;
                                }
                                else
                                {
                                    code = 0;
                                }
                            }
                        }
                    }
                    else
                    {
                        // New theme
                        String properFileName = info.folderName + ".it";

                        migrateFolder(targetPath, info.folderName, ".it");

                        // Replace old with new
                        newFile = ReportUtils.appendStrings(ReportUtils.startBuilder(targetPath), File.separator, properFileName);

                        File sourceFile = new File(filePath);
                        // Same move-or-copy rules and codes as when replacing an installed theme.
                        if (sourceFile.getParent().equalsIgnoreCase(SkinPaths.getThemePath()))
                        {
                            if (!sourceFile.renameTo(new File(newFile)))
                            {
                                new File(newFile).delete();
                                if (!sourceFile.renameTo(new File(newFile)))
                                {
                                    code = 255;
                                }
                                else
                                {
                                    code = 0;
                                }
                            }
                            else
                            {
                                code = 0;
                            }
                        }
                        else
                        {
                            if (!FileUtils.copyRecursively(filePath, newFile, true))
                            {
                                code = 6;
                            }
                            else
                            {
                                code = 0;
                            }
                        }
                    }
                }
            }
        }

        // For zip input the .it source is removed whatever the code; after a successful rename the
        // file has already left that path.
        if (isZip)
        {
            FileUtils.deleteRecursively(new File(filePath));
        }

        // newFile holds the destination path only when an install was attempted; for codes 1, 3,
        // 4, 5 and 7 it is null.
        if (requestListener != null)
        {
            ((ClientCallbackProxy)requestListener).onResult(7, errorFile, newFile, code);
        }

        return new Pair<>(code, info);
    }

    /**
     * Accepts null, and rejects ".", "..", and any name containing a forward slash, a backslash,
     * the platform separator or NUL.
     */
    private static boolean isPlainFileName(String name)
    {
        return name == null ||
               (!name.equals(".") && !name.equals("..") &&
                name.indexOf('/') < 0 && name.indexOf('\\') < 0 &&
                name.indexOf(File.separatorChar) < 0 && name.indexOf('\0') < 0);
    }

    public boolean isValidDir(String folder)
    {
        return FileUtils.deleteFile(folder);
    }

    /**
     * Calls FileUtils.deleteFile on themePath and asks UiUtils.joinThree for a file name, then
     * renames themePath/name to themePath/theme. With a pendingFolderName,
     * theme/layout/pendingFolderName is then moved to themePath/layout if it exists, and that
     * move's result does not change the return value. A null name, a missing file or a failed
     * rename makes it call deleteFile on themePath again and return false.
     */
    public boolean applyThemeFiles(String extension, String themePath, String platform, String pendingFolderName)
    {
        String path = ReportUtils.startBuilder(themePath).
                                        append(File.separator).
                                        append("theme").toString();

        FileUtils.deleteFile(themePath);

        String name = UiUtils.joinThree(extension, themePath, platform);

        boolean error = name == null;

        if (!error)
        {
            String patchFilename = ReportUtils.appendStrings(ReportUtils.startBuilder(themePath),
                                                                   File.separator,
                                                                   name);
            File base = new File(patchFilename);

            error = !base.exists();
            if (!error)
            {
                // Rename files first
                error = !base.renameTo(new File(path));
            }

            if (!error)
            {
                // Theme layout applying
                if (pendingFolderName != null)
                {
                    String srcLayout = ReportUtils.appendStrings(ReportUtils.startBuilder(path).
                                                                            append(File.separator).
                                                                            append("layout"),
                                             File.separator,
                                             pendingFolderName);
                    String dstLayout = ReportUtils.appendStrings(ReportUtils.startBuilder(themePath),
                                                                       File.separator,
                                                                       "layout");
                    File layout = new File(srcLayout);
                    if (layout.exists())
                    {
                        layout.renameTo(new File(dstLayout));
                    }
                }
            }
        }

        if (error)
        {
            // Delete updated files
            FileUtils.deleteFile(themePath);
        }

        return !error;
    }
}
