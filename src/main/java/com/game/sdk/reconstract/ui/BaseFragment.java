/*
 * Base fragment giving subclasses navigation helpers that act on the host BaseActivity's fragment
 * manager. It also provides name-based resource lookup through Config, loading and event-logging
 * shortcuts, and a local broadcast hookup. onAttach keeps the host as a BaseActivity, and the
 * helpers that use it rely on that. onCreate registers a receiver for the actions from
 * listReceiveActions, each received broadcast goes to onMessageReceive, and onDestroy unregisters
 * it. Subclasses override those two methods to subscribe.
 */
package com.game.sdk.reconstract.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * fragment基类：资源查找、页面跳转、关闭、广播接收
 */
public class BaseFragment extends Fragment {

    private String TAG;

    {
        // Taken from the runtime class, so log lines name the concrete subclass.
        TAG = getClass().getName();
    }

    protected BaseActivity baseActivity;

    private MyBroadCastReceiver mLocalBroadCastReceiver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a BaseActivity fails here with ClassCastException.
        baseActivity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播
        mLocalBroadCastReceiver = new MyBroadCastReceiver();
        // listReceiveActions is called during onCreate, so an override must not rely on state set
        // later, such as views. The default empty array subscribes to nothing.
        LocalBroadcasts.registerLocalReceiver(mLocalBroadCastReceiver, listReceiveActions());
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(baseActivity).unregisterReceiver(mLocalBroadCastReceiver);
        super.onDestroy();
    }

    /**
     * 按类名生成fragment
     */
    public static <T extends Fragment> T getFragmentByName(Context context, Class<T> clazz) {
        // Fragment.instantiate uses the public no-argument constructor, so the class needs one;
        // the cast is unchecked.
        return (T) Fragment.instantiate(context, clazz.getName());
    }

    /**
     * 跳转到fragment，可返回
     */
    protected void redirectFragment(Fragment fragment) {
        ULogUtil.d(TAG, "[redirectFragment] " + fragment.getClass().getName());
        baseActivity.redirectFragment(this, fragment);
    }

    /**
     * 跳转到fragment，移除当前页，不可返回
     */
    protected void redirectFragmentCantGoBack(Fragment fragment) {
        FragmentTransaction transaction = baseActivity.getBaseActivityFM().beginTransaction();
        // Removes this fragment and adds the new one to the same container in one transaction with
        // no back-stack entry, so back cannot return here. commitAllowingStateLoss lets it run
        // after state is saved, though the change can then be lost on restore.
        transaction.remove(this);
        transaction.add(getId(), fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 替换当前容器中的页面，不可返回
     */
    protected void redirectFragmentCantGoBackNew(Fragment fragment) {
        FragmentTransaction transaction = baseActivity.getBaseActivityFM().beginTransaction();
        // Unlike remove plus add, replace removes every fragment in the container, not just this
        // one.
        transaction.replace(getId(), fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 替换当前页面，可返回
     */
    protected void redirectReplaceFragment(Fragment fragment) {
        FragmentTransaction transaction = baseActivity.getBaseActivityFM().beginTransaction();
        transaction.replace(getId(), fragment);
        // The back-stack entry lets back restore the replaced page.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 返回上一页
     */
    protected void onBackPressed() {
        baseActivity.onBackPressed();
    }

    /**
     * 退回到第一个页面
     */
    protected void onBacktoCenterPressed() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, leaving only
        // fragments that were added without one.
        baseActivity.getBaseActivityFM().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * 关闭所在的activity
     */
    public void finishActivity() {
        baseActivity.finish();
    }

    /**
     * 是否竖屏
     */
    public boolean isVerticalScreen() {
        // Landscape and undefined orientations both give false.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public void showLoading(String msg) {
        baseActivity.showLoading(msg);
    }

    public void dismissLoading() {
        baseActivity.dismissLoading();
    }

    public void logMyClickEvent(String event) {
        UserCenterManager.logClickEvent(event);
    }

    public void logMyClickEvent(String event, String content) {
        UserCenterManager.logClickEvent(event, content);
    }

    public void logMyPageName(String pageName, String enterOrLeave) {
        baseActivity.logMyPageName(pageName, enterOrLeave);
    }

    public int getLayoutByName(String layoutName) {
        return Config.getLayoutByName(layoutName);
    }

    public int getDrawableByName(String drawableName) {
        return Config.getDrawableByName(drawableName);
    }

    public int getIdByName(String idName) {
        return Config.getIdByName(idName);
    }

    public int getStringByName(String stringName) {
        return Config.getStringByName(stringName);
    }

    public int getStyleByName(String styleName) {
        return Config.getStyleByName(styleName);
    }

    /**
     * Inner, non-static class so it can call the enclosing fragment's onMessageReceive.
     */
    private class MyBroadCastReceiver extends BroadcastReceiver {

        /**
         * 将广播分发给子类的onMessageReceive
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            onMessageReceive(intent.getAction(), intent);
        }
    }

    /**
     * 子类复写去接受广播
     *
     * @param action 广播动作类型
     * @param intent 可以获取处其他自定义字符串
     */
    protected void onMessageReceive(String action, Intent intent) {
    }

    /**
     * 接受哪些action的广播
     */
    public String[] listReceiveActions() {
        return new String[]{};
    }
}
