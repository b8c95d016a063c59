/*
 * Shows a splash for one second, then starts MainActivity with a fade transition and finishes
 * itself. If it is not the root of its task, it finishes at once, so an instance started on top of
 * an existing task goes away without opening another MainActivity. Exam info and the sound pool
 * are initialized when the main looper first goes idle, which keeps that work out of the first
 * frame.
 */
package com.valravia.kousuan.module_main.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.valravia.kousuan.module_common.service.ExamInfoManger;
import com.valravia.kousuan.module_common.utils.SoundPoolUtil;
import com.valravia.kousuan.module_main.R;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
    }

    protected void initData(Bundle savedInstanceState) {
        if (!isTaskRoot()) {
            finish();
            return;
        }
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                ExamInfoManger.getInstance().init(getApplicationContext());
                SoundPoolUtil.getInstance();
                // Returning false removes this idle handler after one run, so the initialization
                // happens only once.
                return false;
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.start(SplashActivity.this);
                overridePendingTransition(R.anim.slide_in_alpha, R.anim.slide_out_alpha);
                finish();
            }
        }, 1000);
    }

    //禁用返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the first back press, which keeps the splash from being dismissed. Key
        // repeats from a held button fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
