/*
 * Lets user-center pages ask their host to switch pages, close the center or open login, without
 * knowing how the host performs the switch.
 */
package com.game.sdk.reconstract.listeners;

/**
 * 用户中心内的页面跳转
 */
public interface FragmentChangeListener {
    void goToActivityListFragment();

    void goToActivityDetailFragment();

    void closeUserCenter();

    void goToLogin();

    void goToCouponListFragment();

    void onMessageTabClick();

    void goToGiftListFragment();

    void goToMessageFragment();

    void goToCSFragment();

    void onDownloadButtonClick();

    void onIdButtonClick();
}
