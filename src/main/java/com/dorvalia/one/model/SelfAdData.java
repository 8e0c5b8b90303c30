/*
 * Serializable record of one ad: text fields, package and web targets, a weight, a coin count and
 * a raw img list of SelfImageInfo entries. Most image methods build each entry's full URL with
 * j.a(a_2.s, imgurl) and test it with a_2.a().a_6. Several also pass failing URLs to a_2.a().b,
 * then pick a candidate with a new Random. A null or empty img gives null, an empty list or false,
 * never an exception. The getters and setters only read and write the public fields.
 */
package com.dorvalia.one.model;

import android.text.TextUtils;

import g.o.a_2;
import g.o.j;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class SelfAdData implements Serializable {
    /**
     * The fixed serialVersionUID keeps previously serialized instances readable; changing it makes
     * deserializing them fail.
     */
    private static final long serialVersionUID = -2411396001395229608L;

    public String offer_title;
    public String offer_sdesc;
    public String offer_ldesc;

    public String action;
    public String uri;
    public String name;
    public String title;
    public String sdesc;
    public String ldesc;
    public String pkgname;
    /**
     * Weight and coins default to 1 when the source supplies no values.
     */
    public Integer weight = 1;
    public String weburl;
    public String icon;
    public String condition;
    public String tasktype;
    public String socialid;
    public String feature;
    public String pageid;
    public int coins = 1;
    public String pub_account;
    public int duration;
    /**
     * Raw list; every element is cast to SelfImageInfo, so any other element type throws
     * ClassCastException during selection.
     */
    public List img;
    public SelfMarketInfo market;

    public boolean isLoaded = false;
    public long taskStartTime;
    public String appfeature;
    public String res;

    public AdBase adBase;
    public String iconurl;
    public boolean isClick;

    public SelfAdData() {
        // Every new record gets an AdBase with type a_2.b_5 and name "self".
        adBase = new AdBase(a_2.b_5, "self");
    }

    public String getActionName() {
        String[] names = {"gameone_play_now", "gameone_start_now"};
        // nextInt(2) yields 0 or 1, so each of the two names is returned about half the time.
        return names[new Random().nextInt(2)];
    }

    /**
     * 获取非p类型的图片
     */
    private List getOutPortraitImage() {
        // Keeps each entry whose imgtype is not "p", including entries with a null imgtype. No URL
        // check is made, and the result is always a new list.
        List resultList = new ArrayList();
        if(img == null || img.size() == 0) {
            return resultList;
        } else {
            Iterator iter = img.iterator();
            while(iter.hasNext()) {
                SelfImageInfo info = (SelfImageInfo) iter.next();
                if(!"p".equals(info.imgtype)) {
                    resultList.add(info);
                }
            }
        }
        return resultList;
    }

    /**
     * 获取随机的非p图片
     */
    public SelfImageInfo getRandomOutPortraitImage() {
        List list = this.getOutPortraitImage();
        // Returns null when only "p" images exist or img is empty.
        return list.size() == 0 ? null : (SelfImageInfo) list.get(new Random().nextInt(list.size()));
    }

    /**
     * 按类型获取随机的已经加载的图片
     */
    public SelfImageInfo getRandomImageByType(String type) {
        List list = new ArrayList();
        if(img != null && img.size() > 0) {
            for(SelfImageInfo imgInfo : (List<SelfImageInfo>) img) {
                // type must be non-null when img has entries, since equals is called on it. Only
                // entries of that type whose URL passes a_6 become candidates; failing ones go to
                // b and are left out of this pick.
                if(type.equals(imgInfo.imgtype)) {
                    String mUrl = j.a(a_2.s, imgInfo.imgurl);
                    if(!a_2.a().a_6(mUrl)) {
                        a_2.a().b(mUrl);
                    } else {
                        list.add(imgInfo);
                    }
                }
            }
        }
        return list.size() > 0 ? (SelfImageInfo) list.get(new Random().nextInt(list.size())) : null;
    }

    /**
     * 获取随机的已经加载的图片
     */
    public SelfImageInfo getRandomImage() {
        List list = new ArrayList();
        if(img != null && img.size() > 0) {
            // Like getRandomImageByType without the type filter. An entry is a candidate only if
            // its URL passes a_6, otherwise its URL goes to b.
            for(SelfImageInfo imgInfo : (List<SelfImageInfo>) img) {
                String mUrl = j.a(a_2.s, imgInfo.imgurl);
                if(a_2.a().a_6(mUrl)) {
                    list.add(imgInfo);
                } else {
                    a_2.a().b(mUrl);
                }
            }
        }
        return list.size() > 0 ? (SelfImageInfo) list.get(new Random().nextInt(list.size())) : null;
    }

    /**
     * 是否已经加载内容
     */
    public boolean isLoadImages() {
        if(img != null && img.size() > 0) {
            // Stops at the first URL that passes a_6 and returns true, without calling b for the
            // entries it checked.
            for(SelfImageInfo imgInfo : (List<SelfImageInfo>) img) {
                String mUrl = j.a(a_2.s, imgInfo.imgurl);
                if(a_2.a().a_6(mUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取随机的native图片
     */
    public SelfImageInfo getRandomImageByNative() {
        List list = new ArrayList();
        if(img != null && img.size() > 0) {
            for(SelfImageInfo imgInfo : (List<SelfImageInfo>) img) {
                // Unlike getLandscapeImage, every "l" entry is added even when its URL fails a_6.
                // Failing URLs are also passed to b, so this can return an image whose check
                // failed.
                if("l".equals(imgInfo.imgtype)) {
                    String mUrl = j.a(a_2.s, imgInfo.imgurl);
                    if(!a_2.a().a_6(mUrl)) {
                        a_2.a().b(mUrl);
                    }
                    list.add(imgInfo);
                }
            }
        }
        return list.size() > 0 ? (SelfImageInfo) list.get(new Random().nextInt(list.size())) : null;
    }

    /**
     * 退出时获取随机的已经加载的图片
     */
    public SelfImageInfo getRandomImageByExit() {
        List list = new ArrayList();
        if(img != null && img.size() > 0) {
            // Same filtering as getRandomImage.
            for(SelfImageInfo imgInfo : (List<SelfImageInfo>) img) {
                String mUrl = j.a(a_2.s, imgInfo.imgurl);
                if(a_2.a().a_6(mUrl)) {
                    list.add(imgInfo);
                } else {
                    a_2.a().b(mUrl);
                }
            }
        }
        return list.size() > 0 ? (SelfImageInfo) list.get(new Random().nextInt(list.size())) : null;
    }

    /**
     * 判断是否有图片已经加载
     */
    public boolean isLoad() {
        if(img != null && img.size() > 0) {
            // Same result as isLoadImages, written with an explicit iterator.
            for(Iterator iterator = img.iterator(); iterator.hasNext(); ) {
                SelfImageInfo imgInfo = (SelfImageInfo) iterator.next();
                String mUrl = j.a(a_2.s, imgInfo.imgurl);
                if(a_2.a().a_6(mUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取横屏广告图片
     */
    public SelfImageInfo getLandscapeImage() {
        List list = new ArrayList();
        if(img != null && img.size() > 0) {
            for(SelfImageInfo imgInfo : (List<SelfImageInfo>) img) {
                // Only "l" entries whose URL passes a_6 are candidates; the rest go to b.
                if("l".equals(imgInfo.imgtype)) {
                    String mUrl = j.a(a_2.s, imgInfo.imgurl);
                    if(a_2.a().a_6(mUrl)) {
                        list.add(imgInfo);
                    } else {
                        a_2.a().b(mUrl);
                    }
                }
            }
        }
        return list.size() > 0 ? (SelfImageInfo) list.get(new Random().nextInt(list.size())) : null;
    }

    /**
     * 获取完整的icon
     */
    public String getIconUrl() {
        return TextUtils.isEmpty(icon) ? icon : icon.indexOf("http://") == -1 && icon.indexOf("https://") == -1 ? j.a(a_2.s, icon) : icon;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSdesc() {
        return sdesc;
    }

    public void setSdesc(String sdesc) {
        this.sdesc = sdesc;
    }

    public String getLdesc() {
        return ldesc;
    }

    public void setLdesc(String ldesc) {
        this.ldesc = ldesc;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getTasktype() {
        return tasktype;
    }

    public void setTasktype(String tasktype) {
        this.tasktype = tasktype;
    }

    public String getSocialid() {
        return socialid;
    }

    public void setSocialid(String socialid) {
        this.socialid = socialid;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public String getPub_account() {
        return pub_account;
    }

    public void setPub_account(String pub_account) {
        this.pub_account = pub_account;
    }

    public List getImg() {
        return img;
    }

    public void setImg(List img) {
        this.img = img;
    }

    public SelfMarketInfo getMarket() {
        return market;
    }

    public void setMarket(SelfMarketInfo market) {
        this.market = market;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public String getAppfeature() {
        return appfeature;
    }

    public void setAppfeature(String appfeature) {
        this.appfeature = appfeature;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getOffer_title() {
        return offer_title;
    }

    public void setOffer_title(String offer_title) {
        this.offer_title = offer_title;
    }

    public String getOffer_sdesc() {
        return offer_sdesc;
    }

    public void setOffer_sdesc(String offer_sdesc) {
        this.offer_sdesc = offer_sdesc;
    }

    public String getOffer_ldesc() {
        return offer_ldesc;
    }

    public void setOffer_ldesc(String offer_ldesc) {
        this.offer_ldesc = offer_ldesc;
    }
}
