/*
 * Callbacks the user center presenter uses to deliver account info with a success flag, the
 * activity list and the count tips.
 */
package com.game.sdk.reconstract.uiinterface;

import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.model.CountTipsEntity;
import com.game.sdk.reconstract.model.User;

import java.util.List;

/*用户中心页面，供UserCenterPresenter回调*/
public interface IUserCenterView {

    void onLoadAccountInfoResult(boolean isSuccess, User user);

    void onLoadActivityListResult(List<ActivityItemEntity> list);

    void onLoadCountTipsInfo(CountTipsEntity entity);
}
