/*
 * Opens settings pages through ImeUtils.launchSettings, as the IME does, and checks what they hand
 * back to the main-process hub. The open method resolves the started intent to a host class,
 * builds it and reads its public settingsHelper field to confirm which page it shows. Each test
 * then works that page's preferences or views. It reads the outcome from SettingsProcess.imeHub,
 * from saved files or from the web view. Changes reach the IME when the host is paused and stopped
 * or when a subpage goes back, so the tests run those steps before checking.
 */
package com.valsaro.inputmethod.setting.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.SettingsProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.dict.ImeUtils;
import app.keyboard.candidate.CustomCandManager;
import app.webhelp.HelpPage;
import app.setting.candidate.CustomCandidateSettings;
import ime.keyboard.layout.KeyboardLayout;
import app.symbol.container.ContainerProxy;

/**
 * Each launch type opens its host with the page it names; a changed option, basic or fuzzy
 * pinyin, reaches the IME; the custom candidates come from the IME and their preview is saved
 * there; the handwriting page's gesture item opens the help at its gestures, its full-screen area
 * (with its notice) and sensitivity reach the IME.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test enters the settings process anew without a gateway, so static stores and app
        // services start empty.
        app = SettingsProcess.enter(false);
    }

    /**
     * Fails, naming the host class, when the host's current view type differs from the requested
     * launch type. It returns the controller so callers can pause, stop or reach the page.
     */
    private ActivityController<? extends Activity> open(int type) throws Exception {
        ImeUtils.launchSettings(app, null, type);
        Intent started = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> host = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(host, started).setup();
        // settingsHelper is read by reflection because the hosts are different activity classes
        // that each expose that public field.
        ContainerProxy pages = (ContainerProxy) host.getField("settingsHelper").get(controller.get());
        assertEquals(host.getSimpleName(), type, pages.viewManager.getCurrentViewType());
        return controller;
    }

    @Test
    public void eachPageOpensFromItsType() throws Exception {
        // There are twelve launch types, and each must open a host showing a page of that same
        // type. The open method does the assertion.
        int[] types = {2048, 2304, 2560, 3072, 3328, 3584, 3840, 4096, 4352, 4608, 4864, 6400};
        for (int type : types) {
            open(type);
        }
    }

    @Test
    public void aTypeWithoutAPageLeavesNoPageAndNoCrash() throws Exception {
        ActivityController<? extends Activity> controller = open(2304);
        ContainerProxy pages = (ContainerProxy) controller.get().getClass().getField("settingsHelper").get(controller.get());
        // mode 2 closes the current page; 0x7f00 names no page
        pages.viewManager.switchTo(0x7f00, 2, null);
        // The view type reads -1 when no page is current.
        assertEquals(-1, pages.viewManager.getCurrentViewType());
    }

    @Test
    public void basicOptionReachesTheIme() throws Exception {
        ActivityController<? extends Activity> controller = open(2304);
        CheckBoxPreference predict = (CheckBoxPreference) ((SysPreferenceActivity) controller.get())
                .findPreference(app.getString(R.string.setting_predict_key));
        // The new value is the opposite of the current one, so the check works whatever default
        // the store holds.
        boolean before = predict.isChecked();
        predict.setChecked(!before);
        // The option reaches the IME when the host stops, so pause and stop run before
        // showSuggestions is read.
        controller.pause().stop();
        assertEquals(!before, SettingsProcess.imeHub.userData.showSuggestions);

        // the fuzzy pinyin page, opened from the basic page, hands its pairs to the IME on the way back
        SysPreferenceActivity basic = (SysPreferenceActivity) controller.get();
        Preference fuzzy = basic.findPreference(app.getString(R.string.settings_fuzzy_key));
        // Calling the listener directly opens the fuzzy page in the same host, where
        // basic.findPreference can then find its pairs.
        fuzzy.getOnPreferenceClickListener().onPreferenceClick(fuzzy);
        ((CheckBoxPreference) basic.findPreference("fuzzy_z_zh")).setChecked(true);
        // Going back from the fuzzy page passes the pairs to the IME, so the rule value is read
        // straight afterwards.
        basic.settingsHelper.viewManager.goBack(null);
        assertEquals(0x3, SettingsProcess.imeHub.userData.fuzzyRule);
    }

    @Test
    public void customCandidatesComeFromTheImeAndThePreviewIsSaved() throws Exception {
        ActivityController<? extends Activity> controller = open(4096);
        ContainerProxy pages = (ContainerProxy) controller.get().getClass().getField("settingsHelper").get(controller.get());
        // currentView is the page that launch type 4096 opened.
        CustomCandidateSettings page = (CustomCandidateSettings) pages.viewManager.currentView;
        // The candidates arrive from the IME asynchronously, so the test waits for them before
        // reading the first item.
        SettingsProcess.await(() -> page.candidates != null);
        assertEquals("键盘", page.candidates.getItem(0).name);
        assertTrue(page.candidates.getItem(0).selected);

        // Clicking row 0 turns its selection from true to false. Both the saved file and the IME's
        // cached layout then show that.
        page.listView.performItemClick(null, 0, 0);
        page.previewButton.performClick();
        File saved = new File(app.getFilesDir(), "custom/cand.ud");
        // Waiting for active to drop means the preview has finished and its save is done before
        // the file is read.
        SettingsProcess.await(() -> !page.active);
        KeyboardLayout kept = new KeyboardLayout();
        // The file is parsed with KeyboardLayout.fromJson, so the check reads the same item model
        // the page wrote.
        kept.fromJson(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertFalse(kept.getItem(0).selected);
        assertFalse(((CustomCandManager) SettingsProcess.imeHub.getCustomCandManager()).getCachedLayout().getItem(0).selected);
    }

    @Test
    public void gestureItemOpensTheHelpAtItsGestures() throws Exception {
        SysPreferenceActivity handwriting = (SysPreferenceActivity) open(3072).get();
        Preference gestures = handwriting.findPreference(app.getString(R.string.setting_gesture_display_title_key));
        // The gesture item starts a NormalSettingActivity whose current view is a HelpPage loading
        // the shipped help.html.
        gestures.getOnPreferenceClickListener().onPreferenceClick(gestures);
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity host = Robolectric.buildActivity(NormalSettingActivity.class, started).setup().get();
        HelpPage help = (HelpPage) ((ContainerProxy) host.getClass().getField("settingsHelper").get(host)).viewManager.currentView;
        String page = shadowOf(help.webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/help/help.html", page);
        // The shipped asset must contain the gesture anchor, or the jump checked below would land
        // on no element.
        try (Scanner shipped = new Scanner(app.getAssets().open("help/help.html"), "UTF-8")) {
            assertNotNull(shipped.findWithinHorizon("id=\"gesture\"", 0));
        }
        // the web view has loaded the page
        shadowOf(help.webView).getWebViewClient().onPageFinished(help.webView, page);
        // Once the page finishes, the help page loads the same URL with the #gesture fragment.
        assertEquals(page + "#gesture", shadowOf(help.webView).getLastLoadedUrl());
    }

    @Test
    public void fullScreenAreaAndSensitivityReachTheIme() throws Exception {
        ActivityController<? extends Activity> controller = open(3072);
        SysPreferenceActivity handwriting = (SysPreferenceActivity) controller.get();
        ListPreference area = (ListPreference) handwriting.findPreference(app.getString(R.string.handwrite_area_setting_key));
        // Index 1 of the area list is the full-screen entry, which shows the notice dialog checked
        // next.
        choose(handwriting, area, 1);
        // the full-screen area's notice
        assertEquals(app.getString(R.string.handwrite_area_setting_title_toast),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ListPreference sensitive = (ListPreference) handwriting.findPreference(
                app.getString(R.string.setting_write_sensitive_key));
        choose(handwriting, sensitive, 1);
        assertEquals("低", sensitive.getSummary());
        // Pausing and stopping the host before the checks lets both choices reach the IME.
        controller.pause().stop();
        // Index 1 of the area list reaches the IME as 3, so the stored area value is not the list
        // index.
        assertEquals(3, SettingsProcess.imeHub.userData.handwriteKeyMapToInt);
        assertEquals(1, SettingsProcess.imeHub.userData.writeSensitive);
    }

    /** Opens a list item from the page's list and picks the entry at index. */
    private static void choose(SysPreferenceActivity page, ListPreference item, int index) {
        page.getListView().performItemClick(null, item.getOrder(), 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // clickOnItem picks the entry at the given index, and that sets the preference's value.
        shadowOf(dialog).clickOnItem(index);
        // the list posts its dismissal to the dialog's decor view, which Robolectric never attaches
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
