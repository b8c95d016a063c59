/*
 * Links the exercise screen's view to its presenter. The presenter loads questions, reacts to
 * pen-down and pen-up events and classifies the drawn bitmap. The view shows the question list,
 * recognition outcomes, errors and loading state, and reports dialog visibility.
 */
package com.valravia.arithmetic.ui.fragment.exercise;

import android.graphics.Bitmap;

import com.valravia.android.base.presenter.BasePresenter;
import com.valravia.android.base.presenter.BaseView;
import com.valravia.arithmetic.model.ExerciseEntity;

public interface ExerciseContract {

    interface View extends BaseView<Presenter> {
        void loadBitmap();

        void showExerciseList(ExerciseEntity[] currentList);

        void showIdentifySuccess(String result);

        void showIdentifyError(String result);

        void showError(String error);

        void showDialog();

        void dismissDialog();

        void loadingCompleted();

        void showLoading();
    }

    interface Presenter extends BasePresenter {

        void getExerciseList(int type, int id, final int count);

        void dialogDismissed();

        void identifyError(String result);

        void actionUp();

        void clickLeftBack();

        void actionDown();

        void skipToNext();

        void loadModeFile();

        /**
         * Takes the drawing and the expected answer; ExerciseFragment.loadBitmap calls it and
         * throws away the returned string.
         */
        String getClassify(Bitmap bitmap, String rightAnswer);
    }
}
