package com.valsaro.inputmethod;

import android.app.Activity;
import android.os.Binder;
import android.os.IBinder;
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
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.balloon.BalloonMessage;
import app.hcr.swype.ImePopupController;
import app.ime.manager.ImeManager;

/**
 * The input method started on a text editor as Android starts it, through the system's InputMethod
 * interface: its window token, the editor's input connection, then the request to show the
 * keyboard, which shows the IME's window with its input view. Keys go in as the keyboard view sends
 * them.
 */
public final class ImeOnEditor {
    public final MineBexIME ime;
    public final ImeManager manager;
    public final EditText editor;

    public ImeOnEditor(int inputType) {
        BoundServices.register(RuntimeEnvironment.getApplication());
        ime = Robolectric.buildService(MineBexIME.class).create().get();
        // The system first hands the IME its window token (InputMethod.attachToken). Robolectric has
        // no display area to attach the service's window context to, so the token goes to the
        // IME's window as attachToken passes it on after that step.
        IBinder token = new Binder();
        ReflectionHelpers.setField(ime, "mToken", token);
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ime, "mWindow"), "setToken",
                ClassParameter.from(IBinder.class, token));
        Activity app = Robolectric.setupActivity(Activity.class);
        editor = new EditText(app);
        editor.setInputType(inputType);
        app.setContentView(editor);
        EditorInfo info = new EditorInfo();
        InputConnection connection = editor.onCreateInputConnection(info);
        // The system names the editor's package when it starts the input.
        info.packageName = "com.example.editor";
        system().startInput(connection, info);
        manager = (ImeManager) ime.imeManager;
        show();
    }

    /** The IME as the system calls it. */
    public InputMethod system() {
        return (InputMethod) ime.onCreateInputMethodInterface();
    }

    /**
     * The editor asks for the keyboard: the system's show request, on which the IME shows its
     * window and creates and starts its input view (InputMethodService.showWindow).
     */
    public void show() {
        system().showSoftInputWithToken(0, null, new Binder(), null);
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
