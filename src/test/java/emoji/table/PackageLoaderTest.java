/*
 * Checks PackageLoader against the sticker package bundled in the assets under expression. The
 * package is copied to a temporary file so parseInfo can read its description. It is then unpacked
 * as a zip into a temporary folder so loadExpression can read the layout of its default group.
 */
package emoji.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class PackageLoaderTest {
    /**
     * Both the asset name and the folder name are built from this package id.
     */
    static final String ID = "90f61d3d-a7e7-426a-b767-e5c9f5260278";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void bundledStickerPackageParsesAndLoadsItsStickers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // TemporaryFolder deletes this file and folder after the test.
        File exp = folder.newFile(ID + ".exp");
        copy(context.getAssets().open("expression/" + ID + ".exp"), new FileOutputStream(exp));
        PackageLoader loader = new PackageLoader(context);

        // false is passed as it stands; the description has one item, and both its dir and the
        // base content dir are default.
        EmojiInfo info = loader.parseInfo(exp.getPath(), false);
        assertNotNull(info);
        assertEquals(ID, info.emojiId);
        assertEquals(1, info.items.size());
        assertEquals("default", info.items.get(0).dir);
        assertEquals("default", info.baseContentDir);

        File dir = folder.newFolder(ID);
        ZipInputStream zip = new ZipInputStream(context.getAssets().open("expression/" + ID + ".exp"));
        // Each zip entry is written under dir with its path inside the package kept.
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            File out = new File(dir, entry.getName());
            // Entries may sit in subfolders, so their parent folders are created first.
            out.getParentFile().mkdirs();
            OutputStream os = new FileOutputStream(out);
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of an entry, which ends the loop.
            for (int n; (n = zip.read(buffer)) > 0; ) {
                os.write(buffer, 0, n);
            }
            os.close();
        }
        String layout = dir.getPath() + "/default/layout/";
        // The default group's layout folder is passed as both arguments.
        ExpressionGroup group = loader.loadExpression(layout, layout);
        // The group has three stickers, and the first has the text [ok] and the image 1.png.
        assertEquals(3, group.children.size());
        assertEquals("[ok]", group.children.get(0).text);
        assertEquals("1.png", group.children.get(0).src);
    }

    /**
     * Copies in 4 KB chunks until read returns -1, then closes both streams; an exception skips
     * the closing.
     */
    static void copy(InputStream is, OutputStream os) throws Exception {
        byte[] buffer = new byte[4096];
        for (int n; (n = is.read(buffer)) > 0; ) {
            os.write(buffer, 0, n);
        }
        is.close();
        os.close();
    }
}
