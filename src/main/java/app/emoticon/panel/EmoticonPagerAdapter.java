/*
 * Builds one pager page per emoticon table: instantiateItem makes a fresh grid of cells, wraps it
 * in an EmoticonTipView and adds that view to the container as the page key. Cell clicks and long
 * presses go to the shared listener, which is checked for null at the moment of each event.
 * setEmoticons and refresh replace the table list and call notifyDataSetChanged. Because
 * getItemPosition answers POSITION_NONE, the pager then drops and recreates every live page, which
 * is how changed darkTheme, showTip or customVisible values reach pages already on screen.
 */
package app.emoticon.panel;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import app.dict.model.InnerPreferences;
import app.symbol.SymbolTable;

import com.valsaro.inputmethod.input.view.display.emoticon.callback.EmoticonPanelListener;
import com.valsaro.inputmethod.input.view.display.emoticon.view.EmoticonGridCell;
import com.valsaro.inputmethod.input.view.display.emoticon.view.EmoticonGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per emoticon table: a scrolling grid of text cells. The custom table (mode 10) also
 * gets an add cell, and a long press there asks to delete the emoticon; its page shows the tip
 * when the panel asks for it (setShowTip).
 */
public class EmoticonPagerAdapter extends PagerAdapter {
    public Context context;
    public InnerPreferences settings;
    /**
     * Null until the first setEmoticons or refresh; getCount reports zero pages while it is null.
     */
    public List<SymbolTable> emoticons;
    public int addButtonIndex;
    /**
     * Decides whether a mode-10 table gets the leading add cell; long-press delete in that table
     * does not depend on it.
     */
    public boolean customVisible;
    public boolean darkTheme;
    public boolean showTip;
    /**
     * May be set or cleared after pages exist, because each handler reads it only when the event
     * happens.
     */
    public EmoticonPanelListener listener;

    public EmoticonPagerAdapter(Context context) {
        this.context = context;
    }

    public void setEmoticons(List<SymbolTable> emoticons, int addButtonIndex) {
        this.addButtonIndex = addButtonIndex;
        refresh(emoticons, true);
    }

    public void refresh(List<SymbolTable> emoticons, boolean rebuild) {
        this.emoticons = emoticons;
        refreshPages(rebuild);
    }

    public void refreshPages(boolean rebuild) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return emoticons == null ? 0 : emoticons.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager asks only for positions below getCount, so emoticons is non-null here.
        final SymbolTable table = emoticons.get(position);
        List<EmoticonGridCell> cells = new ArrayList<EmoticonGridCell>();
        // The add cell goes first, so a custom table with three entries yields four cells, with
        // the entries at indexes 1 to 3.
        if (table.mode == 10 && customVisible) {
            ImageCandidateItem add = new ImageCandidateItem(context);
            add.clickListener = new EmoticonGridCell.OnCellClickListener() {
                @Override
                public void onCellClick(EmoticonGridCell cell) {
                    if (listener != null) {
                        listener.onAddRequest();
                    }
                }
            };
            cells.add(add);
        }
        if (table.entries != null) {
            for (SymbolTable.SymbolData data : table.entries) {
                TextCandidateItem item = new TextCandidateItem(context);
                item.text = data.content;
                item.displayText = data.content;
                // The handlers read the entry back from cell.tag rather than from the loop
                // variable.
                item.tag = data;
                item.clickListener = new EmoticonGridCell.OnCellClickListener() {
                    @Override
                    public void onCellClick(EmoticonGridCell cell) {
                        if (listener != null) {
                            // table is this page's final local, so each page reports its own
                            // table.
                            listener.onEmoticonSelected(table, (SymbolTable.SymbolData) cell.tag);
                        }
                    }
                };
                // Delete on long press applies to every entry of a mode-10 table, whether or not
                // the add cell was added.
                if (table.mode == 10) {
                    item.longPressListener = new EmoticonGridCell.OnCellLongPressListener() {
                        @Override
                        public boolean onLongPress(EmoticonGridCell cell) {
                            if (listener != null) {
                                listener.onDeleteRequest((SymbolTable.SymbolData) cell.tag);
                            }
                            return true;
                        }
                    };
                }
                cells.add(item);
            }
        }
        EmoticonGridView grid = new EmoticonGridView(context);
        grid.setDarkTheme(darkTheme);
        grid.setGrids(cells);
        EmoticonTipView page = new EmoticonTipView(context);
        page.setSettings(settings);
        page.setDarkTheme(darkTheme);
        // Counts only the table's entries, never the add cell; a null entry list counts as 0.
        page.setEmoticonSize(table.entries == null ? 0 : table.entries.size());
        // The tips (add one, long-press to delete) are about the custom table.
        page.setShowTip(showTip && table.mode == 10);
        page.addView(grid);
        // The returned page is the key object that the pager later hands to destroyItem and
        // isViewFromObject.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // POSITION_NONE: pages are rebuilt on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
