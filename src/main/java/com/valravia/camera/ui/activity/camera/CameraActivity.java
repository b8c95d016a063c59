/*
 * Runs a full-screen camera screen that turns a captured photo, an album photo or a bundled
 * example picture into a downscaled image file, submits it through mPresenter.scanQuestion, and on
 * success routes to the scan result page with the file, its size, a scale factor and the result,
 * then finishes. Each preparation path clears photoFilePath on a DispatchAsync background thread
 * and fills it, along with photoSize, scaleValue and checkType. The main-thread half treats a null
 * path as failure and calls restoreAfterPrepareFailed. onInitComplete sets cameraPreviewTopOffset
 * and picRotationDegree, which savePhoto and showFocusView read later. isCloseCameraActivity, set
 * by finishActivity, makes late async callbacks return before touching the UI, and
 * isExampleShowing switches between the camera state and the example-page state.
 */
package com.valravia.camera.ui.activity.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valravia.android.base.cache.CacheManager;
import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.fragment.BaseFragment;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.network.NetworkUtils;
import com.valravia.android.base.utils.DispatchAsync;
import com.valravia.android.base.utils.ImageLoader;
import com.valravia.android.base.utils.ImageUtils;
import com.valravia.android.base.utils.JsonUtils;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.PermissionsUtil;
import com.valravia.android.base.utils.ToastUtils;
import com.valravia.android.base.utils.notch.NotchUtils;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.android.base.view.dialog.AlertDialog;
import com.valravia.camera.R;
import com.valravia.camera.event.NotFoundDialogEvent;
import com.valravia.camera.manager.SensorController;
import com.valravia.camera.model.CameraSize;
import com.valravia.camera.ui.fragment.CheckExampleFragment;
import com.valravia.camera.ui.views.CameraPreview;
import com.valravia.camera.ui.views.NotFoundQuestionDialog;
import com.valravia.camera.ui.views.ViewfinderView;
import com.valravia.camera.utils.CameraFileUtils;
import com.valravia.camera.utils.CameraUtils;
import com.valravia.kousuan.module_common.manager.ConfigManager;
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.valravia.kousuan.module_common.model.ScanResultModel;
import com.valravia.kousuan.module_common.ui.KSBaseActivity;
import com.valravia.kousuan.services.track.impl.TrackManger;
import com.valravia.photopicker.PhotoPicker;
import com.valravia.photopicker.model.PhotoInfo;
import com.valravia.photopicker.util.PhotoUtil;
import com.google.gson.JsonElement;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;

public class CameraActivity extends KSBaseActivity implements OnClickListener, View.OnTouchListener, CameraPreview.LightChangeListener, CameraContract.View, SensorController.OrientationChangeListener, CameraPreview.InitCompleteListener, SensorController.CameraFocusListener {

    /**
     * Cache key for the first-use marker: an empty stored value makes initData open the example
     * page at start, and closing the example page stores "false" so this happens only until the
     * page has been closed once.
     */
    public final static String FIRST_USE_CAMERA = "first_use_camera";

    //聚焦间隔
    private static final int FOCUS_EVERY_INTERVAL = 1500;
    //缩放单元
    private static final int ZOOM_UNIT = 3;

    /**
     * Passed to Luban.ignoreBy in modifyUploadPhotoSizeForTake as the size threshold for
     * compression.
     */
    private static final int PHOTO_THUMB_SIZE = 100;

    /**
     * onOrientationChange drops any change that arrives within this many milliseconds of the last
     * accepted one.
     */
    private static final int ORIENTATION_TIME_INTERVAL = 1000;

    private static final String TAG = CameraActivity.class.getSimpleName();
    //照片的最大像素
    private static final int MAX_LENGTH_IN_PIXELS = 1920;
    //----------------------------------------------------------- control view
    private View statusBarFillView;
    //Camera view
    private CameraPreview cameraPreview;
    //close
    private ImageView closeIv;
    //example
    private ImageView exampleIv;
    //拍照旁边的相册icon
    private ImageView photoAlbumIv;
    //拍照icon
    private ImageView takePicturesIv;
    //拍摄或选择后的图片预览
    private ImageView photoAlbumSelectedIv;
    //闪光灯icon
    private ImageView flashLightIv;
    //focus view
    private ImageView focusIv;
    //下面的扫描条
    private ImageView scanningDownIv;
    //上面的扫描条
    private ImageView scanningUpIv;
    //相机预览的容器
    private FrameLayout cpContainerFl;
    //顶部的View
    private RelativeLayout topOptionRl;
    //是否需要重置扫描动画状态
    private boolean needRestartScanningAnimation;
    //示例的主页面点击后状态，非实时
    private boolean isExampleShowing;
    //光线不足时的闪光灯提示动画
    private AnimationDrawable flashLightAnimation;
    //示例提示
    private ImageView exampleTipIv;
    //底部的布局
    private RelativeLayout bottomOptionRl;
    //底部的文字描述
    private TextView takePictureTipTv;
    //距离顶部的头部高度
    private int cameraPreviewTopOffset;
    //扫描框
    private ViewfinderView viewfinderView;
    //----------------------------------------------------------- logic variable
    // presenter
    private CameraContract.Presenter mPresenter;
    /**
     * Created on the main thread, so the delayed focus-ring hide in showFocusView runs on the UI
     * thread; showFocusView removes every pending message first, so each new focus restarts the
     * 3-second timer instead of stacking hides.
     */
    private Handler mHandler = new Handler();
    //闪光灯是否打开
    private boolean isFlashOn = false;
    //是否关闭
    private boolean isCloseCameraActivity;
    //----------------------------------------------------------- reference placement
    private BaseFragment checkExampleFragment;
    /**
     * Written by the background half of getLastPhoto and read by its main-thread half to fill the
     * album icon.
     */
    private PhotoInfo lastPhotoInfo;
    //----------------------------------------------------------- photo variable
    private String photoFilePath;
    //缩放比例
    private float scaleValue;
    /**
     * Set with SystemClock.elapsedRealtime just before scanQuestion is called, and passed to the
     * result page as "photo_time".
     */
    private long mScanStartTime;
    /**
     * Time of the last pinch-move step; single-finger events within 500 ms of it are consumed
     * without focusing, so lifting the fingers after a pinch does not trigger a tap focus.
     */
    private long lastZoomInMills;
    /**
     * Time of the last tap focus; onFocus skips its automatic focus until FOCUS_EVERY_INTERVAL
     * (1500 ms) has passed since this value.
     */
    private long lastManualFocusTime;
    /**
     * Pixel size of the image that will be sent. Each preparation path overwrites it, and for
     * captures the camera picture size set in onPictureTaken is replaced by the saved bitmap's
     * size in savePhoto. onScanQuestionSuccess copies it into PhotoInfo.
     */
    private CameraSize photoSize = new CameraSize();
    //检查类型：0 拍照或相册，1 示例
    private int checkType;
    /**
     * 相册图片角度
     */
    private int albumPhotoRotateDegree;
    /**
     * 图片的旋转角度
     */
    private int picRotationDegree;
    /**
     * Finger spacing recorded at the last pointer-down or pinch-move step; each move compares
     * against it to decide whether to zoom in or out.
     */
    private float oldDist = 1f;

