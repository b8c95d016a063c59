package com.valravia.kousuan.module_common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valravia.kousuan.module_common.R;

/**
 * One-time tip on a result page: wrong answers are collected in the error book under Mine.
 */
public class ErrorBookDialog extends Dialog {

    public ErrorBookDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_error_book);
        // The layout must contain tv_error_book_ok, or findViewById returns null and this call
        // throws.
        findViewById(R.id.tv_error_book_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
