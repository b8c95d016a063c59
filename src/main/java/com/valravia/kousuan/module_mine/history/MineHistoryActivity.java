/*
 * Hosts two history tabs, check and exam, in a ViewPager2 linked to a TabLayout, plus a title-bar
 * delete toggle that acts on the current tab. The mMineHistoryFragments array is the one shared
 * store: the adapter hands out its instances, the tab listener reads their empty state, and the
 * delete toggle pushes status into them by position. The fragments call back through
 * HistoryTitleInterface, registered in initData and unregistered in onDestroy. initData uses the
 * pager and tab views that initView assigns, so it depends on initView having run first.
 */
package com.valravia.kousuan.module_mine.history;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.utils.Logger;
import com.valravia.kousuan.module_common.ui.KSBaseActivity;
import com.valravia.kousuan.module_mine.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class MineHistoryActivity extends KSBaseActivity
        implements OnClickListener, MineHistoryFragment.HistoryTitleInterface {

    private static final String TAG = MineHistoryActivity.class.getSimpleName();
    /**
     * Tab and array positions, not the fragments' getType values: the check fragment reports 1 and
     * the exam fragment 2.
     */
    private static final int CHECK_TYPE = 0;
    private static final int EXAM_TYPE = 1;
    private ImageView mBackIv;
    private FrameLayout mDeleteFl;
    private ImageView mDeleteIv;
    private TextView mDeleteTv;
    private ViewPager2 mViewPager;
    private TabLayout mTabLayout;
    private int[] mTabTexts =
            {R.string.mine_history_check, R.string.mine_history_exam};
    /**
     * True while the title shows the delete text instead of the icon, meaning the current tab is
     * in delete mode.
     */
    private boolean isDeleting;
    /**
     * Fragment instances are created once, or taken over from the restored fragments, and handed
     * out by the adapter, so the activity can call into them directly by tab position.
     */
    private MineHistoryFragment[] mMineHistoryFragments = {new MineHistoryCheckFragment(), new MineHistoryExamFragment()};

    @Override
    protected int getLayoutId() {
        return R.layout.mine_activity_history;
    }

    @Override
    protected void initView(View rootView) {
        hideTitle();
        showStatusBar();
        immersive(R.color.color_white);

        mBackIv = rootView.findViewById(R.id.mine_history_back_iv);
        mViewPager = rootView.findViewById(R.id.mine_history_vp);
        mTabLayout = rootView.findViewById(R.id.mine_history_title_tl);
        mDeleteFl = rootView.findViewById(R.id.mine_history_delete_select_fl);
        mDeleteIv = rootView.findViewById(R.id.mine_history_delete_iv);
        mDeleteTv = rootView.findViewById(R.id.mine_history_delete_tv);
        registerListener();

        // After the activity is recreated, the FragmentManager restores the old fragments.
        // Swapping them in for the fresh instances makes later direct calls reach the attached
        // fragments.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineHistoryCheckFragment) {
                mMineHistoryFragments[CHECK_TYPE] = (MineHistoryFragment) fragment;
            } else if (fragment instanceof MineHistoryExamFragment) {
                mMineHistoryFragments[EXAM_TYPE] = (MineHistoryFragment) fragment;
            }
        }

        mViewPager.setAdapter(new FragmentStateAdapter(MineHistoryActivity.this) {
            @Override
            public int getItemCount() {
                return mMineHistoryFragments.length;
            }

            @Override
            public Fragment createFragment(int position) {
                // Returns the pre-built instance for the position instead of creating a new one,
                // so the array and the pager stay in sync.
                return mMineHistoryFragments[position];
            }
        });
    }

    private void registerListener() {
                // All three controls route to this activity's onClick, which dispatches by view
                // id.
                mBackIv.setOnClickListener(new BaseClickListener(this, this));
                mDeleteTv.setOnClickListener(new BaseClickListener(this, this));
                mDeleteIv.setOnClickListener(new BaseClickListener(this, this));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                Logger.d(TAG, "onTabSelected = " + tab.getPosition());
                MineHistoryFragment mineHistoryFragment = mMineHistoryFragments[tab.getPosition()];
                // The newly selected tab's empty state decides the delete area: an empty tab hides
                // it.
                showDeleteView(mineHistoryFragment.isEmptyViewShow());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Logger.d(TAG, "onTabUnselected = " + tab.getPosition());

                if (isDeleting) {
                    // Uses the position of the tab being left, so that fragment leaves delete mode
                    // and the title returns to the icon.
                    updateTitleDeleteStatus(false, tab.getPosition());
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Logger.d(TAG, "onTabReselected = " + tab.getPosition());
            }
        });
    }
    private void unRegisterTabLayoutListener() {
    }

    /**
     * TabLayout keeps its tab views inside its first child. Each of that strip's children is
     * enabled or disabled in turn, and nothing happens if the strip cannot be found.
     */
    public static void enableTabs(TabLayout tabLayout, Boolean enable) {
        ViewGroup tabStrip = getTabViewGroup(tabLayout);
        if (tabStrip != null) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                if (tabView != null) {
                    tabView.setEnabled(enable);
                }
            }
        }
    }

    /**
     * Returns null when the layout is null, has no children, or its first child is not a
     * ViewGroup.
     */
    private static ViewGroup getTabViewGroup(TabLayout currentTabLayout){
        ViewGroup vg = null;
        if (currentTabLayout != null && currentTabLayout.getChildCount() > 0) {
            View view = currentTabLayout.getChildAt(0);
            if (view != null && view instanceof ViewGroup) {
                vg = (ViewGroup) view;
            }
        }
        return vg;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Tab titles come from mTabTexts by position. attach reads the adapter set in initView to
        // build one tab per fragment.
        TabLayoutMediator tabLayoutMediator =
                new TabLayoutMediator(mTabLayout, mViewPager, new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        tab.setText(mTabTexts[position]);
                    }
                });
        tabLayoutMediator.attach();

        // Lets each fragment report delete success and empty state back to the title bar.
        for (MineHistoryFragment mineHistoryFragment : mMineHistoryFragments) {
            mineHistoryFragment.registerHistoryTitleInterface(this);
        }
    }

    @Nullable
    @Override
    public String onClick(View v) throws Exception {
        int id = v.getId();
        // The icon enters delete mode and the text leaves it, both for the current page. Any other
        // registered click, which here is only back, finishes the activity.
        if (id == R.id.mine_history_delete_iv) {
            updateTitleDeleteStatus(true, mViewPager.getCurrentItem());
        } else if (id == R.id.mine_history_delete_tv) {
            updateTitleDeleteStatus(false, mViewPager.getCurrentItem());
        } else {
            finish();
        }
        return null;
    }

    /**
     * Stores the mode, swaps the title views, and forwards the mode to the fragment at the
     * position unless that fragment is detached.
     */
    private void updateTitleDeleteStatus(boolean isDeleting, int position) {
        this.isDeleting = isDeleting;
        updateTitleDeleteStatus(isDeleting);
        if(!mMineHistoryFragments[position].isDetached()){
        mMineHistoryFragments[position].updateDeleteStatus(isDeleting);
        }

        Logger.d(TAG, "mMineHistoryFragments" + " isVisible = " + mMineHistoryFragments[position].isVisible() +
                " isRemoving = " + mMineHistoryFragments[position].isRemoving() +
                " isResumed = " + mMineHistoryFragments[position].isResumed() +
                " isDetached = " + mMineHistoryFragments[position].isDetached());
    }

    private void updateTitleDeleteStatus(boolean isDeleting) {
        // Icon and text are mutually exclusive: delete mode shows the text, normal mode shows the
        // icon.
        if (isDeleting) {
            mDeleteIv.setVisibility(View.GONE);
            mDeleteTv.setVisibility(View.VISIBLE);
        } else {
            mDeleteIv.setVisibility(View.VISIBLE);
            mDeleteTv.setVisibility(View.GONE);
        }
    }

    private void showDeleteView(boolean isEmptyViewShow) {
        // True, meaning the empty view is shown, hides the whole delete area; false shows it.
        int visibility = isEmptyViewShow ? View.GONE : View.VISIBLE;
        mDeleteFl.setVisibility(visibility);
    }

    @Override
    public void deleteSuccess() {
        // Puts the title back to the icon after a fragment reports a successful delete; the
        // isDeleting field is not touched.
        updateTitleDeleteStatus(false);
    }

    @Override
    public void showTitleDeleteView(boolean isShow) {
        // The argument is passed as the empty-view flag, so true hides the delete area.
        showDeleteView(isShow);
    }

    @Override
    protected void onDestroy() {
        for (MineHistoryFragment mineHistoryFragment : mMineHistoryFragments) {
            mineHistoryFragment.unRegisterHistoryTitleInterface();
        }
        // Dropped only after every fragment has released its callback to this activity.
        mMineHistoryFragments = null;
        super.onDestroy();
    }
}
