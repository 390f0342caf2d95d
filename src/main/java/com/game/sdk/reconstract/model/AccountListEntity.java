/*
 * Holds the accounts linked to the current user as a list of entries that carry only a type.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

import java.util.List;

/*当前用户绑定的帐号列表*/
public class AccountListEntity extends BaseResult {

    public List<AccountBean> list;

    public static class AccountBean {
        /*帐号类型，如weixin*/
        public String type;
    }
}
