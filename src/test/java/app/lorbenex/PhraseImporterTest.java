/*
 * Runs PhraseImporter.importFile on GBK-encoded CSV files in a temporary folder. Group loading and
 * saving are overridden, so the importer starts from an empty store and its output is captured in
 * two lists instead of being written. Each test gets a new instance, which gives it empty lists
 * and a new folder.
 */
package app.lorbenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class PhraseImporterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    final ArrayList<PhraseGroup> savedGroups = new ArrayList<PhraseGroup>();
    final ArrayList<PhraseEntry> savedPhrases = new ArrayList<PhraseEntry>();

    PhraseImporter importer() {
        return new PhraseImporter(RuntimeEnvironment.getApplication(), null) {
            @Override
            public boolean loadGroups() {
                // An empty store: no groups yet, and the first new group takes index 1.
                groupCount = 0;
                nextGroupIndex = 1;
                return true;
            }

            @Override
            public boolean saveData(ArrayList<PhraseGroup> groups, ArrayList<PhraseEntry> phrases) {
                // Collects the groups and phrases the importer would save, for the assertions.
                savedGroups.addAll(groups);
                savedPhrases.addAll(phrases);
                return true;
            }
        };
    }

    String write(String text) throws Exception {
        File file = folder.newFile();
        FileOutputStream os = new FileOutputStream(file);
        // The importer reads GBK, so the Chinese group and phrase names must be written in that
        // encoding to come back intact.
        os.write(text.getBytes("GBK"));
        os.close();
        return file.getPath();
    }

    @Test
    public void importsGroupsAndPhrasesFromGbkCsv() throws Exception {
        // The quoted field keeps its comma, giving one phrase "Hello, see you". The rows Work, 工作,
        // Work and blank make three groups: the second Work row joins the first group, and the
        // blank group gets a default name. That gives four phrases in row order, and the Work
        // phrase "Thanks" is the second in its group, with sortIndex 1.
        String path = write("Group,Content\nWork,\"Hello, see you\"\n工作,早上好\nWork,Thanks\n,No group\n");

        assertEquals(0, importer().importFile(path));

        assertEquals(3, savedGroups.size());
        assertEquals("Work", savedGroups.get(0).name);
        assertEquals("工作", savedGroups.get(1).name);
        assertEquals("分组1", savedGroups.get(2).name);
        assertEquals(4, savedPhrases.size());
        assertEquals("Hello, see you", savedPhrases.get(0).content);
        assertEquals(savedGroups.get(0).innerIndex, savedPhrases.get(2).parentIndex);
        assertEquals(1, savedPhrases.get(2).sortIndex);
        assertEquals("早上好", savedPhrases.get(1).content);
    }

    @Test
    public void refusesBadHeaderAndMissingFile() throws Exception {
        // A header other than Group,Content makes importFile return 1005. The empty phrase list
        // then shows that nothing reached saveData.
        assertEquals(1005, importer().importFile(write("Name,Text\nWork,Hello\n")));
        assertTrue(savedPhrases.isEmpty());
        // A path with no file behind it returns 1001.
        assertEquals(1001, importer().importFile(new File(folder.getRoot(), "none.csv").getPath()));
    }
}
