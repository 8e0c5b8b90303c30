/*
 * Holds one task's start time, kind, page, install flag and ad.
 */
package com.dorvalia.one.model;

import java.io.Serializable;

public class TaskAdData implements Serializable {

    public long taskTime;   // 开始下载、打开网页的时间
    public String type;     // 开始下载、打开网页
    public boolean hasInstall;
    public String page;
    public SelfAdData adData;

    /**
     * 是否再6小时时间
     */
    public boolean hasTaskTime() {
        // taskTime is in seconds. The result is true while at most 21600 seconds have passed, so
        // now − 21601 gives false.
        return (System.currentTimeMillis() / 1000 - taskTime) <= 6 * 60 * 60;
    }

}
