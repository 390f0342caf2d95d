package net.aihelp.ui.listener;

/**
 * Stand-in for AIHelp's unread-count callback (net.aihelp.ui.listener); see AIHelpSupport.
 */
public interface OnMessageCountArrivedCallback {
    void onMessageCountArrived(int msgCount);
}
