/*
 * Lets the user manage phrase groups and the phrases inside them, switching in place between a
 * group list and one group's phrase list according to mManageType. onCreate reads the intent
 * extras, acquires a service client and builds an expandable list whose adapter reads names and
 * counts back from this activity through the DataSource methods. When the client connects, a
 * remote stub is fetched and mPhraseStub is registered on it. postPhraseData hands a group set in
 * through handler message 5, and commitPendingContent stores it, applies any edit carried by the
 * starting intent, then redraws. Editor screens return through onActivityResult, which posts
 * delayed messages 1 to 4; each one changes mPhraseData and calls refreshViews.
 */
package com.valsaro.inputmethod.input.view.display.lorbenex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.ime.install.ImeServiceClient;
import app.report.util.ReportUtils;
import app.userdata.remote.RemoteUserGroupItem;
import app.userdata.remote.RemoteLorbeNex;
import app.userdata.remote.RemoteLorbeNexGroup;
import app.userdata.remote.RemoteLorbeNexListener;
import app.lorbenex.PhraseGroup;
import lorbenex.menu.ManagerGroupExpandListener;
import lorbenex.menu.ManagerPhraseListener;
import lorbenex.menu.ManagerRefreshRunnable;
import lorbenex.menu.LorbeNexListAdapter;
import lorbenex.menu.LorbeNexListAdapter.DataSource;
import lorbenex.menu.LorbeNexListAdapter.ListMode;
import lorbenex.menu.LorbeNexListAdapter.OnItemActionListener;

import app.ui.util.UiUtils;

import com.valsaro.inputmethod.R;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * Serves as its own list adapter data source, list item action listener, click listener and
 * service connection listener, so every list callback reads the state held in the fields below.
 */
public class LorbeNexManagerActivity extends Activity implements OnItemActionListener, OnClickListener, ConnectionListener, DataSource {
    /**
     * Applies queued edits on the main thread. It holds the activity only weakly, so a pending
     * delayed message does not keep a finished activity reachable; if the activity has been
     * collected, the message is dropped.
     */
    static class MessageHandler extends Handler {
        public WeakReference<LorbeNexManagerActivity> mLorbeNexManagerReference;

        public MessageHandler(LorbeNexManagerActivity activity, Looper looper) {
            // Always bound to the main looper, so each message body, and the list and view updates
            // it triggers, runs on the UI thread.
            super(Looper.getMainLooper());
            mLorbeNexManagerReference = new WeakReference<LorbeNexManagerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LorbeNexManagerActivity activity = mLorbeNexManagerReference.get();
            if (null == activity) {
                return;
            }
            // Codes: 1 edits a phrase (arg1 group, arg2 phrase, obj text), 2 appends a phrase
            // (arg1 group, obj text), 3 renames a group (arg1 index, obj name), 4 creates a group
            // from a PhraseGroup, and 5 installs a newly delivered group set.
            switch (msg.what) {
                case 1:
                    LorbeNexManagerActivity.editPhrase(activity, msg.arg1, msg.arg2, (String) msg.obj);
                    break;
                case 2:
                    LorbeNexManagerActivity.appendPhrase(activity, msg.arg1, (String) msg.obj);
                    break;
                case 3:
                    LorbeNexManagerActivity.renameGroup(activity, msg.arg1, (String) msg.obj);
                    break;
                case 4:
                    LorbeNexManagerActivity.createGroup(activity, (PhraseGroup) msg.obj);
                    break;
                case 5:
                    LorbeNexManagerActivity.commitPendingContent(activity, (RemoteLorbeNexGroup) msg.obj);
                    break;
                default:
            }
        }
    }

    private static final String TAG = LorbeNexManagerActivity.class.getSimpleName();

    /**
     * Acquired in onCreate and set to null in onDisconnected, so every later reader checks it for
     * null first.
     */
    public ImeServiceClient mService;

    public ExpandableListView mListView;

    public LinearLayout mListFootContainer;

    public LorbeNexListAdapter mAdapter;

    public ImageView mBackImageView, mIgnoreMenu;