    /**
     * Notch height reported by NotchUtils; stays 0 when no notch is found.
     */
    private int notchStatusBarHeight;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    /**
     * Binds the views and wires listeners. The preview's touch, init-complete and light-change
     * callbacks all come back to this activity, and the hidden status bar leaves the full height
     * to the preview.
     */
    @Override
    protected void initView(View view) {
        hideTitle();
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        statusBarFillView = findViewById(R.id.activity_camera_status_bar_fill_view);
        cameraPreview = findViewById(R.id.activity_camera_cp);
        closeIv = findViewById(R.id.activity_camera_close_iv);
        exampleIv = findViewById(R.id.activity_camera_example_iv);
        photoAlbumIv = findViewById(R.id.activity_camera_photo_album_iv);
        takePicturesIv = findViewById(R.id.activity_camera_take_pictures_iv);
        flashLightIv = findViewById(R.id.activity_camera_flash_light_iv);
        focusIv = findViewById(R.id.activity_camera_focus_iv);
        cpContainerFl = findViewById(R.id.activity_camera_cp_container_rl);
        topOptionRl = findViewById(R.id.activity_camera_top_option_rl);
        exampleTipIv = findViewById(R.id.activity_camera_example_tip_iv);
        scanningDownIv = findViewById(R.id.activity_camera_scanning_down_iv);
        scanningUpIv = findViewById(R.id.activity_camera_scanning_up_iv);
        photoAlbumSelectedIv = findViewById(R.id.activity_camera_photo_album_selected_iv);
        takePictureTipTv = findViewById(R.id.activity_camera_take_picture_tip_tv);
        bottomOptionRl = findViewById(R.id.activity_camera_bottom_option_rl);
        viewfinderView = findViewById(R.id.activity_camera_view_finder_view);

        // Touches on the preview drive tap-to-focus and pinch-zoom in onTouch. The init callback
        // leads to onInitComplete, which sizes the preview and starts it.
        cameraPreview.setOnTouchListener(this);
        cameraPreview.setInitCompleteListener(this);
        cameraPreview.setLightChangeListener(this);
        closeIv.setOnClickListener(new BaseClickListener(this, this));
        exampleIv.setOnClickListener(new BaseClickListener(this, true, "5117516485584896", this));
        photoAlbumIv.setOnClickListener(new BaseClickListener(this, "5117546240894976", this));
        takePicturesIv.setOnClickListener(new BaseClickListener(this, this));
        flashLightIv.setOnClickListener(new BaseClickListener(this, true, this));
        // The flash icon's background is cast to AnimationDrawable, so the layout must give it an
        // animation-list background or this throws ClassCastException; onLightChange and the flash
        // click start and stop this animation.
        flashLightAnimation = (AnimationDrawable) flashLightIv.getBackground();

        // Only when a notch is reported does this resize the fill view to the notch height and
        // push the preview container down by the same amount, so the preview begins below the
        // cutout; without a notch the layout stays as inflated.
        NotchUtils.hasNotch(this, new NotchUtils.OnCalculateNotchListener() {
            @Override
            public void onNotchSizeResult(boolean isNotch, int height) {
                if (isNotch) {
                    notchStatusBarHeight = height;
                    Logger.i(TAG, "getNotchHeight: " + notchStatusBarHeight);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBarFillView.getLayoutParams();
                    layoutParams.height = notchStatusBarHeight;
                    statusBarFillView.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) cpContainerFl.getLayoutParams();
                    relativeLayoutParams.topMargin = notchStatusBarHeight;
                    cpContainerFl.setLayoutParams(relativeLayoutParams);
                }
            }
        });

