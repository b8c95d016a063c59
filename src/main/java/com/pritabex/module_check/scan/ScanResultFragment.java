/*
 * Shows the checked result of a photographed exercise sheet. onCreate reads the photo, its scale
 * and rotation, and the ScanResultModel from the arguments, and initView binds the views. initData
 * loads the photo with Glide; when it is ready, initParams sizes the picture to the screen width
 * and overlays a tick on each correct question and a tappable box on each wrong one, then fills
 * the summary text. The presenter fetches ErrorInfo entries for the wrong answers; tapping a wrong
 * box or the analysis row then opens ScanResultDialogFragment. Mode 1 (example) and mode 0 (photo)
 * differ in texts, tip bubble and back behaviour, and an EventBus subscription reacts to feedback
 * success.
 */
package com.pritabex.module_check.scan;

import android.animation.Animator;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.valravia.android.base.cache.CacheManager;
import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.fragment.BaseFragment;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.network.NetworkUtils;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.android.base.utils.ToastUtils;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.android.base.view.dialog.AlertDialog;
import com.valravia.android.base.zoomlayout.ZoomLayout;
import com.pritabex.module_check.R;
import com.valravia.kousuan.module_common.event.BusEvent;
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.valravia.kousuan.module_common.model.ErrorInfo;
import com.valravia.kousuan.module_common.model.ScanResultModel;
import com.valravia.photopicker.model.PhotoInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ScanResultFragment extends BaseFragment implements
        ScanResultContract.View, OnClickListener {

    private static final String TAG = "ResultDisplayFragment";
    private static final int ORIENTATION_ROTATE_270 = 270;
    private static final int ORIENTATION_ROTATE_90 = 90;
    /**
     * Every wrong-answer button gets this same id so onClick can tell them apart from layout
     * views; the button's tag, not its id, says which wrong answer was tapped.
     */
    private static final int ERROR_BUTTON_ID = -10;

    private ImageView mBackIv;
    private ZoomLayout mZoomLayout;
    private FrameLayout mParentLayout;
    private ImageView mQuestionIv;
    private LinearLayout mTackPictureLL;
    private TextView mTackPictureTv;
    private Button mFeedBackBt;
    private TextView mExerciseResultTv;
    private TextView mTitleTv;

    private AlertDialog alertDialog;
    private Button popButton;
    private ImageView mBubbleIv;

    private ScanResultModel mScanResultModel;
    private ScanResultPresenter mPresenter;
    /**
     * Wrong results in the order their buttons are created, so a button's Integer tag is its index
     * here; sent to the presenter and to the dialog.
     */
    private ArrayList<ScanResultModel.Result> mErrorResults = new ArrayList<>();

    /**
     * Null until the presenter's request succeeds; onClick checks it before opening the dialog and
     * otherwise asks again.
     */
    private ErrorInfo[] mErrorInfos;
    private PhotoInfo mPhototInfo; // 所拍图片的信息
    private long mScanTime;
    /**
     * mImageScale and mImageRotate come from the arguments and are used both for the on-screen
     * layout and when opening the dialog.
     */
    private float mImageScale;
    private int mImageRotate = 0;
    private int mTypeMode = 0; //0：拍题  1：示例
    private LottieAnimationView mGreatLAV;


    /**
     * Three pairs of Lottie image folder and animation json; showGreatAnimation picks one pair at
     * random.
     */
    private String[][] imagePath = {{"anim/scan.good/images/", "anim/scan.good/data.json"},
            {"anim/scan/givethumb/images/", "anim/scan/givethumb/data.json"},
            {"anim/scan.great/images/", "anim/scan.great/data.json"}};


    /**
     * The bundle is expected to carry the keys type, photo_time, scale, rotate, photo_info and
     * result read in onCreate.
     */
    public static ScanResultFragment getInstance(Bundle bundle) {

        ScanResultFragment fragment = new ScanResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_result_display_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTypeMode = bundle.getInt("type");
            mScanTime = bundle.getLong("photo_time");
            mImageScale = bundle.getFloat("scale");
            mImageRotate = bundle.getInt("rotate");
            mPhototInfo = (PhotoInfo) bundle
                    .getSerializable("photo_info");
            mScanResultModel = (ScanResultModel) bundle
                    .getSerializable("result");
            Logger.d(TAG, " mTypeMode = " + mTypeMode + " mImageScale = " + mImageScale + " mPhototInfo = " + mPhototInfo + " mScanResultModel = " + mScanResultModel);
        } else {
            // Without arguments there is nothing to show, so the hosting activity is closed.
            getActivity().finish();
        }

        super.onCreate(savedInstanceState);
        // Needed for updateFeedback; paired with the unregister call in onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View view) {
        mBackIv = view.findViewById(R.id.result_display_title_iv);
        mZoomLayout = view.findViewById(R.id.result_display_zl);
        mParentLayout = view.findViewById(R.id.result_display_fl);
        mQuestionIv = view.findViewById(R.id.result_display_iv);
        mTackPictureLL = view.findViewById(R.id.result_display_take_picture_ll);
        mTackPictureTv = view.findViewById(R.id.result_display_take_picture_tv);
        mFeedBackBt = view.findViewById(R.id.result_display_feed_back_bt);
        mExerciseResultTv = view.findViewById(R.id.result_display_exercise_result_tv);
        mBubbleIv = view.findViewById(R.id.result_display_bubble_tip_iv);
        mGreatLAV = view.findViewById(R.id.result_display_all_right_lav);
    }

    /**
     * Returns the factor that maps image pixel coordinates to screen pixels: screen width over
     * rotated image width times mImageScale. With a 1080 screen, rotated width 2000 and scale 0.5
     * it gives 1080 / 1000 = 1.08. It leaves options filled with the photo bounds, which
     * setImageParams reuses, so it must run first.
     */
    private float getRealScaledX(ScreenUtil.Screen screen, BitmapFactory.Options options, String photoPath) {
        // A bounds-only decode fills outWidth and outHeight without allocating a bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);
        if (options.outWidth <= 0) { // a past check from history: a URL, measured from the picture Glide loaded
            options.outWidth = mQuestionIv.getDrawable().getIntrinsicWidth();
            options.outHeight = mQuestionIv.getDrawable().getIntrinsicHeight();
        }
        // Reset so the options no longer ask for a bounds-only decode.
        options.inJustDecodeBounds = false;
        int width = getImageWidthHeight(options, mImageRotate)[0];
        return (float) screen.width / (width * mImageScale);
    }

    // 根据当前设备分辨率和实际图片宽高，设置图片View的宽高
    private void setImageParams(ScreenUtil.Screen screen, BitmapFactory.Options options, String photoPath) {
        int height = getImageWidthHeight(options, mImageRotate)[1];
        int width = getImageWidthHeight(options, mImageRotate)[0];
        // Keeps the aspect ratio with the screen width as the base: a 2000x1500 photo on a 1080
        // wide screen gives 1080 * 1500 / 2000 = 810.
        int realHeight = (int) ((float) screen.width * height / width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = screen.width; // 因为以图片宽度为准，所以设置宽度
        params.height = realHeight;
        mQuestionIv.setLayoutParams(params);
    }

    // 获取图片宽高
    private int[] getImageWidthHeight(BitmapFactory.Options options, int imageRotate) {
        int width = options.outWidth;
        int height = options.outHeight;
        // For 90 and 270 degrees width and height swap so they match the displayed orientation; 0,
        // 180 and any other value keep them as decoded.
        if (imageRotate == ORIENTATION_ROTATE_90 || imageRotate == ORIENTATION_ROTATE_270) {
            width = options.outHeight;
            height = options.outWidth;
        }
        return new int[]{width, height};
    }

    /**
     * shape holds left, top, right and bottom in image pixels, each multiplied by scaleRatio. A
     * correct answer gets a tick placed 50 pixels left of its right edge and 35 above its bottom
     * edge; a wrong one gets a button covering its scaled rectangle.
     */
    private void markQuestion(float scaleRatio) {
        List<ScanResultModel.Result> scanQuestList = mScanResultModel.scanQuestList;
        int notRightNumber = 0;

        for (ScanResultModel.Result scanQuest : scanQuestList) {
            int[] shape = scanQuest.shape;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (scanQuest.answer) { // 正确标记
                ImageView imageView = new ImageView(getContext());
                imageView.setBackgroundResource(R.drawable.ic_right_question);
                mParentLayout.addView(imageView);
                params.topMargin = (int) (shape[3] * scaleRatio - 35);
                params.leftMargin = (int) (shape[2] * scaleRatio - 50);
                imageView.setLayoutParams(params);
            } else { // 错误标记
                Button errorButton = new Button(getContext());
                // The count of wrong answers so far, which equals this result's index in
                // mErrorResults after the add below.
                errorButton.setTag(notRightNumber);
                errorButton.setId(ERROR_BUTTON_ID);
                errorButton.setOnClickListener(new BaseClickListener(getContext(), this));
                errorButton.setBackgroundResource(R.drawable.ic_error_question);
                mParentLayout.addView(errorButton);

                params.width = (int) ((shape[2] - shape[0]) * scaleRatio);
                params.height = (int) ((shape[3] - shape[1]) * scaleRatio);
                params.topMargin = (int) (shape[1] * scaleRatio);
                params.leftMargin = (int) (shape[0] * scaleRatio);

                mErrorResults.add(scanQuest);
                // In example mode the bubble is shown once, over the second wrong box, raised by
                // twice its height: top 300 and height 60 give y = 180.
                if (mTypeMode == 1 && notRightNumber == 1) {
                    showTip(params.leftMargin, params.topMargin - params.height * 2);
                }
                notRightNumber++;
                errorButton.setLayoutParams(params);
            }
            Logger.d(TAG, "left = " + shape[0] + " top = " + shape[1] + " right = " + shape[2] + " bottom = " + shape[3]);
        }
    }

    /**
     * Moves the bubble through its margins, so its layout params must be FrameLayout params.
     */
    private void showTip(int x, int y) {
        Logger.d(TAG, " x = " + x + " y = " + y);
        mBubbleIv.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) mBubbleIv.getLayoutParams();
        layoutParams.topMargin = y;
        layoutParams.leftMargin = x;
        mBubbleIv.setLayoutParams(layoutParams);
    }

    @Override
    protected void initData() {
        // The callback sets the drawable before initParams because getRealScaledX falls back to
        // its intrinsic size when the path cannot be decoded as a file; it then asks again for
        // error info now that mErrorResults is filled.
        Glide.with(this)
                .load(mPhototInfo.getPhotoPath())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        mQuestionIv.setImageDrawable(resource);
                        initParams();
                        mPresenter.scanResultTask(mScanResultModel.cardID, mErrorResults);
                    }
                });

        // The presenter may already have been injected through setPresenter; only otherwise is one
        // created here.
        if (null == mPresenter) {
            mPresenter = new ScanResultPresenter(this);
        }
        // This request runs before the photo is marked, so mErrorResults can still be empty at
        // this point.
        mPresenter.scanResultTask(mScanResultModel.cardID, mErrorResults);
        mBackIv.setOnClickListener(new BaseClickListener(getContext(), this));
        mTackPictureLL.setOnClickListener(new BaseClickListener(getContext(), this));
        mFeedBackBt.setOnClickListener(new BaseClickListener(getContext(), this));
    }


    /**
     * Order matters: getRealScaledX fills options, markQuestion builds mErrorResults, and the
     * texts below depend on its size.
     */
    private void initParams() {
        ScreenUtil.Screen screen = ScreenUtil.getScreenSize(getContext());
        BitmapFactory.Options options = new BitmapFactory.Options();
        float scaleRatio = getRealScaledX(screen, options, mPhototInfo.getPhotoPath());
        markQuestion(scaleRatio);
        setImageParams(screen, options, mPhototInfo.getPhotoPath());
        Drawable errorFlagDrawable = getResources().getDrawable(R.drawable.ic_scan_result_has_error);
        errorFlagDrawable.setBounds(0, 0, errorFlagDrawable.getMinimumWidth(),
                errorFlagDrawable.getMinimumHeight());
        // Elapsed milliseconds divided by 10 gives hundredths of a second; the texts divide by 100
        // again to show seconds, so 12345 ms becomes 1234 and then 12.34.
        long hasSpendTime = (SystemClock.elapsedRealtime() - mScanTime) / 10;
        if (mTypeMode == 0) { // 拍题
            mFeedBackBt.setVisibility(View.VISIBLE);
            // An empty list means every question in scanQuestList was marked correct.
            if (mErrorResults.size() == 0) { // 全部正确
                StatisticsManager.onShow(getActivity(), "5117578243237888");

                mExerciseResultTv.setText(Html.fromHtml(
                        getString(R.string.scan_result_all_right, mScanResultModel.scanQuestList.size(),
                                String.valueOf(hasSpendTime / 100.0f))));
                mExerciseResultTv.setCompoundDrawables(errorFlagDrawable, null, null, null);
                mTackPictureTv.setText(R.string.scan_result_take_picture_again);
                Drawable rightFlagDrawable = getResources().getDrawable(R.drawable.ic_scan_result_all_right);
                rightFlagDrawable.setBounds(0, 0, rightFlagDrawable.getMinimumWidth(),
                        rightFlagDrawable.getMinimumHeight());
                // This replaces the flag set two lines above, so an all-correct result ends with
                // the right flag.
                mExerciseResultTv.setCompoundDrawables(rightFlagDrawable, null, null, null);
                // The celebration animation plays only in photo mode with no wrong answers.
                showGreatAnimation();
            } else {
                StatisticsManager.onShow(getActivity(), "5117579191281664");

                mExerciseResultTv.setText(Html.fromHtml(getString(R.string.scan_result_has_error,
                        mErrorResults.size(), mScanResultModel.scanQuestList.size(),
                        String.valueOf(hasSpendTime / 100.0f))));
                mTackPictureTv.setText(R.string.scan_result_error_reason);
                mExerciseResultTv.setCompoundDrawables(errorFlagDrawable, null, null, null);
            }
        } else { // 示例
            // Example mode hides feedback and always uses the has-error text, with the wrong count
            // taken from the marks.
            mFeedBackBt.setVisibility(View.GONE);
            mTackPictureTv.setText(R.string.scan_result_example_result);
            mExerciseResultTv.setText(Html.fromHtml(getString(R.string.scan_result_has_error,
                    mErrorResults.size(), mScanResultModel.scanQuestList.size(),
                    String.valueOf(hasSpendTime / 100.0f))));
            mExerciseResultTv.setCompoundDrawables(errorFlagDrawable, null, null, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void getErrorInfoSuccess(ErrorInfo[] pErrorinfo) {
        // Stored for onClick and errorButtonClick; a later successful request replaces the earlier
        // array.
        mErrorInfos = pErrorinfo;
    }

    @Override
    public void showError() {

    }

    @Override
    public void showMarkQuestion() {

    }

    @Override
    public void showLoading(boolean isloading) {

    }

    @Override
    public void showErrorDetail() {

    }

    @Override
    public void setPresenter(ScanResultPresenter pPresenter) {
        // Replaces any presenter, including one created in initData.
        this.mPresenter = pPresenter;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Ends the subscription made in onCreate and closes a feedback dialog that is still open.
        EventBus.getDefault().unregister(this);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
    private boolean isSample() {
        return mTypeMode == 1;
    }

    @Override
    public String getSKU() {
        // The value depends only on whether the screen is in example mode.
        return isSample() ? "5117518854383616" : "5117527948027904";
    }

    @Override
    public boolean getAutoSend() {
        return true;
    }

    /**
     * Dispatches on the view id; returns null on every path.
     */
    @Override
    public String onClick(View v) {

        int buttonId = v.getId();
        if (buttonId == ERROR_BUTTON_ID) {
            // In example mode the first tap on any wrong box hides the tip bubble.
            if (isSample() && mBubbleIv.getVisibility() == View.VISIBLE) {
                mBubbleIv.setVisibility(View.GONE);
            }
            // The dialog opens only once error infos exist; otherwise a new request is sent when
            // online, and the user has to tap again after it succeeds.
            if (mErrorInfos != null && mErrorInfos.length > 0) {
                errorButtonClick(v);
            } else {
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    mPresenter.scanResultTask(mScanResultModel.cardID, mErrorResults);
                } else {
                    ToastUtils.showLongToast(getContext(), R.string.base_exception_network_error);
                    return null;
                }
            }

        } else if (buttonId == R.id.result_display_take_picture_ll) {
            // Sets first_use_camera only when it is still unset; the back button does the same.
            if (TextUtils.isEmpty(CacheManager.DEFAULT.getString("first_use_camera"))) {
                CacheManager.DEFAULT.put("first_use_camera", "false");
            }

            if (mErrorResults.size() > 0) {

                // Tag 0 makes the dialog start on the first wrong answer.
                mTackPictureLL.setTag(0);
                if (isSample()) { // 点击返回到拍照页面
                    StatisticsManager.onClick(getActivity(), "5117523215280128");
                    onBackPressed();
                } else { // 点击错因分析，弹出浮层
                    StatisticsManager.onClick(getActivity(), "5117565363775488");
                    errorButtonClick(mTackPictureLL);
                }
            } else { // 重新拍照
                StatisticsManager.onClick(getActivity(), "5117551010211840");

                onBackPressed();
            }
        } else if (buttonId == R.id.result_display_feed_back_bt) {
            HashMap<String, Object> dataMap = new HashMap<>();
            if (null != mScanResultModel) {
                // Without a model the map stays empty and the feedback dialog receives a null card
                // id.
                dataMap.put("cardId", mScanResultModel.cardID);
            }
            if (mErrorInfos != null && mErrorInfos.length != 0) {
                // The reported event differs by whether error details were loaded.
                StatisticsManager.onClick(this, "5117570606262272");
            } else {
                StatisticsManager.onClick(this, "5117552758515712");
            }
            ActivityJumper.getFeedBackDialog(getContext(), 1, (String) dataMap.get("cardId")).show(getChildFragmentManager(), "feedback");
        } else if (buttonId == R.id.result_display_title_iv) {
            if (TextUtils.isEmpty(CacheManager.DEFAULT.getString("first_use_camera"))) {
                CacheManager.DEFAULT.put("first_use_camera", "false");
            }
            onBackPressed();

        }
        return null;
    }

    /**
     * The view's tag must be an Integer index into mErrorResults; wrong-answer buttons and
     * mTackPictureLL both set one. The dialog gets the index, scale, path, card id and rotation
     * plus the error infos and wrong results.
     */
    private void errorButtonClick(View v) {
        ScanResultDialogFragment fragment = ScanResultDialogFragment.getInstance(
                (Integer) v.getTag(), mImageScale,
                mPhototInfo.getPhotoPath(), mScanResultModel.cardID, mImageRotate);
        fragment.setErrorInfos(mErrorInfos);
        fragment.setResultInfo(mErrorResults);
        fragment.show(getFragmentManager(), TAG);

        String sku = isSample() ? "5117521638942720" : "5117582952392704";
        StatisticsManager.onClick(this, sku);

    }

    public void onBackPressed() {
        // The camera screen is opened before this activity finishes, so leaving always returns to
        // a new camera screen.
        ActivityJumper.toCameraWithAlphaAnim(getActivity());
        getActivity().finish();
    }

    /**
     * Picks one of the three imagePath entries with equal chance; the listener keeps the view
     * visible only while the animation runs.
     */
    private void showGreatAnimation() {
        Random random = new Random();
        int i = random.nextInt(3);
        mGreatLAV.setImageAssetsFolder(imagePath[i][0]);
        mGreatLAV.setAnimation(imagePath[i][1]);
        mGreatLAV.playAnimation();
        mGreatLAV.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mGreatLAV.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mGreatLAV.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    /**
     * Only a FEEDBACK_SUCCESS event whose data has type 1 shows the confirmation dialog; other
     * types are read and left unused.
     */
    @Subscribe
    public void updateFeedback(final BusEvent<HashMap<String, Object>> busEvent) {
        if (busEvent.eventType == BusEvent.EventType.FEEDBACK_SUCCESS
                && busEvent.getData() != null && busEvent.getData().containsKey("type") && (int) busEvent.getData().get("type") == 1) {
            alertDialog = new AlertDialog.Builder(getActivity())
                    .setContent(getResources().getString(R.string.scan_result_report_success))
                    .setPositiveText(getResources().getString(R.string.common_string_ok))
                    .setEye(PreferManager.getInstance().isEye())
                    .setPositiveListener(new AlertDialog.PositiveListener() {
                        @Override
                        public void onPositiveClick(AlertDialog dialog) {
                            alertDialog.dismiss();
                        }
                    }).build();
            alertDialog.show();
            // Runs on any dismissal, including the OK button, and greys out the feedback button
            // and makes it unclickable.
            alertDialog.setOnDismissListener(dialog -> {
                mFeedBackBt.setBackgroundResource(R.drawable.shape_c22_s1_gray);
                mFeedBackBt.setClickable(false);
                mFeedBackBt.setText(R.string.scan_result_has_feed_back);
                mFeedBackBt.setTextColor(mFeedBackBt.getResources().getColor(R.color.color_696E80));
            });
        } else if (busEvent.eventType == BusEvent.EventType.FEEDBACK_SUCCESS
                && busEvent.getData() != null && busEvent.getData().containsKey("type")) {

            int type = (int) busEvent.getData().get("type");
        }
    }
}
