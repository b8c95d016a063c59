/*
 * Stores the app's boolean and int flags in the "pref_kousuan" preference file. init must run
 * before any getter or setter, because it is the only place sharedPreferences and context are
 * assigned. The eye-protection, sound-effect and background-sound toggles each report a separate
 * statistics click for on and off before saving. The eye toggle also shows a toast. The guide
 * flags default to true and are switched off by the matching en... methods.
 */
package com.valravia.kousuan.module_common.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.utils.ToastUtils;

/**
 * 共享偏好设置
 */
public class PreferManager {
    /**
     * Same file name as GradeCacheManager's default type, so keys written here must not clash with
     * its "grade_num", "grade_book" and "grade_term".
     */
    private static final String PREF_NAME = "pref_kousuan";
    private SharedPreferences sharedPreferences;
    private Context context;
    private static final String PREFER_SETTING_SOUND = "PREFER_SETTING_SOUND";

    private PreferManager() {
    }

    /**
     * Keeps the context for the toasts and statistics calls made by the toggle methods.
     */
    public void init(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isFirst() {
        // Stays true until setFirstUse(false) is stored.
        return sharedPreferences.getBoolean("first_use", true);
    }

    public void setFirstUse(boolean firstUse) {
        sharedPreferences.edit().putBoolean("first_use", firstUse).apply();
    }

    public void setCheckUpdate(boolean isNewVersion) {
        sharedPreferences.edit().putBoolean("check_update", isNewVersion).apply();
    }

    public boolean isUpdate() {
        return sharedPreferences.getBoolean("first_use", true);
    }

    public void setQuestionCount(int count) {
        sharedPreferences.edit().putInt("user_question_count", count).apply();
    }

    public int getQuestionCount() {
        return sharedPreferences.getInt("user_question_count", 0);
    }


    private static class Holder {
        private static PreferManager INSTANCE = new PreferManager();
    }


    public static PreferManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns without a toast, statistic or saved value when init has not been called; on and off
     * each send their own event id.
     */
    public void enAbleEye(boolean enable) {
        if (context == null)
            return;
        ToastUtils.showShortToast(context, enable ? "护眼模式已打开" : "护眼模式已关闭");
        if (enable) {
            StatisticsManager.onClick(context, "5118109197035520");
        } else {
            StatisticsManager.onClick(context, "5118107885463552");
        }
        sharedPreferences.edit().putBoolean("user_set_eye", enable).apply();
    }


    /**
     * Sends the matching click event, then stores the choice; isSoundEffect reads this key and
     * defaults to true.
     */
    public void enSoundEffect(boolean enable) {
        if (enable) {
            StatisticsManager.onClick(context, "5118114884380672");
        } else {
            StatisticsManager.onClick(context, "5118113608132608");
        }
        sharedPreferences.edit().putBoolean("user_set_sound_effect", enable).apply();
    }

    public void enBackgroundSound(boolean enable) {
        if (enable) {
            StatisticsManager.onClick(context, "5118111949809664");
        } else {
            StatisticsManager.onClick(context, "5118110817413120");
        }
        sharedPreferences.edit().putBoolean("user_set_background", enable).apply();
    }

    /**
     * Eye protection defaults to off, while background sound and sound effects default to on.
     */
    public boolean isEye() {
        return sharedPreferences.getBoolean("user_set_eye", false);
    }


    public boolean isBackground() {
        return sharedPreferences.getBoolean("user_set_background", true);
    }


    public boolean isSoundEffect() {
        return sharedPreferences.getBoolean("user_set_sound_effect", true);
    }


    /**
     * Clears the flag without the toast or statistics call that enAbleEye makes.
     */
    public void disAbleEye() {
        sharedPreferences.edit().putBoolean("user_set_eye", false).apply();
    }

    /**
     * Each guide flag reads true until its en... method writes false, so a guide is shown until it
     * is explicitly marked done.
     */
    public boolean isFirstExercise() {
        return sharedPreferences.getBoolean("guide_exercise", true);
    }

    public void enFirstExercise() {
        sharedPreferences.edit().putBoolean("guide_exercise", false).apply();
    }

    public boolean isFirstGame() {
        return sharedPreferences.getBoolean("guide_game", true);
    }

    public boolean isFirstSoundSetting() {
        return sharedPreferences.getBoolean(PREFER_SETTING_SOUND, true);
    }

    public void enFirstSoundSetting() {
        sharedPreferences.edit().putBoolean(PREFER_SETTING_SOUND, false).apply();
    }


    public void enFirstGame() {
        sharedPreferences.edit().putBoolean("guide_game", false).apply();
    }


    /**
     * Separate key from "guide_game", so finishing the first game is tracked apart from the game
     * guide.
     */
    public boolean isFirstFinishGame() {
        return sharedPreferences.getBoolean("guide_game_first", true);
    }

    public void enFirstFinishGame() {
        sharedPreferences.edit().putBoolean("guide_game_first", false).apply();
    }


    public void setPhotoTip(boolean isFirstTip) {
        sharedPreferences.edit().putBoolean("photo_tip", isFirstTip).apply();
    }

    public boolean isPhotoTip() {
        // Unlike the guide flags, this key defaults to false and holds whatever setPhotoTip last
        // stored.
        return sharedPreferences.getBoolean("photo_tip", false);
    }

    public void enFirstLogin() {
        sharedPreferences.edit().putBoolean("first_login", true).apply();
    }

    public boolean isFirstLogin() {
        // Defaults to false; enFirstLogin sets it to true and nothing in this class sets it back.
        return sharedPreferences.getBoolean("first_login", false);
    }

}
