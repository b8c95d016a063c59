/*
 * Lazily created singleton that preloads four short sound effects into a SoundPool and plays them
 * by the constants below. Playback depends on the sound-effect preference. It also starts and
 * stops the background music service, with starting gated by a separate preference. The first
 * Context passed to getInstance is kept in the static instance, and later ones are ignored.
 */
package com.valravia.arithmetic.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.valravia.arithmetic.R;
import com.valravia.arithmetic.manager.PreferManager;
import com.valravia.arithmetic.service.ExerciseBackgroundMusic;

import java.util.HashMap;

public class SoundPoolUtil {

    private static SoundPoolUtil mSoundPoolUtil;
    private Context mContext;

    private SoundPool mSoundPool;
    /**
     * Maps each constant to the sample ID that SoundPool.load returned for it.
     */
    private HashMap<Integer, Integer> mPools;

    public static final int READ_GO = 1;
    public static final int ANSWER_RIGHT = 2;
    public static final int ANSWER_ERROR = 3;
    public static final int EXERCISE_RESULT_SOUND = 4;

    private SoundPoolUtil(Context context) {
        mContext = context;
        // At most four streams play at once, on the music stream.
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        mPools = new HashMap<>();
        mPools.put(READ_GO, mSoundPool.load(context, R.raw.readgo, 1));
        mPools.put(ANSWER_RIGHT, mSoundPool.load(context, R.raw.answer_right, 1));
        mPools.put(ANSWER_ERROR, mSoundPool.load(context, R.raw.answer_error, 1));
        //交卷之后练习结果页面的音效
        mPools.put(EXERCISE_RESULT_SOUND, mSoundPool.load(context, R.raw.exercise_result_sound, 1));
    }

    public static SoundPoolUtil getInstance(Context context) {
        if (mSoundPoolUtil == null) mSoundPoolUtil = new SoundPoolUtil(context);
        return mSoundPoolUtil;
    }

    /**
     * 根据soundID播放音效
     * @param soundID
     */
    public void soundPlay(int soundID) {
        if(!PreferManager.getInstance().isSoundEffect()){
            return;
        }
        // soundID must be one of the four constants, since only they have entries. Plays at full
        // left and right volume, with no loop and normal rate.
        mSoundPool.play(mPools.get(soundID), 1, 1, 1, 0, 1);
    }

    /**
     * 停止所有音效
     */
    public void soundStop() {
        mSoundPool.stop(ANSWER_RIGHT);
        mSoundPool.stop(ANSWER_ERROR);
        mSoundPool.stop(EXERCISE_RESULT_SOUND);
    }

    public void startBackgroundMusic(){
        // The background preference is checked only when starting; stopBackgroundMusic sends the
        // stop action without checking it.
        if(!PreferManager.getInstance().isBackground()) return;
        ExerciseBackgroundMusic.startActionPlay(mContext);
    }

    public void stopBackgroundMusic(){
        ExerciseBackgroundMusic.startActionStop(mContext);
    }
}
