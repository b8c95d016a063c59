/*
 * Defines the contract between the exercise screen and its presenter. The View shows dialogs, the
 * exercise list and answer errors, and gives the presenter the exam ID, the time spent, the right
 * and skip counts and the drawn stroke points. The Presenter loads the exercises, handles pen down
 * and up events, marks the end of each recognition, and saves the exam and exercise data to the
 * database.
 */
package com.valravia.kousuan.module_exam.exam.exercise;

import com.valravia.android.base.presenter.BasePresenter;
import com.valravia.android.base.presenter.BaseView;
import com.valravia.kousuan.module_common.model.ExamInfo;
import com.valravia.kousuan.module_common.model.ExerciseEntity;
import com.valravia.kousuan.module_common.view.draw.DotInfo;

import java.util.ArrayList;

public interface ExerciseContract {

    interface View extends BaseView<Presenter> {
        /**
         * 显示加载框
         */
        void showDialog();

        /**
         * 隐藏加载框
         */
        void dismissDialog();

        /**
         * @return 返回考试所用的时间
         */
        int getExamCostTime();

        /**
         * Receives the exercises that the presenter loaded for display.
         */
        void showExerciseList(ExerciseEntity[] exercises);

        /**
         * 答错了调用
         *
         * @param bitmapPath 答错了以后展示答案
         */
        void showError(String bitmapPath);

        /**
         * 显示一个字符串到界面(用于调试)
         */
        void showIdentifyError(String result);


        /**
         * 显示识别出来的字符串到界面(用于调试)
         */
        void showIdentifySuccess(String result);

        /**
         * @return 返回当前考试所用的ID
         */
        String getExamId();

        /**
         * 内部使用的bitmap提供给presenter，用于识别参数
         */
        void loadBitmap();

        /**
         * @return 得到绘制的点
         */
        ArrayList<ArrayList<float[]>> getDrawPathDots();

        /**
         * Together with getSkipCount, this gives the presenter the current answer tallies.
         */
        int getRightCount();

        int getSkipCount();

        void loadingCompleted();

        /**
         * 展示正在加载的状态
         */
        void showLoading();

        /**
         * Has the same name as Presenter.quiteExam, but this one is the view-side call.
         */
        void quiteExam();
    }

    interface Presenter extends BasePresenter {
        /**
         * Loads knowledgeNum exercises for the given type and knowledge ID; knowledgeName is passed
         * along with the request.
         */
        void getExerciseList(int knowledgeType, long knowledgeID, int knowledgeNum, String knowledgeName);

        /**
         * 答对跳下一题调用
         */
        void skipToNext();

        /**
         * 直接点击叉叉时调用，可能题目已经做了，可能没做。都需保存
         */
        void quiteExam();

        /**
         * 按下时调用
         */
        void actionDown();

        /**
         * 抬起时调用
         */
        void actionUp();


        /**
         * 跳转到error图片地址的提示框，调用接口
         *
         * @param mBitmapPath 出错的BitmapPath地址
         */
        void identifyError(String mBitmapPath);


        /**
         * 一次识别完毕
         *
         * @param isError true 识别后结果出错 false 识别正确
         */
        void onceIdentityEnd(boolean isError);

        /**
         * 收尾，将必要的数据写入数据库
         */
        void saveDataToDB(ExamInfo mExamInfo, ExerciseEntity mExercise);

        /**
         * Takes no arguments and returns nothing, so any loaded state stays inside the presenter.
         */
        void loadModeFile();

        /**
         * Returns one String computed from a DotInfo and the given array of classification names.
         */
        String getClassify(DotInfo dotInfo, String[] classifyName);

        /**
         * Handles a tap on the left back control; dialogDismissed is its counterpart for a closed
         * dialog.
         */
        void clickLeftBack();

        void dialogDismissed();
    }
}
