package com.dorvalia.one.task;

/**
 * String keys for display locations. The sdk_ values are passed both as typeId to hasData and to
 * TaskConfig.getConfigId, so they must match the server config.
 */
public class TaskShowLocationType {
    /**
     * Not used by the lookups in TaskAgent.
     */
    public static final String ALL ="all";
    /**
     * 配置展示布局 ： list
     */
    public static final String LIST ="list";
    /**
     * 配置展示布局 ： popwindow
     */
    public static final String POP_WINDOW ="popwindow";
    /**
     * 配置服务器 ： sdk_banner
     */
    public static final String SDK_BANNER ="sdk_banner";
    /**
     * 配置服务器 ： sdk_native
     */
    public static final String SDK_NATIVE ="sdk_native";
    /**
     * 配置服务器 ： sdk_icon
     */
    public static final String SDK_ICON ="sdk_icon";
    /**
     * 配置服务器 ： sdk_exit
     */
    public static final String SDK_EXIT ="sdk_exit";
    /**
     * 配置服务器 ： sdk_inter
     */
    public static final String SDK_INTERSTITIAL ="sdk_inter";
    /**
     * 配置展示布局 ： none
     */
    public static final String NONE ="none";
}
