/*
 * Loads account info, count tips and the activity list for the user center through
 * UserCenterManager. Each result goes to the IUserCenterView given at construction. The three
 * requests are independent of one another. Only the account request changes shared state: it
 * merges the returned User into UserModel and writes UserModel's user to file. The tips and
 * activity requests only log failures, so the view gets no callback for them.
 */
package com.game.sdk.reconstract.presenter;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.ActivityListResult;
import com.game.sdk.reconstract.model.CountTipsEntity;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.uiinterface.IUserCenterView;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * 用户中心页面的业务逻辑：账号信息、提示信息、活动列表
 */
public class UserCenterPresenter {
    private static final String TAG = UserCenterPresenter.class.getName();

    private IUserCenterView userCenterView;

    public UserCenterPresenter(IUserCenterView userCenterView) {
        this.userCenterView = userCenterView;
    }

    //    获取账号信息并更新本地用户
    public void getUserAccountInfo() {
        UserCenterManager.requestGetUserInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                User user = (User) data;
                UserModel.getInstance().setUserInfo(user);
                FileUserInfoManager.getInstance().saveUser(UserModel.getInstance().getUser());
                // The view receives UserModel's user, not the raw response, so it sees the merged
                // local copy that was just saved.
                userCenterView.onLoadAccountInfoResult(true, UserModel.getInstance().getUser());
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                ULogUtil.d(TAG, "[getUserAccountInfo] onFail:" + msg);
                // On failure the view still gets false plus the last local user, so it has
                // something to display.
                userCenterView.onLoadAccountInfoResult(false, UserModel.getInstance().getUser());
            }
        });
    }

    //    获取提示信息(优惠券、礼包、VIP等级等)
    public void getTipsInfo() {
        UserCenterManager.requestGetTipsInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                userCenterView.onLoadCountTipsInfo((CountTipsEntity) data);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                ULogUtil.d(TAG, "[getTipsInfo] onFail:" + msg);
            }
        });
    }

    //    获取活动列表
    public void getUserActivityList() {
        UserCenterManager.requestActivityList(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                ActivityListResult result = (ActivityListResult) data;
                // Only the list field of the result reaches the view.
                userCenterView.onLoadActivityListResult(result.list);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                ULogUtil.d(TAG, "[getUserActivityList] onFail:" + msg);
            }
        });
    }
}
