/*
 * Shows the check-example layout with a back button. Tapping the button calls the hosting
 * CameraActivity's showHideExamplePage. There is no data to load, so initData is empty.
 */
package com.valravia.camera.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.fragment.BaseFragment;
import com.valravia.camera.R;
import com.valravia.camera.ui.activity.camera.CameraActivity;

public class CheckExampleFragment extends BaseFragment implements OnClickListener {

    private static final String TAG = CheckExampleFragment.class.getSimpleName();


    private ImageView backIv;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_camera_check_example;
    }

    @Override
    protected void initView(View view) {
        backIv = view.findViewById(R.id.fragment_camera_check_example_back_iv);
        // Clicks reach onClick below through BaseClickListener, which is built with this
        // fragment's context.
        backIv.setOnClickListener(new BaseClickListener(getContext(), this));
    }

    @Override
    protected void initData() {
    }

    @Override
    public String onClick(View v) {
        if (v.getId() == R.id.fragment_camera_check_example_back_iv) {
            ((CameraActivity)getActivity()).showHideExamplePage();
        }
        return null;
    }

}
