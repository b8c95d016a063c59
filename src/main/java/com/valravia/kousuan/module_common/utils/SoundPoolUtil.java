/*
 * A process-wide player for short sound effects and looping background music. Effects load once
 * into a SoundPool keyed by the int constants, and soundPlay plays them when the effect preference
 * is on. Their stream ids are kept so soundStop can stop them. Background music uses one
 * MediaPlayer, replaced whenever a new resource starts, while currentMedia records the last
 * requested track. Start, resume and play check the background preference; pause and stop don't.
 */
package com.valravia.kousuan.module_common.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.android.base.utils.Logger;
import com.valravia.kousuan.module_common.R;
import com.valravia.kousuan.module_common.manager.PreferManager;

import java.util.HashSet;
import java.util.Set;

public class SoundPoolUtil {
    /**
     * 准备
     */
    public static final int READ_GO = 1;
    /**
     * 回合间 答对
     */
    public static final int ANSWER_RIGHT = 2;
    /**
     * 回合间 答错
     */
    public static final int ANSWER_ERROR = 3;

    public static final int EXERCISE_RESULT_SOUND = 4; //"exercise_result_sound"

    public static final int GAME_START = 7;

    public static final int GAME_UNLOCK = 9;

    public static final int GAME_LOSE = 10;//游戏结果通关失败

    public static final int GAME_WIN = 11;//游戏结果通关成功

    public static final int GAME_TIME_OUT_ALERT = 12;//游戏时间即将耗尽提醒

    public static final int GAME_TIME_OUT_TICK = 13;//游戏时间结束时播放

    public static final int GAME_UNIT_CLICK = 14;//游戏中单位点击播放

    public static final int GAME_COUNT_DOWN = 15;//游戏中倒计时播放

    public static final int GAME_STAR_BLING = 16;//星星点亮时播放

    public static final int GAME_STAR_MAP = 17;//地图点亮时播放

    private static SoundPoolUtil mSoundPoolUtil;
    private Context mContext;
    private SoundPool mSoundPool;
    private SparseIntArray mPools;
    private Set<Integer> currentSounds;
    /**
     * The raw resource id of the last requested track, or -1 for none, which
     * startOrResumeBackgroundMusic compares to choose between resuming and restarting.
     */
    private int currentMedia = -1;
    /**
     * These hold the stream ids of the latest right, result and error effects; 0 means none is
     * tracked.
     */
    private int mRightSoundStreamId;
    private int mResultSoundStreamId;
    private int mErrorSoundStreamId;
    private MediaPlayer mMediaPlayer;
    private final static String TAG = "SoundPoolUtil";

    private SoundPoolUtil() {

        mContext = ApplicationContext.getInstance().get();
        // At most four effect streams play at once; SoundPool.load is asynchronous, so a play
        // before a sample has loaded gives no sound.
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        mPools = new SparseIntArray();
        mPools.put(READ_GO, mSoundPool.load(mContext, R.raw.readgo, 1));
        mPools.put(ANSWER_RIGHT, mSoundPool.load(mContext, R.raw.answer_right, 1));
        mPools.put(ANSWER_ERROR, mSoundPool.load(mContext, R.raw.answer_error, 1));
        mPools.put(EXERCISE_RESULT_SOUND, mSoundPool.load(mContext, R.raw.exercise_result_sound, 1));
        // GAME_START loads the same raw file as READ_GO, as a separate sample.
        mPools.put(GAME_START, mSoundPool.load(mContext, R.raw.readgo, 1));
        mPools.put(GAME_UNLOCK, mSoundPool.load(mContext, R.raw.game_level_unlock, 1));
        mPools.put(GAME_LOSE, mSoundPool.load(mContext, R.raw.game_result_lose, 1));
        mPools.put(GAME_WIN, mSoundPool.load(mContext, R.raw.game_result_win, 1));
        mPools.put(GAME_TIME_OUT_ALERT, mSoundPool.load(mContext, R.raw.game_time_out_alert, 1));
        mPools.put(GAME_TIME_OUT_TICK, mSoundPool.load(mContext, R.raw.game_time_out_tick, 1));
        mPools.put(GAME_UNIT_CLICK, mSoundPool.load(mContext, R.raw.game_unit_click, 1));
        mPools.put(GAME_COUNT_DOWN, mSoundPool.load(mContext, R.raw.game_count_down, 1));
        mPools.put(GAME_STAR_BLING, mSoundPool.load(mContext, R.raw.game_star_bling, 1));
        mPools.put(GAME_STAR_MAP, mSoundPool.load(mContext, R.raw.game_star_map, 1));
        currentSounds = new HashSet<>();
    }

