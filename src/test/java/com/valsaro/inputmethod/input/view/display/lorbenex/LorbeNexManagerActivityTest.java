package com.valsaro.inputmethod.input.view.display.lorbenex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.core.ServiceRegistry;
import app.lorbenex.PhraseGroup;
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
 * The phrase manager adds a group through the group edit screen and the IME's phrase
 * store has it once; a group's phrases are added and edited through the phrase edit screen; a CSV
 * file replaces the phrases through the phrase library; a bad header is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LorbeNexManagerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void bindServices() {
        BoundServices.register(RuntimeEnvironment.getApplication());
    }

    /** The phrase manager on its group list, as the settings open it. */
    static ActivityController<LorbeNexManagerActivity> openGroups(Application app) {
        ActivityController<LorbeNexManagerActivity> manager = Robolectric.buildActivity(LorbeNexManagerActivity.class,
                new Intent(app, LorbeNexManagerActivity.class).putExtra("manage_type", 1)).setup();
        ImeOnEditor.idle();
        return manager;
    }

    /**
     * Writes the text in the edit screen that the manager opened and hands its result back as
     * Android does; gives the text that the screen opened with.
     */
    static String save(LorbeNexManagerActivity manager, int requestCode, Class<? extends Activity> screen,
            int editId, int saveId, String text) {
        ShadowActivity.IntentForResult request = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        Activity edit = Robolectric.buildActivity(screen, request.intent).setup().get();
        ImeOnEditor.idle();
        EditText input = (EditText) edit.findViewById(editId);
        String opened = input.getText().toString();
        input.setText(text);
        edit.findViewById(saveId).performClick();
        shadowOf(manager).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ImeOnEditor.idle();
        return opened;
    }

    @Test
    public void groupEditScreenReturnsANewGroupThatIsSavedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<LorbeNexManagerActivity> screen = openGroups(app);
        LorbeNexManagerActivity manager = screen.get();
        LorbeNexManager phrases = (LorbeNexManager) ((BusinessHub) ServiceRegistry.acquire(app, 19)).getPhraseManager();
        int count = phrases.phraseCache.groupCount();
        manager.mAddBtn.performClick();
        save(manager, 300, LorbeNexGroupEditActivity.class, R.id.add_group_et, R.id.add_group_save_button, "Travel");
        // The manager saves its groups when it is left.
        screen.pause().stop();
        ImeOnEditor.idle();

        PhraseGroupList groups = phrases.phraseCache;
        assertEquals(count + 1, groups.groupCount());
        assertEquals("Travel", groups.getGroup(groups.groupCount() - 1).name);
        // The phrase database, which the next process reads, holds it once too.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("user_phrase.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "new_lorbenex_group_table", "data_content = ?", new String[]{"Travel"}));
        db.close();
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
        LorbeNexManagerActivity manager = openGroups(app).get();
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

    @Test
    public void aGroupsPhrasesAreAddedAndEditedThroughTheEditScreen() {
        Application app = RuntimeEnvironment.getApplication();
        LorbeNexManagerActivity manager = openGroups(app).get();
        BusinessHub hub = (BusinessHub) ServiceRegistry.acquire(app, 19);
        PhraseGroup group = ((LorbeNexManager) hub.getPhraseManager()).phraseCache.getGroup(0);
        manager.onItemClick(0, false);
        int count = group.count();

        // Add: the edit screen hands the text back and the manager adds it to the group.
        manager.addPhrase();
        assertEquals("", save(manager, 100, LorbeNexEditActivity.class, R.id.lorbenex_edittext_id,
                R.id.lorbenex_edit_save_btn_id, "See you at noon"));
        assertEquals(count + 1, group.count());
        assertEquals("See you at noon", group.entries.get(0).content);

        // Edit: a tap on the phrase opens it in the edit screen, which saves the new text.
        manager.onModify(0);
        assertEquals("See you at noon", save(manager, 100, LorbeNexEditActivity.class, R.id.lorbenex_edittext_id,
                R.id.lorbenex_edit_save_btn_id, "See you at one"));
        assertEquals(count + 1, group.count());
        assertEquals("See you at one", group.entries.get(0).content);
    }
}
