/*
 * Exposes clipboard history from a ClipboardRecordDao: deleting one record, clearing all records,
 * and listing records as ClipboardItem objects. Each operation runs its DAO call through
 * UiUtils.runAsync and sends the result as a ValueHolder message, code 1 for a list and code 2 for
 * a delete or clear. handleMainThreadMessage then passes that value to the caller's ValueListener.
 * The DAO's history field acts as an in-memory list that loadSymbols queries only while it is
 * empty.
 */
package app.dict.model;

import android.content.Context;
import android.os.Message;

import app.cache.core.TableSchema;
import app.cache.dao.ClipboardRecordDao;
import app.dict.BusinessHub;
import app.dict.BusinessListener;
import app.engine.api.PluginType;
import app.userdata.remote.ClipboardDataApi;
import app.userdata.remote.ValueListener;
import app.util.UiUtils;
import ime.clipboard.data.ClipboardItem;
import ime.clipboard.data.ClipboardList;
import ime.clipboard.data.ClipboardRecord;

import java.util.ArrayList;
import java.util.List;

public class RemoteSymbolStore extends BaseLorbeNexTask implements ClipboardDataApi {
    /**
     * The DAO whose history list loadSymbols reads, and fills when it is empty.
     */
    public ClipboardRecordDao store;

    public RemoteSymbolStore(Context context, BusinessListener listener, ClipboardRecordDao store) {
        super(context, listener, store);
        InnerPreferences settings = ((BusinessHub) listener).settings;
        this.store = store;
    }

    // 1: 列表加载完成, 2: 删除/清空完成
    @Override
    public void handleMainThreadMessage(int msg, Message message) {
        // Both codes carry a ValueHolder whose value goes straight to its callback; any other
        // code is ignored.
        if (msg == 1 || msg == 2) {
            ValueHolder holder = (ValueHolder) message.obj;
            holder.callback.onValue(holder.value);
        }
    }

    @Override
    public void setDataProvider(app.userdata.remote.ValueHolder provider) {

    }

    public void checkSymbol(final long id, final ValueListener<Boolean> callback) {
        // With a null callback, the record is not deleted at all.
        if (callback == null) return;
        UiUtils.runAsync(() -> {
            // The Boolean from removeById is forwarded unchanged under message code 2.
            final boolean succ = store.removeById(id);
            ValueHolder holder = new ValueHolder<>();
            holder.value = succ;
            holder.callback = callback;
            sendMessage(2, holder);
        }, PluginType.eDefault);
    }

    public void checkSymbolsExist(final ValueListener<Boolean> callback) {
        if (callback == null) return;
        UiUtils.runAsync(() -> {
            // clearHistory's result goes back through the same code 2 that a single delete uses.
            final boolean succ = store.clearHistory();
            ValueHolder holder = new ValueHolder<>();
            holder.value = succ;
            holder.callback = callback;
            sendMessage(2, holder);
        }, PluginType.eDefault);
    }

    public void loadSymbols(final ValueListener<ClipboardList> callback) {
        if (callback == null) return;
        UiUtils.runAsync(() -> {
            // 缓存为空时按更新时间倒序查询
            if (UiUtils.isEmpty(store.history)) {
                // Every schema field except createSql is null; createSql holds the ordering
                // clause, and queryList receives the schema together with the record class.
                TableSchema schema = new TableSchema(null);
                schema.uniqueKeys = null;
                schema.createSql = "update_time Desc";
                schema.tableName = null;
                schema.dropSql = null;
                schema.indexes = null;
                // The query result is stored in store.history, so later calls reuse it instead of
                // querying again.
                store.history = store.queryList(ClipboardRecord.class, schema);
            }
            List<ClipboardRecord> list = store.history;
            ClipboardList data = new ClipboardList();
            // When there are no records, data.items stays null rather than becoming an empty list.
            if (list != null && !list.isEmpty()) {
                for (ClipboardRecord record : list) {
                    ClipboardItem item = new ClipboardItem();
                    item.id = record.id;
                    item.text = record.content;
                    long timeInMillis = record.updateTime;
                    // The item list is created only when the first record arrives.
                    if (data.items == null) {
                        data.items = new ArrayList<>();
                    }
                    data.items.add(item);
                }
            }
            ValueHolder holder = new ValueHolder<>();
            holder.value = data;
            holder.callback = callback;
            // Code 1 marks a loaded list for handleMainThreadMessage.
            sendMessage(1, holder);
        }, PluginType.eDefault);
    }

    @Override
    public ClipboardDataApi get() {
        return this;
    }
}
