/*
 * Starts the main parts of the program under Robolectric and prints what each one does, with no
 * assertions. The application's class and process type come first. Then the IME is built, its
 * input view created and started on an EditText's EditorInfo, and the view tree is printed to
 * three levels. Last comes the activity the launcher starts and whether it finishes. The bound
 * services are registered before the run, as in the other tests.
 */
package com.valsaro.inputmethod;

import org.junit.Before;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start in its host, Robolectric (README, "Start"): the application, the input method
 * with its input view under a text editor, and the launcher, printing what each shows. Its name keeps
 * it out of the test run; it runs by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    @Before
    public void bindServices() {
        BoundServices.register(RuntimeEnvironment.getApplication());
    }

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // The application is already started at this point, so the process type printed is the one
        // its onCreate set.
        System.out.println("application: " + app.getClass().getName() + ", process type " + MineBexApp.getProcessType());

        Activity editorHost = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editor = new EditText(editorHost);
        editorHost.setContentView(editor);
        EditorInfo info = new EditorInfo();
        // Only the EditorInfo that the editor fills in is used; the returned connection is not
        // passed to the IME.
        editor.onCreateInputConnection(info);

        MineBexIME ime = Robolectric.buildService(MineBexIME.class).create().get();
        View input = ime.onCreateInputView();
        ime.onStartInput(info, false);
        ime.onStartInputView(info, false);
        // Runs the work the start posted, so the printed view tree shows what it built.
        ShadowLooper.idleMainLooper();
        System.out.println("input method: " + ime.getClass().getName() + ", input view " + describe(input, 0));

        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // next is null when the launcher started nothing, which is printed as "nothing".
        System.out.println("launcher opens: " + (next == null ? "nothing" : next.getComponent().getClassName())
                + (launcher.isFinishing() ? ", then finishes" : ""));
    }

    /**
     * Prints a view's simple class name and, for a group above depth 3, its children in brackets
     * separated by commas; for example a FrameLayout holding a LinearLayout with two TextViews
     * gives "FrameLayout[LinearLayout[TextView, TextView]]". Groups at depth 3 print their name
     * only.
     */
    private static String describe(View view, int depth) {
        StringBuilder text = new StringBuilder(view.getClass().getSimpleName());
        if (view instanceof ViewGroup && depth < 3) {
            ViewGroup group = (ViewGroup) view;
            text.append('[');
            for (int i = 0; i < group.getChildCount(); i++) {
                text.append(i == 0 ? "" : ", ").append(describe(group.getChildAt(i), depth + 1));
            }
            text.append(']');
        }
        return text.toString();
    }
}
