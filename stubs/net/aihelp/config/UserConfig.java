package net.aihelp.config;

/**
 * Stand-in for AIHelp's user settings (net.aihelp.config.UserConfig); see AIHelpSupport.
 */
public class UserConfig {
    private final String userId;
    private final String serverId;
    private final String customData;

    private UserConfig(Builder builder) {
        userId = builder.userId;
        serverId = builder.serverId;
        customData = builder.customData;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getCustomData() {
        return customData;
    }

    @Override
    public String toString() {
        return "UserConfig{userId=" + userId + ", serverId=" + serverId + ", customData=" + customData + "}";
    }

    public static class Builder {
        private String userId;
        private String serverId;
        private String customData;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