    public static SoundPoolUtil getInstance() {
        if (mSoundPoolUtil == null) {
            mSoundPoolUtil = new SoundPoolUtil();
        }
        return mSoundPoolUtil;
    }

    public void soundPlay(int sound) {

        // With effects off nothing is played or tracked.
        if (!PreferManager.getInstance().isSoundEffect()) {
            return;
        }

        // This plays at full volume on both channels, priority 1, with no repeat and at normal
        // rate; a constant not loaded above gets sample id 0 from the SparseIntArray default.
        int soundStreamId = mSoundPool.play(mPools.get(sound), 1, 1, 1, 0, 1);

        if (sound == ANSWER_RIGHT) {
            mRightSoundStreamId = soundStreamId;
        } else if (sound == ANSWER_ERROR) {
            mErrorSoundStreamId = soundStreamId;
        } else if (sound == EXERCISE_RESULT_SOUND) {
            mResultSoundStreamId = soundStreamId;
        }
        // Each stream id played is also kept here, the three tracked ones included, so soundStop
        // can stop them all.
        currentSounds.add(soundStreamId);
        Logger.d(TAG, "soundPlay" + soundStreamId);
    }

    public void soundStop() {
        Logger.d(TAG, "soundStop");
        if (mRightSoundStreamId != 0)
            mSoundPool.stop(mRightSoundStreamId);
        if (mErrorSoundStreamId != 0)
            mSoundPool.stop(mErrorSoundStreamId);
        if (mResultSoundStreamId != 0)
            mSoundPool.stop(mResultSoundStreamId);

        for (Integer soundStreamId:currentSounds) {
            mSoundPool.stop(soundStreamId);
        }
        mRightSoundStreamId = 0;
        mErrorSoundStreamId = 0;
        mResultSoundStreamId = 0;
        currentSounds.clear();
    }

    /**
     * autoPause and autoResume act on all active effect streams and leave the background
     * MediaPlayer alone.
     */
    public void pause() {
        mSoundPool.autoPause();
    }

    public void resume() {
        mSoundPool.autoResume();
    }

    /**
     * This restarts currentMedia from its start in a new player rather than resuming the current
     * one.
     */
    public void startBackgroundMusic() {
        if (!PreferManager.getInstance().isBackground()) {
            return;
        }

        handleStartPlay(currentMedia);
    }

    public void stopBackgroundMusic() {
        // Clearing currentMedia makes the next startOrResumeBackgroundMusic create a new player,
        // whatever its id.
        currentMedia = -1;
        handleStopPlay();
    }

    /**
     * This isn't gated by the preference, so the settings switch can pause music right after
     * turning it off.
     */
    public void pauseBackgroundMusic() {
        handlePausePlay();
    }

    public void resumeBackgroundMusic() {
        if (!PreferManager.getInstance().isBackground()) {
            return;
        }

        handleResumePlay();
    }

    public void startOrResumeBackgroundMusic(int mediaResId) {
        // Example: after startOrResume(A), a second call with A resumes the paused player, while a
        // call with B replaces it with a new player for B.
        if (mediaResId == currentMedia) {
            resumeBackgroundMusic();
        } else {
            playBackgroundMusic(mediaResId);
        }
        // This is recorded even when the preference blocked playback.
        currentMedia = mediaResId;

    }

    public void pauseBackgroundMusic(int mediaResId) {

        // Another current track makes this do nothing, so a caller pauses only the track it asked
        // for.
        if (mediaResId == currentMedia) {
            pauseBackgroundMusic();
        }
    }

    public void playBackgroundMusic(int mediaResId) {

        if (!PreferManager.getInstance().isBackground()) {
            return;
        }

        handleStartPlay(mediaResId);

    }

    public void onDestroy() {
        currentMedia = -1;
        stopBackgroundMusic();
    }

    private void handleStartPlay(int mediaResId) {
        try {
            // The old player is released first, which stops its track and frees it before the new
            // one starts.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }

            // MediaPlayer.create returns a prepared player, so start can follow at once; any
            // failure, such as create returning null for a bad resource, is caught and only
            // printed.
            mMediaPlayer = MediaPlayer.create(mContext, mediaResId);
            mMediaPlayer.start();
            mMediaPlayer.setLooping(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlePrePlay(int mediaResId) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }

            mMediaPlayer = MediaPlayer.create(mContext, mediaResId);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setLooping(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleStopPlay() {
        try {
            // Only a playing player is stopped and released; a paused one is left as it is.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlePausePlay() {
        try {

            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleResumePlay() {
        try {
            // Only an existing player that isn't playing is started, and looping is set again.
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                mMediaPlayer.setLooping(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
