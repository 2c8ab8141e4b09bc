package app.monitor.network.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.monitor.network.data.NetworkRecord;
import app.monitor.network.data.NetworkRecordManager;

import com.syredex.oknetworkmonitor.ui.NetworkFeedDetailActivity;

import java.util.List;

/**
 * Lists the recorded requests, newest first; a tap opens the request's details.
 */
public class NetworkRecordAdapter extends RecyclerView.Adapter<NetworkRecordAdapter.Holder> {
    public final Context context;
    public final List<NetworkRecord> records;

    public NetworkRecordAdapter(Context context) {
        this.context = context;
        this.records = NetworkRecordManager.getInstance().getRecords();
        java.util.Collections.reverse(records);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final NetworkRecord record = records.get(position);
        holder.text.setText(record.responseCode + " " + record.method + " " + record.url);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkFeedDetailActivity.start(context, record.requestId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        public Holder(TextView view) {
            super(view);
            text = view;
        }
    }
}
