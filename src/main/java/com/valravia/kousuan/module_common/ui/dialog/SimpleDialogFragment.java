/*
 * Message dialog with one button that cannot be cancelled. newInstance stores the message and the
 * button label in the arguments, onCreate reads them back, and initViews puts them into the
 * layout. Pressing the button is the only way to close it.
 */
package com.valravia.kousuan.module_common.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valravia.kousuan.module_common.R;

public class SimpleDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private String title;
    private String btnOk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_simple, container, false);
    }

    /**
     * The message is stored under the "content" key, and onCreate reads it back under that same
     * key.
     */
    public static SimpleDialogFragment newInstance(String title, String btnOk) {
        Bundle bundle = new Bundle();
        bundle.putString("content", title);
        bundle.putString("btnOk", btnOk);
        SimpleDialogFragment simpleDialogFragment = new SimpleDialogFragment();
        simpleDialogFragment.setArguments(bundle);
        return simpleDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance; creating the fragment another way leaves no
        // arguments to read.
        title = getArguments().getString("content");
        btnOk = getArguments().getString("btnOk");
        // Back press and outside taps do nothing, so the OK button is the only way to close the
        // dialog.
        setCancelable(false);
    }

    @Override
    public void initViews(@NonNull View view) {
        super.initViews(view);
        TextView tvTitle = view.findViewById(R.id.tv_dialog_simple_content);
        TextView tvOk = view.findViewById(R.id.btn_dialog_simple_ok);
        tvTitle.setText(title);
        tvOk.setText(btnOk);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the OK button is registered, so this id check is the single path to dismissal.
        if (id == R.id.btn_dialog_simple_ok) {
            dismiss();
        }
    }
}
