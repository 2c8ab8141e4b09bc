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

/**
 * Adapter for the dialog's task rows. The caller must follow setTasks with notifyDataSetChanged
 * for the list to refresh.
 */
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
    // A null task list shows no rows.
    if (this.tasks == null) {
      return 0;
    }
    return this.tasks.size();
  }
  
  @Override
  public Object getItem(int paramInt)
  {
    if (this.tasks == null) {
      return null;
    }
    return this.tasks.get(paramInt);
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    // The row position is used as the item id.
    return paramInt;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    GoldTaskAdapter.TaskViewHolder localTaskViewHolder;
    // Rows are inflated once and then recycled. The holder stored in the tag avoids repeated view
    // lookups.
    if (paramView == null)
    {
      localTaskViewHolder = new GoldTaskAdapter.TaskViewHolder();
      paramView = this.inflater.inflate(R.layout.item_gold_receive_task, null);
      localTaskViewHolder.moneyView = ((TextView)paramView.findViewById(R.id.money));
      localTaskViewHolder.titleView = ((TextView)paramView.findViewById(R.id.title));
      localTaskViewHolder.numbersView = ((TextView)paramView.findViewById(R.id.numbers));
      paramView.setTag(localTaskViewHolder);
    }
    else
    {
      localTaskViewHolder = (GoldTaskAdapter.TaskViewHolder)paramView.getTag();
    }
    InputMoneyTask localInputMoneyTask = null;
    if (this.tasks != null) {
      localInputMoneyTask = this.tasks.get(paramInt);
    }
    localTaskViewHolder.moneyView.setText(ReportUtils.startBuilder("+").append(localInputMoneyTask.getCoinAmt()).toString());
    localTaskViewHolder.titleView.setText(localInputMoneyTask.getMissionName());
    // A frequency of 3 renders as 每天3次, and coin amounts render with a leading plus sign.
    localTaskViewHolder.numbersView.setText(ReportUtils.startBuilder("每天").append(localInputMoneyTask.getFreq()).append("次").toString());
    return paramView;
  }
  
  static class TaskViewHolder
  {
    public TextView moneyView;
    public TextView titleView;
    public TextView numbersView;
    
    public TaskViewHolder() {}
  }
}
