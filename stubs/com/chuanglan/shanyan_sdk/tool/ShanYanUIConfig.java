package com.chuanglan.shanyan_sdk.tool;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the auth page settings of Chuanglan's ShanYan one-key login SDK
 * (com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig); see OneKeyLoginManager. Sizes and offsets are in dp.
 */
public class ShanYanUIConfig {
    private final Builder b;

    private ShanYanUIConfig(Builder builder) {
        b = builder;
    }

    public boolean isAuthNavHidden() {
        return b.authNavHidden;
    }

    public Drawable getAuthBGImgPath() {
        return b.authBGImgPath;
    }

    public boolean isLogoHidden() {
        return b.logoHidden;
    }

    public int getLogoHeight() {
        return b.logoHeight;
    }

    public int getLogoOffsetBottomY() {
        return b.logoOffsetBottomY;
    }

    public int getNumberSize() {
        return b.numberSize;
    }

    public int getNumberColor() {
        return b.numberColor;
    }

    public int getNumFieldOffsetY() {
        return b.numFieldOffsetY;
    }

    public boolean isSloganHidden() {
        return b.sloganHidden;
    }

    public Drawable getLogBtnImgPath() {
        return b.logBtnImgPath;
    }

    public int getLogBtnOffsetBottomY() {
        return b.logBtnOffsetBottomY;
    }

    public String[] getPrivacyText() {
        return b.privacyText;
    }

    public boolean isPrivacyState() {
        return b.privacyState;
    }

    public boolean isDialogTheme() {
        return b.dialogTheme;
    }

    public int getDialogWidth() {
        return b.dialogWidth;
    }

    public int getDialogHeight() {
        return b.dialogHeight;
    }

    public int getDialogX() {
        return b.dialogX;
    }

    public int getDialogY() {
        return b.dialogY;
    }

    public boolean isDialogBottom() {
        return b.dialogBottom;
    }

    public float getDialogDimAmount() {
        return b.dialogDimAmount;
    }

    public List<CustomView> getCustomViews() {
        return b.customViews;
    }

    public static class CustomView {
        public final View view;
        public final boolean isFinish;
        public final boolean type;
        public final ShanYanCustomInterface listener;

        CustomView(View view, boolean isFinish, boolean type, ShanYanCustomInterface listener) {
            this.view = view;
            this.isFinish = isFinish;
            this.type = type;
            this.listener = listener;
        }
    }

    public static class Builder {
        private boolean authNavHidden;
        private Drawable authBGImgPath;
        private boolean logoHidden;
        private int logoHeight = 70;
        private int logoOffsetBottomY;
        private int numberSize = 18;
        private int numberColor = Color.BLACK;
        private int numFieldOffsetY = 170;
        private boolean sloganHidden;
        private Drawable logBtnImgPath;
        private int logBtnOffsetBottomY = 100;
        private String[] privacyText = {"登录即同意", "和", "、", "、", "并授权获取本机号码"};
        private boolean privacyState;
        private boolean dialogTheme;
        private int dialogWidth;
        private int dialogHeight;
        private int dialogX;
        private int dialogY;
        private boolean dialogBottom;
        private float dialogDimAmount = 0.5f;
        private final List<CustomView> customViews = new ArrayList<>();

        public Builder setAuthNavHidden(boolean hidden) {
            authNavHidden = hidden;
            return this;
        }

        public Builder setAuthBGImgPath(Drawable drawable) {
            authBGImgPath = drawable;
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            logoHidden = hidden;
            return this;
        }

        public Builder setLogoHeight(int height) {
            logoHeight = height;
            return this;
        }

        public Builder setLogoOffsetBottomY(int offset) {
            logoOffsetBottomY = offset;
            return this;
        }

        public Builder setNumberSize(int size) {
            numberSize = size;
            return this;
        }

        public Builder setNumberColor(int color) {
            numberColor = color;
            return this;
        }

        public Builder setNumFieldOffsetY(int offset) {
            numFieldOffsetY = offset;
            return this;
        }

        public Builder setSloganHidden(boolean hidden) {
            sloganHidden = hidden;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            logBtnImgPath = drawable;
            return this;
        }

        public Builder setLogBtnOffsetBottomY(int offset) {
            logBtnOffsetBottomY = offset;
            return this;
        }

        public Builder setPrivacyText(String one, String two, String three, String four, String five) {
            privacyText = new String[]{one, two, three, four, five};
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            privacyState = checked;
            return this;
        }

        public Builder setDialogTheme(boolean isDialog, int width, int height, int x, int y, boolean isBottom) {
            dialogTheme = isDialog;
            dialogWidth = width;
            dialogHeight = height;
            dialogX = x;
            dialogY = y;
            dialogBottom = isBottom;
            return this;
        }

        public Builder setDialogDimAmount(float dimAmount) {
            dialogDimAmount = dimAmount;
            return this;
        }

        public Builder addCustomView(View view, boolean isFinish, boolean type, ShanYanCustomInterface listener) {
            customViews.add(new CustomView(view, isFinish, type, listener));
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
