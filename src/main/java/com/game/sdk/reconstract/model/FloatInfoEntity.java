/*
 * Plain data holder for two integer settings, a pay type and a toolbar type.
 */
package com.game.sdk.reconstract.model;

public class FloatInfoEntity {
    public int pay_type;
    public int toolbar_type;
}
