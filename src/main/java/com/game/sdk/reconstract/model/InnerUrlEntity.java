/*
 * Serializable title and address of a page opened in the built-in browser.
 */
package com.game.sdk.reconstract.model;

import java.io.Serializable;

/*内置浏览器打开的页面*/
public class InnerUrlEntity implements Serializable {
    public String title;
    public String url;
    /*是否从banner打开*/
    public boolean fromBanner;
}
