/*
 * Clears the adapter's long-press selection on each scroll callback, so a row's delete button and
 * gray highlight are hidden as soon as the list moves.
 */
package app.sign.paste.listeners;

import android.support.v7.widget.RecyclerView;

import com.valsaro.inputmethod.setting.view.sign.SignForPasteActivity;

public class SignForPasteScrollListener extends RecyclerView.OnScrollListener {


	public final SignForPasteActivity activity;

	public SignForPasteScrollListener(SignForPasteActivity activity ) {
		this.activity = activity;
	}


	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		SignForPasteActivity.getAdapter(activity).clearSelection();
	}
}
