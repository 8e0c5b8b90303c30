package com.dorvalia.one;

import com.dorvalia.one.ads.model.AdBase;

/**
 * 广告监听
 */
public abstract class AdListener extends com.dorvalia.one.ads.AdListener {

    /**
     * 广告加载成功
     */
    @Override
    public abstract void onAdLoadSucceeded(AdBase adBase);

    /**
     * 广告加载失败
     */
    @Override
    public abstract void onAdError(AdBase adBase,String errorCode,Exception exception);

    /**
     * 广告用户行为为点击
     * @param adBase 广告类
     */
    @Override
    public void onAdClicked(AdBase adBase) {

    }

    /**
     * 广告启动
     * @param adBase 广告类
     */
    @Override
    public void onAdShow(AdBase adBase) {

    }

    /**
     * 广告初始化
     * @param adBase 广告类
     * @param msg 消息
     */
    @Override
    public void onAdInit(AdBase adBase, String msg) {
    }

    /**
     * 开始加载广告
     *
     * @param adBase 广告类
     */
    @Override
    public void onAdStartLoad(AdBase adBase) {
    }

    /**
     * Abstract like load success and error, so every subclass must handle the case where no ad is
     * found; the other callbacks default to doing nothing.
     */
    @Override
    public abstract void onAdNoFound(AdBase adBase);


    /**
     * 广告关闭
     * @param adBase 广告类
     */
    @Override
    public void onAdClosed(AdBase adBase) {

    }

    /**
     * 广告展示成功监听
     */
    @Override
    public void onAdView(AdBase adBase) {
    }

    /**
     * 广告播放完毕监听
     */
    @Override
    public void onAdViewEnd(AdBase adBase) {
    }

    /**
     * 激励视频广告，观看完毕奖励监听
     */
    @Override
    public void onRewarded(AdBase adBase) {

    }
}
