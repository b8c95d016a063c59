/*
 * Loading overlay shown as a dialog fragment with the include_loading layout, which the user
 * cannot dismiss, so the caller must close it.
 */
package com.valravia.kousuan.module_common.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.valravia.kousuan.module_common.R;

/**
 * 加载框
 */
public class ProgressDialogFragment extends BaseDialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        // Turns off dismissal by back press and by touching outside, leaving the code that shows
        // it responsible for dismissing it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_loading, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after the view exists, since it works on the dialog created for this fragment.
        setBackgroundTrans();
    }

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }
}
