package com.valravia.camera.ui.views;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.valravia.android.base.utils.Logger;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview on the back camera (android.hardware.Camera).
 * <p>
 * onStart opens the camera and, once the view is laid out, sets the preview and picture sizes and
 * reports them through {@link InitCompleteListener}; the host then calls {@link #firstStart()}.
 * onStop releases the camera. The surface may come before or after the camera: whichever comes
 * second hands the surface to the camera. While previewing, the frame brightness is checked about
 * once a second and changes are reported through {@link LightChangeListener}.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = CameraPreview.class.getSimpleName();

    //预览帧平均亮度低于此值视为光线不足
    private static final int NO_LIGHT_LUMINANCE = 50;
    //光线检测间隔
    private static final long LIGHT_CHECK_INTERVAL = 1000;
    //预览尺寸的最大边
    private static final int MAX_PREVIEW_LENGTH = 1920;
    //照片尺寸的最大边
    private static final int MAX_PICTURE_LENGTH = 4096;

    public interface InitCompleteListener {
        /**
         * @param bestPreSize    the preview size chosen, in sensor orientation; null if unknown
         * @param rotationDegree the display orientation set on the camera
         */
        void onInitComplete(Camera.Size bestPreSize, int rotationDegree);
    }

    public interface LightChangeListener {
        void onLightChange(boolean noLight);
    }

    private Camera mCamera;
    private int mCameraId = 0;
    private Camera.Size mPreviewSize;
    private boolean isSurfaceReady;
    private boolean isPreviewing;
    private boolean restartPreviewOnSurface;

    private InitCompleteListener initCompleteListener;
    private LightChangeListener lightChangeListener;

    private long lastLightCheckTime;
    private Boolean lastNoLight;

    /**
     * A single instance, so onStop can cancel a set-up that is posted but has not run yet.
     */
    private final Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            initCamera();
        }
    };

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Surface events can come before onStart opens the camera; surfaceCreated and initCamera
        // each check whether the other has already happened.
        getHolder().addCallback(this);
    }

    public void setInitCompleteListener(InitCompleteListener listener) {
        this.initCompleteListener = listener;
    }

    public void setLightChangeListener(LightChangeListener listener) {
        this.lightChangeListener = listener;
    }

    /**
     * Opens the camera; nothing happens if it is open already. The set-up runs after layout, so
     * the view size is known when the preview size is chosen.
     */
    public void onStart(Context context) {
        // A repeated onStart keeps the open camera instead of opening it a second time.
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            // No permission, or the camera is held by another app.
            Logger.e(TAG, "open camera failed", e);
            mCamera = null;
        }
        if (mCamera == null) {
            return;
        }
        // Cleared so the first light check after opening always reports, even if the result is the
        // same as before the camera was released.
        lastNoLight = null;
        post(initRunnable);
    }

    /**
     * Stops the preview and releases the camera.
     */
    public void onStop() {
        // Drops a queued set-up; otherwise a later onStart would post another one and the set-up
        // would run twice.
        removeCallbacks(initRunnable);
        if (mCamera == null) {
            return;
        }
        try {
            // The frame callback is cleared before the preview stops, so onPreviewFrame gets no
            // frame from a camera that is being released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            Logger.w(TAG, "stop preview failed", e);
        }
        // Release is outside the try, so the camera is freed even if stopping the preview threw.
        mCamera.release();
        mCamera = null;
        isPreviewing = false;
        // Reset so a surface created after release does not start a preview before the next
        // set-up.
        restartPreviewOnSurface = false;
    }

    public Camera getCamera() {
        return mCamera;
    }

    private void initCamera() {
        if (mCamera == null) {
            return;
        }
        // Computed first: it decides which side of the view is compared with a size's width.
        int rotation = getCameraDisplayOrientation();
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            // Null when the camera lists no preview sizes; the picture size then falls back to a
            // 4:3 shape.
            mPreviewSize = getBestPreviewSize(parameters.getSupportedPreviewSizes(), rotation);
            if (mPreviewSize != null) {
                parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
            }
            Camera.Size pictureSize = getBestPictureSize(parameters.getSupportedPictureSizes(), mPreviewSize);
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
            parameters.setPictureFormat(ImageFormat.JPEG);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            // If any step here throws, the rest is skipped, but the listener below still runs, so
            // the host always gets onInitComplete.
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(rotation);
            // Without a surface yet, surfaceCreated hands it to the camera later.
            if (isSurfaceReady) {
                mCamera.setPreviewDisplay(getHolder());
            }
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, "init camera failed", e);
        }
        if (initCompleteListener != null) {
            initCompleteListener.onInitComplete(mPreviewSize, rotation);
        }
    }

    /**
     * Starts the preview the first time after the set-up.
     */
    public void firstStart() {
        startPreview();
    }

    /**
     * Starts the preview again, e.g. after a photo; if the camera was released it is opened again,
     * and the preview then starts through the set-up.
     */
    public void startPreview() {
        // The preview does not start here; the host's firstStart after onInitComplete starts it.
        if (mCamera == null) {
            onStart(getContext());
            return;
        }
        // Guards against a second startPreview while frames are already flowing.
        if (isPreviewing) {
            return;
        }
        try {
            // Set before starting, so the first frames already reach the light check.
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
            isPreviewing = true;
        } catch (RuntimeException e) {
            Logger.e(TAG, "start preview failed", e);
        }
    }

    /**
     * Takes a JPEG picture; the camera stops its preview on its own afterwards.
     */
    public void takePhoto(Camera.PictureCallback callback) {
        if (mCamera == null) {
            Logger.w(TAG, "takePhoto: camera is not open");
            return;
        }
        try {
            mCamera.setPreviewCallback(null);
            mCamera.takePicture(null, null, callback);
            // The camera stops its preview after a picture, so startPreview must run again before
            // focusing or light checks.
            isPreviewing = false;
        } catch (RuntimeException e) {
            Logger.e(TAG, "take picture failed", e);
        }
    }

    public void focus(Camera.AutoFocusCallback callback) {
        // Auto focus only runs while previewing; otherwise the request is ignored.
        if (mCamera == null || !isPreviewing) {
            return;
        }
        try {
            mCamera.autoFocus(callback);
        } catch (RuntimeException e) {
            Logger.w(TAG, "auto focus failed", e);
        }
    }

    public void stopAutoFocus() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.cancelAutoFocus();
        } catch (RuntimeException e) {
            Logger.w(TAG, "cancel auto focus failed", e);
        }
    }

    public boolean isFlashLightOn() {
        if (mCamera == null) {
            return false;
        }
        try {
            return Camera.Parameters.FLASH_MODE_TORCH.equals(mCamera.getParameters().getFlashMode());
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Turns the torch on or off.
     *
     * @return whether the torch is on afterwards
     */
    public boolean switchFlashLight() {
        if (mCamera == null) {
            return false;
        }
        // The return value reads the state again, so it reports the torch as it is if
        // setParameters failed.
        boolean turnOn = !isFlashLightOn();
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(turnOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            Logger.w(TAG, "switch flash light failed", e);
        }
        return isFlashLightOn();
    }

    /**
     * The clockwise angle the preview is turned to look upright on the current display, which is
     * also the angle a taken picture needs.
     */
    public int getCameraDisplayOrientation() {
        int degrees = 0;
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            switch (windowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
                    break;
            }
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Most back cameras are mounted at 90 degrees.
        int orientation = 90;
        try {
            Camera.getCameraInfo(mCameraId, info);
            orientation = info.orientation;
        } catch (RuntimeException e) {
            Logger.w(TAG, "camera info not available", e);
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera mirrors, so the angle is turned the other way: orientation 270 at
            // display 0 gives result 270 and returns 90.
            int result = (orientation + degrees) % 360;
            return (360 - result) % 360;
        }
        // Adding 360 keeps the result non-negative: orientation 90 at display 270 gives (90 - 270
        // + 360) % 360 = 180.
        return (orientation - degrees + 360) % 360;
    }

    /**
     * The size whose shape is closest to the view's, the biggest of those up to
     * MAX_PREVIEW_LENGTH. Sizes are in sensor orientation, so at 90 or 270 degrees the view's
     * height is compared with the size's width.
     */
    private Camera.Size getBestPreviewSize(List<Camera.Size> sizes, int rotation) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Before layout the view reports 0, so the screen size stands in.
        if (viewWidth <= 0 || viewHeight <= 0) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            viewWidth = metrics.widthPixels;
            viewHeight = metrics.heightPixels;
        }
        // A portrait view of 1080x1920 at rotation 90 gives 1920/1080 ≈ 1.78, so a 1920x1080 size
        // matches exactly.
        float targetRatio = rotation % 180 == 0
                ? (float) viewWidth / viewHeight
                : (float) viewHeight / viewWidth;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (Math.max(size.width, size.height) > MAX_PREVIEW_LENGTH) {
                continue;
            }
            float diff = Math.abs((float) size.width / size.height - targetRatio);
            // Ratios within 0.01 count as equal and the larger area wins: 1280x720 and 1920x1080
            // are both 1.78, so 1920x1080 is kept.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        // If every size is over the cap, the first listed size is used anyway.
        return best != null ? best : sizes.get(0);
    }

    /**
     * The biggest picture size, up to MAX_PICTURE_LENGTH, with the preview's shape.
     */
    private Camera.Size getBestPictureSize(List<Camera.Size> sizes, Camera.Size previewSize) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        float targetRatio = previewSize != null ? (float) previewSize.width / previewSize.height : 4f / 3f;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (Math.max(size.width, size.height) > MAX_PICTURE_LENGTH) {
                continue;
            }
            float diff = Math.abs((float) size.width / size.height - targetRatio);
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        // Unlike the preview, this returns null when every size is over the cap, and the camera
        // keeps its current picture size.
        return best;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is needed to know how long the luminance plane is.
        if (lightChangeListener == null || data == null || mPreviewSize == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastLightCheckTime < LIGHT_CHECK_INTERVAL) {
            return;
        }
        lastLightCheckTime = now;
        // NV21: the first width * height bytes are the luminance plane; every 10th pixel is enough.
        int pixelCount = Math.min(mPreviewSize.width * mPreviewSize.height, data.length);
        if (pixelCount <= 0) {
            return;
        }
        long sum = 0;
        int samples = 0;
        for (int i = 0; i < pixelCount; i += 10) {
            sum += data[i] & 0xFF;
            samples++;
        }
        // The integer average is in 0..255; samples is at least 1 because pixelCount is positive.
        boolean noLight = sum / samples < NO_LIGHT_LUMINANCE;
        // Only changes are reported; a null lastNoLight makes the first result count as a change.
        if (lastNoLight == null || lastNoLight != noLight) {
            lastNoLight = noLight;
            lightChangeListener.onLightChange(noLight);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceReady = true;
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (IOException | RuntimeException e) {
                Logger.e(TAG, "set preview display failed", e);
            }
            // Set when the surface was destroyed during a preview, so it resumes once the new
            // surface is attached.
            if (restartPreviewOnSurface) {
                restartPreviewOnSurface = false;
                startPreview();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceReady = false;
        // Frames cannot go to a destroyed surface, so the preview stops and is restarted when the
        // surface comes back.
        if (mCamera != null && isPreviewing) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                Logger.w(TAG, "stop preview failed", e);
            }
            isPreviewing = false;
            restartPreviewOnSurface = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaving the window releases the camera, even if the host never called onStop.
        onStop();
        super.onDetachedFromWindow();
    }
}
