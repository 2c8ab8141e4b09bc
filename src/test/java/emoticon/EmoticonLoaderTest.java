package emoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.symbol.SymbolTable;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class EmoticonLoaderTest {

    @Test
    public void tablesComeFromTheEmoticonAssetInItsOrder() {
        ArrayList<SymbolTable> tables = new EmoticonLoader(RuntimeEnvironment.getApplication()).loadEmoticons();

        assertEquals(5, tables.size());
        assertEquals("Happy", tables.get(0).name);
        assertEquals("Animals", tables.get(3).name);
        assertEquals(2, tables.get(0).mode);
        SymbolTable.SymbolData first = tables.get(0).entries.get(0);
        assertEquals("(^_^)", first.content);
        assertEquals(0, first.offset);
        assertTrue(tables.get(1).entries.size() > 1);
    }
}
