/*
 * A bottom dialog with three switches for sound effects, background music and eye protection.
 * initView loads each switch from PreferManager and then makes this fragment the one listener for
 * all three. onCheckedChanged tells them apart by view id, saves the new value and applies it at
 * once through SoundPoolUtil or the host activity. The dialog can't be cancelled, so its close
 * button, which first shows a notice dialog, is the way out.
 */
package com.valravia.kousuan.module_common.ui.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.valravia.android.base.utils.Logger;
import com.valravia.kousuan.module_common.R;
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.valravia.kousuan.module_common.ui.KSBaseActivity;
import com.valravia.kousuan.module_common.ui.dialog.BaseBottomDialogFragment;
import com.valravia.kousuan.module_common.ui.dialog.SimpleDialogFragment;
import com.valravia.kousuan.module_common.utils.SoundPoolUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class SoundSettingFragment extends BaseBottomDialogFragment implements CompoundButton.OnCheckedChangeListener{

    private static final String TAG = "SoundSettingFragment";
    private static final String TAG_SOUND_NOTICE = "SETTING_NOTICE";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps don't dismiss the dialog.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sound_setting,container,false);
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        Switch soundEffectSwitch = contentView.findViewById(R.id.exercise_pop_window_item_sound_effect_sh);
        Switch backgroundMusicSwitch = contentView.findViewById(R.id.exercise_pop_window_item_background_music_sh);
        Switch protectEyeSwitch = contentView.findViewById(R.id.exercise_pop_window_item_protect_eye_sh);

        // States are set before the listener is attached, so these calls neither reach
        // onCheckedChanged nor write the preferences or start and stop sounds.
        soundEffectSwitch.setChecked(PreferManager.getInstance().isSoundEffect());
        backgroundMusicSwitch.setChecked(PreferManager.getInstance().isBackground());
        protectEyeSwitch.setChecked(PreferManager.getInstance().isEye());

        soundEffectSwitch.setOnCheckedChangeListener(this);
        backgroundMusicSwitch.setOnCheckedChangeListener(this);
        protectEyeSwitch.setOnCheckedChangeListener(this);

        contentView.findViewById(R.id.btn_sound_setting_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VdsAgent calls here and below report the click, the switch changes and the
                // shown dialog to the GrowingIO SDK.
                VdsAgent.onClick(this, v);
                SimpleDialogFragment fragment = SimpleDialogFragment.newInstance("后续可在【我的】-【设置】中修改","我知道啦");
                // The notice goes through the activity's manager because this fragment is
                // dismissed right after showing it.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragment.show(fragmentManager,TAG_SOUND_NOTICE);
                VdsAgent.showDialogFragment(fragment, fragmentManager, TAG_SOUND_NOTICE);
                dismiss();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        Logger.d("onClick = " + isChecked + " buttonView = " + buttonView.getId());
        int id = buttonView.getId();
        if (id == R.id.exercise_pop_window_item_sound_effect_sh) {
            PreferManager.getInstance().enSoundEffect(isChecked);
            // Turning effects off also stops effects already playing; turning them on plays
            // nothing and only lets later soundPlay calls through.
            if (!isChecked)
                SoundPoolUtil.getInstance().soundStop();
        } else if (id == R.id.exercise_pop_window_item_background_music_sh) {
            PreferManager.getInstance().enBackgroundSound(isChecked);
            // resumeBackgroundMusic checks the preference saved just above, so the save has to
            // come first.
            if (isChecked)
                SoundPoolUtil.getInstance().resumeBackgroundMusic();
            else
                SoundPoolUtil.getInstance().pauseBackgroundMusic();
        } else if (id == R.id.exercise_pop_window_item_protect_eye_sh) {
            PreferManager.getInstance().enAbleEye(isChecked);

            // The cast requires a KSBaseActivity host, or it throws ClassCastException; opening
            // applies the activity's mode before this dialog's, and closing undoes them in reverse
            // order.
            if (isChecked) {
                ((KSBaseActivity)getActivity()).openEye();
                openEye();
            } else {
                closeEye();
                ((KSBaseActivity)getActivity()).closeEye();
            }
        }
    }

    /**
     * Builds the dialog with an empty argument bundle.
     */
    public static SoundSettingFragment newInstance() {

        Bundle args = new Bundle();

        SoundSettingFragment fragment = new SoundSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
