/*
 * Callback that receives the closing dialog; WaringDialog passes itself after close().
 */
package lorvinia.pages.listeners;

import psd.lg0311.DialogAdapter;

/**
 * 关闭窗口事件
 *
 */
public interface OnDialogListener {
    public void onClose( DialogAdapter dialog );
}
