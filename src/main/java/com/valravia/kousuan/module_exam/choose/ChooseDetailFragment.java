/*
 * Shows a question set page by page with no timer. initData takes the sticky ChooseInfo[] event,
 * the same type ChooseContainerFragment posts, and removes it so it is used only once. It then
 * pages the array through ChooseAdapter starting at the "index" argument, and finishes the
 * activity when no questions are there. The title is either a fixed "page_title" or the 1-based
 * position over the total; paging always switches it to the position form.
 */
package com.valravia.kousuan.module_exam.choose;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.valravia.kousuan.module_common.model.ChooseInfo;
import com.valravia.kousuan.module_common.ui.KSBaseActivity;
import com.valravia.kousuan.module_common.ui.KSBaseFragment;
import com.valravia.kousuan.module_common.utils.SoundPoolUtil;
import com.valravia.kousuan.module_exam.R;
import com.valravia.kousuan.module_exam.adapter.ChooseAdapter;

import org.greenrobot.eventbus.EventBus;

public class ChooseDetailFragment extends KSBaseFragment {

    private ViewPager vpChoose;
    private KSBaseActivity activity;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_choose_detail;
    }

    @Override
    protected void initView(View contentView) {
        vpChoose = contentView.findViewById(R.id.vp_choose_detail);
        vpChoose.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (activity != null) {
                    // Runs on every page change, so a fixed page_title is replaced as soon as the
                    // user swipes.
                    activity.setTitleString(Html.fromHtml(getString(R.string.exercise_hand_input_title, vpChoose.getCurrentItem() + 1, vpChoose.getAdapter().getCount())));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (KSBaseActivity) getActivity();
        String title = getArguments().getString("page_title");
        if (activity != null) {
            if (title != null) {
                activity.setTitleString(title);
            } else if (vpChoose.getAdapter() != null) {
                // Runs before initData sets the adapter only if initData ran later;
                // skipped when no adapter was set and the screen is finishing.
                activity.setTitleString(Html.fromHtml(getString(R.string.exercise_hand_input_title, vpChoose.getCurrentItem() + 1, vpChoose.getAdapter().getCount())));
            }
        }
    }

    @Override
    protected void initData() {
        if (getArguments() == null) {
            return;
        }
        // Removing the sticky event after reading it keeps a later screen from getting the same
        // stale array.
        ChooseInfo[] result = EventBus.getDefault().getStickyEvent(ChooseInfo[].class);
        if (result != null) {
            EventBus.getDefault().removeStickyEvent(result);
        }
        // Falls back to the first page when no index is passed.
        int position = getArguments().getInt("index", 0);

        if (result != null && result.length > 0) {
            ChooseAdapter adapter = new ChooseAdapter(getChildFragmentManager(), result);
            vpChoose.setAdapter(adapter);
            if (null != activity) {
                // The title is set here directly because, for index 0, setCurrentItem doesn't
                // change the page, so onPageSelected won't fire.
                activity.setTitleString(Html.fromHtml(getString(R.string.exercise_hand_input_title, position + 1, result.length)));
            }
            vpChoose.setCurrentItem(position);
        } else {
            // No questions to show ends the screen.
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SoundPoolUtil.getInstance().pauseBackgroundMusic(R.raw.answer_bg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the answering screen, this calls resume() rather than restarting the answer
        // background music.
        SoundPoolUtil.getInstance().resume();
    }

    private boolean isLastPage() {
        // Needs an adapter; with n pages the last index is n - 1.
        return vpChoose.getCurrentItem() == vpChoose.getAdapter().getCount() - 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the title bar's right text on every page except the last one.
     */
    public void showRightText() {
        if (activity != null && !isLastPage()) {
            activity.titleBar.getTvRight().setVisibility(View.VISIBLE);
        }
    }
}
