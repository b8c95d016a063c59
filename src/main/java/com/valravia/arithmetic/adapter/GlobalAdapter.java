/*
 * Shows the shared loading placeholder for the Gloading library. getView reuses the recycled view
 * when it is already a GlobalLoadingStatusView and otherwise builds one from
 * R.layout.loading_view. It then hands the status to setStatus, which sets both the spinner and
 * the placeholder's own visibility.
 */
package com.valravia.arithmetic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baijiahulian.common.utils.NetworkStatusUtil;
import com.billy.android.loading.Gloading;
import com.valravia.arithmetic.R;

public class GlobalAdapter implements Gloading.Adapter {
    @Override
    public View getView(Gloading.Holder holder, View convertView, int status) {
        // The instanceof test is also false for a null convertView, so a recycled view of another
        // type or no view at all leads to a new instance below.
        GlobalLoadingStatusView statusView = convertView != null &&
                convertView instanceof GlobalLoadingStatusView ? (GlobalLoadingStatusView) convertView : null;
        if (statusView == null) {
            statusView = new GlobalLoadingStatusView(holder.getContext());
        }

        statusView.setStatus(status);
        return statusView;
    }

    class GlobalLoadingStatusView extends RelativeLayout {

        private final View ivLoading;

        public GlobalLoadingStatusView(Context context) {
            super(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.loading_view, this);

            ivLoading = findViewById(R.id.pb_loading);
        }

        /**
         * Loading shows the spinner and the view; success hides the whole view; failure hides only
         * the spinner, so the view stays shown. Any other status leaves the spinner as it was and
         * keeps the view visible.
         */
        public void setStatus(int status) {
            boolean result = true;
            switch (status) {
                case Gloading.STATUS_LOADING:
                    ivLoading.setVisibility(VISIBLE);
                    break;
                case Gloading.STATUS_LOAD_SUCCESS:
                    ivLoading.setVisibility(GONE);
                    result = false;
                    break;
                case Gloading.STATUS_LOAD_FAILED:
                {
                    ivLoading.setVisibility(GONE);
                    // the connectivity result does not change the visibility
                    NetworkStatusUtil.isNetworkConnected(getContext());
                    break;
                }
                default:
                    break;
            }
            setVisibility(result?View.VISIBLE:View.GONE);
        }
    }
}
