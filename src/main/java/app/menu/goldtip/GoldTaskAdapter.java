/*
 * Supplies the claim dialog's task list, turning each InputMoneyTask into a row with its coin
 * amount, mission name and daily frequency. setTasks only stores the list, so the caller must then
 * call notifyDataSetChanged, as GoldReceiveDialog does.
 */
package app.menu.goldtip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.report.util.ReportUtils;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.service.assist.http.request.model.inputmoney.InputMoneyTask;

import java.util.List;

public class GoldTaskAdapter
  extends BaseAdapter
{
  public List<InputMoneyTask> tasks;
  public LayoutInflater inflater;
  
  public GoldTaskAdapter(Context context)
  {
    this.inflater = LayoutInflater.from(context);
  }
  
  public void setTasks(List<InputMoneyTask> tasks)
  {
    this.tasks = tasks;
  }
  
  @Override
  public int getCount()
  {
    // A null list counts as empty, so the ListView asks for no rows.
    if (this.tasks == null) {
      return 0;
    }
    return this.tasks.size();
  }
  
  @Override
  public Object getItem(int position)
  {
    if (this.tasks == null) {
      return null;
    }
    return this.tasks.get(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    GoldTaskAdapter.TaskViewHolder holder;
    // Each row is inflated once and its three text views are cached in a holder stored as the
    // row's tag, so recycled rows skip findViewById.
    if (convertView == null)
    {
      holder = new GoldTaskAdapter.TaskViewHolder();
      // The row is inflated with no parent; the ListView attaches it itself.
      convertView = this.inflater.inflate(R.layout.item_gold_receive_task, null);
      holder.moneyView = ((TextView)convertView.findViewById(R.id.money));
      holder.titleView = ((TextView)convertView.findViewById(R.id.title));
      holder.numbersView = ((TextView)convertView.findViewById(R.id.numbers));
      convertView.setTag(holder);
    }
    else
    {
      holder = (GoldTaskAdapter.TaskViewHolder)convertView.getTag();
    }
    InputMoneyTask task = null;
    if (this.tasks != null) {
      task = this.tasks.get(position);
    }
    // Shows the coin amount with a leading plus sign, and the frequency wrapped in per-day
    // wording.
    holder.moneyView.setText(ReportUtils.startBuilder("+").append(task.getCoinAmt()).toString());
    holder.titleView.setText(task.getMissionName());
    holder.numbersView.setText(ReportUtils.startBuilder("每天").append(task.getFreq()).append("次").toString());
    return convertView;
  }
  
  static class TaskViewHolder
  {
    public TextView moneyView;
    public TextView titleView;
    public TextView numbersView;
    
    public TaskViewHolder() {}
  }
}
