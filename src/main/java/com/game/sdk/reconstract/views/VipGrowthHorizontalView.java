/*
 * Turns VIP growth values into a 0–100 value for the inherited progress bar.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.util.AttributeSet;

import com.game.sdk.reconstract.model.VipInfoEntity;
import com.game.sdk.reconstract.widget.PercentHorizontalView;

/**
 * VIP成长值进度：当前等级起点到下一等级所需成长值之间的百分比
 */
public class VipGrowthHorizontalView extends PercentHorizontalView {

    public VipGrowthHorizontalView(Context context) {
        super(context);
    }

    public VipGrowthHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(VipInfoEntity entity) {
        // Each field is parsed with Integer.valueOf. For example, growth 150, level start 100 and
        // next level 300 give 50 * 100 / 200 = 25.
        int current = Integer.valueOf(entity.getGrowth()) - Integer.valueOf(entity.getVip_growth());
        int total = Integer.valueOf(entity.getNext_vip_growth()) - Integer.valueOf(entity.getVip_growth());
        // A span that is zero or negative counts as full, and setProgress clamps results outside
        // 0–100.
        setProgress(total > 0 ? current * 100 / total : 100);
    }
}
