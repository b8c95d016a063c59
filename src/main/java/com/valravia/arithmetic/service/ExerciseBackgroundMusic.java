/*
 * Plays a looping background track for exercises from a started, unbound service. Callers use
 * startActionPlay or startActionStop, which send an intent with an action string that
 * onStartCommand dispatches to start playback or to stop and end the service. The player is kept
 * in a field, so repeated play requests reuse it.
 */
package com.valravia.arithmetic.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.valravia.arithmetic.R;

/**
 * 背景音乐
 */

public class ExerciseBackgroundMusic extends Service {

    private static final String ACTION_BACKGROUND_PLAY = "com.valravia.arithmetic.service.action.BACKGROUND_PLAY";
    private static final String ACTION_BACKGROUND_STOP = "com.valravia.arithmetic.service.action.BACKGROUND_STOP";
    private MediaPlayer mMediaPlayer;

    /**
     * Returning null means the service cannot be bound and is driven only by startService intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public static void startActionPlay(Context context) {
        Intent intent = new Intent(context, ExerciseBackgroundMusic.class);
        intent.setAction(ACTION_BACKGROUND_PLAY);
        context.startService(intent);
    }

    public static void startActionStop(Context context) {
        Intent intent = new Intent(context, ExerciseBackgroundMusic.class);
        intent.setAction(ACTION_BACKGROUND_STOP);
        context.startService(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can hand a restarted service a null intent, so null and unknown actions do
        // nothing.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_BACKGROUND_PLAY.equals(action)) {
                handleStartPlay();
            } else if (ACTION_BACKGROUND_STOP.equals(action)) {
                handleStopPlay();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    private void handleStartPlay() {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(this, R.raw.answer_bg);
        }
        mMediaPlayer.start();
        mMediaPlayer.setLooping(true);
    }


    private void handleStopPlay() {
        // stopSelf runs even when nothing is playing, so each stop request ends the service.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        stopSelf();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
