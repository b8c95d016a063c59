/*
 * Hosts a ScanResultFragment in the scan_result container of activity_scan. The fragment is built
 * from the Intent's "bundle" extra and wired to its ScanResultPresenter, and back presses are
 * forwarded to it.
 */
package com.pritabex.module_check.scan;

import android.os.Bundle;
import android.view.View;

import com.pritabex.module_check.R;
import com.valravia.kousuan.module_common.ui.KSBaseActivity;

public class ScanActivity extends KSBaseActivity {

    private static final String TAG = ScanActivity.class.getSimpleName();

    public Bundle bundle;

    private ScanResultFragment scanResultFragment;

    @Override
    protected void initView(View parent) {
        immersive(R.color.color_white);
        hideTitle();
        getRootContainer().setFitsSystemWindows(true);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read again from the Intent, so the fragment gets the extra even without injection.
        // getBundleExtra gives null when the extra is absent.
        bundle = getIntent().getBundleExtra("bundle");
        scanResultFragment = ScanResultFragment.getInstance(bundle);
        // The presenter is set before addFragment, so it is in place before the fragment is added.
        scanResultFragment.setPresenter(new ScanResultPresenter(scanResultFragment));
        addFragment(scanResultFragment, R.id.scan_result);
    }

    @Override
    public void onBackPressed() {
        // Once the fragment exists, the activity's default back handling is skipped and the
        // fragment decides what back does.
        if (scanResultFragment != null) {
            scanResultFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    public boolean isContainer() {
        return true;
    }
}
