/*
 * Plain dialog showing one text message, which can close itself one second after its views are set
 * up.
 */
package com.valravia.kousuan.module_common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.valravia.android.base.utils.StatusBarUtil;
import com.valravia.kousuan.module_common.R;

/**
 * 通用dialog
 */
public class NormalDialog extends Dialog {

    /**
     * When empty or null the layout's own text is left in place.
     */
    private String content;

    private TextView tvContent;
    private boolean dismiss = false;

    public NormalDialog(Context context) {
        this(context, true);
    }

    /**
     * Content and the auto-close flag are stored after the base constructor and only take effect
     * when onCreate runs.
     */
    public NormalDialog(Context context, String content, boolean dismiss) {
        this(context);
        this.content = content;
        this.dismiss = dismiss;
    }

    public NormalDialog(Context context, boolean cancelable) {
        super(context, R.style.CustomDialog);
        StatusBarUtil.setStatusTextColor(true, getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_normal_text);

        tvContent = findViewById(R.id.tv_dialog_content);

        initData();
    }

    /**
     * Runs after the content view is set, so tvContent exists; subclasses may override it.
     */
    protected void initData() {
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        if (dismiss) {
            // The one-second timer is posted on the text view and starts when the dialog is
            // created, not when it is shown.
            tvContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 1000L);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
