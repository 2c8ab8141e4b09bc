package com.valsaro.inputmethod.input.view.display.lorbenex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.core.ServiceRegistry;
import app.lorbenex.PhraseGroupList;
import app.userdata.remote.RemoteLorbeNex;
import app.userdata.remote.RemoteLorbeNexGroup;
import app.userdata.remote.RemoteLorbeNexOperaterListener;
import app.dict.BusinessHub;
import app.dict.model.LorbeNexManager;
import com.valsaro.inputmethod.BoundServices;
import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.R;

/**
 * Job G4: the phrase manager adds a group through the group edit screen and the IME's phrase
 * store has it; a CSV file replaces the phrases through the phrase library; a bad header is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LorbeNexManagerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void bindServices() {
        BoundServices.register(RuntimeEnvironment.getApplication());
    }

    @Test
    public void groupEditScreenReturnsANewGroupThatIsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        LorbeNexManagerActivity manager = Robolectric.buildActivity(LorbeNexManagerActivity.class,
                new Intent(app, LorbeNexManagerActivity.class).putExtra("manage_type", 1)).setup().get();
        ImeOnEditor.idle();
        manager.addPhrase();
        ShadowActivity.IntentForResult request = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(300, request.requestCode);

        LorbeNexGroupEditActivity edit = Robolectric.buildActivity(LorbeNexGroupEditActivity.class, request.intent).setup().get();
        ImeOnEditor.idle();
        edit.nameEdit.setText("Travel");
        edit.findViewById(R.id.add_group_save_button).performClick();
        shadowOf(manager).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ImeOnEditor.idle();

        BusinessHub hub = (BusinessHub) ServiceRegistry.acquire(app, 19);
        PhraseGroupList groups = ((LorbeNexManager) hub.getPhraseManager()).phraseCache;
        assertEquals("Travel", groups.getGroup(groups.groupCount() - 1).name);
    }

    /** Imports through the phrase library's binder, as the settings process holds it. */
    static int importCsv(RemoteLorbeNex library, File csv, List<RemoteLorbeNexGroup> imported) throws Exception {
        int[] status = {-1};
        library.loadFileWithOption(csv.getPath(), 2, true, new RemoteLorbeNexOperaterListener.Stub() {
            @Override
            public void notifyGroupChanged(int result, RemoteLorbeNexGroup groups) {
                status[0] = result;
                imported.add(groups);
            }
        });
        ImeOnEditor.idle();
        return status[0];
    }

    @Test
    public void csvImportReplacesThePhrasesAndABadHeaderIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LorbeNexManagerActivity manager = Robolectric.buildActivity(LorbeNexManagerActivity.class,
                new Intent(app, LorbeNexManagerActivity.class).putExtra("manage_type", 1)).setup().get();
        ImeOnEditor.idle();
        File csv = folder.newFile("phrases.csv");
        Files.write(csv.toPath(), "Group,Content\nWork,On my way\n旅行,早上好\n".getBytes("GBK"));
        List<RemoteLorbeNexGroup> imported = new ArrayList<>();
        assertEquals(0, importCsv(manager.mStub, csv, imported));
        RemoteLorbeNexGroup groups = imported.get(0);
        assertEquals(2, groups.size());
        assertEquals("旅行", groups.getName(1));

        Files.write(csv.toPath(), "Name,Text\nWork,Hello\n".getBytes("GBK"));
        // The refused header leaves nothing to save (1000), and the stored phrases stay.
        assertEquals(1000, importCsv(manager.mStub, csv, imported));
        assertEquals("旅行", imported.get(1).getName(1));
    }
}
