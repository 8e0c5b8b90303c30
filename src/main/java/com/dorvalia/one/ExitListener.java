/*
 * Abstract listener that redeclares the inherited exit confirm and cancel callbacks as abstract,
 * so subclasses must implement both.
 */
package com.dorvalia.one;

public abstract class ExitListener extends com.dorvalia.one.adboost.listener.ExitListener {

    /**
     * 退出确定
     */
    @Override
    public abstract void onExit();

    /**
     * 退出取消
     */
    @Override
    public abstract void onNo();

}
