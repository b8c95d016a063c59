/*
 * Drives a handwriting arithmetic game screen. It fetches the exercise list for a knowledge point,
 * book and unit, and loads two TensorFlow Lite models from assets into a native OCR model on a
 * background thread. It then recognizes each batch of drawn strokes against the question's answer.
 * Recognition results and stroke snapshots are buffered per question through getClassify and
 * onceIdentityEnd; saveDataToDB serializes them into one ExamInfo row and clears the buffers.
 * onCreate must run first, since it builds the model and API and reads the bundle parameters.
 */
package com.valravia.kousuan.module_game.presenter;

import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.abu.OCR_model;
import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.utils.DispatchAsync;
import com.valravia.android.base.utils.JsonUtils;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.RxUtils;
import com.valravia.kousuan.module_common.manager.ConfigManager;
import com.valravia.kousuan.module_common.model.ExamInfo;
import com.valravia.kousuan.module_common.model.ExerciseEntity;
import com.valravia.kousuan.module_common.presenter.IPresenter;
import com.valravia.kousuan.module_common.service.ExamInfoManger;
import com.valravia.kousuan.module_common.utils.StringUtils;
import com.valravia.kousuan.module_common.view.draw.DotInfo;
import com.valravia.kousuan.module_game.api.PlayGameApi;
import com.valravia.kousuan.module_game.model.GameStageModel;
import com.valravia.kousuan.module_game.model.GameUnit;
import com.google.gson.JsonElement;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlayGamePresenter extends IPresenter<PlayGameView> {

    private static final String TAG = "PlayGamePresenter";

    private PlayGameApi playGameApi;

    private OCR_model mOCRModel;
    /**
     * Guards loadModeFile so at most one background model load runs at a time; it is true only
     * while a load is in progress.
     */
    private final AtomicBoolean mModelLoading = new AtomicBoolean(false);
    private boolean isNetworkSuccess;

    int mKnowledgeCount; // 同一知识点下，题的数量
    long mKnowledgeID; // 知识点ID
    String mKnowledgeName; // 知识点名字
    private long mBookId;
    private long mUnitId;

    private static final String TF_MODE_NAME = "parser_ctc_math_model.tflite";
    private static final String SECOND_TF_MODE_NAME = "seconderay_classifier_new.tflite";

    private Disposable subscribe;

    /**
     * Defaults to 600 and is replaced by the handwriting singleCharWaitingTime config value when
     * that value parses as an int.
     */
    private int mTwoStrokesDelayTime = 600;

    /**
     * Recognition strings for the question in progress. getClassify appends to it on the main
     * thread, and onceIdentityEnd moves it into mOnceIdentityEnd.
     */
    private ArrayList<String>mIdentityResult = new ArrayList<>();

    /**
     * Buffers waiting for saveDataToDB. mOnceIdentityEnd holds one recognition list per kept
     * question, and mOncePathListEnd holds every kept stroke snapshot. mOncePathList holds only
     * the current snapshot between its add and its clear.
     */
    private ArrayList<ArrayList<String>> mOnceIdentityEnd = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<float[]>>> mOncePathList  = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<float[]>>> mOncePathListEnd  = new ArrayList<>();

    // 存库
    private static final int MAX_SAVE_LIMIT = 9;  // 最大存库数量
    /**
     * Counts onceIdentityEnd calls since the last saveDataToDB. Once it reaches MAX_SAVE_LIMIT,
     * further questions are kept only when isSaveDB is true.
     */
    private int exerciseNum = 0;  // 记录存入数量


    public PlayGamePresenter() {
    }

    @Override
    public void onCreate(Bundle bundle) {

        // The model object must exist before loadModeFile dispatches the background load that
        // calls into it.
        mOCRModel = new OCR_model();
        getSingleCharDelayTime();
        loadModeFile();
        playGameApi = new PlayGameApi();

        // The bundle must carry both parcelables and bookId. If the GameStageModel or GameUnit is
        // missing, the getter calls below throw a NullPointerException.
        final GameStageModel param = bundle.getParcelable("KEY_PARAM_PARCELABLE");
        final GameUnit unit = bundle.getParcelable("KEY_PARAM_PARCELABLE_1");

        mKnowledgeID = param.getKnowledgeId();
        mKnowledgeName = param.getKnowledgeName();
        mBookId = bundle.getLong("bookId");
        mUnitId = unit.getUnitId();
    }

    @Override
    public void onViewCreated(View view) {
        loadQuestion();
    }

    /**
     * 加载题目
     */
    public void loadQuestion() {
        getView().showLoading();
        playGameApi.getExerciseList(
                mKnowledgeID,
                mKnowledgeName,
                mBookId,
                mUnitId,
                new NetworkManager.NetworkListener<ExerciseEntity[]>() {
                    @Override
                    public void onSuccess(ExerciseEntity[] result) {
                        isNetworkSuccess = true;
                        getView().onSuccess(result);
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        isNetworkSuccess = false;
                        getView().onError();
                    }
                });
    }

    public void getSingleCharDelayTime() {
        JsonElement jsonElement = ConfigManager.getInstance().getParam("handwriting", "singleCharWaitingTime");
        if (jsonElement != null) {
            try {
                // A value that is not an int throws here and is ignored, leaving the current delay
                // (600 by default).
                mTwoStrokesDelayTime = jsonElement.getAsInt();
            } catch (Exception e) {
            }
        }
    }

    public void loadModeFile() {
        // compareAndSet turns false into true for only one caller. A call made while a load is
        // running returns at once instead of loading a second time.
        if (!mModelLoading.compareAndSet(false, true)) {
            return;
        }
        DispatchAsync.dispatchAsync(new DispatchAsync.DispatchRunnable() {
            @Override
            public void runInMain() {

            }

            @Override
            public void runInBackground() {
                try {
                    mOCRModel.Model_Create_from_buffer_Jni(loadModelFileFromAsset(TF_MODE_NAME), loadModelFileFromAsset(SECOND_TF_MODE_NAME), ConfigManager.getInstance().getHandConfigFile().getAbsolutePath());
                } finally {
                    // Reset in finally so that a load which throws can be retried by the next
                    // loadModeFile call, for example from getPredictResult.
                    mModelLoading.set(false);
                }
            }
        });
    }



    /**
     * 将模型转成bytebuffer
     *
     * @param modelName 模型名字
     * @return bytebuffer
     */
    private ByteBuffer loadModelFileFromAsset(String modelName) {
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            // openFd requires the asset to be stored uncompressed in the APK. The model bytes are
            // then found inside the package file by start offset and declared length.
            assetFileDescriptor = ApplicationContext.getInstance().get().getResources().getAssets().openFd(modelName);
            FileDescriptor fileDescriptor = assetFileDescriptor.getFileDescriptor();
            FileInputStream inputStream = new FileInputStream(fileDescriptor);
            FileChannel fileChannel = inputStream.getChannel();
            long startOffset = assetFileDescriptor.getStartOffset();
            long length = assetFileDescriptor.getDeclaredLength();
            // Maps exactly the asset's byte range read-only instead of copying it onto the heap.
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, length);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("AchievePresenter", e.getMessage());
            // Any IOException yields null instead of a buffer.
            return null;
        } finally {
            if (assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getClassify(DotInfo info, String[] answer) {
        // Disposing the previous subscription drops a recognition still in flight, so only the
        // latest stroke set's result reaches the view and mIdentityResult.
        if (subscribe != null) {
            subscribe.dispose();
        }
        subscribe = Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        // Joins the answer array into one string for the native predictor; this
                        // block runs on the io scheduler.
                        String standard = StringUtils.arrayToSemiString(answer);
                        String result = getPredictResult(info.getDotes(), info.getPathCounts(), info.getPathCount(), standard);
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        setIdentityResult(s);
                        getView().showIdentifySuccess(s);
                    }
                });
        // The recognized text arrives asynchronously through showIdentifySuccess; the return value
        // is always null.
        return null;
    }

    /**
     * 识别
     *
     * @param inputs           路径点数组
     * @param pointArray       每一笔点的个数
     * @param totalStrokeCount 总共有几笔
     * @param answer           算式标准答案
     */
    private String getPredictResult(float[] inputs, int[] pointArray, int totalStrokeCount, String answer) {
        String jniResult = "";

        // A status of 0 from Model_get_Jni counts as loaded. Any other value starts a load, and
        // this attempt returns the empty string.
        if (mOCRModel.Model_get_Jni() == 0) {
            jniResult = mOCRModel.Model_Predict_Jni(inputs, pointArray, totalStrokeCount, answer);

        } else {
            loadModeFile();
        }

        return jniResult;
    }

    public void onceIdentityEnd(boolean isSaveDB) {
        ArrayList<ArrayList<float[]>> tempPath = getView().getDrawPathDots();
        // Stores a shallow copy of the view's stroke list. Later changes to the view's outer list
        // do not affect the snapshot, but the inner lists are shared.
        mOncePathList.add((ArrayList) tempPath.clone());
        // Example: with exerciseNum at 9 and isSaveDB false, this question's strokes and
        // recognitions are not kept and are dropped by the clears below. Below the limit, or with
        // isSaveDB true, they are moved into the save buffers.
        if (exerciseNum >= MAX_SAVE_LIMIT && !isSaveDB) {

        } else {
            mOnceIdentityEnd.add((ArrayList)mIdentityResult.clone());
            mOncePathListEnd.addAll(mOncePathList);
        }
        exerciseNum++;
        mOncePathList.clear();
        mIdentityResult.clear();
    }

    private void setIdentityResult(String result) {
        mIdentityResult.add(result);
    }


    public void saveDataToDB(ExerciseEntity exerciseEntity) {
        saveDataToDB(exerciseEntity, true);
    }

    public void saveDataToDB(ExerciseEntity exerciseEntity, boolean isAppend) {
        exerciseNum = 0;

        ExamInfo examInfo = new ExamInfo();
        String pathScript = JsonUtils.gson.toJson(mOncePathListEnd);
        String identityJson = JsonUtils.gson.toJson(mOnceIdentityEnd);
        examInfo.setPointScript(pathScript);
        examInfo.setQOcrAnswer(identityJson);
        // With no question buffered, nothing is inserted, and the path buffer is not cleared.
        if (mOnceIdentityEnd.size() == 0) {
            return;
        }
        Logger.d(TAG, "saveData = mOncePathListEnd.size = " + mOncePathListEnd.size()
                + " mOnceIdentityEnd = " + mOnceIdentityEnd.size()
                + JsonUtils.gson.toJson(mOncePathListEnd)
                + JsonUtils.gson.toJson(mOnceIdentityEnd));
        // The buffers are cleared before the insert, so each buffered question is written only
        // once.
        mOncePathListEnd.clear();
        mOnceIdentityEnd.clear();
        mIdentityResult.clear();
        examInfo.setSource(4);
        // isAppend true stores skip 0 and errorState 1; false stores skip 1 and errorState 0.
        examInfo.setSkip(isAppend?0:1);
        examInfo.setErrorState(isAppend?1:0);
        examInfo.setExamId(exerciseEntity.getExamId());
        examInfo.setQId(exerciseEntity.getQuestID());
        examInfo.setSeqId(exerciseEntity.getSeqId());
        examInfo.setQBody(exerciseEntity.getQuestBody());
        examInfo.setQuestAnalysis(exerciseEntity.getQuestAnalysis());
        examInfo.setQuestLable(String.valueOf(exerciseEntity.getQuestLable()));
        String qAnswerList = JsonUtils.gson.toJson(exerciseEntity.getQuestAnswerList());
        examInfo.setQAnswerList(qAnswerList);
        ExamInfoManger.getInstance().insertExamInfo(examInfo);
    }


    @Override
    public void onDestroy() {
        // Releases the native model, stops any pending recognition and cancels the exercise
        // request.
        mOCRModel.Model_Destroy_Jni();
        RxUtils.unsubscribe(subscribe);
        playGameApi.cancel();
    }
}
