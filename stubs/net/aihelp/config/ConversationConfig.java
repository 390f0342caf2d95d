package net.aihelp.config;

/**
 * Stand-in for AIHelp's conversation settings (net.aihelp.config.ConversationConfig); see AIHelpSupport.
 */
public class ConversationConfig {
    private final boolean alwaysShowHumanSupportButtonInBotPage;

    private ConversationConfig(Builder builder) {
        alwaysShowHumanSupportButtonInBotPage = builder.alwaysShowHumanSupportButtonInBotPage;
    }

    public boolean isAlwaysShowHumanSupportButtonInBotPage() {
        return alwaysShowHumanSupportButtonInBotPage;
    }

    @Override
    public String toString() {
        return "ConversationConfig{alwaysShowHumanSupportButtonInBotPage=" + alwaysShowHumanSupportButtonInBotPage + "}";
    }

    public static class Builder {
        private boolean alwaysShowHumanSupportButtonInBotPage;

        public Builder setAlwaysShowHumanSupportButtonInBotPage(boolean show) {
            alwaysShowHumanSupportButtonInBotPage = show;
            return this;
        }

        public ConversationConfig build() {
            return new ConversationConfig(this);
        }
    }
}
