/*
 * One named count in the user center's account list, with both values kept as strings.
 */
package com.game.sdk.reconstract.model;

/*用户中心帐户列表的一项：名称和数量*/
public class AccountItemEntity {
    public String name;
    public String num;
}
