/*
 * Launch screen that only acts when it is the root of its task. It fetches the grade list, caches
 * it in GradeChooseApi on success, then opens MainActivity with a fade transition and finishes. A
 * failed fetch still opens MainActivity, just without cached grades.
 */
package com.valravia.arithmetic.ui.activity.splash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.api.GradeChooseApi;
import com.valravia.arithmetic.model.GradeDetail;
import com.valravia.arithmetic.ui.activity.main.MainActivity;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
    }

    protected void initData(Bundle savedInstanceState) {
        // Finishing here means only a fresh task ever fetches grades or starts MainActivity from
        // this screen.
        if(!isTaskRoot()){//不是任务栈的根Activity时直接结束
            finish();
            return;
        }
        GradeChooseApi.getInstance().getGrade(new NetworkManager.NetworkListener<GradeDetail[]>() {
            @Override
            public void onSuccess(GradeDetail[] model) throws Exception {
                // The grades are stored before MainActivity is started, so they are in place when
                // the next screen launches.
                GradeChooseApi.getInstance().setData(model);
                MainActivity.start(SplashActivity.this);
                // overridePendingTransition must follow the start call to apply to that launch,
                // and finish comes last in both callbacks.
                overridePendingTransition(R.anim.slide_in_alpha, R.anim.slide_out_alpha);
                SplashActivity.this.finish();
            }
            @Override
            public void onFailure(NetworkException exception) {
                MainActivity.start(SplashActivity.this);
                overridePendingTransition(R.anim.slide_in_alpha, R.anim.slide_out_alpha);
                SplashActivity.this.finish();
            }
        });
    }
}
