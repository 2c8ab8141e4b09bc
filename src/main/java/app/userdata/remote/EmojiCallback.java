/*
 * Declares the same four emoji callbacks as EmojiOperationListener, but without RemoteException or
 * Binder plumbing.
 */
package app.userdata.remote;

import emoji.table.EmojiInfo;

/**
 * EmojiCallback 接口，用于处理表情包相关操作的回调
 */
public interface EmojiCallback {
    void onEmojiRefresh();

    void onEmojiAdded(EmojiInfo emoji);

    void onEmojiCategoryChanged(String category, int index);

    void onEmojiRemoved(EmojiInfo emoji);
}
