/*
 * Screen with an email address field and a send button whose selected state follows whether the
 * field has text.
 */
package com.valravia.kousuan.module_exam.exam;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.kousuan.module_common.ui.KSBaseFragment;
import com.valravia.kousuan.module_exam.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class EmailFragment extends KSBaseFragment implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_email;
    }

    @Override
    protected void initView(View rootView) {
        // Declared final so the text watcher below can reach it.
        final TextView tvSend = (TextView) rootView.findViewById(R.id.tv_email_send);
        tvSend.setOnClickListener(this);
        EditText etAddress = (EditText) rootView.findViewById(R.id.et_email_address);
        etAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is selected when the field holds at least one character and
                // unselected again when the field becomes empty.
                tvSend.setSelected(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // The send button's click has no effect here beyond this reporting call.
        VdsAgent.onClick(this, v);
    }
}
