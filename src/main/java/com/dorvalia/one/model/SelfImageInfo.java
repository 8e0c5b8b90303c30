/*
 * One image entry; SelfAdData and NativeAdData select entries by comparing imgtype against "l" and
 * "p".
 */
package com.dorvalia.one.model;

import java.io.Serializable;

public class SelfImageInfo implements Serializable {

    public String language;
    public String imgtype;
    public String imgurl;
    public int width;
    public int height;

}
