package app.engine.thread;

import android.content.Context;
import android.content.DialogInterface;
import android.os.RemoteException;

import app.cache.executor.BackgroundTask;
import app.engine.api.TaskHandle;
import app.ime.install.ImeServiceClient;
import app.settings.traffic.UserWordPage;

import com.valsaro.inputmethod.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An async task that implements {@link Callable}. Layer on top of Callable is TaskHandle, through
 * which the task can be cancelled.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> implements Callable<Result>, TaskHandle
{

	/**
	 * Set when the worker is cancelled.
	 */
	public final AtomicBoolean cancelled = new AtomicBoolean();

	/**
	 * Worker that can be marked as cancelled
	 */
	public CancellableFutureTask<Result> worker;

	/**
	 * The param of this task
	 */
	public Params[] params;

	/**
	 * Do nothing.
	 */
	public void onPreExecute()
	{
	}

	/**
	 * The task is cancelled. Implement it to do the specific clean up.
	 */
	public abstract void onCancelled();

	/**
	 * Do nothing.
	 */
	public void onProgressUpdate(Progress... values)
	{
	}

	/**
	 * Shows the upload waiting dialog, then submits this task.
	 */
	public void execute(final Params... params)
	{
		// Only DictUploadTask may call this; any other subclass throws ClassCastException. The
		// dialog is shown here, so call from the UI thread.
		final UserWordPage.UploadTask task = (UserWordPage.UploadTask) this;
		UserWordPage.dismissDialog(task.page);
		final String title = UserWordPage.getHostActivity(task.page).getString(R.string.setting_speech_personal_dictionary);
		final String tip = UserWordPage.getOwnerActivity(task.page).getString(R.string.setting_speech_upload_dict_waiting_tip);
		final UserWordPage page = task.page;
		UserWordPage.setConfirmDialog(page,
				app.ui.util.UiUtils.createProgressDialog((Context) UserWordPage.getActivity(page), title, tip,
				(DialogInterface.OnCancelListener) null, (String) null));
		UserWordPage.getConfirmDialog(task.page).show();
		this.params = params;
		// This object is both handle and callable, so the future reports start, result and
		// cancellation back to it.
		this.worker = new CancellableFutureTask<Result>(this, this);
		app.util.UiUtils.execute(this.worker);
	}

	@Override
	public Result call()
	{
		final Params[] params = this.params;
		final UserWordPage.UploadTask task = (UserWordPage.UploadTask) this;
		// Exactly one text argument is processed; null or any other count skips upload and save
		// but still returns 2.
		final String[] texts = (String[]) params;
		if (texts != null && texts.length == 1) {
			final String text = texts[0];
			final String[] lines = text.split("\n");
			final ArrayList<String> words = new ArrayList<>();
			final StringBuilder word = new StringBuilder();
			final StringBuilder filtered = new StringBuilder();
			for (String line : lines) {
				if (line != null && line.length() > 0) {
					// The builder is reused across lines, so it is cleared first; words keeps
					// copies made by toString.
					word.delete(0, word.length());
					// keep only CJK ideographs of the line
					for (int i = 0; i < line.length(); i++) {
						final char ch = line.charAt(i);
						// Keeps characters U+4E00..U+9FBB; for example, "ab你好1" becomes "你好", and
						// a line with none of these characters is dropped.
						if (ch >= '\u4e00' && ch <= '\u9fbb') {
							word.append(ch);
						}
					}
					if (word.length() > 0) {
						filtered.append(word);
						filtered.append('\n');
						words.add(word.toString());
					}
				}
			}
			// Uploads only when at least one word remains and the client is bound; a
			// RemoteException is ignored.
			if (!words.isEmpty() && UserWordPage.getSettingsManager(task.page) != null && UserWordPage.getSettingsManager(task.page).isConnected()) {
				final ImeServiceClient client = UserWordPage.getSettingsManager(task.page);
				final String dictName = UserWordPage.getPageActivity(task.page).getString(R.string.setting_speech_personal_dictionary);
				final String[] wordArray = words.toArray(new String[0]);
				if (client.isConnected()) {
					try {
						client.service.hasPermissions(dictName, wordArray);
					} catch (RemoteException e) {
					}
				}
			}
			// The raw text is saved whether or not the upload happened.
			UserWordPage.setPendingWordFor(task.page, text);
		}
		// Always yields Integer 2 through an unchecked cast to Result.
		return (Result) Integer.valueOf(2);
	}

	public <T> T postResult(final T result)
	{
		// Requires this task also to be a BackgroundTask; posts message 1 with task and result to
		// uiHandler and returns the result unchanged.
		final BackgroundTask task = (BackgroundTask) this;
		BackgroundTask.uiHandler.obtainMessage(1, new BackgroundTask.TaskArgs(task, result)).sendToTarget();
		return result;
	}
}
