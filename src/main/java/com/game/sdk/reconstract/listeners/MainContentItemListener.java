/*
 * Routes clicks from user-center content rows to a single handler for accounts, messages, gifts,
 * activities and downloads.
 */
package com.game.sdk.reconstract.listeners;

import com.game.sdk.reconstract.model.MessageItemEntity;

/**
 * 用户中心主内容区各条目的点击
 */
public interface MainContentItemListener {
    /**
     * 账户列表子项点击
     */
    void accountListItemViewClick(int which);

    /**
     * 消息列表子项点击
     */
    void messageListItemViewClick(int messageId);

    void onGiftItemClick();

    void onActivityItemClick();

    void onAccountItemClick();

    void onLogoutClick();

    void onChangeAccount();

    void onMessageItemClick(MessageItemEntity entity);

    void onCSItemClick();

    /**
     * Overloads the entity-taking version, so an implementer must define both forms.
     */
    void onMessageItemClick();

    void onDownloadItemClick();
}
