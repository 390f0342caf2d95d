/*
 * Response model that adds one string field, enableRealname, to the fields BaseResult carries; its
 * toString prints only that field, not the inherited ones.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

public class GetIdCardInfoEty extends BaseResult {

    private String enableRealname;

    public String getEnableRealname() {
        return enableRealname;
    }

    public void setEnableRealname(String enableRealname) {
        this.enableRealname = enableRealname;
    }

    @Override
    public String toString() {
        return "GetIdCardInfoEty{" +
                "enableRealname=" + enableRealname +
                '}';
    }
}
