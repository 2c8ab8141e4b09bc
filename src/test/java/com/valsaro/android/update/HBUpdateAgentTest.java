/*
 * Checks the update agent from the request to the update dialog: each test sets the package's
 * latest version on the rule's server, runs one check and waits for the listener's status, then
 * looks at the activity that the check started. Status 0 comes with an intent for
 * UpdateDialogActivity that holds the server's UpdateResponse, and status 1 starts nothing. The
 * rule's server and the static agent are shared state, so setUp resets the check flag and
 * initialises the agent again for each test.
 */
package com.valsaro.android.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valsaro.android.update.model.UpdateResponse;
import com.valsaro.inputmethod.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import standin.StandIn;

/**
 * The update check reaches the stand-in update server (through the base-url setting);
 * a newer version opens the update dialog with the server's answer, and "no update" opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HBUpdateAgentTest {

    /**
     * The rule brings up the server that the update request reaches; its latestVersions map
     * decides what the server answers.
     */
    @Rule
    public final StandIn standIn = new StandIn();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // mIsCheck is a static that outlives a single test, so it is cleared before init to give
        // each test the same starting state.
        HBUpdateConfig.mIsCheck = false;
        HBUpdateAgent.init(app);
    }

    /**
     * Registers a listener, starts the check and waits up to 10 seconds for its status; if no
     * answer comes, Integer.MIN_VALUE is returned and the caller's assertEquals fails.
     */
    private int check() throws Exception {
        // A one-element array lets the anonymous listener write the result; Integer.MIN_VALUE
        // marks "no answer yet", because 0 and 1 are real statuses.
        final int[] status = {Integer.MIN_VALUE};
        HBUpdateAgent.sUpdateAgent.setUpdateListener(new UpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse response) {
                status[0] = updateStatus;
            }
        });
        HBUpdateAgent.sUpdateAgent.update();
        long end = System.currentTimeMillis() + 10000;
        // Sleeping gives the request time to progress, and idling runs any callback it posted to
        // the main looper; the loop ends at the first status or at the deadline.
        while (status[0] == Integer.MIN_VALUE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return status[0];
    }

    @Test
    public void newerVersionOpensTheUpdateDialog() throws Exception {
        // With version 7 on the server the check reports 0 and starts the dialog.
        standIn.server.latestVersions.put("com.valsaro.inputmethod", 7);
        assertEquals(0, check());

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(UpdateDialogActivity.class.getName(), intent.getComponent().getClassName());
        UpdateResponse response = (UpdateResponse) intent.getSerializableExtra("response");
        assertEquals(7, response.version_code);
        // The download path is the server's base URL followed by /files/ and the package name with
        // .apk, for example baseUrl + "/files/com.valsaro.inputmethod.apk".
        assertEquals(standIn.server.baseUrl() + "/files/com.valsaro.inputmethod.apk", response.path);

        // Building the activity from the started intent lets it read the response extra and fill
        // in its title.
        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
    }

    @Test
    public void aChineseModelNameStillGetsTheAnswer() throws Exception {
        // the request carries the device's model, here a name in Chinese
        ShadowBuild.setModel("索尼 Xperia 1");
        standIn.server.latestVersions.put("com.valsaro.inputmethod", 7);
        assertEquals(0, check());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(7, ((UpdateResponse) intent.getSerializableExtra("response")).version_code);
    }

    @Test
    public void noUpdateOpensNothing() throws Exception {
        // With no entry for the package the server reports no newer version, so the status is 1
        // and getNextStartedActivity returns null.
        standIn.server.latestVersions.remove("com.valsaro.inputmethod");
        assertEquals(1, check());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
