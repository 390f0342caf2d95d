/*
 * Response that carries the user agreement status as an int, read and written through a getter and
 * a setter.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

public class AdInfoEntity extends BaseResult {

    /*用户协议状态，2为已同意*/
    private int protocol_status;

    public int getProtocol_status() {
        return protocol_status;
    }

    public void setProtocol_status(int protocol_status) {
        this.protocol_status = protocol_status;
    }
}
