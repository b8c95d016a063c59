/*
 * Shows an email address field and a send button, and marks the button selected whenever the field
 * holds any text.
 */
package com.valravia.arithmetic.ui.fragment.exam;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.arithmetic.R;
import com.valravia.arithmetic.ui.fragment.KSBaseFragment;

public class EmailFragment extends KSBaseFragment implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_email;
    }

    @Override
    protected void initView(View view) {
        // final so the anonymous TextWatcher can capture it; the fragment itself is the click
        // listener.
        final TextView tvSend = view.findViewById(R.id.tv_email_send);
        tvSend.setOnClickListener(this);
        EditText etEmailAddress = view.findViewById(R.id.et_email_address);
        etEmailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Selected for any non-empty text, including spaces only; deleting everything
                // clears the selected state.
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

    }
}
