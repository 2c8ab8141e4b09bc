/*
 * Runs the invite-code flow end to end. A plain HTTP anonymous-login request makes the server
 * create a friend, whose inviteCode and user_name are read from data.member.user_info; then the
 * app logs in as its own user. The settings open on the More page, every menu item whose listener
 * is an InviteCodeClickListener is clicked, and the started intent builds BindInviterActivity. The
 * friend's code is typed and confirmed in the choice dialog. The screen must then show the
 * friend's name, and the server must have recorded the fill call.
 */
package com.valsaro.inputmethod.setting.view.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.dialog.NoTitleChoiceDialog;
import app.setting.more.InviteCodeClickListener;
import app.setting.more.MoreSettingsPage;
import app.ui.tab.TabView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.inputmethod.MineBexApp;
import com.valsaro.inputmethod.setting.SettingsProcess;
import com.valsaro.inputmethod.setting.view.SettingsMainActivity;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ui.menu.BaseMenuItem;

/**
 * The More tab's invite-code item opens the binding screen; a logged-in user without an
 * inviter enters a friend's code, confirms it in the choice dialog, and the screen shows the
 * inviter the stand-in gateway bound.
 */
@RunWith(RobolectricTestRunner.class)
public class BindInviterActivityTest {

    @After
    public void tearDown() {
        // enter is called inside the test itself, so this cleanup is the only shared step.
        SettingsProcess.leave();
    }

    @Test
    public void enteredCodeBindsTheInviter() throws Exception {
        MineBexApp app = SettingsProcess.enter(true);
        // a friend's phone starts the app and so has an account with its invitation code
        JsonObject friend;
        // Decodes the reply as UTF-8 JSON; try-with-resources closes the reader and its stream.
        try (InputStreamReader in = new InputStreamReader(new URL(SettingsProcess.server.baseUrl()
                + "/gateway/route.html?method=minebex.bbinput.anonymous.login").openStream(), "UTF-8")) {
            friend = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data")
                    .getAsJsonObject("member").getAsJsonObject("user_info");
        }
        // Logs the app in only after the friend's account has been read.
        SettingsProcess.logIn(app);

        Intent intent = new Intent(app, SettingsMainActivity.class).putExtra("launch_view_type", 1920);
        SettingsMainActivity settings = Robolectric.buildActivity(SettingsMainActivity.class, intent).setup().get();
        MoreSettingsPage page = (MoreSettingsPage) ((TabView) settings.settingView.tabHost).subViews.get(2);
        // One second of looper time lets the page build its menu before the menu is scanned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Items are matched by listener type, not by position, and every match is clicked.
        for (BaseMenuItem item : page.menuList.items) {
            if (item.clickListener instanceof InviteCodeClickListener) {
                item.itemView.performClick();
            }
        }
        Intent opened = shadowOf(settings).getNextStartedActivity();
        BindInviterActivity activity = Robolectric.buildActivity(BindInviterActivity.class, opened).setup().get();
        // no inviter yet (220326): the code entry shows
        SettingsProcess.await(() -> activity.inviteCodeEdit != null);
        activity.inviteCodeEdit.setText(friend.get("inviteCode").getAsString());
        // A typed code enables confirm; the one-second idle that follows lets the button accept
        // the click.
        assertTrue(activity.confirmButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.confirmButton.performClick();
        // Confirm opens a choice dialog whose positive label is checked before it is clicked.
        NoTitleChoiceDialog confirm = (NoTitleChoiceDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认使用", confirm.positiveView.getText().toString());
        confirm.positiveView.performClick();

        // The name view can exist before it has text, so the wait covers both null and empty.
        SettingsProcess.await(() -> activity.inviterNameView != null
                && activity.inviterNameView.getText().length() > 0);
        assertEquals(friend.get("user_name").getAsString(), activity.inviterNameView.getText().toString());
        assertTrue(SettingsProcess.server.calls.contains("bbinput.fill.invite.code"));
    }
}
