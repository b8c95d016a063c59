/*
 * Dialog with the CustomDialog theme that shows dialog_normal_text and sets status bar text colour
 * through StatusBarUtil. Subclasses put their setup in initData, which runs after the content view
 * is set.
 */
package com.valravia.arithmetic.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.valravia.android.base.utils.StatusBarUtil;
import com.valravia.arithmetic.R;

public class NormalDialog extends Dialog {

    public NormalDialog(Context context) {
       this(context, true);
    }

    public NormalDialog(Context context, boolean cancelable) {
        super(context, R.style.CustomDialog);
        // Done in the constructor, where the dialog's window already exists.
        StatusBarUtil.setStatusTextColor(true, getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_normal_text);
        initData();
    }

    protected void initData() {
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
