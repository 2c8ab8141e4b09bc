/*
 * RecyclerView adapter for the selectable coin-conversion options: each MoneyConfigs row shows a
 * coin amount and a price, styled by its status. A tap reports the row's position to
 * itemClickListener. The selection itself lives in the data: status 1 draws the row red with the
 * check mark, and status 2 draws it plain gray.
 */
package app.wallet.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert.MoneyConfigs;

import java.util.List;

public class MoneyConfigAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<MoneyConfigs> moneyConfigs;

    /**
     * Optional, and read at tap time, so it can be set after rows are bound.
     */
    public OnItemClickListener itemClickListener;

    public MoneyConfigAdapter(List<MoneyConfigs> moneyConfigs, Context context) {
        this.moneyConfigs = moneyConfigs;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return moneyConfigs == null ? 0 : moneyConfigs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.convert_coin_item, parent, false);
        CoinHolder holder = new CoinHolder(view);
        holder.titleView = (TextView) view.findViewById(R.id.tvTitle);
        holder.subtitleView = (TextView) view.findViewById(R.id.tvSubTitle);
        // CoinHolder's own itemView field hides the one in RecyclerView.ViewHolder and is set to
        // the inner llItem view, so backgrounds and clicks apply to that view.
        holder.itemView = view.findViewById(R.id.llItem);
        holder.checkView = view.findViewById(R.id.vCheck);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CoinHolder recordHolder = (CoinHolder) holder;
        MoneyConfigs configs = moneyConfigs.get(position);
        recordHolder.titleView.setText(configs.getBieCoin());
        recordHolder.subtitleView.setText(configs.getSellPriceStr());
        // Only statuses 1 and 2 are styled; any other status keeps whatever styling a recycled
        // holder last had.
        if (configs.getStatus() == 1) {
            recordHolder.checkView.setVisibility(View.VISIBLE);
            recordHolder.itemView.setBackgroundResource(R.drawable.general_rounded_rectangle_radius_6_white_red_bg);
            recordHolder.titleView.setTextColor(context.getResources().getColor(R.color.red_fa163c));
            recordHolder.subtitleView.setTextColor(context.getResources().getColor(R.color.red_fa163c));
        } else if (configs.getStatus() == 2) {
            recordHolder.checkView.setVisibility(View.GONE);
            recordHolder.itemView.setBackgroundResource(R.drawable.general_rounded_rectangle_radius_6_white_black_bg);
            recordHolder.titleView.setTextColor(context.getResources().getColor(R.color.gray_333333));
            recordHolder.subtitleView.setTextColor(context.getResources().getColor(R.color.gray_999999));

        }
        // The lambda captures the position at bind time, so rows must be rebound after items move
        // for clicks to report the right index.
        recordHolder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
    }

    class CoinHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public View itemView;
        public View checkView;

        public CoinHolder(View itemView) {
            super(itemView);
        }

    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

}
