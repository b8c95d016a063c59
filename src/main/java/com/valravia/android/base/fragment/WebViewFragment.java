package com.valravia.android.base.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valravia.android.base.R;
import com.valravia.android.base.utils.Logger;

/**
 * Shows one web page. The url (and an optional extra bundle) come in the arguments; links inside
 * the page stay in the view, other schemes are handed to the system.
 */
public class WebViewFragment extends BaseFragment {

    private static final String TAG = WebViewFragment.class.getSimpleName();
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_EXTRAS = "extras";

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private OnPageTitleListener mOnPageTitleListener;

    /**
     * Told the title of each page the view loads.
     */
    public interface OnPageTitleListener {
        void onPageTitle(String title);
    }

    public static WebViewFragment newInstance(String title, String url, Bundle extras) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_URL, url);
        // A null extras leaves KEY_EXTRAS out of the arguments.
        if (extras != null) {
            args.putBundle(KEY_EXTRAS, extras);
        }
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnPageTitleListener(OnPageTitleListener listener) {
        mOnPageTitleListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_webview;
    }

    @Override
    protected void initView(View view) {
        mWebView = view.findViewById(R.id.fragment_base_webview_wv);
        mProgressBar = view.findViewById(R.id.fragment_base_webview_pb);
        WebSettings settings = mWebView.getSettings();
        // Script and DOM storage are on so pages relying on JavaScript and localStorage work. The
        // viewport settings lay the page out at its viewport width and zoom out to fit the screen.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the view load http and https links itself, and a null url
                // too.
                if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    // Any other scheme is handed to the system. With no app for it, the link is
                    // logged and still not loaded in the view.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Logger.e(TAG, "no app for " + url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown at each page start and hidden on finish; onProgressChanged fills it from 0
                // to 100.
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The listener is read on each title, so it may be set after the view exists.
                if (mOnPageTitleListener != null) {
                    mOnPageTitleListener.onPageTitle(title);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Without arguments or with an empty url nothing is loaded and the view stays blank.
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    public String getUrl() {
        return getArguments() == null ? null : getArguments().getString(KEY_URL);
    }

    public boolean canGoBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    /**
     * Back first walks back through the page history.
     */
    @Override
    public boolean onBackPress() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        // Empty history returns false, so the key listener lets the activity handle back.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            // The view is paused and resumed with the fragment, so its animations and other
            // pausable work stop while the fragment is in the background.
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // The chrome client is dropped so no progress or title callback reaches this fragment
            // once the view is gone. After this, mWebView is null: the back, pause and resume
            // methods do nothing and getWebView returns null.
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
