/*
 * Base RecyclerView adapter that wraps a list of items with an optional header view and an
 * optional footer view, and hands every other row to typed delegates. getItemCount adds one row
 * each for a non-null header and footer. getItemViewType and onBindViewHolder subtract one from
 * the adapter position when a header is present, and onCreateViewHolder builds holders from the
 * resulting view type. Data rows are resolved through the PosterTemplateAdapter fields typeKeys,
 * delegates and modelGetters, keyed by each item's TypeModel type string. The remaining methods
 * join analytics ids over item ranges, and clearItems empties the list under lock.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.selvator.poster.PosterDelegate;
import app.selvator.poster.PosterTemplateAdapter;
import product.card.contract.ProductConverter;

import com.valsaro.minebex.analyse.IdAnalyse;
import com.valsaro.minebex.analyse.superclass.AnalyseRecyclerAdapter;
import com.valsaro.minebex.model.PageToStringHelpClass;
import com.valsaro.inputmethod.service.assist.http.request.model.selvator.TypeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as click and long-click listener for every data-row view created in onCreateViewHolder;
 * the default handlers do nothing and report the long click as not consumed, so subclasses
 * override them to react.
 */
public abstract class BaseItemAdapter<T> extends
        AnalyseRecyclerAdapter

	implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = BaseItemAdapter.class
            .getSimpleName();
    /**
     * Header and footer use the two lowest int values, so they stay apart from the typeKeys
     * indices returned for data rows.
     */
    public static final int TYPE_HEADER = Integer.MIN_VALUE;
    public static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    public Context context;
    /**
     * The constructor replaces a null list with a new empty ArrayList.
     */
    public List<T> items;
    
    /**
     * A non-null headerView occupies adapter position 0 and shifts every data position by one; a
     * non-null footerView occupies the last position; both change getItemCount.
     */
    public View headerView;
    public View footerView;
    
    /**
     * Assigned in onAttachedToRecyclerView; until then setFullSpan leaves holders unchanged.
     */
    public RecyclerView recyclerView;
    
    /**
     * Monitor held by clearItems while it empties items and notifies the view.
     */
    public final Object lock = new Object();
    
    /**
     * Optional callback run for each data row before the delegate binds it, given the
     * header-adjusted data index.
     */
    public ItemBindListener itemBindListener;
    
    
    public BaseItemAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        if(this.items == null){
            this.items = new ArrayList<T>();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
    }
    
    /**
     * Lets header and footer span the whole row in a staggered grid.
     */
    public final void setFullSpan(RecyclerView.ViewHolder holder) {
        // Only a StaggeredGridLayoutManager is handled; with any other manager, or before
        // attachment, the holder keeps its layout params.
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null && layoutManager instanceof StaggeredGridLayoutManager) {
                // Building from the existing params keeps the row's width and height while adding
                // full span.
                StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(holder.itemView.getLayoutParams());
                params.setFullSpan(true);
                holder.itemView.setLayoutParams(params);
            }
        }
    }
    
    @Override
    public int getItemViewType(int position) {
        // The header test runs first, so with a header, a footer and no data (count 2), position 0
        // is the header and position 1 the footer.
        if (position == 0 && headerView != null) {
            return TYPE_HEADER;
        }
        // Example: header, three items and footer give a count of 5; position 4 is the footer and
        // position 2 maps to data index 1.
        if (position == getItemCount() - 1 && footerView != null) {
            return TYPE_FOOTER;
        }
        int dataPosition = position - (headerView == null ? 0 : 1);
        // The cast requires the runtime adapter to be a PosterTemplateAdapter whose items are
        // TypeModel instances, otherwise a ClassCastException is thrown.
        PosterTemplateAdapter adapter = (PosterTemplateAdapter) this;
        String type = ((TypeModel) adapter.items.get(dataPosition)).type;
        int index = adapter.typeKeys.indexOf(type);
        // An unregistered type falls back to the index of the key "invalid_view_type"; if that key
        // is also absent, indexOf yields -1.
        return index == -1 ? adapter.typeKeys.indexOf("invalid_view_type") : index;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0 && holder.getItemViewType() == TYPE_HEADER) {
            setFullSpan(holder);
        } else if (position == getItemCount() - 1 && holder.getItemViewType() == TYPE_FOOTER) {
            // The footer is re-parented on every bind: the fresh container is emptied, then every
            // child of footerView's current parent is removed, since a View can have only one
            // parent and addView would throw otherwise.
            setFullSpan(holder);
            ((ViewGroup) holder.itemView).removeAllViews();
            if (footerView.getParent() != null) {
                ((ViewGroup) footerView.getParent()).removeAllViews();
            }
            ((ViewGroup) holder.itemView).addView(footerView);
        } else {
            // Data rows subtract one for the header to index items; the listener sees this index,
            // not the adapter position.
            int dataPosition = position - (headerView == null ? 0 : 1);
            if (itemBindListener != null) {
                itemBindListener.onBindItem(holder, dataPosition);
            }
            PosterTemplateAdapter adapter = (PosterTemplateAdapter) this;
            TypeModel model = (TypeModel) adapter.items.get(dataPosition);
            String type = model.type;
            // Mirrors the fallback in getItemViewType: an unknown type is bound by the
            // "invalid_view_type" delegate, after the model has been passed through that type's
            // ProductConverter from modelGetters.
            if (adapter.typeKeys.indexOf(type) == -1) {
                Log.e("MultiTypeAdapter", "Invalid view type \uff01please check the registered types");
                type = "invalid_view_type";
            }
            ((PosterDelegate) adapter.delegates.get(type)).bindViewHolder(holder,
                    ((ProductConverter) adapter.modelGetters.get(type)).convert(model), dataPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(headerView);
        }
        if (viewType == TYPE_FOOTER) {
            // footerView is added into this container at bind time.
            ViewGroup container = new LinearLayout(context);
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterHolder(container);
        }
        // viewType here is an index into typeKeys as produced by getItemViewType, and it selects
        // the delegate that builds the holder.
        PosterTemplateAdapter adapter = (PosterTemplateAdapter) this;
        String type = (String) adapter.typeKeys.get(viewType);
        RecyclerView.ViewHolder holder = ((PosterDelegate) adapter.delegates.get(type)).createViewHolder(parent);
        // Every data row routes clicks and long clicks back to this adapter's onClick and
        // onLongClick.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        return holder;
    }


    /**
     * Number of data rows without header or footer; getItemCount adds those rows to it, and
     * getAnalysePagedIds bounds its range by it while reading from items.
     */
    public abstract int getDataCount();
    
    @Override
    public void onClick(View v) {}

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
    
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
    
    @Override
    public int getItemCount() {
        int itemCount = getDataCount() + (headerView == null ? 0 : 1);
        return itemCount + (footerView == null ? 0 : 1);
    }

    public boolean hasHeader() {
        return headerView != null;
    }


    
    /**
     * Joins the analyseId values of items 0 through endPos inclusive, skipping items that are not
     * IdAnalyse and null ids; e.g. ids a, null, b with endPos 2 yield "a,b". Returns null when
     * endPos lies outside items, when no id is found, or when an exception is thrown.
     */
    @Override
    public String getAnalyseIds(int endPos) {
        if(items != null){
            int size = items.size();
            if (endPos >= 0 && endPos < size) {
                StringBuilder sb = new StringBuilder();
                try {
                    for (int i = 0; i <= endPos; i++) {
                        T item = items.get(i);
                        if(item instanceof IdAnalyse){
                            IdAnalyse idItem = (IdAnalyse) item;
                            String id = idItem.analyseId();
                            if (id != null) {
                                sb.append(id);
                                sb.append(",");
                            }
                        }
                    }
                    int sbLen = sb.length();
                    if (sbLen > 0) {
                        // Drops the trailing comma left by the loop.
                        return sb.substring(0, sbLen - 1);
                    }
                } catch (Exception ex) {}
            }
        
        }
        return null;
    }

    /**
     * Each IdAnalyse item from startPos to endPos fills one shared map through fillPagedMap using
     * extraFields. Each entry then becomes a PageToStringHelpClass whose ids come from the value's
     * toString and whose track_data is the key. Returns null for an invalid range, an empty map,
     * or an exception.
     */
    @Override
    public Object getAnalysePagedIds(int startPos, int endPos,
            Map<Object, Object> extraFields) {
        Object object = null;
        if(this.getDataCount() > 0){
            int dataCount = this.getDataCount();
            // Both bounds must fall inside dataCount; a startPos above endPos leaves the loop
            // empty and the result null.
            if(startPos >= 0 && startPos < dataCount && endPos >= 0 && endPos < dataCount){
                try {
                    HashMap<Object, IdAnalyse.PagedToStringList> pagedList = new HashMap<Object, IdAnalyse.PagedToStringList>();
                    for (int i = startPos; i <= endPos; i++) {
                        T item = items.get(i);
                        if(item instanceof IdAnalyse){
                            IdAnalyse idItem = (IdAnalyse) item;
                            idItem.fillPagedMap(extraFields, pagedList);
                        }
                    }
                    if(!pagedList.isEmpty()){
                        List<PageToStringHelpClass> dataList = new ArrayList<PageToStringHelpClass>();
                        for (Map.Entry<Object, IdAnalyse.PagedToStringList> entry : pagedList.entrySet()) {
                            PageToStringHelpClass ptsHelp = new PageToStringHelpClass();
                            ptsHelp.ids = entry.getValue().toString();
                            // An empty-string key becomes null track_data; any other key,
                            // including null, is passed through unchanged.
                            if(entry.getKey() instanceof String && TextUtils.isEmpty((String) entry.getKey())){
                                ptsHelp.track_data = null;
                            }else{
                                ptsHelp.track_data = entry.getKey();
                            }
                            dataList.add(ptsHelp);
                        }
                        object = dataList;
                    }
                } catch (Exception ex) {}
            }
        }
        return object;
    }



    /**
     * Indexes items directly, so position here is a data index, not a header-shifted adapter
     * position.
     */
    @Override
    public T getItem(int position) {
        
        return items.get(position);
    }
    
    
    /**
     * Same joining as getAnalyseIds but over startPos to endPos inclusive; e.g. startPos 1 and
     * endPos 1 give the single id at index 1. Returns null for a range outside items, no ids, or
     * an exception.
     */
    public String joinIds(int startPos, int endPos) {
        if (items != null) {
            int size = items.size();
            if (startPos >= 0 && startPos < size && endPos >= 0 && endPos < size) {
                StringBuilder sb = new StringBuilder();
                try {
                    for (int i = startPos; i <= endPos; i++) {
                        T item = items.get(i);
                        if (item instanceof IdAnalyse) {
                            IdAnalyse idItem = (IdAnalyse) item;
                            String id = idItem.analyseId();
                            if (id != null) {
                                sb.append(id);
                                sb.append(",");
                            }
                        }
                    }
                    int sbLen = sb.length();
                    if (sbLen > 0) {
                        return sb.substring(0, sbLen - 1);
                    }
                } catch (Exception ex) {
                }
            }
        }
        return null;
    }
    
  
    
    /**
     * Same as joinIds but collects analyseRecomId values instead of analyseId.
     */
    public String joinRecomIds(int startPos, int endPos) {
        if (items != null) {
            int size = items.size();
            if (startPos >= 0 && startPos < size && endPos >= 0 && endPos < size) {
                StringBuilder sb = new StringBuilder();
                try {
                    for (int i = startPos; i <= endPos; i++) {
                        T item = items.get(i);
                        if (item instanceof IdAnalyse) {
                            IdAnalyse idItem = (IdAnalyse) item;
                            String id = idItem.analyseRecomId();
                            if (id != null) {
                                sb.append(id);
                                sb.append(",");
                            }
                        }
                    }
                    int sbLen = sb.length();
                    if (sbLen > 0) {
                        return sb.substring(0, sbLen - 1);
                    }
                } catch (Exception ex) {
                }
            }
        }
        return null;
    }
    
    /**
     * Plain holders that only carry the header view, or the footer container, for their view
     * types.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }
    
    
    
    /**
     * 移除旧数据，并更新界面
     */
    public void clearItems() {
        // Clearing and notifying both happen inside the lock's monitor.
        synchronized (lock) {
            items.clear();
            this.notifyDataSetChanged();
        }
    }
}
