/*
 * Hosts a GapFillContainerFragment in gap_container_fl and passes it the launch intent's extras
 * unchanged. Before that, it styles the title bar with a back icon and black, size-17 middle text.
 * The back key is handed to the fragment's onBackPress.
 */
package com.valravia.kousuan.module_exam.gap;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.valravia.kousuan.module_common.ui.KSBaseActivity;
import com.valravia.kousuan.module_exam.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class GapFillActivity extends KSBaseActivity {

    private GapFillContainerFragment mFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gap_fill;
    }

    @Override
    protected void initView(View layout) {
        removeAppBarBottomShadow();
        titleBar.setMiddleType(1);
        titleBar.setLeftType(1);
        titleBar.setLeftIcon(R.drawable.ic_icon_back);
        titleBar.setMiddleTextColor(ContextCompat.getColor(this, R.color.txt_black));
        titleBar.setMiddleTextSize(17);
        showStatusBar();
    }

    @Override
    protected void initData(Bundle bundle) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mFragment = GapFillContainerFragment.newInstance(getIntent().getExtras());
        // add runs first and its result is passed to the VdsAgent call along with the transaction;
        // the fragment is added once and committed next.
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.gap_container_fl, mFragment,
                transaction.add(R.id.gap_container_fl, mFragment));
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back behaviour does not run from this method.
        mFragment.onBackPress();
    }
}
