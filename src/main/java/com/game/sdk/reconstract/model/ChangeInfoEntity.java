/*
 * Response to an avatar upload; the returned url can only be read, through getUrl.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

/*上传头像结果*/
public class ChangeInfoEntity extends BaseResult {

    private String url;

    public String getUrl() {
        return url;
    }
}
