/*
 * Turns accelerometer readings into two signals for camera code: a focus request once the device
 * settles after moving, and a device rotation snapped to 0, 90, 180 or 270 degrees. A single
 * shared instance registers with the SensorManager in onStart. Each reading is handed to a
 * background HandlerThread that updates the movement state and computes the angle, and listener
 * callbacks are then posted to the main thread. onStop unregisters, drops every listener and
 * clears pending work on both handlers, so listeners must be set again after each onStop.
 */
package com.valravia.camera.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.android.base.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class SensorController implements SensorEventListener {

    public static final String TAG = SensorController.class.getSimpleName();
    private static SensorController mInstance;

    /**
     * 上次检测时间
     */
    private long lastStaticStamp = 0;
    /**
     * Set only on a move-to-still transition and cleared when focus fires, so one settle gives at
     * most one focus request.
     */
    private boolean canFocusIn = false;
    private static final int _DATA_X = 0;
    private static final int _DATA_Y = 1;
    private static final int _DATA_Z = 2;

    private SensorManager mSensorManager;
    private Sensor mAccelerometerSensor;
    /**
     * STATUS_NONE means there is no earlier reading to compare against; restParams puts the
     * controller back in this state.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_STATIC = 1;
    public static final int STATUS_MOVE = 2;
    private boolean hasAccelerometerSensor = false;
    private int mStatus = STATUS_NONE;
    /**
     * Previous reading per axis, truncated to int, used to measure the change between consecutive
     * events.
     */
    private int mX, mY, mZ;

    /**
     * Callbacks to listeners are posted here so they run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler workHandler;

    private List<OrientationChangeListener> mOrientationChangeListeners;

    private CameraFocusListener mCameraFocusListener;


    /**
     * Milliseconds, compared against differences of System.currentTimeMillis().
     */
    public static final int FOCUS_DELAY_DURATION = 100;
    private SensorController() {
        // The worker thread is started once, with the singleton, and all sensor math runs on it.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        //获取传感器管理器
        mSensorManager = (SensorManager) ApplicationContext.getInstance().get().getSystemService(Context.SENSOR_SERVICE);
        // Without a SensorManager the constructor stops here, and onStart and onStop return early,
        // so nothing is ever registered.
        if (mSensorManager == null) {
            Logger.w(TAG, "SensorManager is null");
            return;
        }
        //获取所有传感器
        List<Sensor> allSensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);
        if (allSensors != null && allSensors.size() > 0) {
            for (Sensor sensor: allSensors) {
                if (Sensor.TYPE_ACCELEROMETER == sensor.getType()) {
                    hasAccelerometerSensor = true;
                }
            }
        }
        if (hasAccelerometerSensor) {
            mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    /**
     * The first call builds the controller from ApplicationContext, so that context must already
     * be available.
     */
    public static SensorController getInstance() {
        if (mInstance == null) {
            synchronized (SensorController.class) {
                if (mInstance == null) {
                    mInstance = new SensorController();
                }
            }
        }
        return mInstance;
    }

    public void onStart() {
        if (mSensorManager == null) {
            return;
        }
        //注册下监听器
        restParams();
        if (hasAccelerometerSensor) {
            mSensorManager.registerListener(SensorController.this,
                    mAccelerometerSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onStop() {
        if (mSensorManager == null) {
            return;
        }
        // Listeners are dropped here, so callers must set or add them again after the next
        // onStart.
        mCameraFocusListener = null;
        if (mOrientationChangeListeners != null) {
            mOrientationChangeListeners.clear();
            mOrientationChangeListeners = null;
        }
        //注销传感器监听
        mSensorManager.unregisterListener(this);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        if (event.sensor == null) {
            return;
        }
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // 处理聚焦
                    calculateStatusAndFocus(event);
                    // 计算手机方向
                    calculateOrientation(event);
                }
            }
        });
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 处理聚焦
     * 三轴坐标变化量的模大于1.4，就认为手机在移动
     * 否则认为静止，从移动转为静止并持续超过FOCUS_DELAY_DURATION后，触发聚焦
     * @param event
     */
    private void calculateStatusAndFocus(SensorEvent event) {
        // Values are truncated to int, so a change below 1 on an axis often disappears. For
        // example, 9.8 and 9.2 both become 9.
        int x = (int) event.values[_DATA_X];
        int y = (int) event.values[_DATA_Y];
        int z = (int) event.values[_DATA_Z];
        long timeStamp = System.currentTimeMillis();
        // The first reading after a reset only stores the baseline and becomes STATIC; it can
        // never trigger focus.
        if (mStatus != STATUS_NONE) {
            int absMx = Math.abs(mX - x);
            int absMy = Math.abs(mY - y);
            int absMz = Math.abs(mZ - z);
            double value = Math.sqrt(absMx * absMx + absMy * absMy + absMz * absMz);
            // With integer changes, a jump of 2 on one axis gives 2 and counts as a move. A change
            // of 1 on two axes gives about 1.414 and also counts. A change of 1 on only one axis
            // gives 1 and counts as still.
            if (value > 1.4) {
                //移动
                mStatus = STATUS_MOVE;
            } else {
                //静止
                if (mStatus == STATUS_MOVE) {
                    // The settle time is recorded only on the first still reading after a move, so
                    // the delay is measured from that point.
                    lastStaticStamp = timeStamp;
                    canFocusIn = true; // 可以准备聚焦了
                }
                if (canFocusIn) {//如果可以聚焦了，就检查是否满足聚焦静止的时间阀值
                    // Example: settle seen at t=1000, a still reading at t=1050 waits, and one at
                    // t=1120 fires. A move in between sets MOVE, and the next still reading
                    // restarts the timer.
                    if ((timeStamp - lastStaticStamp) > FOCUS_DELAY_DURATION) {
                        // 如果大于聚焦静止时间阀值，就重新标记是否可以聚焦的状态
                        canFocusIn = false;
                        if (mCameraFocusListener != null && mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The field is read again on the main thread because onStop
                                    // may have cleared it after the post.
                                    CameraFocusListener listener = mCameraFocusListener;
                                    if (listener != null) {
                                        listener.onFocus();
                                    }
                                }
                            });
                        }
                    }
                }
                mStatus = STATUS_STATIC;
            }
        } else {
            lastStaticStamp = timeStamp;
            mStatus = STATUS_STATIC;
        }
        // Stored on every reading, moves included, so each check compares consecutive readings,
        // not the position at the settle.
        mX = x;
        mY = y;
        mZ = z;
    }

    /**
     * 计算手机方向
     * @param event
     */
    private void calculateOrientation(SensorEvent event) {
        if (mOrientationChangeListeners == null || mOrientationChangeListeners.size() <= 0) {
            return;
        }
        float x = -event.values[_DATA_X];
        float y = -event.values[_DATA_Y];
        float z = -event.values[_DATA_Z];
        //初始化方向为 -1 无效
        int orientation = -1;
        // magnitude is the squared horizontal length. If it is less than a quarter of z squared,
        // meaning the device lies nearly flat, orientation stays -1.
        float magnitude = x * x + y * y;
        if (magnitude * 4 >= z * z) {
            float oneEightyOverPi = 57.29577957855f;
            // atan2 is converted to degrees. Example: a reading of (0, 9.8, 0) gives atan2(9.8,
            // -0) = 90, so orientation is 0. A reading of (9.8, 0, 0) gives 180, so 90 − 180 =
            // −90, which is wrapped to 270.
            float angle = ((float) Math.atan2(-y, x)) * oneEightyOverPi;
            orientation = 90 - Math.round(angle);

            // These loops wrap the result into 0..359.
            while (orientation >= 360) {
                orientation -= 360;
            }
            while (orientation < 0) {
                orientation += 360;
            }
        }
        final int finalOrientation = orientation;
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // onStop may have dropped the list after this was posted.
                if (mOrientationChangeListeners == null) {
                    return;
                }
                for (OrientationChangeListener listener : mOrientationChangeListeners) {
                    // Bounds are exclusive. Exactly 0, 45, 135, 225 or 315, and -1 for a flat
                    // device, notify nothing. Listeners are called on every reading that falls in
                    // a band, not only when the band changes.
                    if (finalOrientation > 45 && finalOrientation < 135) {
                        listener.onOrientationChange(90);
                    } else if (finalOrientation > 135 && finalOrientation < 225) {
                        listener.onOrientationChange(180);
                    } else if (finalOrientation > 225 && finalOrientation < 315) {
                        listener.onOrientationChange(270);
                    } else if ((finalOrientation > 315 && finalOrientation < 360)
                            || (finalOrientation > 0 && finalOrientation < 45)) {
                        listener.onOrientationChange(0);
                    }
                }
            }
        });
    }
    /**
     * Puts movement detection back to STATUS_NONE with zeroed axes; lastStaticStamp is left as is,
     * since it is set again before any use.
     */
    private void restParams() {
        mStatus = STATUS_NONE;
        canFocusIn = false;
        mX = 0;
        mY = 0;
        mZ = 0;
    }

    public interface CameraFocusListener {
        void onFocus();
    }

    /**
     * Only one focus listener is kept; a new one replaces the previous one.
     */
    public void setCameraFocusListener(CameraFocusListener listener) {
        mCameraFocusListener = listener;
    }


    public interface OrientationChangeListener {
        void onOrientationChange(int orientation);
    }
    /**
     * 添加方向改变的监听
     * @param listener
     */
    public void addOrientationChangeListener(OrientationChangeListener listener) {
        // The list is created on first add. Duplicates are not filtered, so adding the same
        // listener twice calls it twice.
        if (mOrientationChangeListeners == null) {
            mOrientationChangeListeners = new ArrayList<>();
        }
        mOrientationChangeListeners.add(listener);
    }
}
