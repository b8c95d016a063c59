/*
 * Game screen contract: receives exercises and each recognition string, and returns current
 * strokes as per-stroke float point lists.
 */
package com.valravia.kousuan.module_game.presenter;

import com.valravia.kousuan.module_common.model.ExerciseEntity;
import com.valravia.kousuan.module_common.presenter.IView;

import java.util.ArrayList;

public interface PlayGameView extends IView {
    void onSuccess(ExerciseEntity[] result);

    void showIdentifySuccess(String result);

    ArrayList<ArrayList<float[]>> getDrawPathDots();
}
