package com.valsaro.inputmethod;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.balloon.BalloonMessage;
import app.hcr.swype.ImePopupController;
import app.ime.manager.ImeManager;

/**
 * The input method started on a text editor as Android starts it: its input view in a window,
 * the editor's input connection handed in through the system's InputMethod interface, and the
 * window shown (Robolectric's IME window is never made visible, so the shown flag is set as
 * showWindow sets it). Keys go in as the keyboard view sends them.
 */
public final class ImeOnEditor {
    public final MineBexIME ime;
    public final ImeManager manager;
    public final EditText editor;

    public ImeOnEditor(int inputType) {
        BoundServices.register(RuntimeEnvironment.getApplication());
        ime = Robolectric.buildService(MineBexIME.class).create().get();
        Activity app = Robolectric.setupActivity(Activity.class);
        editor = new EditText(app);
        editor.setInputType(inputType);
        app.setContentView(editor);
        Robolectric.setupActivity(Activity.class).setContentView(ime.onCreateInputView());
        EditorInfo info = new EditorInfo();
        InputConnection connection = editor.onCreateInputConnection(info);
        // The system names the editor's package when it starts the input.
        info.packageName = "com.example.editor";
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(connection, info);
        ime.onStartInputView(info, false);
        ReflectionHelpers.setField(ime, "mDecorViewVisible", true);
        manager = (ImeManager) ime.imeManager;
        idle();
    }

    public ImePopupController popups() {
        return manager.popupManager;
    }

    public void key(BalloonMessage message) {
        manager.composingPanel.onKeyAction(message);
        idle();
    }

    public void type(String text) {
        for (char c : text.toCharArray()) {
            key(new BalloonMessage(2, c));
        }
    }

    /**
     * Runs the main looper while the background loaders and the database answer. After each run
     * the program's task queues (one thread per kind: skins and layouts, menus ...) finish what
     * it gave them, so that what they post back is there for the next run.
     */
    public static void idle() {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            finishQueued(app.util.common.UiUtils.class);
            finishQueued(a.c.b.a.a.UiUtils.class);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void finishQueued(Class<?> tasks) {
        Map<?, ExecutorService> queues = ReflectionHelpers.getStaticField(tasks, "queues");
        List<ExecutorService> running;
        synchronized (queues) {
            running = new ArrayList<ExecutorService>(queues.values());
        }
        for (ExecutorService queue : running) {
            try {
                queue.submit(() -> { }).get(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new AssertionError("task queue did not finish", e);
            }
        }
    }
}
