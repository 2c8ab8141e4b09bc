/*
 * Base RecyclerView adapter that keeps a list of data items and can add an optional header row at
 * adapter position 0 and an optional footer row at the last position. Data positions are found by
 * subtracting one from the adapter position when a header is present. Subclasses supply the data
 * count, the data view types, and the creation and binding of data holders. Analytics helpers walk
 * ranges of items that implement IdAnalyse. They either join their ids into comma-separated
 * strings or group them into paged entries.
 */
package com.valsaro.minebex.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valsaro.minebex.analyse.IdAnalyse;
import com.valsaro.minebex.analyse.superclass.AnalyseRecyclerAdapter;
import com.valsaro.minebex.model.PageToStringHelpClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseRecyclerAdapter<T> extends AnalyseRecyclerAdapter
		implements View.OnClickListener, View.OnLongClickListener {

	private static final String TAG = BaseRecyclerAdapter.class.getSimpleName();
	public Context context;

	@Deprecated
	protected LayoutInflater inflater;

	protected List<T> items;

	/**
	 * Set in onAttachedToRecyclerView and null before that. While it is null, setFullSpan does
	 * nothing, and the click handlers dereference it.
	 */
	private RecyclerView recyclerView;

	/**
	 * Private, and used only by clearItems, so the clear and the full refresh happen as one step
	 * under this monitor.
	 */
	private final Object lock = new Object();

	public OnItemBindListener onBindListener;

	/**
	 * When non-null, this takes adapter position 0, and every data position shifts down by one.
	 */
	protected View header;
	/**
	 * When non-null, this takes the last adapter position, and its view is re-parented into the
	 * footer holder at bind time.
	 */
	public View footer;

	protected ItemClickListener itemClickListener;
	protected OnItemLongClickListener itemLongClickListener;

	protected ListenerHolder.LongClickCallback longClickCallback;

	public final class FooterViewHolder extends RecyclerView.ViewHolder {
		public FooterViewHolder(View itemView) {
			super(itemView);
		}
	}

	public final class HeaderViewHolder extends RecyclerView.ViewHolder {
		public HeaderViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * items is first set to null and then always replaced by a new ArrayList, so each adapter
	 * starts with an empty, non-null list.
	 */
	public BaseRecyclerAdapter(Context ctx) {
		this.context = ctx;
		items = null;

		if (items == null)
			items = new ArrayList<>();
		inflater = LayoutInflater.from(this.context);
	}

	public final void clearItems() {
		synchronized (lock) {
			items.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Joins the ids from data index 0 through position, inclusive. It skips non-IdAnalyse items
	 * and null ids, then trims the trailing comma. For example, ids "a", null and "c" with
	 * position 2 give "a,c". Returns null when position is out of range, when no id was collected,
	 * or when an exception is caught.
	 */
	@Override
	public String getAnalyseIds(int position) {

		if (items != null) {
			int datacount = items.size();

			if (position >= 0 && position < datacount) {
				StringBuilder sb = new StringBuilder();
				String result = null;
				try {
					for (int i = 0; i <= position; i++) {
						T item = items.get(i);
						if (item instanceof IdAnalyse) {
							String analyseId = ((IdAnalyse) item).analyseId();
							if (analyseId != null)
								sb.append(analyseId).append(",");
						}
					}
					int sblength = sb.length();
					if (sblength > 0)
						result = sb.substring(0, sblength - 1);
				} catch (Exception e) {

				}
				return result;
			}
		}

		return null;
	}
	
	/**
	 * Bounds come from getDataCount, not items.size. Both from and end are inclusive. If from >
	 * end, nothing is filled and the result is null. Each IdAnalyse item adds to pagedStr through
	 * fillPagedMap. Each map entry then becomes one PageToStringHelpClass: its ids come from the
	 * value's toString and its track_data from the key.
	 */
	@Override
	public Object getAnalysePagedIds(int from, int end,Map<Object, Object> maps) {

		if (getDataCount() > 0) {
			int datacount = getDataCount();
			if (from >= 0 && from < datacount && end>=0 && end<datacount) {
				try {
					HashMap<Object,IdAnalyse.PagedToStringList> pagedStr=new HashMap<>();
					for (int i=from; i<=end; i++) {
						T item = getItem(i);
						if (item instanceof IdAnalyse) 
							((IdAnalyse) item).fillPagedMap(maps, pagedStr);						
					}
					
					if(!pagedStr.isEmpty()){
						ArrayList<PageToStringHelpClass> sbStr=new ArrayList<>();
						Iterator<Map.Entry<Object, IdAnalyse.PagedToStringList>> iter=pagedStr.entrySet().iterator();
						while(iter.hasNext()){
							Map.Entry<Object, IdAnalyse.PagedToStringList> entry=iter.next();
							PageToStringHelpClass toStringHelpClass=new PageToStringHelpClass();
							toStringHelpClass.ids=entry.getValue().toString();
							// An empty-string key is stored as null track_data. Keys of any other
							// type or value are kept as they are.
							toStringHelpClass.track_data=( entry.getKey() instanceof String && TextUtils.isEmpty((String)entry.getKey())) ?null:entry.getKey();
							sbStr.add(toStringHelpClass);
						}
						return sbStr;
					}
					
				} catch (Exception e) {

				}
			}
		}
		return null;
	}

	/**
	 * Same joining rule as getAnalyseIds, but over from through end inclusive. For example, from 1
	 * and end 2 over ids "a", "b" and "c" give "b,c". When from > end, nothing is appended and the
	 * result is null.
	 */
	public final String getAnalyseIdsRange(int from, int end) {
		if (items != null) {
			int datacount = items.size();

			if (from >= 0 && from < datacount && end >= 0 && end < datacount) {
				StringBuilder sb = new StringBuilder();
				String result = null;
				try {
					for (int i = from; i <= end; i++) {
						T item = items.get(i);
						if (item instanceof IdAnalyse) {
							String analyseId = ((IdAnalyse) item).analyseId();
							if (analyseId != null)
								sb.append(analyseId).append(",");
						}
					}
					int sblength = sb.length();
					if (sblength > 0)
						result = sb.substring(0, sblength - 1);
				} catch (Exception e) {

				}
				return result;
			}
		}
		return null;
	}

	/**
	 * Same as getAnalyseIdsRange, but it joins analyseRecomId values instead of analyseId.
	 */
	public final String getAnalyseRecomIdsRange(int from, int end) {
		if (items != null) {
			int datacount = items.size();

			if (from >= 0 && from < datacount && end >= 0 && end < datacount) {
				StringBuilder sb = new StringBuilder();
				String result = null;
				try {
					for (int i = from; i <= end; i++) {
						T item = items.get(i);
						if (item instanceof IdAnalyse) {
							String analyseRecomId = ((IdAnalyse) item).analyseRecomId();
							if (analyseRecomId != null)
								sb.append(analyseRecomId).append(",");
						}
					}
					int sblength = sb.length();
					if (sblength > 0)
						result = sb.substring(0, sblength - 1);
				} catch (Exception e) {

				}
				return result;
			}
		}
		return null;
	}

	public List<T> getItems() {
		return items;
	}

	/**
	 * Number of data rows, without the header or footer. getItemCount builds on it, and
	 * getAnalysePagedIds uses it for its bounds.
	 */
	public abstract int getDataCount();

	/**
	 * Takes a data index, not an adapter position. An index outside items throws from the list.
	 */
	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	/**
	 * Data rows plus one for each of header and footer when present. For example, 5 data items
	 * with both give 7.
	 */
	@Override
	public int getItemCount() {
		int count = 0;
		count += getDataCount();
		if (header != null)
			count += 1;
		if (footer != null)
			count += 1;
		return count;
	}

	public final boolean hasFooter() {
		return footer != null;
	}

	public final boolean hasHeader() {
		return header != null;
	}

	/**
	 * Integer.MIN_VALUE marks the header and Integer.MIN_VALUE + 1 marks the footer, so
	 * getDataItemViewType must never return either. For example, with a header, a footer and 5
	 * items, position 6 is the footer and position 3 maps to data index 2.
	 */
	@Override
	public int getItemViewType(int position) {
		// header and footer use reserved view types
		if (position == 0 && header != null)
			return Integer.MIN_VALUE;
		if (position == getItemCount() - 1 && footer != null)
			return -2147483647;
		return getDataItemViewType(position - (header != null ? 1 : 0));
	}

	/**
	 * Receives the data index after the header offset has been removed.
	 */
	public abstract int getDataItemViewType(int position);

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		this.recyclerView = recyclerView;
	}

	/**
	 * Acts only under a StaggeredGridLayoutManager. It wraps the existing params in staggered
	 * params marked full-span, so header and footer stretch across every column. Other layout
	 * managers are left untouched.
	 */
	private void setFullSpan(RecyclerView.ViewHolder holder) {
		if (this.recyclerView != null) {
			RecyclerView.LayoutManager llm = this.recyclerView.getLayoutManager();
			if (llm != null && (llm instanceof StaggeredGridLayoutManager)) {
				StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
						holder.itemView.getLayoutParams());
				lp.setFullSpan(true);
				holder.itemView.setLayoutParams(lp);
			}
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// The header holder already wraps the header view from creation, so binding only sets its
		// span.
		if (position == 0 && holder.getItemViewType() == Integer.MIN_VALUE) {
			setFullSpan(holder);
		} else if (position == getItemCount() - 1 && holder.getItemViewType() == -2147483647) {
			setFullSpan(holder);
			((ViewGroup) holder.itemView).removeAllViews();
			if (footer.getParent() != null)
				((ViewGroup) footer.getParent()).removeAllViews();
			((ViewGroup) holder.itemView).addView(footer);

		} else {
			// onBindListener, if set, sees the data index before the subclass binds the row.
			final int itemPosition = (position - (header != null ? 1 : 0));
			if (onBindListener != null)
				onBindListener.onItemBind(holder, itemPosition);
			onBindDataViewHolder(holder, itemPosition);
		}

	}

	public abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType);

	@Override
	public void onClick(View v) {
		if (this.itemClickListener != null) {
			this.recyclerView.getChildViewHolder(v);
		}
	}

	/**
	 * longClickCallback takes precedence over itemLongClickListener. With neither set, this
	 * returns false, so the event is not consumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		boolean result = false;
		if (longClickCallback != null) {
			result = longClickCallback.onLongClick();
		} else if (this.itemLongClickListener != null) {
			this.recyclerView.getChildViewHolder(v);
			result = this.itemLongClickListener.onItemLongClick();
		}
		return result;
	}

	/**
	 * Header holders wrap the header view directly. Footer holders get a fresh LinearLayout that
	 * is full width and wraps its content height, and the footer view is inserted during binding.
	 * Only data holders register this adapter for clicks and long clicks.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if (viewType == Integer.MIN_VALUE) {
			holder = new HeaderViewHolder(header);
		} else if (viewType == -2147483647) {
			View v = new LinearLayout(context);
			v.setLayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new FooterViewHolder(v);
		} else {
			holder = onCreateDataViewHolder(parent, viewType);
			holder.itemView.setOnClickListener(this);
			holder.itemView.setOnLongClickListener(this);
		}
		return holder;
	}

	/**
	 * A non-null view adds a footer row to getItemCount, and null removes it. This method itself
	 * sends no change notification.
	 */
	public void setFooterView(View footerView) {
		this.footer = footerView;
	}

	/**
	 * Receives the data index, already shifted past any header.
	 */
	public abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position);

	public interface OnItemLongClickListener {
		public boolean onItemLongClick();
	}

	public interface ItemClickListener {
	}
}
