/*
 * Modal tip dialog whose only action is a button that closes it; eye-protection mode is applied
 * from the saved preference when the dialog is built.
 */
package com.valravia.kousuan.module_exam.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valravia.android.base.R;
import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.view.dialog.BaseDialog;
import com.valravia.kousuan.module_common.manager.PreferManager;

public class TipAlertDialog extends BaseDialog implements com.valravia.android.base.click.OnClickListener {

    private ImageView mTipButton;

    public TipAlertDialog(Context context) {
        this(context, 0);
    }

    public TipAlertDialog(Context context, int themeResId) {
        // Both constructors end up with the Base_CommonDialog style, whatever themeResId is passed
        // in.
        super(context, R.style.Base_CommonDialog);
        setEyeProtected(PreferManager.getInstance().isEye());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.valravia.kousuan.module_exam.R.layout.exam_tip_alert_dialog);
        // Outside taps are ignored, so the button is the on-screen way to close the tip.
        setCanceledOnTouchOutside(false);
        mTipButton = findViewById(com.valravia.kousuan.module_exam.R.id.exam_tip_dialog_alert_btn);
        mTipButton.setOnClickListener(new BaseClickListener(getContext(), this));
    }

    @Override
    public String onClick(View v) throws Exception {
        if (v.getId() == com.valravia.kousuan.module_exam.R.id.exam_tip_dialog_alert_btn) {
            dismiss();
        }
        return null;
    }
}
