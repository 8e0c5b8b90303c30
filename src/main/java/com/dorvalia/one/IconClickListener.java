/*
 * Redeclares the inherited no-argument icon click callback for this package.
 */
package com.dorvalia.one;

/**
 * 原生广告Icon点击
 */
public interface IconClickListener extends com.dorvalia.one.adboost.listener.IconClickListener {
    @Override
    void onIconClick();
}
