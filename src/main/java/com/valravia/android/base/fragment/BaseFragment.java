package com.valravia.android.base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.utils.CameraGallaryUtil;
import com.valravia.android.base.utils.Logger;

import java.io.File;

/**
 * Root of the app's fragments: inflates {@link #getLayoutId()}, then calls
 * {@link #initView(View)} and {@link #initData()} once the view exists. It reports the page
 * lifecycle to the statistics SDK and calls {@link #onVisible()} whenever the fragment comes into
 * view (resumed while shown, or shown again after being hidden).
 * <p>
 * Back: the fragment's view takes the focus and hands the back key to {@link #onBackPress()};
 * returning true consumes it, false lets the activity go back. Fragments whose text fields need
 * the focus call {@link #clearBackPress()}.
 * <p>
 * Avatar picking: {@link #startCamera()} / {@link #startAlbum()} run the system camera or gallery
 * and then the system crop; each result arrives in {@link #onAvatar(int, int, File)}.
 */
public abstract class BaseFragment extends Fragment {

    private static final String TAG = BaseFragment.class.getSimpleName();

    protected View mRootView;
    private boolean mBackPressEnabled = true;

    protected abstract int getLayoutId();

    protected void initView(View view) {
    }

    protected void initData() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSKU and getAutoSend are read here, before any view exists, so overrides must not
        // depend on the view.
        StatisticsManager.onCreate(this, getSKU(), getAutoSend());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // clearBackPress must run before this point, for example in onCreate, to skip
        // registration. A later call removes the listener from the existing view instead.
        if (mBackPressEnabled) {
            registerBackPress(view);
        }
        initView(view);
        initData();
    }

    private void registerBackPress(View view) {
        // A view's key listener only gets keys while that view itself holds the focus. If a child
        // such as a text field takes the focus, the back key goes there instead.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on the up event calls onBackPress once per press. Returning true
                // consumes the up event, so the activity does not go back.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return onBackPress();
                }
                return false;
            }
        });
    }

    /**
     * Stops this fragment's view from taking the focus and the back key.
     */
    public void clearBackPress() {
        mBackPressEnabled = false;
        View view = getView();
        if (view != null) {
            view.setOnKeyListener(null);
            view.setFocusableInTouchMode(false);
            view.clearFocus();
        }
    }

    /**
     * @return true when the fragment handled the back press
     */
    public boolean onBackPress() {
        return false;
    }

    @Override
    public void onResume() {
        StatisticsManager.onResume(this);
        super.onResume();
        // A hidden fragment is still resumed; it gets onVisible when onHiddenChanged shows it.
        if (!isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Gives the focus back to this view so the back key reaches it again after being
            // shown.
            if (mBackPressEnabled && getView() != null) {
                getView().requestFocus();
            }
            // A fragment shown while not resumed gets onVisible from onResume instead, so each
            // showing calls it once.
            if (isResumed()) {
                onVisible();
            }
        }
    }

    @Override
    public void onPause() {
        StatisticsManager.onPause(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        StatisticsManager.onStop(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        StatisticsManager.onDestroy(this);
        super.onDestroy();
    }

    /**
     * Called each time the fragment comes into view.
     */
    /**
     * Adds a page over this one in the host's container; back returns to the back stack entry
     * named tag.
     */
    public void addFragment(Fragment fragment, int containerId, String tag) {
        // The fragment's tag is its class's simple name, while tag names the back stack entry.
        // commitAllowingStateLoss lets this run after the state is saved, but such a change is not
        // kept in the saved state.
        getParentFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public void onVisible() {
    }

    /**
     * The statistics event id of this page; null for none.
     */
    public String getSKU() {
        return null;
    }

    /**
     * Whether entering this page is sent as a page-view event.
     */
    public boolean getAutoSend() {
        return false;
    }

    /**
     * A null activity also counts as destroyed.
     */
    public boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Takes a photo with the system camera; the picture is then cropped (see onAvatar).
     */
    protected void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera app writes the picture to that uri instead of returning it
        // in data. The flags give it access to the uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, CameraGallaryUtil.getCameraAvatarUri());
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startForResult(intent, CameraGallaryUtil.PHOTO_REQUEST_TAKEPHOTO);
    }

    /**
     * Picks a picture from the gallery; it is then cropped (see onAvatar).
     */
    protected void startAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startForResult(intent, CameraGallaryUtil.PHOTO_REQUEST_GALLERY);
    }

    private void startForResult(Intent intent, int requestCode) {
        // When no app handles the intent the start throws. The error is logged and no result
        // follows.
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Logger.e(TAG, "no app for " + intent.getAction());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the three avatar request codes are handled here. A subclass handling other codes
        // overrides this method and calls super.
        if (requestCode == CameraGallaryUtil.PHOTO_REQUEST_TAKEPHOTO
                || requestCode == CameraGallaryUtil.PHOTO_REQUEST_GALLERY
                || requestCode == CameraGallaryUtil.PHOTO_REQUEST_CUT) {
            File file = CameraGallaryUtil.getBitmapFromCG(this, requestCode, resultCode, data);
            // onAvatar gets every camera, gallery and crop result, cancelled ones included, so
            // check requestCode and resultCode before using file.
            onAvatar(requestCode, resultCode, file);
        }
    }

    /**
     * A camera, gallery or crop result; the cropped picture is in file once requestCode is
     * {@link CameraGallaryUtil#PHOTO_REQUEST_CUT} and resultCode is RESULT_OK.
     */
    public void onAvatar(int requestCode, int resultCode, File file) {
    }
}
