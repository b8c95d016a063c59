/*
 * Runs a handwriting-answer exercise screen: it maps two TFLite models from assets into a native
 * OCR model on a background thread, recognizes drawn strokes on an io thread, and buffers each
 * answer's recognition results and stroke traces until saveDataToDB writes them into an ExamInfo
 * and stores it. Touch callbacks drive a Handler: actionUp queues a bitmap reload, identifyError
 * queues a delayed message that closes the current answer, and actionDown cancels both. The OCR
 * model is shared by the loader, the recognizer and destroy, which coordinate through its monitor
 * and the isModelDestroyed flag. The answer buffers are filled by onceIdentityEnd and emptied by
 * saveDataToDB.
 */
package com.valravia.kousuan.module_exam.exam.exercise;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.abu.OCR_model;
import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.utils.DispatchAsync;
import com.valravia.android.base.utils.JsonUtils;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.RxUtils;
import com.valravia.kousuan.module_common.manager.ConfigManager;
import com.valravia.kousuan.module_common.model.ExamInfo;
import com.valravia.kousuan.module_common.model.ExerciseEntity;
import com.valravia.kousuan.module_common.service.ExamInfoManger;
import com.valravia.kousuan.module_common.utils.SoundPoolUtil;
import com.valravia.kousuan.module_common.utils.StringUtils;
import com.valravia.kousuan.module_common.view.draw.DotInfo;
import com.valravia.kousuan.module_exam.R;
import com.valravia.kousuan.module_exam.api.ExamSummeryApi;
import com.valravia.kousuan.module_exam.api.ExerciseDoListApi;
import com.valravia.kousuan.module_exam.utils.ConfigUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class ExercisePresenter implements ExerciseContract.Presenter {
    /**
     * 手指抬起
     */
    private static final int ACTION_UP_MSG = 1;
    /**
     * 识别失败
     */
    private static final int IDENTIFICATION_MSG = 2;
    private static final int DELAY_TIME = 500;
    /**
     * 是否通过网络获取到习题
     */
    private boolean isNetworkSuccess = false;
    /**
     * 当前识别任务的订阅
     */
    private Disposable subscribe;
    private Context mContext;
    private static final String TAG = "ExercisePresenter";
    private ExerciseContract.View mView;

    private static final String TF_MODE_NAME = "parser_ctc_math_model.tflite";
    private static final String SECOND_TF_MODE_NAME = "seconderay_classifier_new.tflite";
    private OCR_model mOCRModel;
    /**
     * Guards against overlapping model loads; loadModeFile claims it with compareAndSet and
     * releases it when the native create call returns or throws.
     */
    private final AtomicBoolean mModelLoading = new AtomicBoolean(false);
    /**
     * 模型是否已释放，读写时持有 mOCRModel 锁
     */
    private boolean isModelDestroyed = false;
    private ExerciseDoListApi mExerciseDoListApi;
    /**
     * Delay in milliseconds, read once from ConfigUtil, before a pending identify error is
     * handled; a new actionDown within this window cancels it so the user can keep writing.
     */
    private int mTwoStrokesDelayTime;
    /**
     * 是否手指按下屏幕
     */
    private boolean isActionDown;
    /**
     * 上交数据的最大值
     */
    private static final int MAX_SAVE_LIMIT = 9;
    /**
     * 上交数据的数量
     */
    private int exerciseNum = 0;
    /**
     * 模型初始化的尝试次数
     */
    private int mOCRModelRetryCount = 0;
    /**
     * 一次答题识别结果集
     */
    private ArrayList<String> mIdentityResult = new ArrayList<>();
    /**
     * 一次耗时答题做题结束后结果集
     */
    private ArrayList<ArrayList<String>> mOnceIdentityEnd = new ArrayList<>();
    /**
     * 一次答题所有笔画轨迹集合
     */
    private ArrayList<ArrayList<ArrayList<float[]>>> mOncePathList = new ArrayList<>();
    /**
     * 所有耗时答题轨迹集合
     */
    private ArrayList<ArrayList<ArrayList<float[]>>> mOncePathListEnd = new ArrayList<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the presenter, so
     * both messages are handled there; the two message codes are the only ones acted on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage");
            switch (msg.what) {
                case ACTION_UP_MSG:// 进行识别
                    if (mView != null) {
                        mView.loadBitmap();
                    }
                    break;
                case IDENTIFICATION_MSG:
                    // The answer is closed before the isActionDown check, so it is recorded even
                    // when the error is not shown.
                    onceIdentityEnd(false);
                    Log.d(TAG, "identifyError IDENTIFICATION_MSG = " + isActionDown);
                    if (isActionDown) {
                        return;
                    }
                    if (mView != null) {
                        mView.showIdentifyError((String) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The model object is only created here; it is not usable until loadModeFile has run, and
     * getPredictResult starts that load itself if needed.
     */
    public ExercisePresenter(Context context, ExerciseContract.View view) {
        mView = view;
        mContext = context;
        mOCRModel = new OCR_model();
        mExerciseDoListApi = new ExerciseDoListApi();
        mTwoStrokesDelayTime = ConfigUtil.getInstance().getSingleCharDelayTime();
    }

    @Override
    public void loadModeFile() {
        // Only one caller can switch the flag from false to true, so a second call made while a
        // load is running returns at once.
        if (!mModelLoading.compareAndSet(false, true)) {
            return;
        }
        DispatchAsync.dispatchAsync(new DispatchAsync.DispatchRunnable() {
            @Override
            public void runInBackground() {
                // 初始化音效
                SoundPoolUtil.getInstance();
                // 初始化识别模型
                try {
                    // loadModelFileFromAsset returns null when an asset cannot be mapped, and that
                    // null is what reaches the native call.
                    mOCRModel.Model_Create_from_buffer_Jni(loadModelFileFromAsset(TF_MODE_NAME), loadModelFileFromAsset(SECOND_TF_MODE_NAME), ConfigManager.getInstance().getHandConfigFile().getAbsolutePath());
                } finally {
                    // The flag is cleared in finally so the retry below, and later calls from
                    // getPredictResult, can pass the compareAndSet again.
                    mModelLoading.set(false);
                }
                Logger.d(TAG, "mOCRModel.Model_get_Jni() = " + mOCRModel.Model_get_Jni() + " mOCRModelRetryCount = " + mOCRModelRetryCount);
                // A return of 0 from Model_get_Jni is treated as a ready model here and in
                // getPredictResult; any other value counts as a failed load.
                if (mOCRModel.Model_get_Jni() == 0) {
                    return;
                }
                // Each failed load seen while the counter is below 3 dispatches another load; the
                // counter is never reset, so retries from this path stop for the presenter's
                // lifetime once it reaches 3.
                if (mOCRModelRetryCount < 3) {
                    loadModeFile();
                    mOCRModelRetryCount++;
                }
            }

            @Override
            public void runInMain() {
            }
        });
    }

    @Override
    public void destroy() {
        // Holding the model's monitor, also held by getPredictResult, means the model cannot be
        // destroyed in the middle of a prediction, and the flag set first makes every later
        // prediction return an empty string.
        synchronized (mOCRModel) {
            isModelDestroyed = true;
            mOCRModel.Model_Destroy_Jni();
        }
        // Drops pending up and error messages so the Handler does not call into the view after
        // teardown.
        mHandler.removeCallbacksAndMessages(null);
        mExerciseDoListApi.cancel();
        RxUtils.unsubscribe(subscribe);
    }

    @Override
    public void quiteExam() {
        if (mView != null) {
            mView.quiteExam();
            if (mView.getExamId() != null) {
                // The summary is posted only when the view reports an exam id.
                new ExamSummeryApi().postExamSummery(mView.getExamId(), mView.getRightCount(), mView.getSkipCount(), mView.getExamCostTime());
            }
        }
    }

    /**
     * Maps the asset read-only from its start offset for its declared length and returns null if
     * opening or mapping throws; the mapping stays valid after the descriptor is closed below.
     */
    private ByteBuffer loadModelFileFromAsset(String bitName) {
        AssetFileDescriptor fileDescriptor = null;
        MappedByteBuffer modelFile = null;
        try {
            fileDescriptor = mContext.getResources().getAssets().openFd(bitName);
            FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
            FileChannel fileChannel = inputStream.getChannel();
            long startOffset = fileDescriptor.getStartOffset();
            long declaredLength = fileDescriptor.getDeclaredLength();
            modelFile = fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("AchievePresenter", e.getMessage());
        } finally {
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return modelFile;
    }

    /**
     * 单次答案识别
     *
     * @param originPathDots 笔画轨迹点集合
     * @param pathDotCounts  笔画轨迹点总数集合
     * @param pathCount      笔画轨迹总数
     * @param question       正确答案
     */
    private String getPredictResult(float[] originPathDots, int[] pathDotCounts, int pathCount, String question) {

        Logger.d(TAG, "originPathDots " + Arrays.toString(originPathDots) + " \npathDotCounts = "
                + Arrays.toString(pathDotCounts) + " \npathCount = " + pathCount);
        // Empty string is what callers receive when the model is destroyed or not yet loaded.
        String pred = "";
        synchronized (mOCRModel) {
            if (isModelDestroyed) {
                return pred;
            }
            if (mOCRModel.Model_get_Jni() == 0) {
                pred = mOCRModel.Model_Predict_Jni(originPathDots, pathDotCounts, pathCount, question);
            } else {
                // The load is only dispatched here, so the monitor is not held while the model
                // loads; this call still returns an empty result.
                loadModeFile();
            }
        }
        return pred;
    }

    @Override
    public void getExerciseList(int knowledgeType, long knowledgeId, int count, String knowledgeName) {
        mView.showLoading();
        // A successful load sets isNetworkSuccess, which actionUp requires before it starts
        // recognition.
        mExerciseDoListApi.getExerciseList(knowledgeType, knowledgeId, count, knowledgeName, new NetworkManager.NetworkListener<ExerciseEntity[]>() {
            @Override
            public void onSuccess(ExerciseEntity[] exerciseEntities) {
                isNetworkSuccess = true;
                mView.loadingCompleted();
                mView.showExerciseList(exerciseEntities);
                Logger.d(TAG, "onSuccess ");

            }

            @Override
            public void onFailure(NetworkException exception) {
                Logger.d(TAG, "exception = " + exception.getMessage());
                isNetworkSuccess = false;
                mView.showError(exception.getMessage());
            }
        });
    }

    @Override
    public String getClassify(final DotInfo dotInfo, final String[] rightAnswer) {
        Logger.d(TAG, "getClassify----->");
        // Disposing the previous subscription keeps an older, slower recognition from delivering
        // its result after a newer one has started.
        if (subscribe != null) {
            subscribe.dispose();
        }
        subscribe = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The accepted answers are joined by StringUtils.arrayToSemiString and handed to
                // the model along with the strokes.
                String answer = StringUtils.arrayToSemiString(rightAnswer);
                Logger.d(TAG, "getClassify answer = " + answer);
                String result = getPredictResult(dotInfo.getDotes(), dotInfo.getPathCounts(), dotInfo.getPathCount(), answer);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                Logger.d(TAG, "s = " + s);
                setIdentityResult(s);
                mView.showIdentifySuccess(s);
            }
        });
        // Always null; the result arrives later through showIdentifySuccess.
        return null;
    }

    private void setIdentityResult(String result) {
        mIdentityResult.add(result);
    }

    @Override
    public void onceIdentityEnd(boolean isEND) {
        // 上交轨迹点集合 ArrayList<ArrayList<float[]>>
        ArrayList<ArrayList<float[]>> drawPathDots = mView.getDrawPathDots();
        // ArrayList.clone is shallow, so the snapshot shares the inner stroke lists and point
        // arrays with the view.
        mOncePathList.add((ArrayList<ArrayList<float[]>>) drawPathDots.clone());
        // Only the first MAX_SAVE_LIMIT answers of an exercise are kept, plus any call with isEND
        // true: with exerciseNum 0 through 8 the data is stored, at 9 and above it is dropped
        // unless isEND is set.
        if (exerciseNum < MAX_SAVE_LIMIT || isEND) {
            mOnceIdentityEnd.add((ArrayList<String>) mIdentityResult.clone());
            mOncePathListEnd.addAll(mOncePathList);
            Logger.d(TAG, " exerciseNum = " + exerciseNum);
        }
        // Counts every closed answer, stored or not; only saveDataToDB resets it.
        exerciseNum++;
        Logger.d(TAG, " mOncePathList = "
                + JsonUtils.gson.toJson(mOncePathList));
        // Both per-answer buffers are emptied so the next answer starts with no results or
        // strokes; mOncePathList therefore holds at most one entry between calls.
        mOncePathList.clear();
        mIdentityResult.clear();
    }

    @Override
    public void actionUp() {
        isActionDown = false;
        // Recognition is triggered only after the exercise list has loaded; removing first leaves
        // at most one ACTION_UP_MSG in the queue.
        if (isNetworkSuccess) {
            mHandler.removeMessages(ACTION_UP_MSG);
            mHandler.sendEmptyMessage(ACTION_UP_MSG);
        }
        Log.d(TAG, "actionUp");
    }

    @Override
    public void actionDown() {
        isActionDown = true;
        // Clears every pending message, including a delayed IDENTIFICATION_MSG, so resuming
        // writing cancels a queued error.
        mHandler.removeCallbacksAndMessages(null);
        Log.d(TAG, "actionDown");
    }

    @Override
    public void skipToNext() {
    }

    @Override
    public void identifyError(String express) {
        // Any earlier pending message is cleared first, and nothing is queued while a finger is
        // down.
        mHandler.removeCallbacksAndMessages(null);
        Log.d(TAG, "identifyError isActionDown = " + isActionDown);
        if (isActionDown) {
            return;
        }
        Message message = mHandler.obtainMessage();
        message.what = IDENTIFICATION_MSG;
        message.obj = express;
        mHandler.sendMessageDelayed(message, mTwoStrokesDelayTime);
    }

    @Override
    public void clickLeftBack() {
        mView.showDialog();
    }

    @Override
    public void dialogDismissed() {
        mView.dismissDialog();
    }

    @Override
    public void saveDataToDB(ExamInfo examInfo, ExerciseEntity mExerciseEntity) {
        // Resets the answer counter so the next exercise again keeps up to MAX_SAVE_LIMIT answers.
        exerciseNum = 0;
        // 记录笔画轨迹
        examInfo.setPointScript(JsonUtils.gson.toJson(mOncePathListEnd));
        // 记录识别结果
        examInfo.setQOcrAnswer(JsonUtils.gson.toJson(mOnceIdentityEnd));
        Logger.d(TAG, "saveData = mOncePathListEnd.size = " + mOncePathListEnd.size() + " mOnceIdentityEnd = "
                + mOnceIdentityEnd.size() + JsonUtils.gson.toJson(mOncePathListEnd) + JsonUtils.gson.toJson(mOnceIdentityEnd));
        // The image is drawn from the last stored trace, which is the isEND answer when one was
        // closed with that flag.
        int bitmapIndex = mOncePathListEnd.size();
        if (bitmapIndex > 0) {
            int lastIndex = bitmapIndex - 1;
            ArrayList<ArrayList<float[]>> lastExam = mOncePathListEnd.get(lastIndex);
            // 存储最后一道题的轨迹图片
            drawBitmap(lastExam, mExerciseEntity);
        }
        // The buffers are cleared only after they have been serialized into examInfo, so the next
        // exercise starts empty.
        mOncePathListEnd.clear();
        mOnceIdentityEnd.clear();
        mIdentityResult.clear();
        // What is inserted is the object returned by examInfo.getExamInfo(), not examInfo itself.
        ExamInfo info = examInfo.getExamInfo();
        ExamInfoManger.getInstance().insertExamInfo(info);
    }

    /**
     * 将识别配置文件从 assets 复制到缓存目录
     *
     * @return 配置文件的绝对路径
     */
    public String getOrcSetupFilePath() {
        // An existing cached file is returned as is; the asset is copied only when the file is
        // absent, and the path is returned even if the copy threw.
        File mFile = new File(mContext.getCacheDir(), "handocr_setup_file.txt");
        if (mFile.exists()) {
            return mFile.getAbsolutePath();
        }
        try {
            InputStream ins = mContext.getAssets().open("handocr_setup_file.txt");
            FileOutputStream fos = new FileOutputStream(mFile);
            byte[] buffer = new byte[1];
            try {
                while (ins.read(buffer) != -1) {
                    fos.write(buffer);
                }
            } finally {
                ins.close();
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
        return mFile.getAbsolutePath();
    }

    private void drawBitmap(ArrayList<ArrayList<float[]>> lastExam, ExerciseEntity entity) {
        // Null or empty traces leave the entity's bitmap unchanged.
        if (lastExam == null || lastExam.size() <= 0) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(mContext.getResources().getColor(R.color.color_black));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2);
        // Points are drawn at their raw coordinates on a 48 by 48 canvas with no scaling, so
        // anything outside 0 to 48 is clipped.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(mContext.getResources().getColor(R.color.transparent));
        for (ArrayList<float[]> line : lastExam) {
            Path path = new Path();
            float lastX = 0;
            float lastY = 0;
            for (int i = 0; i < line.size(); i++) {
                float[] array = line.get(i);
                // The moveTo plus lineTo to the same point gives a one-point stroke a visible
                // round dot.
                if (i == 0) {
                    path.moveTo(array[0], array[1]);
                    path.lineTo(array[0], array[1]);
                } else {
                    // The previous point is the control point and the midpoint is the end, which
                    // smooths the stroke: from (10,10) to (20,14) the curve ends at (15,12), so
                    // each path stops at the midpoint of its last two points.
                    path.quadTo(lastX, lastY, (array[0] + lastX) / 2, (array[1] + lastY) / 2);
                }
                lastX = array[0];
                lastY = array[1];
            }
            canvas.drawPath(path, paint);
        }
        // The rendered image is handed to the entity, not written to storage here.
        entity.setBitmap(bitmap);
    }
}
