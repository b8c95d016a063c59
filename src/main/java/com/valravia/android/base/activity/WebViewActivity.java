package com.valravia.android.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valravia.android.base.R;
import com.valravia.android.base.fragment.WebViewFragment;
import com.valravia.android.base.view.titlebar.WebViewTitleBar;

/**
 * Shows a web page under the web title bar (back walks the page history, close leaves).
 */
public class WebViewActivity extends AppBaseActivity {

    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";
    private static final String KEY_EXTRAS = "extras";

    private WebViewTitleBar mWebTitleBar;
    private WebViewFragment mWebViewFragment;

    /**
     * @param title  fixed title; when empty the page's own title is shown
     * @param extras extra arguments for the page fragment, may be null
     */
    public static void launch(Context context, String title, String url, Bundle extras) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        if (extras != null) {
            intent.putExtra(KEY_EXTRAS, extras);
        }
        // Starting from a context that is not an activity, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_webview;
    }

    @Override
    protected void initView(View view) {
        // The shared title bar is hidden because this layout brings its own WebViewTitleBar.
        hideTitle();
        mWebTitleBar = view.findViewById(R.id.activity_base_webview_titlebar);
        mWebTitleBar.setOnButtonClickListener(new WebViewTitleBar.OnButtonClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onClose() {
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        final String title = getIntent().getStringExtra(KEY_TITLE);
        String url = getIntent().getStringExtra(KEY_URL);
        Bundle extras = getIntent().getBundleExtra(KEY_EXTRAS);
        mWebTitleBar.setTitle(title);
        mWebTitleBar.setCloseBtnVisible(false);
        // After a restore, the fragment manager has already re-added the fragment, so it is looked
        // up instead of being added a second time.
        if (savedInstanceState == null) {
            mWebViewFragment = WebViewFragment.newInstance(title, url, extras);
            addFragment(mWebViewFragment, R.id.activity_base_webview_container_fl);
        } else {
            mWebViewFragment = (WebViewFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.activity_base_webview_container_fl);
        }
        // The lookup can find no fragment in the container. The listener is set on every create
        // because it does not survive a restore.
        if (mWebViewFragment != null) {
            mWebViewFragment.setOnPageTitleListener(new WebViewFragment.OnPageTitleListener() {
                @Override
                public void onPageTitle(String pageTitle) {
                    // A fixed title passed to launch takes precedence; the page's own title is
                    // used only when no title was given.
                    if (TextUtils.isEmpty(title)) {
                        mWebTitleBar.setTitle(pageTitle);
                    }
                    // Once the user has walked into the page, offer a way straight out.
                    mWebTitleBar.setCloseBtnVisible(mWebViewFragment.canGoBack());
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first and returns true when it stepped back in the page
        // history.
        if (mWebViewFragment != null && mWebViewFragment.onBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
