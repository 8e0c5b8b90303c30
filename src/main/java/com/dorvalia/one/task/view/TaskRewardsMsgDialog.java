/*
 * Dialog that shows the reward message passed to its constructor. It inflates
 * gameone_rewardsmsg_dialog and fills its congratulation, button and message texts from
 * RewardsTextProvider. The views are bound in onCreate, so the texts are set only when the dialog
 * is first created, and both the button and the close icon dismiss it.
 */
package com.dorvalia.one.task.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalia.one.R;
import com.dorvalia.one.task.manager.RewardsTextProvider;

class TaskRewardsMsgDialog extends Dialog implements View.OnClickListener {
    private TextView tvButton;
    private TextView tvRewardsMsg;
    private TextView tvCongratulation;
    private ImageView ivClose;
    /**
     * Reward text appended after the provider's prefix; only the three-argument constructor sets
     * it.
     */
    private String mMsg;

    public TaskRewardsMsgDialog(@NonNull Context context) {
        super(context);
    }

    public TaskRewardsMsgDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected TaskRewardsMsgDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public TaskRewardsMsgDialog(Context context, int theme, String msg) {
        super(context, theme);
        this.mMsg = msg;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gameone_rewardsmsg_dialog);
        // Outside touches do not dismiss the dialog, leaving the button and the close icon as the
        // ways out.
        setCanceledOnTouchOutside(false);
        initView();
        initRewardsMsg();
    }

    private void initView() {


        tvButton = (TextView) findViewById(R.id.gameone_tvButton);
        tvRewardsMsg = (TextView) findViewById(R.id.gameone_tv_rewards_msg);
        tvCongratulation = (TextView) findViewById(R.id.gameone_tv_congratulations);
        ivClose = (ImageView) findViewById(R.id.gameone_ivClose);

        if (tvCongratulation != null) {
            tvCongratulation.setText(RewardsTextProvider.getInstance().getCongratulationsText());
        }
        if (tvButton != null) {
            tvButton.setText(RewardsTextProvider.getInstance().getButtonText());
            tvButton.setOnClickListener(this);
        }
        ivClose.setOnClickListener(this);

    }

    private void initRewardsMsg() {

        if (tvRewardsMsg != null) {
            StringBuilder sb = new StringBuilder();
            // The message is the prefix followed directly by mMsg, with no separator added here;
            // TaskShowMsg passes text that starts with a space.
            sb = sb.append(RewardsTextProvider.getInstance().getRewardsMsgPrefix());
            sb = sb.append(mMsg);
            tvRewardsMsg.setText(sb);
        }

    }

    @Override
    public void onClick(View v) {

        if (v != null) {
            if (v.getId() == R.id.gameone_tvButton) {

                this.dismiss();
            } else if (v.getId() == R.id.gameone_ivClose) {

                this.dismiss();
            }
        }
    }
}
