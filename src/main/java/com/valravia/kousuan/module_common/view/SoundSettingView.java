/*
 * A dismissible banner about sound settings, shown only while PreferManager reports the sound
 * setup as first-time. Tapping its close icon shows a notice dialog, and tapping its settings text
 * opens SoundSettingFragment. Either tap hides the banner and records this through
 * enFirstSoundSetting. The dialogs use fixed tags so clearDialog can find and dismiss them. The
 * VdsAgent calls report each click, visibility change and dialog to the GrowingIO SDK.
 */
package com.valravia.kousuan.module_common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.valravia.kousuan.module_common.R;
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.valravia.kousuan.module_common.ui.dialog.SimpleDialogFragment;
import com.valravia.kousuan.module_common.ui.setting.SoundSettingFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class SoundSettingView extends FrameLayout implements View.OnClickListener {

    /**
     * These tags are shared by the show calls and clearDialog and must match there for the lookups
     * to find the dialogs.
     */
    private static final String TAG_SOUND_SETTING = "SOUND_SETTING";

    private static final String TAG_SOUND_NOTICE = "SETTING_NOTICE";

    public SoundSettingView(Context context) {
        super(context);
        init();
    }

    public SoundSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public SoundSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor ends here, so each instance inflates its layout and wires its clicks once;
     * the preference is checked only at construction, not when it changes later.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_sound_setting, this);
        this.findViewById(R.id.iv_sound_close).setOnClickListener(this);
        this.findViewById(R.id.tv_sound_setting).setOnClickListener(this);
        if (!PreferManager.getInstance().isFirstSoundSetting()) {
            setVisibility(GONE);
            VdsAgent.onSetViewVisibility((View) this, GONE);
        }
    }

    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.iv_sound_close) {
            showSettingDialog();

        } else if (v.getId() == R.id.tv_sound_setting) {
            // 显示声音设置弹窗
            SoundSettingFragment fragment = SoundSettingFragment.newInstance();
            Context context = getContext();
            if (context instanceof FragmentActivity) {
                FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                fragment.show(fm, TAG_SOUND_SETTING);
                VdsAgent.showDialogFragment(fragment, fm, TAG_SOUND_SETTING);
            }
        }
        // Runs after either branch; only the two inflated views use this listener, so every click
        // ends here, even when no dialog was shown because the context is not a FragmentActivity.
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility((View) this, GONE);
        PreferManager.getInstance().enFirstSoundSetting();
    }

    private void showSettingDialog() {
        if (getContext() instanceof FragmentActivity) {
            SimpleDialogFragment alert = SimpleDialogFragment.newInstance("后续可在【我的】-【设置】中修改", "我知道啦");
            FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
            alert.show(fm, TAG_SOUND_NOTICE);
            VdsAgent.showDialogFragment(alert, fm, TAG_SOUND_NOTICE);
        }
    }

    /**
     * Assumes the view's context is a FragmentActivity, since the cast throws otherwise; a dialog
     * missing from the fragment manager is skipped.
     */
    public void clearDialog() {
        DialogFragment dialogFragment = (DialogFragment) ((FragmentActivity) getContext()).getSupportFragmentManager()
                .findFragmentByTag(TAG_SOUND_SETTING);

        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
        dialogFragment = (DialogFragment) ((FragmentActivity) getContext()).getSupportFragmentManager()
                .findFragmentByTag(TAG_SOUND_NOTICE);

        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }
}
