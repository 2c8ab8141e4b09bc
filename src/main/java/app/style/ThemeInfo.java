/*
 * Describes a theme package as read from its archive: display fields, versions, platform, flags
 * and supported resolutions. loadFromPath scans a zip for the first entry ending in a separator
 * plus theme_info.ini or info.ini and hands that stream to readInfo. readInfo parses the sections
 * with StreamConfigReader and fills a ThemeInfo from the THEME_INFO section using one of two
 * parsers. buildLayout turns defaultResolution and resolutions into layout metrics for a given
 * screen size.
 */
package app.style;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import app.cache.reader.StreamConfigReader;
import app.dict.ImeUtils;
import app.dict.scale.LayoutMetrics;
import app.ui.parser.state.ThemeInfoParser;
import app.ui.parser.state.ThemeStyleParser;

public class ThemeInfo
{
    public String defaultResolution;
    public String previewImage;

    public boolean enabled = true;
    public float version;

    public String name;
    public String description;

    public float protocolVersion;

    public String platform;
    public String author;

    public String[] resolutions;

    public boolean supported = false;
    public boolean defaultOffsetSupport = false;
    public int flags = 0;
    public int alpha = 255;
    public String folderName;

    /**
     * True only for supported themes whose version is below 7, such as 6.5; unsupported themes
     * are never legacy.
     */
    public boolean isLegacy()
    {
        return supported && version < 7;
    }

    public void setLevel(int level)
    {

    }

    /**
     * A themeStyle of true selects ThemeStyleParser and false selects ThemeInfoParser; both
     * receive the THEME_INFO section map. The stream is read from its current position and is not
     * closed here.
     */
    public static ThemeInfo readInfo(InputStream input, boolean themeStyle)
    {
        HashMap sections = new StreamConfigReader().readStream(input);
        return (ThemeInfo)(themeStyle ? new ThemeStyleParser() : new ThemeInfoParser()).load((HashMap)sections.get("THEME_INFO"), null);
    }

    /**
     * Returns null for an empty or null path, a missing file, an archive with no matching entry,
     * or a caught zip, I/O or argument failure. Only the first matching entry is read, and both
     * streams are closed in finally.
     */
    public static ThemeInfo loadFromPath(String path)
    {
        if (TextUtils.isEmpty(path)) return null;

        FileInputStream in;
        try
        {
            in = new FileInputStream(path);
        }
        catch (FileNotFoundException e)
        {
            return null;
        }
        ZipInputStream zipStream = null;
        ThemeInfo info = null;

        try
        {
            zipStream = new ZipInputStream(in);
            ZipEntry ze;

            while ((ze = zipStream.getNextEntry()) != null)
            {
                String filename = ze.getName();

                if (ze.isDirectory()) continue;

                // A separator must come before the file name, so only entries inside a directory
                // match and an info file at the archive root is ignored.
                if (filename.endsWith(File.separator + "theme_info.ini"))
                {
                    info = readInfo(zipStream, true);
                    break;
                }
                else
                if (filename.endsWith(File.separator + "info.ini"))
                {
                    info = readInfo(zipStream, false);
                    break;
                }
            }

        }
        catch (ZipException e) { }
        catch (IOException ioException) { }
        catch (IllegalArgumentException ex) { }
        finally
        {
            if (null != zipStream)
            {
                try
                {
                    zipStream.close();
                }
                catch (IOException ignored) {}
            }
            try
            {
                in.close();
            }
            catch (IOException ignored) {}
        }

        return info;
    }

    public LayoutMetrics buildLayout(int width, int height)
    {
        return ImeUtils.resolveScaleInfo(width, height, defaultResolution, resolutions);
    }
}