        // One fragment instance is kept for the activity's lifetime; showHideExamplePage adds it
        // the first time and only shows or hides it afterwards.
        checkExampleFragment = new CheckExampleFragment();
    }

    /**
     * Runs once after initView: it creates the presenter, subscribes to NotFoundDialogEvent,
     * removes old photo files, loads the album thumbnail and possibly opens the example page.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // mPresenter is only assigned through setPresenter. onDestroy and both scanQuestion call
        // sites dereference it, so it has to be set by the time those run.
        new CameraPresenter(this);

        EventBus.getDefault().register(this);

        // Called before any new photo is prepared in this session.
        CameraFileUtils.removePhotoFile(this);

        getLastPhoto();

        // First use is detected by an empty stored value; the example page then opens over the
        // camera, and the marker is written only when that page is closed.
        if (TextUtils.isEmpty(CacheManager.DEFAULT.getString(FIRST_USE_CAMERA))) {
            StatisticsManager.onShow(this, "5145024699852800");
            TrackManger.getInstance().trackEvent("tt0013");
            showHideExamplePage();
        }
    }

    /**
     * Reloads the album thumbnail when returning to the activity, so a photo added meanwhile is
     * shown.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getLastPhoto();
    }

    /**
     * Restarts the preview on every resume and reads the flash state back from the preview, so
     * isFlashOn and the icon match the camera's actual state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (cameraPreview != null) {
            cameraPreview.onStart(this);
            cameraPreview.setEnabled(true);
            isFlashOn = cameraPreview.isFlashLightOn();
            flashLightIv.setImageResource(isFlashOn ? R.drawable.ic_camera_flash_light_checked : R.drawable.ic_camera_flash_light_normal);
        }
        SensorController.getInstance().onStart();
        // The orientation listener is registered on each resume and the sensor is stopped again in
        // onPause.
        SensorController.getInstance().addOrientationChangeListener(this);
    }

    /**
     * Releases the preview and stops the sensor while paused; onResume starts both again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (cameraPreview != null) {
            cameraPreview.onStop();
        }
        SensorController.getInstance().onStop();
    }


    /**
     * Unsubscribes from EventBus before the presenter is destroyed and before super.onDestroy, so
     * no dialog event reaches a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mPresenter.destroy();
        super.onDestroy();
    }

    /**
     * Dispatches by view ID; always returns null.
     */
    @Override
    public String onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.activity_camera_close_iv) {
            onBackPressed();
        } else if (viewId == R.id.activity_camera_example_iv) {
            showHideExamplePage();
        } else if (viewId == R.id.activity_camera_photo_album_iv) {
            getStoragePermission();
        } else if (viewId == R.id.activity_camera_take_pictures_iv) {
            // The statistics and track event IDs differ depending on whether the shutter was
            // pressed on the example page or on the live camera.
            StatisticsManager.onClick(this, isExampleShowing ? "5117513285920768" : "5117524820715520");
            TrackManger.getInstance().trackEvent(isExampleShowing ? "tt0016" : "tt0015");
            takePhoto();
        } else if (viewId == R.id.activity_camera_flash_light_iv) {
            // switchFlashLight returns the new flash state, which is stored in isFlashOn so the
            // icon and onLightChange agree. A running low-light blink is reset to frame 0 and
            // stopped so the static icon shows.
            if (CameraUtils.hasFlash(CameraActivity.this)) {
                isFlashOn = cameraPreview.switchFlashLight();
                flashLightIv.setImageResource(isFlashOn ? R.drawable.ic_camera_flash_light_checked : R.drawable.ic_camera_flash_light_normal);
                if (flashLightAnimation.isRunning()) {
                    flashLightAnimation.selectDrawable(0);
                    flashLightAnimation.stop();
                }
            } else {
                ToastUtils.showShortToast(this, "该设备不支持闪光灯");
            }
        }
        return null;
    }

    /**
     * Back closes the example page first when it is open; only a second back press finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (isExampleShowing) {
            showHideExamplePage();
        } else {
            finishActivity();
        }
    }

    /**
     * Sets isCloseCameraActivity before finish so that thumbnail loading, photo preparation and
     * scan callbacks arriving afterwards return early instead of updating views.
     */
    private void finishActivity() {
        isCloseCameraActivity = true;
        finish();
        overridePendingTransition(com.valravia.android.base.R.anim.base_out_alpa, com.valravia.android.base.R.anim.base_out_top_to_bottom);
    }

    /**
     * Queries the newest gallery photo off the main thread, then loads its path into the album
     * icon unless the activity is closing or no photo path was found.
     */
    private void getLastPhoto() {
        DispatchAsync.dispatchAsync(new DispatchAsync.DispatchRunnable() {

            @Override
            public void runInBackground() {
                lastPhotoInfo = PhotoUtil.getLastPhotoInfo(CameraActivity.this);
            }

            @Override
            public void runInMain() {
                if (isCloseCameraActivity) {
                    return;
                }
                if (lastPhotoInfo != null && lastPhotoInfo.getPhotoPath() != null) {
                    ImageLoader.with(CameraActivity.this)
                            .load(lastPhotoInfo.getPhotoPath(), photoAlbumIv);
                }
            }
        });
    }

    /**
     * Toggles between two states. Opening adds or shows the example fragment, hides the top bar,
     * flash and album icons, shows the example tip and disables the preview. Closing marks first
     * use as done, restarts the preview, stops any scanning animation and restores those controls.
     */
    public void showHideExamplePage() {
        if (!isExampleShowing) {
            // isAdded distinguishes the first opening, which must add the fragment into the panel,
            // from later ones, which only show it.
            if (!checkExampleFragment.isAdded()) {
                addFragment(checkExampleFragment, R.id.activity_camera_example_panel_fl);
            } else {
                showFragment(checkExampleFragment);
            }
            topOptionRl.setVisibility(View.GONE);
            flashLightIv.setVisibility(View.GONE);
            photoAlbumIv.setVisibility(View.GONE);
            exampleTipIv.setVisibility(View.VISIBLE);
            cameraPreview.setEnabled(false);
            isExampleShowing = true;
            TrackManger.getInstance().setPageName(this, "ExamplePage");
        } else {
            //标记已不是第一次使用
            if (TextUtils.isEmpty(CacheManager.DEFAULT.getString(FIRST_USE_CAMERA))) {
                // Written only while the marker is still empty, so it is stored once.
                CacheManager.DEFAULT.put(FIRST_USE_CAMERA, "false");
            }
            // The preview may have been stopped by a capture (onPictureTaken calls stopPreview),
            // so closing the page starts it again before the controls come back.
            cameraPreview.startPreview();
            stopScanningAnimation();
            exampleIv.setVisibility(View.VISIBLE);
            hideFragment(checkExampleFragment);
            topOptionRl.setVisibility(View.VISIBLE);
            flashLightIv.setVisibility(View.VISIBLE);
            photoAlbumIv.setVisibility(View.VISIBLE);
            exampleTipIv.setVisibility(View.GONE);
            cameraPreview.setEnabled(true);
            isExampleShowing = false;
            TrackManger.getInstance().setPageName(this, "CameraPage");
        }
    }

    /**
     * Capture flow: offline → toast and stop. Otherwise hide the controls and take the picture. In
     * the callback, stop the preview and start the scanning animation. Prepare a file in the
     * background, then submit it on the main thread.
     */
    private void takePhoto() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showLongToast(this, R.string.base_exception_network_error);
            return;
        }
        // Hides the controls and sets isScanningPhoto, which also blocks the automatic refocus in
        // onFocus during preparation.
        changeScanStatus(false);
        cameraPreview.setEnabled(false);
        // Snapshot taken at tap time, so both savePhoto's crop axis and the overlay's scale type
        // use the value that held when the shutter was pressed.
        final int rotationNow = currIconDegree;
        cameraPreview.takePhoto(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] bytes, Camera camera) {
                //拍完照之后停止预览
                try {
                    // Reads the real picture size before stopping the preview; if the camera
                    // throws a RuntimeException here, the exception is reported and no file is
                    // prepared.
                    Camera.Size pictureSize = camera.getParameters().getPictureSize();
                    photoSize.setSize(pictureSize.width, pictureSize.height);
                    camera.stopPreview();
                    startScanningAnimation();
                } catch (RuntimeException e) {
                    CrashReport.postCatchedException(e);
                    return;
                }
                // Chooses the file source from isExampleShowing: the example page sends the stored
                // example image (checkType 1), otherwise the captured bytes are saved (checkType
                // 0).
                DispatchAsync.dispatchAsync(new DispatchAsync.DispatchRunnable() {
                    @Override
                    public void runInBackground() {
                        // Cleared first, so a null path on the main thread means the background
                        // step failed: an exception was caught, or savePhoto got null bytes and
                        // returned early.
                        photoFilePath = null;
                        try {
                            if (isExampleShowing) {
                                checkType = 1;
                                loadExamplePhoto();
                            } else {
                                checkType = 0;
                                savePhoto(bytes, rotationNow);
                            }
                        } catch (Exception e) {
                            CrashReport.postCatchedException(e);
                        }
                    }

                    @Override
                    public void runInMain() {
                        // On failure the controls and preview are restored unless the activity is
                        // already closing.
                        if (photoFilePath == null) {
                            if (!isCloseCameraActivity) {
                                restoreAfterPrepareFailed();
                            }
                            return;
                        }
                        // Only a real capture gets the overlay. With rotationNow 0 or 180 it is
                        // shown transparent and centered; with 90 or 270 it is shown fitted inside
                        // a white background.
                        if (checkType == 0) {
                            //根据拍摄角度调整预览图的显示方式
                            if (rotationNow % 180 == 0) {
                                photoAlbumSelectedIv.setBackgroundColor(getResources().getColor(R.color.color_base_transparent));
                                photoAlbumSelectedIv.setScaleType(ImageView.ScaleType.CENTER);
                            } else {
                                photoAlbumSelectedIv.setBackgroundColor(getResources().getColor(R.color.image_color_white));
                                photoAlbumSelectedIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }
                            if (isCloseCameraActivity) {
                                return;
                            }
                            ImageLoader.with(CameraActivity.this)
                                    .load(photoFilePath, photoAlbumSelectedIv);
                            photoAlbumSelectedIv.setVisibility(View.VISIBLE);
                        }
                        // The start time is taken just before submission and later sent to the
                        // result page as "photo_time".
                        mScanStartTime = SystemClock.elapsedRealtime();
                        // photoFilePath was set by the background step; a failed step has already
                        // returned above.
                        mPresenter.scanQuestion(new File(photoFilePath), checkType);
                    }
                });
            }
        });
    }

    /**
     * Provides the bundled example image as a file. If the cached example file is empty
     * (File.length also reports 0 when it does not exist), the drawable is decoded as RGB_565 and
     * written as JPEG. Otherwise only its bounds are read. Both branches set photoFilePath,
     * photoSize and scaleValue. scaleValue is not reset to 1 here, so the result page gets the
     * computed factor, for example 0.64 for a 3000×2000 image.
     */
    private void loadExamplePhoto() throws Exception {
        File exampleFile = CameraFileUtils.getExampleFile(this);
        if (exampleFile.length() == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap exampleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_camera_check_example, options);
            photoSize.setSize(exampleBitmap.getWidth(), exampleBitmap.getHeight());
            ImageUtils.save(exampleBitmap, exampleFile, Bitmap.CompressFormat.JPEG, true);
            photoFilePath = exampleFile.getPath();
            scaleValue = calculateScale(exampleBitmap.getWidth(), exampleBitmap.getHeight());
        } else {
            // Bounds-only decode reads the stored file's dimensions without allocating pixels.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            Bitmap exampleBitmap = BitmapFactory.decodeFile(exampleFile.getPath(), opts);
            photoSize.setSize(opts.outWidth, opts.outHeight);
            scaleValue = calculateScale(photoSize.width, photoSize.height);
            photoFilePath = exampleFile.getPath();
            //只解析尺寸时不会返回bitmap
            if (exampleBitmap != null) {
                // With inJustDecodeBounds set, decodeFile returns null, so this recycle runs only
                // if a bitmap was actually returned.
                exampleBitmap.recycle();
            }
        }
    }

    /**
     * Turns the JPEG bytes from the camera into the upload file. Read the bounds and pick a sample
     * size, then drop the part of the image hidden above the screen by cameraPreviewTopOffset.
     * Decode at reduced size, rotate by picRotationDegree and scale so neither side exceeds 1920.
     * Save as WebP or JPEG.
     */
    private void savePhoto(byte[] bytes, int rotationNow) {
        // Null bytes leave photoFilePath null, which the caller's main-thread half treats as a
        // failed preparation.
        if (bytes == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // Bounds-only decode fills outWidth and outHeight for the sample size and offset math
        // without decoding pixels.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        Matrix matrix = new Matrix();
        // Rotation by the current display orientation is applied in the same createBitmap call
        // that crops and scales.
        matrix.postRotate(picRotationDegree);

        // ImageUtils picks the sample size from the bounds. Offsets below are divided by it
        // because they are applied to the subsampled bitmap.
        int sampleSize = ImageUtils.getSampleSize(options);
        int leftOffset = 0;
        int topOffset = 0;
        //这里需要修正一下图片的宽和高，和camera框图的宽和高比例
        if (cameraPreviewTopOffset > 0) {
            // cameraPreviewTopOffset is the slice of preview pushed above the screen (see
            // onInitComplete); its share of the preview height is cut from the image. Example:
            // offset 200 px on a 2000 px preview gives 0.1.
            float cameraOffsetRatio = (float) cameraPreviewTopOffset / cameraPreview.getHeight();
            // When the combined rotation is 0 or 180 the screen's vertical axis is the image
            // height, so the cut is taken from the top. Otherwise the image lies sideways and it
            // is taken from the left. Example: width 4000, ratio 0.1, sampleSize 2 gives
            // leftOffset (int)(400)/2 = 200.
            if ((rotationNow + picRotationDegree) % 180 == 0) {
                topOffset = (int) (options.outHeight * cameraOffsetRatio) / sampleSize;
            } else {
                leftOffset = (int) (options.outWidth * cameraOffsetRatio) / sampleSize;
            }
        }

        //算出裁剪之后的图片大小，然后再去启动裁剪
        int cropHeight = options.outHeight - leftOffset * 2;
        // calculateScale checks both sides against the same 1920 limit, so the order of the two
        // arguments does not change the result.
        int cropWidth = options.outWidth - topOffset * 2;
        // Example: full size 4000×3000 with leftOffset 200 gives cropHeight 2600 and cropWidth
        // 4000, so the scale is min(1920/2600, 1920/4000) = 0.48.
        scaleValue = calculateScale(cropHeight, cropWidth);
        //这个是cropBitmap时候source bitmap上的缩放比
        scaleValue *= sampleSize;
        // The factor was computed on full-resolution sizes but is applied to the bitmap already
        // shrunk by sampleSize, so it is multiplied by it: 0.48 × 2 = 0.96.
        Logger.d(TAG, "sampleSize--->" + sampleSize + "scaleValue--->" + scaleValue +
                "options.outHeight---->" + options.outHeight + "options.outWidth---->" + options.outWidth);

        // Second decode with the chosen sample size and RGB_565, which halves memory per pixel
        // compared with ARGB_8888.
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = sampleSize;
        Bitmap temp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        //裁剪和缩放
        if (scaleValue < 1) {
            // Only downscaling is applied; a factor of 1 or more leaves the matrix with just the
            // rotation.
            matrix.postScale(scaleValue, scaleValue);
        }
        // Crops leftOffset columns from the left and topOffset rows from the top. The matrix
        // rotates and scales the rest, with filtering on.
        Bitmap bitmap = Bitmap.createBitmap(temp, leftOffset, topOffset, temp.getWidth() - leftOffset, temp.getHeight() - topOffset, matrix, true);
        // The size recorded is that of the final rotated, cropped and scaled bitmap, which is what
        // gets saved.
        photoSize.setSize(bitmap.getWidth(), bitmap.getHeight());
        File photoFile = null;
        //根据配置决定保存为webp还是jpeg
        JsonElement jsonElement = ConfigManager.getInstance().getParam("image", "supportWebp");
        // The remote config flag image.supportWebp chooses WebP; when the flag is absent, JPEG is
        // used.
        if (jsonElement != null && jsonElement.getAsBoolean()) {
            photoFile = ImageUtils.saveAsWebp(bitmap, true);
        } else {
            photoFile = ImageUtils.saveAsJPEG(bitmap, true);
        }
        photoFilePath = photoFile.getPath();
        // Reset because the downscale is already baked into the saved pixels, so the result page
        // receives 1 for captured photos.
        scaleValue = 1f;
    }

    /**
     * Shows progress while a photo is prepared and scanned: the shutter icon spins, and two scan
     * bars alternate, each 2000 ms and linear. Each bar's end listener starts the other while
     * needRestartScanningAnimation is true.
     */
    private void startScanningAnimation() {
        Animation takePictureAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_camera_take_picture_rotation);
        //设置匀速旋转
        takePictureAnimation.setInterpolator(new LinearInterpolator());

        // Swaps to the rotating shutter image; stopScanningAnimation puts back the normal icon.
        takePicturesIv.setImageResource(R.drawable.ic_camera_take_picture_rotation);
        takePicturesIv.startAnimation(takePictureAnimation);


        // Both animations are final locals, so each end listener can start the other and form a
        // loop.
        final Animation downTranslate = AnimationUtils.loadAnimation(this, R.anim.anim_camera_scanning_down);
        downTranslate.setDuration(2000L);
        downTranslate.setInterpolator(new LinearInterpolator());

        final Animation upTranslate = AnimationUtils.loadAnimation(this, R.anim.anim_camera_scanning_up);
        upTranslate.setDuration(2000L);
        upTranslate.setInterpolator(new LinearInterpolator());

        // Set before the first bar starts, so the loop keeps going until stopScanningAnimation
        // clears it.
        needRestartScanningAnimation = true;
        // When the down bar ends, it is hidden and the up bar is started.
        downTranslate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (needRestartScanningAnimation) {
                    scanningDownIv.clearAnimation();
                    scanningDownIv.setVisibility(View.GONE);
                    scanningUpIv.setVisibility(View.VISIBLE);
                    scanningUpIv.startAnimation(upTranslate);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // When the up bar ends, it is hidden and the down bar is started again, closing the loop.
        upTranslate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (needRestartScanningAnimation) {
                    scanningUpIv.clearAnimation();
                    scanningUpIv.setVisibility(View.GONE);
                    scanningDownIv.setVisibility(View.VISIBLE);
                    scanningDownIv.startAnimation(downTranslate);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Starts the loop with the down bar visible.
        scanningDownIv.setVisibility(View.VISIBLE);
        scanningDownIv.startAnimation(downTranslate);
    }

    /**
     * Ends every scanning visual and restores the normal shutter icon.
     */
    private void stopScanningAnimation() {
        takePicturesIv.clearAnimation();
        takePicturesIv.setImageResource(R.drawable.ic_camera_take_pictures);
        // With the flag false, any later onAnimationEnd starts nothing, which breaks the down/up
        // loop.
        needRestartScanningAnimation = false;
        scanningDownIv.clearAnimation();
        scanningDownIv.setVisibility(View.GONE);
        scanningUpIv.clearAnimation();
        scanningUpIv.setVisibility(View.GONE);
    }

    /**
     * Undoes what takePhoto and the album path changed before a failed or aborted preparation:
     * animations, hidden controls, disabled preview, and the selected-image overlay.
     */
    private void restoreAfterPrepareFailed() {
        stopScanningAnimation();
        changeScanStatus(true);
        cameraPreview.setEnabled(true);
        // The preview is restarted only when isResume() reports the activity resumed; otherwise
        // onResume starts it later.
        if (isResume()) {
            cameraPreview.startPreview();
        }
        photoAlbumSelectedIv.setVisibility(View.GONE);
    }

    /**
     * Single selection, no cropping, no camera entry. The picker returns the original file, which
     * modifyUploadPhotoSizeForAlbum rotates, shrinks and re-encodes before upload.
     */
    private void openPhotoAlbum() {
        //单选、不裁剪、不显示拍照入口
        //返回的是原图，需要进行压缩和限制大小
        PhotoPicker.getPhotoPicker()
                .setIsMultiSelectType(false)
                .setIsOpenCropType(false)
                .setIsPhotoPreviewWithCamera(false)
                .setPhotoPickerCallBack(new PhotoPicker.OnGetPhotoPickerCallBack() {
                    @Override
                    public void onGetPhotoPickerSuccess(List<PhotoInfo> selectedPhotos) {
                        // The preview is stopped and the overlay shown right away, before the
                        // selection list is checked.
                        cameraPreview.onStop();
                        photoAlbumSelectedIv.setBackgroundColor(getResources().getColor(R.color.color_base_transparent));
                        photoAlbumSelectedIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        photoAlbumSelectedIv.setVisibility(View.VISIBLE);
                        // Only the first selected photo is used; an empty or null list only shows
                        // a toast.
                        if (selectedPhotos != null && selectedPhotos.size() > 0) {
                            final File file = new File(selectedPhotos.get(0).getPhotoPath());
                            if (isCloseCameraActivity) {
                                return;
                            }
                            // Closing the example page calls stopScanningAnimation, so the
                            // scanning animation is started after it and not before.
                            if (isExampleShowing) {
                                showHideExamplePage();
                            }
                            // Album photos are always sent as checkType 0, even when picked while
                            // the example page was open.
                            startScanningAnimation();
                            checkType = 0;
                            ImageLoader.with(CameraActivity.this)
                                    .load(file, photoAlbumSelectedIv);
                            // Same handoff as the capture path: the background step clears and
                            // fills photoFilePath, and the main step restores the controls on null
                            // or submits the file.
                            DispatchAsync.dispatchAsync(new DispatchAsync.DispatchRunnable() {
                                @Override
                                public void runInBackground() {
                                    // Cleared first, so an exception in the background step shows
                                    // up as a null path.
                                    photoFilePath = null;
                                    try {
                                        modifyUploadPhotoSizeForAlbum(file);
                                    } catch (Exception e) {
                                        CrashReport.postCatchedException(e);
                                    }
                                }

                                @Override
                                public void runInMain() {
                                    // Failure (null path) restores the controls unless the
                                    // activity is closing.
                                    if (photoFilePath == null) {
                                        if (!isCloseCameraActivity) {
                                            restoreAfterPrepareFailed();
                                        }
                                        return;
                                    }
                                    mScanStartTime = SystemClock.elapsedRealtime();
                                    // The type is passed as the literal 0, matching checkType set
                                    // above.
                                    mPresenter.scanQuestion(new File(photoFilePath), 0);
                                }
                            });
                        } else {
                            ToastUtils.showShortToast(CameraActivity.this, "图片选择失败");
                        }
                    }

                    @Override
                    public void onGetPhotoPickerFail() {
                        ToastUtils.showShortToast(CameraActivity.this, "图片选择失败");
                    }
                })
                .startSelectPhoto(this);
    }

    /**
     * 计算使宽和高都不超过 MAX_LENGTH_IN_PIXELS 的缩放比例，不放大
     */
    private float calculateScale(int outWidth, int outHeight) {
        // Returns min(1, 1920/width, 1920/height) and never enlarges. Examples: 4000×3000 gives
        // 0.48, and 1000×800 gives 1. A zero side divides to positive infinity in float
        // arithmetic, so it never lowers the result.
        float scale = 1.0f;
        if (photoSize != null) {
            // The photoSize check is on a field initialized at construction.
            float widthScale = (float) MAX_LENGTH_IN_PIXELS / outWidth;
            if (widthScale < scale) {
                scale = widthScale;
            }
            float heightScale = (float) MAX_LENGTH_IN_PIXELS / outHeight;
            if (heightScale < scale) {
                scale = heightScale;
            }
        }
        return scale;
    }

    /**
     * Scales a bitmap so neither side exceeds 1920, then saves it as JPEG to the zoom file. The
     * source bitmap is recycled only when a scaled copy was made. The file is then passed through
     * Luban with PHOTO_THUMB_SIZE as its ignore threshold.
     */
    private void modifyUploadPhotoSizeForTake(Bitmap bitmap) throws Exception {
        // photoFilePath is set before saving, so it points at the zoom file even if saving later
        // throws.
        scaleValue = calculateScale(bitmap.getWidth(), bitmap.getHeight());
        File file = CameraFileUtils.getZoomFile(this);
        photoFilePath = file.getPath();
        //判断一下是否需要缩放
        if (scaleValue < 1) {
            Bitmap newBitmap = ImageUtils.zoomBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), scaleValue);
            photoSize.setSize(newBitmap.getWidth(), newBitmap.getHeight());
            ImageUtils.save(newBitmap, file, Bitmap.CompressFormat.JPEG, true);
            bitmap.recycle();
            scaleValue = 1;
        } else {
            photoSize.setSize(bitmap.getWidth(), bitmap.getHeight());
            ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG, true);
        }
        // The list Luban returns is not used afterwards.
        List<File> photos = Luban
                .with(this)
                .load(file)
                .ignoreBy(PHOTO_THUMB_SIZE)
                .get();
        if (photos != null) {
            photos.size();
        }
    }

    /**
     * Prepares an album photo for upload. Read the EXIF rotation and the bounds, then pick a
     * sample size. Fold the remaining downscale and the rotation into one matrix, and decode as
     * RGB_565. Write the transformed bitmap as WebP or JPEG and record its size.
     */
    private void modifyUploadPhotoSizeForAlbum(File file) throws Exception {
        // Kept in a field because onScanQuestionSuccess logs it.
        albumPhotoRotateDegree = getAlbumPhotoRotateDegree(file);
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.postRotate(albumPhotoRotateDegree);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        //boost decode speed and avoid oom exception
        int sampleSize = ImageUtils.getSampleSize(options);
        // The factor comes from full-resolution sizes, while the matrix acts on the subsampled
        // bitmap, hence the product below. Example: 4000×3000 with sampleSize 2 gives 0.48 × 2 =
        // 0.96, applied to 2000×1500 to yield 1920×1440.
        scaleValue = calculateScale(options.outWidth, options.outHeight);
        // Only applied when it actually shrinks; a product of 1 or more leaves just the rotation.
        if (scaleValue * sampleSize < 1f) {
            rotateMatrix.postScale(scaleValue * sampleSize, scaleValue * sampleSize);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        //这里的decode主要用于修正旋转图片方向问题
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // The real decode uses the sample size to keep memory down before rotating.
        Bitmap currBitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // The rotation makes the saved pixels upright, so EXIF orientation is no longer needed
        // downstream.
        Bitmap createBitmap = Bitmap.createBitmap(currBitmap, 0, 0, currBitmap.getWidth(), currBitmap.getHeight(), rotateMatrix, true);
        // Reset to 1 because the scale is baked into the saved pixels.
        scaleValue = 1f;
        File fileTemp = null;
        JsonElement jsonElement = ConfigManager.getInstance().getParam("image", "supportWebp");
        if (jsonElement != null && jsonElement.getAsBoolean()) {
            fileTemp = ImageUtils.saveAsWebp(createBitmap, true);
        } else {
            fileTemp = ImageUtils.saveAsJPEG(createBitmap, true);
        }
        photoFilePath = fileTemp.getPath();
        photoSize.setSize(createBitmap.getWidth(), createBitmap.getHeight());
        currBitmap.recycle();
        createBitmap.recycle();
    }

    /**
     * Maps the EXIF orientation tag to a clockwise rotation in degrees. A missing tag, normal, and
     * every flipped or transposed orientation give 0. The ExifInterface constructor throws
     * IOException for an unreadable file, which the caller's catch turns into a failed
     * preparation.
     */
    private int getAlbumPhotoRotateDegree(File file) throws Exception {
        ExifInterface exifInterface = new ExifInterface(file.getPath());
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Handles tap-to-focus with one finger and pinch-zoom with two. It returns true for every
     * event, so the preview consumes all touches.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Single-finger events within 500 ms of the last pinch step are consumed without focusing.
        if (event.getPointerCount() == 1) {
            //点击，刚缩放过则忽略
            if (System.currentTimeMillis() - lastZoomInMills <= 500L) {
                return true;
            }
            // Focus happens on finger up, not on down, so a touch that becomes a pinch never
            // starts a focus.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                lastManualFocusTime = System.currentTimeMillis();
                startFocus(event);
            }
        } else if (event.getPointerCount() == 2) {
            //多点触摸放大缩小取距离的变化率
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // A second finger landing sets the baseline spacing for the following moves.
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = getFingerSpacing(event);
                    break;
                // Each move changes zoom by one ZOOM_UNIT step in the direction of the spacing
                // change; equal spacing changes nothing. The baseline and lastZoomInMills are then
                // updated.
                case MotionEvent.ACTION_MOVE:
                    if (cameraPreview.getCamera() != null) {
                        float newDist = getFingerSpacing(event);
                        if (newDist > oldDist) {
                            handleZoom(true);
                        } else if (newDist < oldDist) {
                            handleZoom(false);
                        }
                        oldDist = newDist;
                        //缩放后短时间内抬起手指不触发聚焦
                        lastZoomInMills = System.currentTimeMillis();
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Shows the focus ring at the touch point, or centered when event is null. Cancels any running
     * autofocus, then starts a new one. The ring hides when focus completes, or after 3 seconds
     * through showFocusView's timer.
     */
    private void startFocus(MotionEvent event) {
        showFocusView(event);
        // cancelAutoFocus can throw RuntimeException on a camera in a bad state; this is only
        // logged so the new focus request still goes ahead.
        if (cameraPreview.getCamera() != null) {
            try {
                cameraPreview.getCamera().cancelAutoFocus();
            } catch (RuntimeException e) {
                Logger.w(TAG, "Unexpected exception while cancelling focusing", e);
            }
        }
        cameraPreview.focus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                focusIv.setVisibility(View.GONE);
                focusIv.clearAnimation();
            }
        });
    }

    /**
     * Places the focus ring centered on the point but kept inside the preview container, then
     * shrinks it from 1.0 to 0.75 over 500 ms and holds that size.
     */
    private void showFocusView(MotionEvent event) {
        float pointX;
        float pointY;
        // A null event (initial and automatic focus) centers the ring in the container.
        if (event == null) {
            pointX = cpContainerFl.getLeft() + cpContainerFl.getWidth() / 2;
            pointY = cpContainerFl.getTop() + cpContainerFl.getHeight() / 2;
        } else {
            pointX = event.getX();
            pointY = event.getY();
            // Touch coordinates are relative to the preview, which is shifted up by
            // cameraPreviewTopOffset through a negative top margin. Subtracting that offset
            // converts them to container coordinates.
            if (cameraPreviewTopOffset > 0) {
                pointY -=cameraPreviewTopOffset;
            }
        }
        ViewGroup.LayoutParams currLayoutParams = focusIv.getLayoutParams();
        int left;
        int right = cpContainerFl.getRight();
        int top;
        int bottom = cpContainerFl.getBottom();
        // Horizontal clamping: a point within half a ring width of the left pins the ring at 0,
        // one too close to the right pins it flush with the right edge, otherwise it is centered.
        // Example: ring width 100, tap at x 30 gives left 0.
        if (currLayoutParams.width / 2f >= pointX) {
            left = 0;
            right = currLayoutParams.width;
        } else if (currLayoutParams.width / 2f + pointX > cpContainerFl.getRight()) {
            left = cpContainerFl.getRight() - currLayoutParams.width;
        } else {
            left = (int) (pointX - currLayoutParams.width / 2f);
            right = (int) (pointX + currLayoutParams.width / 2f);
        }

        // Vertical clamping follows the same three cases against the container's bottom.
        if (currLayoutParams.height / 2f >= pointY) {
            top = 0;
            bottom = currLayoutParams.height;
        } else if (currLayoutParams.height / 2f + pointY > cpContainerFl.getBottom()) {
            top = cpContainerFl.getBottom() - currLayoutParams.height;
        } else {
            top = (int) (pointY - currLayoutParams.height / 2f);
            bottom = (int) (pointY + currLayoutParams.height / 2f);
        }
        // New FrameLayout params keep the ring's original width and height; only the margins move
        // it.
        ViewGroup.MarginLayoutParams newLayoutParams = new ViewGroup.MarginLayoutParams(focusIv.getLayoutParams());
        newLayoutParams.setMargins(left, top, right, bottom);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newLayoutParams);
        layoutParams.width = currLayoutParams.width;
        layoutParams.height = currLayoutParams.height;
        focusIv.setLayoutParams(layoutParams);
        focusIv.setVisibility(View.VISIBLE);

        // The pivot is half the ring's current measured size.
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.75f, 1.0f, 0.75f,
                focusIv.getWidth() / 2, focusIv.getHeight() / 2);
        scaleAnim.setDuration(500);
        scaleAnim.setFillAfter(true);
        focusIv.startAnimation(scaleAnim);
        // Removes every earlier pending hide so the 3-second timer restarts from this focus.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusIv.setVisibility(View.GONE);
                focusIv.clearAnimation();
            }
        }, 3000L);
    }

    /**
     * Focuses with explicit areas. It builds a focus square and a 1.5× larger metering square,
     * sets each with weight 800 only when the camera supports such areas, and switches to macro
     * focus. The previous focus mode is restored in the autofocus callback.
     */
    private void handleFocusMetering(MotionEvent event) {
        final String currentFocusMode;

        Camera camera = cameraPreview.getCamera();

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size previewSize = parameters.getPreviewSize();

        // The 1.5 coefficient makes the metering area larger than the focus area around the same
        // point.
        Rect focusRect = calculateTapArea(event.getX(), event.getY(), 1f, previewSize);
        Rect meteringRect = calculateTapArea(event.getX(), event.getY(), 1.5f, previewSize);

        cameraPreview.stopAutoFocus();

        // getMaxNumFocusAreas returns 0 when areas are unsupported, so the list is set only when
        // at least one area is allowed.
        if (parameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<>();
            focusAreas.add(new Camera.Area(focusRect, 800));
            parameters.setFocusAreas(focusAreas);
        } else {
            Logger.w(TAG, "focus areas not supported");
        }

        if (parameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> meteringAreas = new ArrayList<>();
            meteringAreas.add(new Camera.Area(meteringRect, 800));
            parameters.setMeteringAreas(meteringAreas);
        } else {
            Logger.w(TAG, "metering areas not supported");
        }
        // The current mode is saved before switching to macro, so the callback can restore it.
        currentFocusMode = parameters.getFocusMode();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);

        camera.setParameters(parameters);

        // Restores the saved focus mode after focusing and hides the ring.
        cameraPreview.focus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFocusMode(currentFocusMode);
                camera.setParameters(parameters);
                focusIv.setVisibility(View.GONE);
                focusIv.clearAnimation();
            }
        });
    }

    /**
     * Moves the zoom by ZOOM_UNIT and keeps it within 0..maxZoom. Example: with maxZoom 30,
     * zooming in from 29 gives 30, and zooming out from 2 gives 0. Zooming out from 0 leaves it at
     * 0, and cameras without zoom support are only logged.
     */
    private void handleZoom(boolean isZoomIn) {
        Camera camera = cameraPreview.getCamera();
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (params != null && params.isZoomSupported()) {
            int maxZoom = params.getMaxZoom();
            int zoom = params.getZoom();
            if (isZoomIn) {
                zoom += ZOOM_UNIT;
                if (zoom > maxZoom) {
                    zoom = maxZoom;
                }
            } else if (zoom > 0) {
                if (zoom - ZOOM_UNIT > 0) {
                    zoom -= ZOOM_UNIT;
                } else {
                    zoom = 0;
                }
            }
            params.setZoom(zoom);
            camera.setParameters(params);
        } else {
            Logger.i(TAG, "zoom not supported");
        }
    }

    /**
     * 获取两个触摸点之间的距离(勾股定理)
     */
    private static float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 获取区域
     */
    private static Rect calculateTapArea(float x, float y, float coefficient,
                                         Camera.Size previewSize) {
        // The square is 300 × coefficient units on a side: 300 for focus, 450 for metering.
        float focusAreaSize = 300;
        int areaSize = Float.valueOf(focusAreaSize * coefficient).intValue();
        int centerX = (int) (x / previewSize.width - 1000);
        int centerY = (int) (y / previewSize.height - 1000);
        // Left and top are clamped to -1000..1000, the coordinate range of Camera.Area.
        int left = clamp(centerX - areaSize / 2, -1000, 1000);
        int top = clamp(centerY - areaSize / 2, -1000, 1000);
        RectF areaF = new RectF(left, top, left + areaSize, top + areaSize);
        return new Rect(Math.round(areaF.left), Math.round(areaF.top), Math.round(areaF
                .right), Math.round(areaF.bottom));
    }

    /**
     * Returns value limited to the inclusive range min..max.
     */
    private static int clamp(int value, int min, int max) {
        if (value > max) {
            return max;
        } else if (value < min) {
            return min;
        } else {
            return value;
        }
    }

    /**
     * Low-light hint. Dark, flash off and not already blinking: clear the foreground image so the
     * blinking background shows, then start it. Light back: restore the static icon and stop the
     * blink at frame 0. The isRunning check keeps repeated dark reports from restarting the
     * animation.
     */
    @Override
    public void onLightChange(boolean noLight) {
        if (!isFlashOn && noLight && !flashLightAnimation.isRunning()) {
            flashLightIv.setImageResource(R.color.color_base_transparent);
            flashLightAnimation.start();
        }
        // Runs for every bright report, even when no blink was running, so the icon always matches
        // isFlashOn.
        if (!noLight) {
            flashLightIv.setImageResource(isFlashOn ? R.drawable.ic_camera_flash_light_checked : R.drawable.ic_camera_flash_light_normal);
            if (flashLightAnimation.isRunning()) {
                flashLightAnimation.selectDrawable(0);
                flashLightAnimation.stop();
            }
        }
    }

    /**
     * Presenter-driven loading uses the same scanning animation as photo preparation.
     */
    @Override
    public void showLoading() {
        startScanningAnimation();
    }

    @Override
    public void hideLoading() {
        stopScanningAnimation();
    }

    /**
     * Packs the prepared file, its size, checkType, scaleValue, the scan start time and the result
     * into a bundle. Opens /check/scan/result with it and finishes this activity. A late result
     * after closing is ignored.
     */
    @Override
    public void onScanQuestionSuccess(ScanResultModel scanResultModel) {
        if (isCloseCameraActivity) {
            return;
        }
        // The success track event is sent only for scans that did not start from the example page.
        if (!isExampleShowing) {
            TrackManger.getInstance().trackEvent("tt0006");
        }
        // The path and size come from the preparation step that led to this scan.
        PhotoInfo photoInfo = new PhotoInfo();

        photoInfo.setWidth(photoSize.width);
        photoInfo.setHeight(photoSize.height);
        photoInfo.setPhotoPath(photoFilePath);

        Bundle bundle = new Bundle();
        bundle.putLong("photo_time", mScanStartTime);
        bundle.putInt("type", checkType);
        bundle.putFloat("scale", scaleValue);
        bundle.putSerializable("photo_info", photoInfo);
        bundle.putSerializable("result", scanResultModel);


        Logger.i(TAG, "photo: " + JsonUtils.toString(photoInfo) + ", scaleValue: " + scaleValue + ", rotateDegree: " + albumPhotoRotateDegree);

        // The bundle is nested under "bundle", so the result page reads these keys from that inner
        // Bundle.
        ARouter.getInstance()
                .build("/check/scan/result")
                .withBundle("bundle", bundle)
                .navigation(this);
        finishActivity();
    }

    /**
     * Ignored after closing. Otherwise the controls and preview touch are always restored first.
     * Only then does the error feedback depend on being resumed.
     */
    @Override
    public void onScanQuestionFailed(NetworkException e) {
        if (isCloseCameraActivity) {
            return;
        }
        changeScanStatus(true);
        cameraPreview.setEnabled(true);
        // Failures that arrive while the activity is paused restore the controls but show no
        // dialog or toast.
        if (!isResume()) {
            return;
        }
        // Code 410 opens NotFoundQuestionDialog and leaves the preview stopped. The dialog's
        // choice comes back as a NotFoundDialogEvent to onEventMainThread, which restarts it.
        if (e.getCode() == 410) {
            TrackManger.getInstance().trackEvent("tt0008");
            NotFoundQuestionDialog dialog = NotFoundQuestionDialog.newInstance();
            FragmentManager fragmentManager = getSupportFragmentManager();
            dialog.show(fragmentManager, "NOFOUND");
            VdsAgent.showDialogFragment(dialog, fragmentManager, "NOFOUND");
        } else {
            // Any other error shows its message, restarts the preview and hides the selected-image
            // overlay.
            showToast(e.getMessage());
            cameraPreview.startPreview();
            photoAlbumSelectedIv.setVisibility(View.GONE);
        }
    }

    /**
     * Only place mPresenter is assigned.
     */
    @Override
    public void setPresenter(CameraContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Handles the choice made in the not-found dialog. Both branches restart the preview and hide
     * the overlay. Positive closes the example page if it is open; any other choice opens it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final NotFoundDialogEvent event) {
        if (event.eventType == NotFoundDialogEvent.EventType.POSITIVE) {
            cameraPreview.startPreview();
            photoAlbumSelectedIv.setVisibility(View.GONE);
            if (isExampleShowing) {
                showHideExamplePage();
            }
        } else {
            cameraPreview.startPreview();
            photoAlbumSelectedIv.setVisibility(View.GONE);
            // Forcing the flag to false makes showHideExamplePage take its opening branch,
            // whatever the state was.
            isExampleShowing = false;
            showHideExamplePage();
        }
    }

    /**
     * Read by takePhoto as rotationNow, and used for savePhoto's crop axis and the overlay's scale
     * type.
     */
    private int currIconDegree = 0;
    /**
     * Starts at -1 so the first orientation report is never dropped as a repeat.
     */
    private int lastRotationDegree = -1;

    /**
     * Time of the last accepted orientation change, used for the 1000 ms throttle.
     */
    private long lastRotationTime;

    /**
     * Uses the sensor value only to detect a change, never as a degree value. A repeat of the last
     * accepted value, or a change within 1000 ms of the previous one, is dropped. Example: changes
     * at t=0 and t=600 ms keep only the first. An accepted change re-reads picRotationDegree from
     * the preview's display orientation, reduced modulo 360.
     */
    @Override
    public void onOrientationChange(int orientation) {
        if (lastRotationDegree == orientation) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRotationTime < ORIENTATION_TIME_INTERVAL) {
            return;
        }
        lastRotationTime = currentTime;
        lastRotationDegree = orientation;
        picRotationDegree = cameraPreview.getCameraDisplayOrientation() % 360;
    }

    /**
     * Called once the preview has picked a size. The preview is given the height that keeps the
     * camera aspect ratio at the current width. When that exceeds the visible height, the extra is
     * pushed above the top and recorded as cameraPreviewTopOffset. The preview is then started and
     * focused at the center.
     */
    @Override
    public void onInitComplete(Camera.Size bestPreSize, int rotationDegree) {
        int needHeight = 0;
        // With no size reported, the layout and offset are left unchanged and the preview still
        // starts.
        if (bestPreSize != null) {
            picRotationDegree = rotationDegree;
            // At 0 or 180 the camera's width lies along the screen width. At 90 or 270 the sides
            // swap. Example: width 1080, size 1920×1080, rotation 90 gives 1080 / 1080 × 1920 =
            // 1920.
            if (picRotationDegree % 180 == 0) {
                needHeight = (int) (cameraPreview.getWidth() * 1.0f / bestPreSize.width * bestPreSize.height);
            } else {
                needHeight = (int) (cameraPreview.getWidth() * 1.0 / bestPreSize.height * bestPreSize.width);
            }
            Logger.i(TAG, "needHeight:" + needHeight + ", currHeight: " + cameraPreview.getHeight() + ", bottom:" + bottomOptionRl.getHeight() + ", bestPreSize:" + JsonUtils.toString(bestPreSize));
            // Example: needHeight 1920 on a 1700 px preview gives an offset of 220 and a top
            // margin of -220, so the bottom stays aligned and 220 px are hidden above.
            if (needHeight > cameraPreview.getHeight()) {
                cameraPreviewTopOffset = needHeight - cameraPreview.getHeight();
                FrameLayout.LayoutParams cameraLayoutParams = (FrameLayout.LayoutParams) cameraPreview.getLayoutParams();
                //预览超出的高度向上偏移，cameraPreviewTopOffset记为顶部被遮挡的部分
                cameraLayoutParams.setMargins(0, cameraPreview.getHeight() - needHeight, 0, 0);
                cameraPreview.setLayoutParams(cameraLayoutParams);
            }
        }
        // firstStart runs after the layout change, and the first focus follows it.
        cameraPreview.firstStart();
        //相机初始化完成，第一次启动聚焦操作
        startFocus(null);
    }

    /**
     * Automatic refocus triggered by SensorController. It is skipped while a photo is being
     * prepared or scanned, while paused, while the focus ring is still animating, and within 1500
     * ms of a tap focus.
     */
    @Override
    public void onFocus() {
        //是否需要聚焦
        if (!isScanningPhoto && isResume()) {
            // A ring animation still attached means a focus started recently, so no new one is
            // started.
            if (focusIv.getAnimation() == null) {
                //距上次聚焦操作时间较长, 自动聚焦
                long currTime = System.currentTimeMillis();
                if (currTime - lastManualFocusTime > FOCUS_EVERY_INTERVAL) {
                    startFocus(null);
                }
            }
        }
    }

    /**
     * True from changeScanStatus(false) until changeScanStatus(true).
     */
    private boolean isScanningPhoto;

    /**
     * true shows the capture controls and clears isScanningPhoto. false hides them, sets
     * isScanningPhoto, and also hides the focus ring so it does not stay over the prepared image.
     */
    private void changeScanStatus(boolean isVisible) {
        isScanningPhoto = !isVisible;
        exampleIv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        takePictureTipTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        viewfinderView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        flashLightIv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        photoAlbumIv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // The focus ring is hidden only when the controls are hidden; showing them does not bring
        // it back.
        if (!isVisible) {
            //在图片准备过程中返回隐藏聚焦View
            focusIv.setVisibility(View.GONE);
            focusIv.clearAnimation();
        }
        // The example tip follows the controls only while the example page is open; otherwise it
        // stays as showHideExamplePage left it.
        if (isExampleShowing) {
            exampleTipIv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens the album when write-storage permission is granted, otherwise requests it. Allowing
     * opens the album. A refusal with alwaysDisAllow true only shows a toast. A refusal with it
     * false shows a dialog whose positive button opens the app's permission settings.
     */
    public void getStoragePermission() {
        if (PermissionsUtil.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            openPhotoAlbum();
        } else {
            PermissionsUtil.request(this, new PermissionsUtil.OnRequestPermissionListener() {
                @Override
                public void onAllow() {
                    openPhotoAlbum();
                }

                @Override
                public void onRefuse(boolean alwaysDisAllow) {
                    // The refusal flag alone decides between the toast and the dialog with the
                    // settings link.
                    if (alwaysDisAllow) {
                        ToastUtils.showShortToast(CameraActivity.this, com.valravia.kousuan.module_common.R.string.check_page_not_acquired_storage_permission);
                    } else {
                        new AlertDialog.Builder(CameraActivity.this)
                                .setTitle(getString(com.valravia.kousuan.module_common.R.string.check_page_storage_disable))
                                .setContent(getString(com.valravia.kousuan.module_common.R.string.check_page_need_storage_permission))
                                .setPositiveText(getString(com.valravia.kousuan.module_common.R.string.check_page_open_now))
                                .setEye(PreferManager.getInstance().isEye())
                                .setPositiveListener(new AlertDialog.PositiveListener() {
                                    @Override
                                    public void onPositiveClick(AlertDialog dialog) {
                                        dialog.dismiss();
                                        ActivityJumper.startSettingForPermission(CameraActivity.this);
                                    }
                                })
                                .setNegativeText(getString(com.valravia.kousuan.module_common.R.string.common_string_cancel))
                                .setNegativeListener(new AlertDialog.NegativeListener() {
                                    @Override
                                    public void onNegativeClick(AlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .build().show();
                    }
                }
            }, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }
}
