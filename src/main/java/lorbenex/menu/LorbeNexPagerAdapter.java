/*
 * Builds one phrase-list page per group in datas for a ViewPager. instantiateItem creates a
 * LorbeNexListController for the page, wires its list views and adapter, and stores the page in
 * viewsByPosition. It then fills the page at once if datas already holds the group, or asks
 * listener.onGroupRequested to load it, passing this adapter as the LoadResultCallback.
 * onTypedResult later finds the page by position and fills it; pages destroyed in the meantime are
 * skipped.
 */
package lorbenex.menu;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.dict.model.PreferenceSettings;
import app.input.listener.OnSelectionListener;
import app.userdata.remote.LoadResultCallback;
import app.lorbenex.PhraseGroup;
import app.lorbenex.PhraseGroupList;

import com.valsaro.inputmethod.R;

public class LorbeNexPagerAdapter extends PagerAdapter implements LoadResultCallback {
    /**
     * Assigned from outside this class; while it is null, getCount reports zero pages, so the
     * pager creates none.
     */
    public PhraseGroupList datas;
    /**
     * Entries are removed in destroyItem, so only pages still alive can receive a loaded group.
     */
    public SparseArray<View> viewsByPosition;  // 按位置保存已创建的页面
    public Context context;
    public LorbeNexActionListener listener;
    public PreferenceSettings settings;
    public OnSelectionListener selectionListener;

    public LorbeNexPagerAdapter(Context context, LorbeNexActionListener listener, PreferenceSettings settings, OnSelectionListener selectionListener) {
        this.context = context;
        this.viewsByPosition = new SparseArray<>();
        this.listener = listener;
        this.settings = settings;
        this.selectionListener = selectionListener;
    }

    /***
     * 创建新的item视图
     */
    @Override
    public Object instantiateItem(View container, int position) {
        // 创建用户短语列表控制器
        LorbeNexListController listController = new LorbeNexListController(this.context, this.listener, position, this.settings, this.selectionListener);
        // Inflating with a null root means the layout params declared on the XML root are not
        // applied to itemView.
        View itemView = LayoutInflater.from(listController.context).inflate(R.layout.user_phrase_list_view, null);
        listController.addButton = (Button) itemView.findViewById(R.id.add_button_null);
        listController.addButton.setOnClickListener(new AddPhraseClickListener(listController));
        listController.emptyText = (TextView) itemView.findViewById(R.id.no_user_phrase_tip);
        listController.expandableListView = (ExpandableListView) itemView.findViewById(R.id.user_phrase_expand_list_view);
        listController.expandableListView.setGroupIndicator(null);
        listController.expandableListView.setDivider(null);
        listController.expandableListView.setClickable(false);
        // 在列表头部添加添加按钮视图
        if (!listController.phraseActivityOnTop) {
            ExpandableListView expandableListView = listController.expandableListView;
            View menuFootView = LayoutInflater.from(listController.context).inflate(R.layout.user_phrase_list_foot_view, null);
            menuFootView.setOnClickListener(listController::onAddClick);
            expandableListView.addHeaderView(menuFootView);
        }
        listController.adapter = new LorbeNexListAdapter(listController.context, false,
                listController,
                listController.phraseActivityOnTop, listController, LorbeNexListAdapter.ListMode.MENU, listController.actionHandler);
        listController.adapter.isExpandable = false;
        listController.expandableListView.setAdapter(listController.adapter);
        listController.expandableListView.setOnGroupExpandListener(new GroupExpandListener(listController));
        // The controller is kept in the tag so onTypedResult can reach it from the stored view
        // alone.
        itemView.setTag(listController);
        // Stored before the load request so that a listener answering synchronously through
        // onTypedResult still finds this page.
        this.viewsByPosition.put(position, itemView);
        PhraseGroup phraseGroup = this.datas.getGroup(position);
        if (phraseGroup != null) {
            listController.setPhraseGroups(phraseGroup);
        } else {
            // For example, if group 2 is missing, onGroupRequested(2, this) runs; a later
            // onTypedResult(…, group, 2) fills page 2 only if it is still in viewsByPosition.
            this.listener.onGroupRequested(position, this);
        }
        ((ViewPager) container).addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        View itemView = (View) object;
        this.viewsByPosition.remove(position);
        ((ViewPager) container).removeView(itemView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return this.datas == null ? 0 : this.datas.groupCount();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null leaves the pager nothing to restore, matching the empty restoreState
        // above.
        return null;
    }

    @Override
    public void onTypedResult(boolean isLoadDataSuccess, Object group, Object position) {
        PhraseGroup phraseGroup = (PhraseGroup) group;
        // position must arrive as a boxed Integer and group as a PhraseGroup, the values given to
        // onGroupRequested.
        int index = (Integer) position;
        if (this.viewsByPosition != null) {
            View itemView = this.viewsByPosition.get(index);
            // A null here means the page was destroyed before loading finished, so the result is
            // discarded.
            if (itemView != null) {
                ((LorbeNexListController) itemView.getTag()).setPhraseGroups(phraseGroup);
            }
        }
    }
}
