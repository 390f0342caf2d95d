package net.aihelp.ui.listener;

/**
 * Stand-in for AIHelp's init callback (net.aihelp.ui.listener); see AIHelpSupport.
 */
public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized();
}
