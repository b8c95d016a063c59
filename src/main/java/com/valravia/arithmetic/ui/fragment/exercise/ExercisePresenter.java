/*
 * Hosts the logic behind the handwriting exercise screen: it memory-maps a TFLite model asset into
 * a native OCR model, fetches exercise lists, recognizes handwritten bitmaps and reports each
 * outcome to the view. The model is built in the background by loadModeFile, used by getClassify
 * on an RxJava io thread, and freed by destroy. A lock on mOCRModel plus the mModelDestroyed flag
 * keep prediction and destruction from overlapping. Pen events (actionDown, actionUp) and
 * identifyError run through a main-thread Handler, so a pen-down cancels any pending error prompt.
 */
package com.valravia.arithmetic.ui.fragment.exercise;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.abu.OCR_model;
import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.utils.DispatchAsync;
import com.valravia.android.base.utils.Logger;
import com.valravia.arithmetic.api.ExerciseDoListApi;
import com.valravia.arithmetic.model.ExerciseEntity;
import com.valravia.arithmetic.utils.SoundPoolUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class ExercisePresenter implements ExerciseContract.Presenter {
    private static final String TAG = "ExercisePresenter";
    private static final String TF_MODE_NAME = "parser_ctc_math_model.tflite";
    /**
     * Message that makes the view load the drawn bitmap; IDENTIFICATION_MSG carries an error text
     * in msg.obj.
     */
    private static final int ACTION_UP_MSG = 1;
    private static final int IDENTIFICATION_MSG = 2;
    /**
     * Delay in milliseconds before a recognition error is shown, giving the user time to keep
     * writing.
     */
    private static final int DELAY_TIME = 1000;
    private ExerciseContract.View mView;
    /**
     * True while the pen is down. It is checked both when an error is queued and again when it is
     * delivered.
     */
    private boolean isActionDown;
    private Context mContext;
    private OCR_model mOCRModel;
    private ExerciseDoListApi mExerciseDoListApi;
    /**
     * Holds every recognition subscription so destroy can cancel them all and stop late results
     * from reaching the view.
     */
    private final CompositeDisposable mClassifyDisposables = new CompositeDisposable();
    /**
     * Read and written only while holding the mOCRModel lock, so a prediction never starts on a
     * freed model.
     */
    private boolean mModelDestroyed;


    /**
     * The no-argument Handler binds to the looper of the thread that creates the presenter, so
     * messages are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage");
            switch (msg.what) {
                case ACTION_UP_MSG:
                    if (mView != null) {
                        mView.loadBitmap();
                    }
                    break;
                case IDENTIFICATION_MSG:
                    // A pen-down after the error was queued suppresses it, even if the message was
                    // already dispatched.
                    if (isActionDown) {
                        return;
                    }
                    if (mView != null) {
                        mView.showIdentifyError((String) msg.obj);
                    }
                    break;
            }

        }
    };

    /**
     * The native model object exists from here, but it holds no weights until loadModeFile has
     * run.
     */
    public ExercisePresenter(Context context, ExerciseContract.View view) {
        this.mView = view;
        this.mContext = context;
        mOCRModel = new OCR_model();
        mExerciseDoListApi = new ExerciseDoListApi();
    }

    @Override
    public void loadModeFile() {

        // Sound pool setup and model loading both run off the main thread. Nothing is done back on
        // the main thread.
        DispatchAsync.dispatchAsync(new DispatchAsync.DispatchRunnable() {
            @Override
            public void runInBackground() {
                SoundPoolUtil.getInstance(mContext);

                mOCRModel.Model_Create_from_buffer_Jni(loadModelFileFromAsset());
            }

            @Override
            public void runInMain() {

            }
        });
    }

    @Override
    public void getExerciseList(int type, int id, int count) {
        // On success the loading state is ended before the list is shown. On failure only
        // showError is called.
        mView.showLoading();
        mExerciseDoListApi.getExerciseList(type, id, count, new NetworkManager.NetworkListener<ExerciseEntity[]> () {
            @Override
            public void onSuccess(ExerciseEntity[] exerciseEntities) {
                Logger.d("ExercisePresenter", "onSuccess");
                mView.loadingCompleted();
                mView.showExerciseList(exerciseEntities);
                Logger.d("ExercisePresenter", "onSuccess ");
            }

            @Override
            public void onFailure(NetworkException e) {
                Logger.d("ExercisePresenter", "exception = " + e.getMessage());
                mView.showError(e.getMessage());
            }
        });
    }


    //异步识别手写内容，其中String rightAnswer表示正确答案
    @Override
    public String getClassify(final Bitmap bitmap, final String rightAnswer) {

        // Recognition runs on the io scheduler and the result is delivered on the main thread. The
        // text reaches the view through showIdentifySuccess, so callers get null back.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String result = getOutPutString(bitmap, rightAnswer);
                // A null result means the model was already destroyed. The stream then completes
                // without emitting, and the view is left untouched.
                if (result != null) {
                    e.onNext(result);
                }
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mClassifyDisposables.add(d);
                    }

                    @Override
                    public void onNext(String s) {
                        Logger.d("s = " + s);
                        mView.showIdentifySuccess(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        return null;
    }

    @Override
    public void actionUp() {
        // Any queued ACTION_UP is dropped first, so rapid lifts trigger a single loadBitmap.
        isActionDown = false;
        mHandler.removeMessages(ACTION_UP_MSG);
        mHandler.sendEmptyMessage(ACTION_UP_MSG);
        Log.d(TAG, "actionUp");
    }

    @Override
    public void actionDown() {
        isActionDown = true;
        // Passing null removes every pending message, including a delayed error prompt.
        mHandler.removeCallbacksAndMessages(null);
        Log.d(TAG, "actionDown");
    }

    @Override
    public void identifyError(String textError) {
        // A newer error replaces any pending one. If the pen is still down, nothing is queued.
        mHandler.removeCallbacksAndMessages(null);
        if (isActionDown) {
            return;
        }
        Message message = mHandler.obtainMessage();
        message.what = IDENTIFICATION_MSG;
        message.obj = textError;
        // 延时1秒处理
        mHandler.sendMessageDelayed(message, DELAY_TIME);
    }

    @Override
    public void skipToNext() {
        // Dropping all pending messages keeps a stale error or load request from reaching the next
        // question.
        mHandler.removeCallbacksAndMessages(null);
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
    public void destroy() {
        // Frees the native model. Recognition started by getClassify is cancelled first, and the
        // model is freed only once no prediction is using it.
        mClassifyDisposables.dispose();
        // Takes the same lock as getOutPutString, so this waits for a running prediction to finish
        // before freeing the model.
        synchronized (mOCRModel) {
            mModelDestroyed = true;
            mOCRModel.Model_Destroy_Jni();  //销毁识别模型
        }

        mHandler.removeCallbacksAndMessages(null);

        mExerciseDoListApi.cancel();
    }

    /*
    加载生成和读取模型文件接口
     */
    private ByteBuffer loadModelFileFromAsset() {
        try {
            AssetManager assetManager = mContext.getResources().getAssets();
            // openFd works only for assets stored uncompressed in the package. On failure the
            // IOException is caught below.
            AssetFileDescriptor fileDescriptor = assetManager.openFd(TF_MODE_NAME);

            FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
            FileChannel fileChannel = inputStream.getChannel();

            long startOffset = fileDescriptor.getStartOffset();
            long declaredLength = fileDescriptor.getDeclaredLength();

            // The asset lives inside the package file, so the mapping starts at its offset and
            // spans its declared length.
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("AchievePresenter", e.getMessage());
            // On failure the model is created from a null buffer.
            return null;
        }
    }

    //进行识别，其中String rightAnswer表示正确答案
    private String getOutPutString(Bitmap bitmap, String rightAnswer) {
        int width, height, channel;

        width = bitmap.getWidth();
        height = bitmap.getHeight();
        // channel receives the row stride in bytes, not a per-pixel channel count.
        channel = bitmap.getRowBytes();

        Log.i("bitmap_size:width", String.valueOf(width));
        Log.i("bitmap_size:height", String.valueOf(height));
        Log.i("bitmap_size:channel", String.valueOf(channel));

        // The buffer is sized as row stride times height. A 100x50 ARGB_8888 bitmap has 400 bytes
        // per row, giving 20000 bytes, enough for copyPixelsToBuffer.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
        bitmap.copyPixelsToBuffer(buffer);
        // allocate creates a heap buffer, so array() returns its backing bytes without copying.
        byte[] byteArray = buffer.array();

        // The flag is checked and the prediction runs under one lock, so destroy cannot free the
        // model in between.
        synchronized (mOCRModel) {
            if (mModelDestroyed) {
                return null;
            }
            return mOCRModel.Model_Predict_Jni(byteArray, width, height, rightAnswer);
        }
    }
}
