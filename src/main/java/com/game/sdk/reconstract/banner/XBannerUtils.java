/*
 * Converts dp to pixels using the screen density, adding 0.5 before truncating so that positive
 * values round half up; for example, 3 dp at density 1.5 gives 4.5 + 0.5, which becomes 5.
 */
package com.game.sdk.reconstract.banner;

import android.content.Context;

public class XBannerUtils {

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
