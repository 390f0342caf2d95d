/*
 * The logged-in user, decoded from registration and phone-binding replies. Profile data, binding
 * flags, balances and account details are held in public fields. Several getters replace an empty
 * value with a default so that callers can display it directly. The other getters return the field
 * as it is, which may be null.
 */
package com.game.sdk.reconstract.model;

import android.text.TextUtils;

import com.game.sdk.reconstract.base.BaseResult;

import java.io.Serializable;

/*登录的用户*/
public class User extends BaseResult implements Serializable {
    public String uid;
    public String token;
    public String nickname;
    /*头像url*/
    public String face;
    /*绑定的手机号*/
    public String phone;
    /*是否需要绑定手机*/
    public boolean need_bind;
    /*是否需要实名认证*/
    public boolean needBindIdCardInfo;
    /*实名认证的姓名和身份证号*/
    public String name;
    public String idNo;
    /*用户设置的昵称、性别、生日、简介*/
    public String social_name;
    public String sex;
    public String birthday;
    public String intro;
    /*猫币数量*/
    public String coins;
    /*点券数量*/
    public String promote_coins;
    /*积分、优惠券数量*/
    public String user_point;
    public String pay_coupon_count_all;
    public boolean new_user;
    public boolean test_account;
    public String user_reg_time;
    /*首次登录方式*/
    public String login_type;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickname;
    }

    /**
     * Returns the face field under another name; no default is applied, so the result may be null.
     */
    public String getAvatarUrl() {
        return face;
    }

    public String getPhone() {
        // TextUtils.isEmpty treats null and "" alike, so a user with no bound phone yields "" and
        // never null.
        if (TextUtils.isEmpty(phone))
            return "";
        return phone;
    }

    public boolean isNeed_bind() {
        return need_bind;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIntro() {
        return intro;
    }

    public String getCoins() {
        // A missing balance reads as "0", so the value can be shown or parsed as a number; a real
        // "0" passes through unchanged.
        if (TextUtils.isEmpty(coins))
            return "0";
        return coins;
    }

    public String getUser_point() {
        // Uses the same default as getCoins: null or empty becomes "0".
        if (TextUtils.isEmpty(user_point))
            return "0";
        return user_point;
    }

    public String getPay_coupon_count_all() {
        // The coupon count follows the same rule and never returns null or "".
        if (TextUtils.isEmpty(pay_coupon_count_all))
            return "0";
        return pay_coupon_count_all;
    }

    public boolean isTest_account() {
        return test_account;
    }

    public String getUser_reg_time() {
        return user_reg_time;
    }

    public String getLogin_type() {
        return login_type;
    }

    @Override
    public String toString() {
        return "User{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", phone='" + phone + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
