/*
 * Binds each platform name from OnSharePlatformInfo to one grid cell. The icon comes from
 * ShareWithUI by that name, and the label is the name itself. A tap passes the context, name and
 * share payload to ShareUtil.sharePlatform. The platform list is read through the host on every
 * call rather than copied.
 */
package com.valravia.plugins.share.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.plugins.share.R;
import com.valravia.plugins.share.util.ShareUtil;
import com.valravia.plugins.share.util.ShareWithUI;

class ShareDialogRecyclerAdapter extends RecyclerView.Adapter<ShareDialogRecyclerAdapter.ViewHolder> {

    private OnSharePlatformInfo onShareInfo;

    public ShareDialogRecyclerAdapter(OnSharePlatformInfo onShareInfo) {
        this.onShareInfo = onShareInfo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the item layout's root layout params are not applied.
        return new ViewHolder(LayoutInflater.from(onShareInfo.getContext())
                .inflate(R.layout.share_item_adapter_share_view, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.imgIcon.setBackgroundResource(ShareWithUI.getPlatformResources(onShareInfo.getPlatform().get(position)));
        viewHolder.txtName.setText(onShareInfo.getPlatform().get(position));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is looked up again at click time using the position captured when the
                // cell was bound.
                ShareUtil.sharePlatform(onShareInfo.getContext(), onShareInfo.getPlatform().get(position), onShareInfo.getShareInfo());
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null platform list yields an empty grid instead of a crash.
        return onShareInfo.getPlatform() == null ? 0 : onShareInfo.getPlatform().size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgIcon;
        TextView txtName;

        public ViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.share_item_adapter_share_view_img);
            txtName = itemView.findViewById(R.id.share_item_adapter_share_view_txt);
        }
    }
}
