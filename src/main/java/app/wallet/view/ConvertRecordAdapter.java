/*
 * RecyclerView adapter that lists coin conversion records, one row per ConvertRecord, showing a
 * title and suffix, a transaction-number line, the creation time and status text.
 * onCreateViewHolder inflates the row and caches its five TextViews in the holder.
 * onBindViewHolder then fills them from the record at that position.
 */
package app.wallet.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.report.util.ReportUtils;
import app.util.UiUtils;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert.ConvertRecord;

import java.util.List;

public class ConvertRecordAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * May be null, which getItemCount reports as zero rows. The adapter keeps the given list
     * reference, so changes appear only after a notify call.
     */
    public List<ConvertRecord> convertRecords;

    public ConvertRecordAdapter(List<ConvertRecord> convertRecords, Context context) {
        this.convertRecords = convertRecords;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return convertRecords == null ? 0 : convertRecords.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.convert_record_item, parent, false);
        ConvertRecordHolder holder = new ConvertRecordHolder(view);
        holder.titleView = (TextView) view.findViewById(R.id.tvTitle);
        holder.subtitleView = (TextView) view.findViewById(R.id.tvSubTitle);
        holder.statusView = (TextView) view.findViewById(R.id.tvStatus);
        holder.timeView = (TextView) view.findViewById(R.id.tvTime);
        holder.titleSuffixView = (TextView) view.findViewById(R.id.tvTitleSuffix);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConvertRecordHolder recordHolder = (ConvertRecordHolder) holder;
        ConvertRecord record = convertRecords.get(position);
        recordHolder.titleView.setText(record.getWithDrawDescPrefix());
        recordHolder.titleSuffixView.setText(record.getWithDrawDescSuffix());
        recordHolder.subtitleView.setText(ReportUtils.startBuilder("流水号：").append(record.getBizId()).toString());
        // The creation time is treated as seconds and scaled to milliseconds in long arithmetic,
        // because of the 1000L literal, so it cannot overflow int; for example 1,700,000,000
        // becomes 1,700,000,000,000.
        recordHolder.timeView.setText(UiUtils.formatTime(record.getGmtCreate() * 1000L));
        recordHolder.statusView.setText(record.getWithDrawStatusDesc());
    }

    /**
     * Holder whose view fields are set once in onCreateViewHolder and reused on every bind.
     */
    class ConvertRecordHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public TextView statusView;
        public TextView timeView;
        public TextView titleSuffixView;

        public ConvertRecordHolder(View itemView) {
            super(itemView);
        }

    }
}
