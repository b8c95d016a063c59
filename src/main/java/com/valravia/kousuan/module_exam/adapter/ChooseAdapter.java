/*
 * Pager adapter that creates one ChooseFragment page for each ChooseInfo in the array. The number
 * of pages equals the array length.
 */
package com.valravia.kousuan.module_exam.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.valravia.kousuan.module_common.model.ChooseInfo;
import com.valravia.kousuan.module_exam.choose.ChooseFragment;

public class ChooseAdapter extends FragmentStatePagerAdapter {

    private ChooseInfo[] chooseInfos;

    public ChooseAdapter(FragmentManager fm, ChooseInfo[] chooseInfos) {
        // With this behavior only the visible page's fragment reaches the resumed state, while
        // off-screen pages stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.chooseInfos = chooseInfos;
    }

    @Override
    public Fragment getItem(int position) {
        Object data = chooseInfos[position];
        // A null element fails this check and gets a blank ChooseFragment that carries no info.
        if (data instanceof ChooseInfo) {
            return ChooseFragment.newInstance((ChooseInfo)data);
        }
        return new ChooseFragment();
    }

    @Override
    public int getCount() {
        return chooseInfos.length;
    }
}
