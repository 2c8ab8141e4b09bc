/*
 * Holds the context and row source that list adapters share; each subclass builds or reuses one
 * row view per position in getView.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ui.contract.ListSource;

public abstract class ItemAdapter {
    public Context context;
    public ListSource source;

    public ItemAdapter(Context context, ListSource source) {
        this.context = context;
        this.source = source;
    }

    abstract public View getView(int position, View view, ViewGroup viewgroup);
}
