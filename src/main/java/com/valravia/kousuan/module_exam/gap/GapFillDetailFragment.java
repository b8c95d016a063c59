/*
 * Shows a finished set of questions for review, reusing GapFillAdapter pages in a ViewPager.
 * initData takes the GapFillContent posted as a sticky EventBus event, removes it, and opens the
 * pager at the index argument; if there is no content, it finishes the screen. A page_title
 * argument replaces only the initial title, and each page change still sets the 1-based position
 * over the page count. Background music is paused with the screen and resumed with it.
 */
package com.valravia.kousuan.module_exam.gap;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valravia.kousuan.module_common.model.GapFillContent;
import com.valravia.kousuan.module_common.ui.KSBaseActivity;
import com.valravia.kousuan.module_common.ui.KSBaseFragment;
import com.valravia.kousuan.module_common.utils.SoundPoolUtil;
import com.valravia.kousuan.module_exam.R;
import com.valravia.kousuan.module_exam.adapter.GapFillAdapter;

import org.greenrobot.eventbus.EventBus;

public class GapFillDetailFragment extends KSBaseFragment {
    private KSBaseActivity activity;

    private ViewPager vpChoose;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_gap_fill_detail;
    }

    @Override
    protected void initView(View view) {
        vpChoose = view.findViewById(R.id.vp_choose_detail);
        vpChoose.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (activity != null) {
                    // Example: selecting index 2 of 5 pages shows 3 of 5.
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

        // Optional; when present it is used as-is in place of the computed position title.
        String newTitle = getArguments().getString("page_title");
        if (activity != null) {
            if (newTitle != null) {
                activity.setTitleString(newTitle);
            } else if (vpChoose.getAdapter() != null) {
                // Skipped when the pager has no adapter, as when initData found no content and
                // finished the screen.
                activity.setTitleString(Html.fromHtml(getString(R.string.exercise_hand_input_title, vpChoose.getCurrentItem() + 1, vpChoose.getAdapter().getCount())));
            }
        }
    }

    @Override
    protected void initData() {
        if (getArguments() == null){
            return;
        }
        GapFillContent content = EventBus.getDefault().getStickyEvent(GapFillContent.class);
        if (content != null){
            // Removing the sticky event after reading it means a later screen will not receive
            // this same content.
            EventBus.getDefault().removeStickyEvent(content);
        }
        // Defaults to the first page when no index was given.
        int position = getArguments().getInt("index", 0);
        if (content != null && content.getFoundationQuestions().size() > 0) {
            GapFillAdapter adapter = new GapFillAdapter(getChildFragmentManager(), content.getFoundationQuestions());
            vpChoose.setAdapter(adapter);
            // activity is assigned in onActivityCreated, so this title is set only if that has
            // already run; onActivityCreated sets the title as well.
            if (activity != null) {
                activity.setTitleString(Html.fromHtml(getString(R.string.exercise_hand_input_title, position+1, content.getFoundationQuestions().size())));
            }
            //设置位置
            vpChoose.setCurrentItem(position);
        } else {
            // Without questions to show, the whole screen closes.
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
        SoundPoolUtil.getInstance().resume();
    }

    private boolean isLastPage() {
        return vpChoose.getCurrentItem() == vpChoose.getAdapter().getCount() - 1;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the title's right text on every page but the last; requires the adapter set in
     * initData.
     */
    public void showRightText() {
        if (activity != null && !isLastPage()) {
            TextView tv = activity.titleBar.getTvRight();
            tv.setVisibility(View.VISIBLE);

        }
    }

}
