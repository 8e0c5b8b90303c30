/*
 * Plain holder of public device, app and locale strings that describe the current terminal, plus a
 * list of entries. It has no logic of its own.
 */
package com.dorvalia.one.model;

import java.util.ArrayList;
import java.util.List;

public class StatisticsInfo {

    /**
     * appid
     */
    public String ver;
    /**
     * 渠道（自主覆盖）
     */
    public String utype;
    /**
     * 国家码
     */
    public String reg;
    /**
     * app版本
     */
    public String appv;
    /**
     * sdk版本号
     */
    public String sdkv;
    /**
     * 语言
     */
    public String lang;
    /**
     * 时区
     */
    public String tzone;
    /**
     * 设备
     */
    public String model;
    /**
     * os
     */
    public String osv;
    /**
     * 分辨率
     */
    public String dpi;
    /**
     * 当前终端唯一id
     */
    public String terminalId;
    /**
     * 主机别名
     */
    public String host;
    /**
     * The list starts empty rather than null, so callers can add to it without checking.
     */
    public List infos = new ArrayList();

}
