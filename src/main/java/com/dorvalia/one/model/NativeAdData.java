/*
 * Wraps one SelfAdData and a type string for display. setSelfAdData must be called first, and it
 * fixes one randomly chosen "l" image for later URL lookups. The text getters return null when no
 * ad is set. adClick and loadImage send "click" and "show" events with adtype to gk.a().a, and
 * adClick then hands the ad to ka.b.
 */
package com.dorvalia.one.model;

import android.content.Context;
import android.widget.ImageView;

import g.o.a_2;
import g.o.gk;
import g.o.j;
import g.o.ka;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NativeAdData {

    private SelfAdData selfAdData;
    private SelfImageInfo imageInfo;
    private String adtype;

    public float getCoins() {
        // This getter has no null check, so setSelfAdData must already have stored a non-null ad.
        // The int coins is widened to float before it is multiplied by j.a_8.
        return selfAdData.coins * j.a_8;
    }

    /**
     * 广告点击
     */
    public void adClick(Context context) {
        // The click event is sent before res changes, so it carries the earlier res. res then
        // takes the raw imgurl, not the j.a-built URL that getImageUrl returns.
        gk.a().a(null, adtype, "click", selfAdData);
        if(selfAdData != null && imageInfo != null) {
            selfAdData.res = imageInfo.imgurl;
        }
        ka.b(context, selfAdData, a_2.d);
    }

    /**
     * 加载图片
     */
    public void loadImage(ImageView imageView, String url) {
        if(selfAdData != null) {
            // res is set before the "show" event here, the reverse of adClick, so the event
            // already holds url.
            selfAdData.res = url;
        }
        gk.a().a(null, adtype, "show", selfAdData);
        a_2.a().a(url, imageView);
    }

    /**
     * 获取广告图片
     */
    public String getImageUrl() {
        return imageInfo != null ? j.a(a_2.s, imageInfo.imgurl) : null;
    }

    /**
     * 标题
     */
    public String getTitle() {
        return selfAdData != null ? selfAdData.title : null;
    }

    /**
     * ldesc
     */
    public String getLDesc() {
        return selfAdData != null ? selfAdData.ldesc : null;
    }

    /**
     * sdesc
     */
    public String getSDesc() {
        return selfAdData != null ? selfAdData.sdesc : null;
    }

    /**
     * icon
     */
    public String getIconUrl() {
        return selfAdData != null ? selfAdData.iconurl : null;
    }

    /**
     * 设置数据
     */
    public void setSelfAdData(SelfAdData adData, String type) {
        this.selfAdData = adData;
        this.adtype = type;
        // The image is chosen once here. Later getImageUrl calls return the same image until the
        // next set.
        imageInfo = getRandomImageByNative();
    }

    /**
     * 获取随机的native图片
     */
    private SelfImageInfo getRandomImageByNative() {
        if(selfAdData == null) {
            return null;
        } else {
            List list = new ArrayList();
            if(selfAdData.img != null && selfAdData.img.size() > 0) {
                for(SelfImageInfo imgInfo : (List<SelfImageInfo>) selfAdData.img) {
                    if("l".equals(imgInfo.imgtype)) {
                        list.add(imgInfo);
                        String mUrl = j.a(a_2.s, imgInfo.imgurl);
                        if(!a_2.a().a_6(mUrl)) {
                            a_2.a().b(mUrl);
                        }
                    }
                }
            }
            return list.size() > 0 ? (SelfImageInfo) list.get(new Random().nextInt(list.size())) : null;
        }
    }
}
