/*
 * Hosts the user center's main panel. Two tabs, mine and message, switch a FrameLayout container
 * between a function view and a message list, and tapping a message swaps in a detail view. As the
 * MainContentItemListener for its child views, it turns their item clicks into
 * FragmentChangeListener calls, a local broadcast, or an account switch. Child views are created
 * lazily and cached, except the account list, which is rebuilt on every attach. setFragmentJumper
 * must be called before clicks arrive, since onChangeAccount and the coupon click call the
 * listener directly.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.game.sdk.reconstract.listeners.FragmentChangeListener;
import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.model.CountTipsEntity;
import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.widget.GMLinearLayout;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;

import java.util.List;

public class UserCenterMainContentView extends GMLinearLayout implements MainContentItemListener, View.OnClickListener {
    private UserCenterTabView message_MCTV;
    private UserCenterTabView mine_MCTV;
    private FrameLayout container_FL;

    /**
     * Cached child views; each is created on first use and reused on later tab switches.
     */
    private UserCenterMainFunctionView mineDefaultView;
    private UserCenterAccountListView accountListView;
    private UserCenterMessageListView messageListView;
    private UserCenterMessageDetailView msgDetailView;

    private UserCenterIdInfoView idInfoView;

    private User userInfo;

    private FragmentChangeListener fragmentJumper;

    public UserCenterMainContentView(Context context) {
        super(context);
    }

    public UserCenterMainContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_user_center_main_content"), UserCenterMainContentView.this);

        message_MCTV = (UserCenterTabView) contentView.findViewById(getIdByName("uctv_user_center_message"));
        mine_MCTV = (UserCenterTabView) contentView.findViewById(getIdByName("uctv_user_center_mine"));
        container_FL = (FrameLayout) contentView.findViewById(getIdByName("fl_user_center_main_content_container"));
        message_MCTV.setOnClickListener(this);
        mine_MCTV.setOnClickListener(this);

        // The default view must exist, and the tab listeners must be set, before performClick.
        // performClick runs onClick, which shows this view in the container found above.
        mineDefaultView = new UserCenterMainFunctionView(mContext);
        mineDefaultView.setJumper(this);
        mine_MCTV.performClick();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new account list view is created on every attach, replacing any earlier instance, with
        // this view as its jumper.
        accountListView = new UserCenterAccountListView(mContext);
        accountListView.setJumper(this);
    }

    private void showDefaultView() {
        if (mineDefaultView == null) {
            mineDefaultView = new UserCenterMainFunctionView(mContext);
            mineDefaultView.setJumper(this);
        }
        // The selected tab gets status 13 and the other gets 11, the value showUnSelectedTabs
        // gives both tabs.
        showCertainView(mineDefaultView);
        message_MCTV.showCertainStatus(11);
        mine_MCTV.showCertainStatus(13);

    }
    /*
      显示当前选择的View载体
     */
    public void showCertainView(View contentView) {
        // Clears the container first so only one child shows at a time. A cached view is detached
        // here before it is added again, so addView never receives a view that still has this
        // parent.
        container_FL.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container_FL.addView(contentView, params);
    }

    public void setUserInfo(User userInfo) {
    }

    /*
     账户列表子项点击
     */
    @Override
    public void accountListItemViewClick(int which) {
        // Only the coupon type is handled; any other value falls through with no action.
        switch (which) {
            case AccountItemView.ACCOUNT_VIEW_TYPE_COUPON:
                fragmentJumper.goToCouponListFragment();
                break;

        }

    }

    /*
    消息列表子项点击
     */
    @Override
    public void messageListItemViewClick(final int messageId) {
    }


    /*
    MainFunction中的Item点击回调
     */
  @Override
    public void onGiftItemClick() {
      showGiftListView();

    }
    public void showGiftListView(){
        if (fragmentJumper != null) {
            fragmentJumper.goToGiftListFragment();
        }

    }
    @Override
    public void onActivityItemClick() {
        if (fragmentJumper != null) {
            fragmentJumper.goToActivityListFragment();
        }

    }

  @Override
    public void onAccountItemClick() {
    	// Sends a local broadcast instead of calling fragmentJumper, so whichever receiver listens
    	// for this action opens the account view.
    	LocalBroadcasts.sendLocalBroadcast("bc_intent_go_to_account_view");
    }

    @Override
    public void onLogoutClick() {
    	// 返回登录界面
    	if(fragmentJumper !=null){
    		fragmentJumper.goToLogin();
    	}
    }

    @Override
    public void onChangeAccount() {
        // Removes the floating window and closes the user center, then logs out with this view's
        // context.
        FloatWindow.destroy();
        fragmentJumper.closeUserCenter();
        UserPresenter.logoutAccount(mContext);
    }

    @Override
    public void onMessageItemClick(MessageItemEntity entity) {
        showMessageDetailView(entity);
    }

    @Override
    public void onCSItemClick() {
        if(fragmentJumper != null) {
            fragmentJumper.goToCSFragment();
        }
    }

    @Override
    public void onMessageItemClick() {
        if (fragmentJumper != null) {
            fragmentJumper.goToMessageFragment();
        }
    }


    /**
     * One detail view serves all messages and is refilled through setData. The message tab shows
     * status 12 here instead of the 13 used when the message list is selected.
     */
    private void showMessageDetailView(MessageItemEntity entity) {
        if (msgDetailView == null) {
            msgDetailView = new UserCenterMessageDetailView(mContext);
        }
        msgDetailView.setData(entity);
        showUnSelectedTabs();
        mine_MCTV.showCertainStatus(11);
        message_MCTV.showCertainStatus(12);

        showCertainView(msgDetailView);
    }

    private void showUnSelectedTabs() {
        message_MCTV.showCertainStatus(11);
        mine_MCTV.showCertainStatus(11);

    }


    @Override
    public void onDownloadItemClick() {
        if (fragmentJumper != null) {
            fragmentJumper.onDownloadButtonClick();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mine_MCTV.getId()) {
            showDefaultView();
        } else if (v.getId() == message_MCTV.getId()) {
            showMessageView();
        }
    }

    private void showMessageView() {
        if (messageListView == null) {
            messageListView = new UserCenterMessageListView(mContext);
        }
        // The jumper is reassigned on every show, not only when the list is first created.
        messageListView.setJumper(this);
        showUnSelectedTabs();
        message_MCTV.showCertainStatus(13);
        mine_MCTV.showCertainStatus(11);
        showCertainView(messageListView);
        // Each time the message tab opens, the fragment listener is notified through
        // onMessageTabClick, if one is set.
        refreshMessageTips();
    }

    private void refreshMessageTips() {

        if (fragmentJumper != null) {
            fragmentJumper.onMessageTabClick();
        }
    }

    public void setFragmentJumper(FragmentChangeListener fragmentJumper) {
        this.fragmentJumper = fragmentJumper;
    }

    public void refreshTips(CountTipsEntity tipsCount) {
    }

    public void stopAnimation() {
    }

    public void updateAppDownloadIcon() {
    }

    /**
     * Passing true switches to the message list through the tab's own click path, so tab status
     * and the tip refresh follow just as for a real tap.
     */
    public void setMsgList(boolean goToList) {
        if(goToList) {
            message_MCTV.performClick();
        }
    }

    public void refreshDotTips(CountTipsEntity tipsCount) {

    }

    public void refreshKFDotTips() {
    }

    public void refreshActivityTips(List<ActivityItemEntity> activityList) {
    }
}
