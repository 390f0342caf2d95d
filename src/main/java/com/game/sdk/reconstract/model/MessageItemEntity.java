/*
 * Serializable message with an id, a title and content; the newer message type extends it.
 */
package com.game.sdk.reconstract.model;

import java.io.Serializable;

/*消息*/
public class MessageItemEntity implements Serializable {
    public String msg_id;
    public String title;
    public String content;
}
