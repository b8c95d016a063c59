/*
 * Pages through gap-fill questions and builds one fragment per question on demand. Questions with
 * display type 3 get a choice fragment, and all others get a gap-fill fragment. Only the current
 * page's fragment is allowed to reach the resumed state. An optional callback is told which page
 * object is primary each time the pager sets it.
 */
package com.valravia.kousuan.module_exam.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.valravia.kousuan.module_common.model.GapFillContent;
import com.valravia.kousuan.module_exam.gap.ChoiceFragment;
import com.valravia.kousuan.module_exam.gap.GapFillFragment;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class GapFillAdapter extends FragmentStatePagerAdapter {

    private List<GapFillContent.GapFillQuestionList> mGapFillQuestionList;

    private CurrentFragment mCurrentFragment;

    public GapFillAdapter(@NonNull FragmentManager fm, List<GapFillContent.GapFillQuestionList> questionList) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mGapFillQuestionList = questionList;
    }

    @NonNull
    @NotNull
    @Override
    public Fragment getItem(int position) {

        GapFillContent.GapFillQuestionList question = mGapFillQuestionList.get(position);
        // display type 3 is a multiple-choice question
        if (3 == question.getDisplayType()) {
            return ChoiceFragment.newInstance(question);
        }
        return GapFillFragment.newInstance(question);
    }

    @Override
    public int getCount() {
        return mGapFillQuestionList.size();
    }

    @Override
    public void setPrimaryItem(@NonNull @NotNull ViewGroup container, int position, @NonNull @NotNull Object object) {
        // The callback gets the page object before the superclass marks it primary. The pager can
        // call this several times for the same page, so the callback should expect repeats.
        if (mCurrentFragment != null) {
            mCurrentFragment.currentFragment(object);
        }
        super.setPrimaryItem(container, position, object);
    }

    public void setCurrentFragment(CurrentFragment currentFragment) {
        mCurrentFragment = currentFragment;
    }

    public interface CurrentFragment {
        void currentFragment(Object object);
    }
}
