/*
 * Shows a ranking list from an array of rank entries, one row per entry in array order. Ranks 1 to
 * 3 get a badge image, and every other rank shows its number as text. Each rank also picks a color
 * that becomes the border of the circle-cropped avatar, which Glide loads. The row whose user id
 * matches the id given at construction shows a self label and gives the nickname less width.
 */
package com.valravia.kousuan.module_exam.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.android.base.utils.transformations.CircleCropTransformation;
import com.valravia.kousuan.module_common.model.ExamTopListMode;
import com.valravia.kousuan.module_exam.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;

public class ExamResultTopListAdapter extends RecyclerView.Adapter<ExamResultTopListAdapter.TopListViewHolder> {

    private ExamTopListMode.RankListMode[] mTopList;
    private long mSelfUserId;
    /**
     * Replaced in the constructor by 1dp converted to pixels, which is the width of the avatar's
     * ring border.
     */
    private int mStrokeWidth = 1;
    private Context mContext;
    /**
     * Read once at construction and used only to cap nickname widths, so it does not follow later
     * changes to the screen size.
     */
    private int mScreenWidth;

    public ExamResultTopListAdapter(ExamTopListMode.RankListMode[] topList, long selfUserId) {
        this.mTopList = topList;
        this.mSelfUserId = selfUserId;
        mStrokeWidth = ScreenUtil.dip2px(ApplicationContext.getInstance().get(), 1);
        mContext = ApplicationContext.getInstance().get();
        mScreenWidth = ScreenUtil.getScreenSize(mContext).width;
    }

    @NonNull
    @Override
    public TopListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_result_top_list_item, parent, false);
        return new TopListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull TopListViewHolder holder, int position) {
        ExamTopListMode.RankListMode rankListMode = mTopList[position];
        int color_rank_txt = R.color.white_40;

        // Both rank views are hidden first because a recycled holder keeps the visibility of the
        // row it showed before. The switch then makes exactly one of them visible.
        holder.rankTv.setVisibility(View.GONE);
        holder.rankIv.setVisibility(View.GONE);
        // Every branch sets the color, so the avatar border always matches the rank: the three
        // badge ranks each have their own color resource, and all other ranks use color_white.
        switch (rankListMode.getRank()) {
            case 1:
                holder.rankIv.setVisibility(View.VISIBLE);
                holder.rankIv.setImageResource(R.drawable.ic_exam_top_list_item_gold);
                color_rank_txt = R.color.color_FCC000;
                break;
            case 2:
                holder.rankIv.setVisibility(View.VISIBLE);
                holder.rankIv.setImageResource(R.drawable.ic_exam_top_list_item_sliver);
                color_rank_txt = R.color.color_7DA5C9;
                break;
            case 3:
                holder.rankIv.setVisibility(View.VISIBLE);
                holder.rankIv.setImageResource(R.drawable.ic_exam_top_list_item_copper);
                color_rank_txt = R.color.color_FF9044;
                break;
            default:
                color_rank_txt = R.color.color_white;
                holder.rankTv.setVisibility(View.VISIBLE);
                holder.rankTv.setText(String.valueOf(rankListMode.getRank()));

                break;
        }
        // The time-based signature, the skipped memory cache and DiskCacheStrategy.NONE make Glide
        // fetch the avatar again on every bind instead of reusing a cached copy.
        Glide.with(holder.avatarIv).load(rankListMode.getAvatar())
                .signature(new ObjectKey(System.currentTimeMillis())).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new CircleCropTransformation(mStrokeWidth, holder.avatarIv.getResources().getColor(color_rank_txt)))
                .into(holder.avatarIv);
        holder.nickName.setText(rankListMode.getNickname());
        // The self label takes room on the line, so the nickname is capped at 20% of the screen
        // width instead of 34%. On a 1080 px screen that is 216 px instead of 367 px.
        if (rankListMode.getUserId() == mSelfUserId) {
            holder.selfTv.setVisibility(View.VISIBLE);
            holder.nickName.setMaxWidth((int) (mScreenWidth * 0.2f));
        } else {
            holder.selfTv.setVisibility(View.GONE);
            holder.nickName.setMaxWidth((int) (mScreenWidth * 0.34f));
        }
        holder.nickName.setText(rankListMode.getNickname());
        // The record is formatted into the string resource and the result is parsed as HTML, so
        // any markup in that resource is shown as styling.
        holder.recordTv.setText(Html.fromHtml(holder.recordTv.getResources().getString(R.string.exam_top_list_time_record, rankListMode.getRecord())));
    }

    @Override
    public int getItemCount() {
        return mTopList.length;
    }

    /**
     * Looks up the row's views once per inflated layout so that binding does not search the view
     * tree again.
     */
    class TopListViewHolder extends RecyclerView.ViewHolder {

        private View parentView;
        private TextView rankTv;
        private ImageView avatarIv, rankIv;
        private TextView nickName;
        private TextView recordTv;
        private TextView selfTv;

        public TopListViewHolder(@NonNull View parentView) {
            super(parentView);
            this.parentView = parentView;
            rankTv = parentView.findViewById(R.id.exam_result_top_list_item_rank_tv);
            rankIv = parentView.findViewById(R.id.exam_result_top_list_item_rank_iv);
            nickName = parentView.findViewById(R.id.exam_result_top_list_item_nickname_tv);
            avatarIv = parentView.findViewById(R.id.exam_result_top_list_item_head_iv);
            recordTv = parentView.findViewById(R.id.exam_result_top_list_item_cord);
            selfTv = parentView.findViewById(R.id.exam_result_top_list_item_nickname_tv_self);

        }
    }
}
