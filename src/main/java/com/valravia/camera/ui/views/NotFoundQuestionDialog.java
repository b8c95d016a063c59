package com.valravia.camera.ui.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valravia.camera.R;
import com.valravia.camera.event.NotFoundDialogEvent;
import com.valravia.kousuan.module_common.ui.dialog.BaseDialogFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Shown when the photo holds no sum (scan code 410). "重新拍摄" posts POSITIVE, "查看示例" posts
 * NEGATIVE; the camera page restarts its preview on either. It can only be closed by a button, so
 * one of the two events is always posted.
 */
public class NotFoundQuestionDialog extends BaseDialogFragment implements View.OnClickListener {

    public static NotFoundQuestionDialog newInstance() {
        return new NotFoundQuestionDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps do not close it, so only the buttons close it, and each one posts
        // its event.
        setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_not_found_question, container, false);
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        view.findViewById(R.id.dialog_not_found_question_positive_tv).setOnClickListener(this);
        view.findViewById(R.id.dialog_not_found_question_negative_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_not_found_question_positive_tv) {
            // Dismissed before posting, so the camera page's handler runs with the dialog already
            // closing.
            dismiss();
            EventBus.getDefault().post(new NotFoundDialogEvent(NotFoundDialogEvent.EventType.POSITIVE));
        } else if (id == R.id.dialog_not_found_question_negative_tv) {
            dismiss();
            EventBus.getDefault().post(new NotFoundDialogEvent(NotFoundDialogEvent.EventType.NEGATIVE));
        }
    }
}