    /**
     * Created lazily by whichever path first posts a message, so it may still be null at
     * onDestroy.
     */
    public MessageHandler mHandler;

    public TextView mAddBtn, mTitleTextView, mNoItemsTipTextView;

    // manage type 0: phrases of one group, 1: group list, 2: group list opened through start()
    public int mGroupIndex, mContentIndex, mManageType;

    /**
     * Null until commitPendingContent runs; count() guards against that, but countPhrases and the
     * edit methods assume it is set.
     */
    public RemoteLorbeNexGroup mPhraseData;

    /**
     * Text carried in by the starting intent, applied once when data first arrives and then
     * cleared.
     */
    public String mEditContent;

    /**
     * Fetched in onConnected; stays null until the service has connected, and each user of it
     * checks for that.
     */
    public RemoteLorbeNex mStub;

    /**
     * Set in onDestroy so that a message 5 still in the queue does not apply data to a dead
     * activity.
     */
    public boolean mDestroyed;

    public RemoteLorbeNexListener mPhraseStub = new ManagerPhraseListener(this);

    /**
     * Called from both onCreate and onNewIntent. Missing extras fall back to type 1 (group list),
     * index -1 and null content, which commitPendingContent reads as "nothing to apply".
     */
    public final void readIntentExtras(final Intent intent) {
        mManageType = intent.getIntExtra("manage_type", 1);
        mGroupIndex = intent.getIntExtra(
                "current_content_group_index", -1);
        mEditContent = intent.getStringExtra("edit_content_key");
        mContentIndex = intent.getIntExtra(
                "current_content_index_key", -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.user_phrase_manager_activity_view);

        readIntentExtras(getIntent());
        // The same key 16 is handed to ServiceRegistry.release in onDestroy; the two calls must
        // stay paired.
        mService = (ImeServiceClient) ServiceRegistry.acquire(this, 16);
        // Registers this activity as a ConnectionListener, so onConnected and onDisconnected drive
        // mStub and mService.
        mService.addListener(this);
        mBackImageView = (ImageView) findViewById(R.id.back_btn);
        mBackImageView.setOnClickListener(this);
        mIgnoreMenu = (ImageView) findViewById(R.id.menu_btn);
        mIgnoreMenu.setOnClickListener(this);
        mTitleTextView = (TextView) findViewById(R.id.title_tv);
        mNoItemsTipTextView = (TextView) findViewById(R.id.no_user_phrase_tip);
        mListFootContainer = (LinearLayout) findViewById(R.id.bottom_listview_container);
        mListView = (ExpandableListView) findViewById(100);
        mListView.setGroupIndicator(null);
        mListView.setDivider(null);
        mListView.setClickable(false);

        View foot = LayoutInflater.from(this).inflate(R.layout.user_phrase_list_foot_view, null);
        mAddBtn = (TextView) foot.findViewById(R.id.add_button_footer);
        foot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addPhrase();
            }
        });
        mListView.addHeaderView(foot);

        // The boolean is computed before the type-2-to-1 conversion below, so it is true only for
        // a plain type 1 launch; a launch through start() (type 2) passes false.
        mAdapter = new LorbeNexListAdapter(getApplicationContext(), mManageType == 1,
                this, false, this,
                ListMode.ACTIVITY, null);
        mListView.setAdapter(mAdapter);
        mListView.setOnGroupExpandListener(new ManagerGroupExpandListener(this));

        // Type 2 only marks a launch through start(); after the adapter is built it behaves
        // exactly like the group list.
        if (mManageType == 2) {
            mManageType = 1;
        }
        hideMenuButton();
        mDestroyed = false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses this instance (the launching flags include SINGLE_TOP), so the extras are reread
        // and the tip and footer are hidden until the next refresh.
        readIntentExtras(intent);
        mNoItemsTipTextView.setVisibility(View.GONE);
        mListFootContainer.setVisibility(View.GONE);
        if (mManageType == 2) {
            mManageType = 1;
        }
        try {
            if (null != mStub) {
                // Registers the listener again on the existing stub; a RemoteException is ignored
                // and the screen stays as it was.
                mStub.register(mPhraseStub);
            }
        } catch (RemoteException e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 100 comes from the phrase editor (addPhrase or openPhraseEditor). Result 200
            // edits an existing phrase and needs both indexes; result 201 appends and needs only
            // the group index.
            case 100:
                if (resultCode == 200) {
                    if (data == null) {
                        return;
                    }
                    final String content = data.getStringExtra("edit_content_key");
                    final int groupIndex = data.getIntExtra(
                            "current_content_group_index", -1);
                    final int contentIndex = data.getIntExtra(
                            "current_content_index_key", -1);
                    if (contentIndex < 0 || groupIndex < 0) {
                        return;
                    }
                    if (null == mHandler) {
                        mHandler = new MessageHandler(LorbeNexManagerActivity.this,
                                Looper.getMainLooper());
                    }
                    Message msg = Message.obtain();
                    msg.arg1 = groupIndex;
                    msg.arg2 = contentIndex;
                    msg.obj = content;
                    msg.what = 1;
                    // The 200 ms delay lets the change land after this callback returns. For
                    // example, group 2 and phrase 5 become arg1=2 and arg2=5 of message 1, which
                    // reaches editPhrase(2, 5, content).
                    mHandler.sendMessageDelayed(msg,
                            200L);
                    // Checked right away, although the edit itself is applied 200 ms later.
                    maybeShowLongTextTip(content);
                } else if (resultCode == 201) {
                    if (data == null) {
                        return;
                    }
                    final String content = data.getStringExtra("edit_content_key");
                    final int groupIndex = data.getIntExtra(
                            "current_content_group_index", -1);
                    if (groupIndex < 0) {
                        return;
                    }
                    if (null == mHandler) {
                        mHandler = new MessageHandler(LorbeNexManagerActivity.this,
                                Looper.getMainLooper());
                    }
                    Message msg = Message.obtain();
                    msg.arg1 = groupIndex;
                    msg.obj = content;
                    msg.what = 2;
                    mHandler.sendMessageDelayed(msg,
                            200L);
                    maybeShowLongTextTip(content);
                }
                break;
            // Request 300 comes from the group editor. An index of 0 or more means rename that
            // group; -1 (as sent by addPhrase) means create a new group named by the content.
            case 300:
                if (resultCode == 400) {
                    final String content = data.getStringExtra("edit_content_key");
                    final int index = data
                            .getIntExtra("current_content_index_key", -1);
                    final boolean renameMode = index >= 0;
                    if (renameMode) {
                        if (null == mHandler) {
                            mHandler = new MessageHandler(LorbeNexManagerActivity.this,
                                    Looper.getMainLooper());
                        }
                        Message msg = Message.obtain();
                        msg.arg1 = index;
                        msg.obj = content;
                        msg.what = 3;
                        mHandler.sendMessageDelayed(msg,
                                200L);
                    } else {
                        final PhraseGroup item = new PhraseGroup();
                        item.name = content;
                        Random rand = new Random(System.currentTimeMillis());
                        // Only item.name is read when the group is created (message 4,
                        // createGroup).
                        item.innerIndex = rand.nextInt();
                        if (null == mHandler) {
                            mHandler = new MessageHandler(LorbeNexManagerActivity.this,
                                    Looper.getMainLooper());
                        }
                        Message msg = Message.obtain();
                        msg.obj = item;
                        msg.what = 4;
                        mHandler.sendMessageDelayed(msg,
                                200L);
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (mStub != null) {
                // Hands the current group set to the stub with a null second argument whenever the
                // activity stops; failures are ignored.
                mStub.bindGroup(mPhraseData, null);
            }
        } catch (RemoteException e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before any release step, so a handler message running afterwards sees the activity
        // as destroyed.
        mDestroyed = true;
        // releaseServiceHandle is only attempted while connected; after onDisconnected mService is
        // null and this step is skipped.
        if (null != mService && mService.isConnected()) {
            try {
                mService.service.releaseServiceHandle();
            } catch (RemoteException e) {
            }
        }
        ServiceRegistry.release(this, 16, false);
        if (null != mHandler) {
            mHandler.removeMessages(0);
        }
    }

    @Override
    public void onModify(int position) {
        if (null != mListView) {
            mListView.collapseGroup(position);
        }
        if (mManageType == 0) {
            openPhraseEditor(position);
        } else {
            // In group mode the group editor gets the index and the current name, which makes
            // onActivityResult treat its answer as a rename.
            Intent intent = new Intent(this, LorbeNexGroupEditActivity.class);
            intent.putExtra("current_content_index_key", position);
            intent.putExtra("edit_content_key", getName(position));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent,
                    300);
        }
    }

    @Override
    public void onDelete(final int position) {
        if (null != mListView) {
            mListView.collapseGroup(position);
        }
        String title, msg, positive, negative;
        DialogInterface.OnClickListener positiveClicker, negativeClicker;
        if (mManageType == 1) {
            // Deleting the only group keeps the group itself: confirming empties it instead, so at
            // least one group remains.
            if (countItems() == 1) {
                title = getResources().getString(
                        R.string.user_phrase_dialog_tip_title);
                msg = getResources().getString(
                        R.string.user_phrase_delete_last_group_tip);
                positive = getString(R.string.button_text_confirm);
                negative = getString(R.string.button_text_cancel);

                positiveClicker = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Walks from the last phrase of group 0 down to index 0, so each removal
                        // leaves the indexes still to be visited unchanged. For example, with 3
                        // phrases it removes 2, then 1, then 0.
                        for (int i = countPhrases(0, 0) - 1; i >= 0; i--) {
                            try {
                                // The phrase is read and marked on the stub before it is removed
                                // locally, because after removePhrase that index points to a
                                // different phrase or to none.
                                mStub.markPhraseDeleted(mPhraseData
                                        .getPhraseList(0, i));
                                mPhraseData.removePhrase(0, i);
                                dialog.dismiss();
                            } catch (RemoteException e) {
                                dialog.dismiss();
                            }
                        }
                        refreshList();
                    }
                };
                negativeClicker = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
            } else {
                // Only a group that still holds phrases asks for confirmation; an empty group is
                // deleted at once, without a dialog.
                if (countPhrases(0, position) != 0) {
                    title = getResources().getString(
                            R.string.user_phrase_dialog_tip_title);
                    msg = getResources().getString(
                            R.string.user_phrase_delete_group_tip);
                    positive = getString(R.string.button_text_confirm);
                    negative = getString(R.string.button_text_cancel);
                    positiveClicker = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Marks the group on the stub while it is still at this position,
                                // then deletes it locally.
                                mStub.markGroupDeleted(mPhraseData.get(position));
                                mPhraseData.delete(position);
                                dialog.dismiss();
                            } catch (RemoteException e) {
                                dialog.dismiss();
                            }
                            refreshList();
                        }
                    };
                    negativeClicker = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                } else {
                    try {
                        mStub.markGroupDeleted(mPhraseData.get(position));
                        mPhraseData.delete(position);
                    } catch (RemoteException e) {
                    }
                    return;
                }
            }
        } else {
            title = getResources().getString(
                    R.string.user_phrase_dialog_tip_title);
            msg = getResources().getString(R.string.user_phrase_delete_tip);
            positive = getString(R.string.button_text_confirm);
            negative = getString(R.string.button_text_cancel);
            positiveClicker = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // In phrase mode the position is a phrase index within the open group
                        // mGroupIndex.
                        mStub.markPhraseDeleted(mPhraseData.getPhraseList(
                                mGroupIndex, position));
                        mPhraseData.removePhrase(mGroupIndex, position);
                        dialog.dismiss();
                    } catch (RemoteException e) {
                        dialog.dismiss();
                    }
                    refreshList();
                }
            };
            negativeClicker = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
        Dialog dialog = UiUtils.createDialog(this, title, msg, positive, positiveClicker,
                negative, negativeClicker);
        dialog.show();
    }

    @Override
    public void onSetTop(int position) {
        if (null != mListView) {
            mListView.collapseGroup(position);
        }
        try {
            // Phrase mode reorders within the open group. Group mode reads the group first, then
            // deletes it and reinserts it at index 0; reversing these steps would lose the item or
            // move the wrong one.
            if (mManageType == 0) {
                final RemoteUserGroupItem item = mPhraseData.get(mGroupIndex);
                item.moveItemToTop(position);
            } else {
                final RemoteUserGroupItem item = mPhraseData.get(position);
                mPhraseData.delete(position);
                mPhraseData.insertGroup(0, item);
            }
        } catch (RemoteException e) {
        }
        // Scrolls to the top so the item that was just moved there comes into view.
        mListView.smoothScrollToPosition(0);
    }

    @Override
    public void onItemClick(int groupPosition, boolean isExpanded) {
        if (null != mListView) {
            mListView.collapseGroup(groupPosition);
        }
        // A tap in phrase mode opens that phrase for editing. In group mode it switches this same
        // screen to the group's phrases; handleBack reverses this.
        if (mManageType == 0) {
            openPhraseEditor(groupPosition);
        } else if (mManageType == 1) {
            mManageType = 0;
            mGroupIndex = groupPosition;
            refreshViews(false);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.back_btn) {
            handleBack();
        } else if ((id == R.id.add_button_null) || id == 101) {
            addPhrase();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is sent to handleBack instead of the default handling, so from phrase mode it
        // returns to the group list rather than finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConnected() {
        if (null == mService) {
            return;
        }
        // May return null, in which case no listener is registered and mStub stays null.
        mStub = mService.getStatus();
        if (null != mStub) {
            try {
                if (null != mStub) {
                    mStub.register(mPhraseStub);
                }
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public void onDisconnected() {
        // Only mService is cleared; mStub keeps its last value.
        mService = null;
    }

    public void showToast(int strId) {
        UiUtils.showToast(this, strId, true);
    }

    @Override
    public boolean isShowAll() {
        return null != mService ? mService.getBooleanValue(8244)
                : false;
    }

    @Override
    public String getName(int position) {
        try {
            if (mManageType == 0) {
                final RemoteUserGroupItem item = mPhraseData.get(mGroupIndex);
                if (item == null) {
                    return null;
                }
                return item.getItem(position);
            } else {
                return mPhraseData.getName(position);
            }
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public int count() {
        // Returns 0 until data has arrived, so the adapter can ask before mPhraseData is set.
        return null != mPhraseData ? countItems() : 0;
    }

    /**
     * Called through message 1. The view is refreshed even if the remote update fails, so the list
     * then shows the data unchanged.
     */
    public final void editPhrase(int groupIndex, int contentIndex, String newContent) {
        try {
            mPhraseData.updatePhraseName(groupIndex, contentIndex,
                    newContent);
        } catch (RemoteException e) {
        }
        refreshViews(false);
    }

    public final void appendPhrase(int groupIndex, String content) {
        try {
            mPhraseData.appendPhrase(groupIndex, content);
        } catch (RemoteException e) {
        }
        refreshViews(false);
    }

    public final void renameGroup(int index, String name) {
        try {
            mPhraseData.setGroupName(index, name);
        } catch (RemoteException e) {
        }
        refreshViews(false);
    }

    /**
     * Only item.name is passed on; the group's position is decided by mPhraseData.
     */
    public final void createGroup(PhraseGroup item) {
        try {
            mPhraseData.createGroup(item.name);
        } catch (RemoteException e) {
        }
        refreshViews(false);
    }

    /**
     * Does nothing until data has arrived. Limits: 100 phrases per group and 20 groups; reaching
     * either limit shows a toast instead of opening an editor.
     */
    public final void addPhrase() {
        if (null == mPhraseData) {
            return;
        }
        int count = countItems();
        if (mManageType == 0) {
            if (count < 100) {
                Intent intent = new Intent(this, LorbeNexEditActivity.class);
                // Launch source 3 together with key_from_manager and no phrase index tells the
                // editor this is a new phrase; the result comes back through request 100.
                intent.putExtra("edit_start_up_from",
                        3);
                intent.putExtra("key_from_manager", true);
                intent.putExtra("current_content_group_index", mGroupIndex);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent,
                        100);
            } else {
                showToast(R.string.user_phrase_limit_toast);
            }
        } else if (mManageType == 1) {
            if (count < 20) {
                Intent intent = new Intent(this, LorbeNexGroupEditActivity.class);
                intent.putExtra("key_from_manager", true);
                intent.putExtra("current_content_index_key", -1);
                final String defaultGroupName = this.getResources().getString(R.string.user_phrase_group_name);
                // Suggests the default name followed by one more than the highest number already
                // used after that prefix. With default name D and groups "D1", "D3" and "Work",
                // maxIndex becomes 3 and the suggestion is "D4".
                int groupIndex = 0;
                if (count > 0) {
                    String groupName = null;
                    int maxIndex = 0;
                    for (int i = 0; i < count; i++) {
                        try {
                            groupName = mPhraseData.getName(i);
                        } catch (RemoteException e) {
                        }
                        if (groupName != null && groupName.startsWith(defaultGroupName)) {
                            int groupNameIndex = 0;
                            try {
                                // A suffix that does not parse as an int counts as 0: plain "D"
                                // (empty suffix) or "Dx" throws and leaves 0. A negative suffix
                                // such as "D-5" parses to -5 and never raises maxIndex.
                                groupNameIndex = Integer.valueOf(groupName.substring(defaultGroupName.length()));
                            } catch (NumberFormatException e) {
                            }
                            maxIndex = groupNameIndex > maxIndex ? groupNameIndex : maxIndex;
                        }
                    }
                    groupIndex = maxIndex;
                }
                // Numbers at or above 99999999 fall back to a fixed title. This keeps groupIndex +
                // 1 from overflowing: for a group "D2147483647", maxIndex is 2147483647, so the
                // generic title is used.
                String content = groupIndex < 99999999 ?
                        ReportUtils.startBuilder(defaultGroupName).append(groupIndex + 1).toString()
                        : getString(R.string.user_phrase_add_group_title);
                intent.putExtra("edit_content_key", content);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent,
                        300);
            } else {
                showToast(R.string.user_phrase_group_limit_toast);
            }
        }
    }

    public final void maybeShowLongTextTip(String ext) {
        if (!isShowAll() && null != mService) {
            // 4142 counts how often the long text tip has been shown
            int showCount = mService.getIntValue(
                    4142);
            // The tip is shown only while the counter is below 1, the text is over 50 characters
            // and show-all is off. For example, a 60-character phrase with a counter of 0
            // schedules it after 300 ms.
            if (showCount < 1 && ext.length() > 50 && null != mListFootContainer) {
                mListFootContainer.postDelayed(new ManagerRefreshRunnable(this), 300);
            }
        }
    }

    public final void handleBack() {
        // Phrase mode goes back to the group list and clears the open group; the group list itself
        // finishes the activity.
        if (mManageType == 0) {
            mManageType = 1;
            mGroupIndex = -1;
            refreshViews(false);
        } else {
            finish();
        }
    }

    public final void refreshViews(final boolean scrollToBottom) {
        try {
            // groupCount is the number of list rows: groups in list mode, phrases of the open
            // group in phrase mode, and 0 while there is no data.
            int groupCount = 0;
            if (null != mPhraseData) {
                if (mManageType != 0) {
                    groupCount = mPhraseData.size();
                } else {
                    final RemoteUserGroupItem item = mPhraseData.get(mGroupIndex);
                    groupCount = item != null ? item.size() : 0;
                }
            }
            if (mManageType == 0) {
                // Sets the title only when the open group exists, so an index of -1 leaves the
                // previous title in place.
                if (mGroupIndex >= 0 && null != mPhraseData
                        && null != mPhraseData.get(mGroupIndex)) {
                    mTitleTextView.setText(mPhraseData.getName(mGroupIndex));
                }
                mAddBtn.setText(R.string.user_phrase_add_btn_text);
                // An empty group shows the "no items" tip and keeps the footer visible so the user
                // can still add a phrase.
                if (groupCount == 0) {
                    mAdapter.isGroupMode = false;
                    mAdapter.notifyDataSetChanged();
                    mNoItemsTipTextView.setVisibility(View.VISIBLE);
                    mListFootContainer.setVisibility(View.VISIBLE);
                } else {
                    mAdapter.isGroupMode = false;
                    mAdapter.notifyDataSetChanged();
                    mNoItemsTipTextView.setVisibility(View.GONE);
                    if (mListFootContainer.getVisibility() == View.GONE) {
                        mListFootContainer.setVisibility(View.VISIBLE);
                    }
                    collapseExpandedGroups(groupCount);
                    if (scrollToBottom) {
                        // With 4 rows, scrollToBottom selects row 3. Every caller in this class
                        // passes false.
                        mListView.setSelectedGroup(groupCount - 1);
                    }
                }
            } else {
                // The group list always shows the footer and never the tip, even when it has no
                // groups.
                mAdapter.isGroupMode = true;
                mAdapter.notifyDataSetChanged();
                mNoItemsTipTextView.setVisibility(View.GONE);
                mListFootContainer.setVisibility(View.VISIBLE);
                mTitleTextView.setText(R.string.user_phrase_manage_activity_title);
                mAddBtn.setText(R.string.user_phrase_add_group_btn_text);
                collapseExpandedGroups(groupCount);
                if (scrollToBottom) {
                    mListView.setSelectedGroup(groupCount - 1);
                }
            }
        } catch (RemoteException e) {
        }
        hideMenuButton();
    }

    public final void collapseExpandedGroups(int groupCount) {
        // Only rows below groupCount are checked, so rows that the new count no longer covers are
        // left alone.
        if (null != mListView && groupCount > 0) {
            for (int i = 0; i < groupCount; i++) {
                if (mListView.isGroupExpanded(i)) {
                    mListView.collapseGroup(i);
                }
            }
        }
    }

    public final void hideMenuButton() {
        mIgnoreMenu.setVisibility(View.GONE);
    }

    public final void openPhraseEditor(int position) {
        // Launch source 2 with both indexes and the current text marks this as an edit of an
        // existing phrase; the result comes back through request 100.
        Intent intent = new Intent(this, LorbeNexEditActivity.class);
        intent.putExtra("edit_start_up_from",
                2);
        intent.putExtra("current_content_group_index", mGroupIndex);
        intent.putExtra("current_content_index_key", position);
        intent.putExtra("edit_content_key", getName(position));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent,
                100);
    }

    public final int countItems() {
        // Counts rows for the current mode: phrases of mGroupIndex in mode 0, groups otherwise.
        return countPhrases(mManageType, mGroupIndex);
    }

    /**
     * Type 0 counts the phrases of groupIndex, and 0 if that group is missing; any other type
     * counts groups. A RemoteException also gives 0. mPhraseData must already be set.
     */
    public final int countPhrases(int type, int groupIndex) {
        try {
            if (type == 0) {
                RemoteUserGroupItem item = mPhraseData.get(groupIndex);
                return item == null ? 0 : item.size();
            } else {
                return mPhraseData.size();
            }
        } catch (RemoteException e) {
            return 0;
        }
    }

    public final void refreshList() {
        // Unlike refreshViews, this neither retitles the screen nor collapses rows; on an empty
        // list it shows the tip and hides the footer.
        if (countItems() == 0) {
            mNoItemsTipTextView.setVisibility(View.VISIBLE);
            mListFootContainer.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    public static RemoteLorbeNexGroup getPhraseData(LorbeNexManagerActivity activity) {
        return activity.mPhraseData;
    }

    public static void commitPendingContent(
            LorbeNexManagerActivity activity,
            RemoteLorbeNexGroup lorbeNexGroup) {
        // Ignored once onDestroy has run. Otherwise the group set replaces mPhraseData each time
        // this is called.
        if (!activity.mDestroyed) {
            activity.mPhraseData = lorbeNexGroup;
            // Applies the intent's content only when it is non-empty and a group is given. A
            // content index of 0 or more edits that phrase; -1 appends it. For example, group 1
            // with index -1 appends the text to group 1.
            if (!TextUtils.isEmpty(activity.mEditContent)
                    && activity.mGroupIndex >= 0) {
                try {
                    if (activity.mContentIndex >= 0) {
                        activity.mPhraseData.updatePhraseName(activity.mGroupIndex,
                                activity.mContentIndex, activity.mEditContent);
                    } else {
                        activity.mPhraseData.appendPhrase(activity.mGroupIndex,
                                activity.mEditContent);
                    }
                } catch (RemoteException e) {
                }
                activity.maybeShowLongTextTip(activity.mEditContent);
                // Cleared so that a later delivery of data does not apply the same text a second
                // time.
                activity.mEditContent = null;
            }
            activity.refreshViews(false);
        }
    }

    /**
     * Opens the group list through type 2. Unless withoutFlags is set, NEW_TASK allows a caller
     * without an activity to start it, and CLEAR_TOP with SINGLE_TOP makes an existing instance
     * receive onNewIntent.
     */
    public static void start(Context context, boolean withoutFlags) {
        Intent intent = new Intent(context, LorbeNexManagerActivity.class);
        intent.putExtra("manage_type", 2);
        if (!withoutFlags) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * May be called off the main thread; message 5 is sent without delay, so the data is installed
     * on the UI thread at the next turn of the loop.
     */
    public static void postPhraseData(LorbeNexManagerActivity activity, RemoteLorbeNexGroup lorbeNexGroup) {
        if (null == activity.mHandler) {
            activity.mHandler = new MessageHandler(activity, Looper.getMainLooper());
        }
        Message msg = Message.obtain();
        msg.obj = lorbeNexGroup;
        msg.what = 5;
        activity.mHandler.sendMessage(msg);
    }

    /**
     * Either button raises the counter by one, which makes the showCount < 1 check in
     * maybeShowLongTextTip fail from then on. The second button also calls handleBack before that.
     */
    public static void showLongTextDialog(final LorbeNexManagerActivity activity) {
        Dialog dialog = UiUtils.createDialog(activity,
                null,
                activity.getResources().getString(
                        R.string.user_phrase_long_text_dialog_content),
                activity.getResources().getString(R.string.button_text_iknown),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null == activity.mService) {
                            return;
                        }
                        activity.mService.setIntValue(
                                4142,
                                activity.mService.getIntValue(
                                        4142) + 1);
                    }
                },
                activity.getResources().getString(
                        R.string.user_phrase_long_text_dialog_setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.handleBack();
                        if (null == activity.mService) {
                            return;
                        }
                        activity.mService.setIntValue(
                                4142,
                                activity.mService.getIntValue(
                                        4142) + 1);
                    }
                });
        dialog.show();
    }

    /**
     * Static forwarders such as this one let MessageHandler reach the instance methods through the
     * activity it holds weakly.
     */
    public static void editPhrase(LorbeNexManagerActivity activity, int groupIndex,
                                   int contentIndex, String newContent) {
        activity.editPhrase(groupIndex, contentIndex, newContent);
    }

    public static void appendPhrase(LorbeNexManagerActivity activity, int groupIndex,
                                String content) {
        activity.appendPhrase(groupIndex, content);
    }

    public static void renameGroup(LorbeNexManagerActivity activity, int index,
                                   String name) {
        activity.renameGroup(index, name);
    }

    public static void createGroup(LorbeNexManagerActivity activity, PhraseGroup item) {
        activity.createGroup(item);
    }

    public static ExpandableListView getListView(LorbeNexManagerActivity activity) {
        return activity.mListView;
    }

    /**
     * Reports the flag set in onDestroy, so code holding only the activity reference can skip work
     * on a dead screen.
     */
    public static boolean isDestroyed(LorbeNexManagerActivity activity) {
        return activity.mDestroyed;
    }
}
