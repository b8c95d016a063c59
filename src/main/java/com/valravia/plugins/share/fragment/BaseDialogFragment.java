/*
 * Base bottom-sheet dialog for the share UI. onCreateView inflates the subclass layout, starts the
 * share SDK and strips the title and background. It then calls initView before initData, so
 * subclasses locate their views before filling them. onStart pins the window to the bottom at
 * screen width with the ShareDialog animation. Both dismiss and show avoid state-loss exceptions
 * after the host has saved its state.
 */
package com.valravia.plugins.share.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.valravia.plugins.share.R;
import com.valravia.plugins.share.common.ShareConstants;
import com.valravia.plugins.share.util.DisplayUtils;

import java.lang.reflect.Field;

/**
 * Description:bottom dialog
 */

abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Root view inflated from getLayoutId; subclasses look up their children here in initView.
     */
    public View mView;

    public BaseDialogFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's own layout params are not applied; sizing comes
        // from initParams instead.
        mView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        // Runs on every view creation, so the SDK is initialized each time a dialog built on this
        // class is opened.
        ShareConstants.initShareSdk(getDialog().getContext());
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCancelable(true);
        initView();
        initData();
        return mView;
    }

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initView();

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied in onStart, after the dialog and its window exist, and
        // again on each restart.
        initParams();
    }

    public void initParams() {
        Window win = getDialog().getWindow();
        if (win != null) {
            WindowManager.LayoutParams params = win.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = DisplayUtils.getScreenWidthPixels(getActivity());
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setWindowAnimations(R.style.ShareDialog);
            win.setAttributes(params);
        }
    }

    /**
     * Routed to dismissAllowingStateLoss, so dismissing after onSaveInstanceState does not throw.
     */
    @Override
    public void dismiss() {
        super.dismissAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If the fragment is already added, show does nothing.
        if(!isAdded()) {
            try {
                //Fragment对象没有commit
                Class dialogClass = Class.forName("androidx.fragment.app.DialogFragment");
                //把show流程中进行了mDismissed设置false处理
                Field dismissedField = dialogClass.getDeclaredField("mDismissed");
                dismissedField.setAccessible(true);
                // These two private fields are the flags the stock show sets. Setting them here
                // lets the transaction be committed with commitAllowingStateLoss, which does not
                // throw after state is saved.
                dismissedField.set(this, false);
                //showsByMe这个是DialogFragment的属性，也需要设置为true
                Field shownByMeField = dialogClass.getDeclaredField("mShownByMe");
                shownByMeField.setAccessible(true);
                shownByMeField.set(this, true);
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                //Failed to reflect bugfixed flag
                super.show(manager, tag);
            }
        }
    }

}
