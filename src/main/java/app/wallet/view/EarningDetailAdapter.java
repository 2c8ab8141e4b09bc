/*
 * RecyclerView adapter listing coin earning records: each EarningDetail row shows its name,
 * creation time and a signed coin amount. Rows are inflated with three TextViews cached in the
 * holder and filled by position in onBindViewHolder.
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
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.EarningDetail;

import java.util.List;

public class EarningDetailAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * A null list shows no rows.
     */
    public List<EarningDetail> earningDetails;

    public EarningDetailAdapter(List<EarningDetail> earningDetails, Context context) {
        this.earningDetails = earningDetails;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return earningDetails == null ? 0 : earningDetails.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.coin_earning_detail_item, parent, false);
        EarningDetailHolder holder = new EarningDetailHolder(view);
        holder.titleView = (TextView) view.findViewById(R.id.tvTitle);
        holder.subtitleView = (TextView) view.findViewById(R.id.tvSubTitle);
        holder.countView = (TextView) view.findViewById(R.id.tvCount);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EarningDetailHolder recordHolder = (EarningDetailHolder) holder;
        EarningDetail detail = earningDetails.get(position);
        recordHolder.titleView.setText(detail.getWaterName());
        // The creation time is scaled from seconds to milliseconds in long arithmetic before
        // formatting.
        recordHolder.subtitleView.setText(UiUtils.formatTime(detail.getGmtCreate() * 1000L));
        // A plus sign is added for zero and positive amounts, while negative amounts already print
        // their minus: 5 shows as +5 and -3 as -3, each followed by the coin unit.
        String countStr = detail.getAmt() >= 0 ? "+" : "";
        recordHolder.countView.setText(ReportUtils.startBuilder(countStr).append(detail.getAmt()).append("金币").toString());
    }

    class EarningDetailHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public TextView countView;

        public EarningDetailHolder(View itemView) {
            super(itemView);
        }

    }


}
