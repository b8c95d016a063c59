/*
 * RecyclerView adapter that shows an array of game units as grid items. Each item shows the unit
 * name, a star progress label, a book icon coloured by completion, and a bookmark icon on at most
 * one item. Data comes in through the constructor or setGameModelList, and onBindViewHolder reads
 * the array by position. Tapping an item moves the mark to it, redraws every item and passes the
 * 0-based position to the registered listener. The mark is stored 1-based and is shared by the
 * adapter and its holders.
 */
package com.valravia.kousuan.module_game.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.kousuan.module_common.utils.SoundPoolUtil;
import com.valravia.kousuan.module_game.R;
import com.valravia.kousuan.module_game.model.GameUnit;
import com.valravia.kousuan.services.track.impl.TrackManger;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameHolder> {

    private Context mContext;
    private GameUnit[] mGameModelList;
    private GameUnitClickListener mGameUnitClickListener;
    // 1-based position of the marked item; null or 0 means no mark
    private Integer mMarkPosition = null;

    /**
     * Replaces the data and the mark together, redraws all items and logs the tracking event. A
     * markPosition of 3 marks index 2.
     */
    public void setGameModelList(GameUnit[] gameModelList, Integer markPosition){
        mGameModelList = gameModelList;
        mMarkPosition = markPosition;
        notifyDataSetChanged();
        TrackManger.getInstance().trackEvent("tt0020");
    }

    /**
     * Keeps the current mark; if it points past the new array's end, no item shows it.
     */
    public void setGameModelList(GameUnit[] gameModelList){
        mGameModelList = gameModelList;
        notifyDataSetChanged();
        TrackManger.getInstance().trackEvent("tt0020");
    }

    /**
     * The array reference is stored as given; null is allowed and yields zero items.
     */
    public GameAdapter(Context context, GameUnit[] gameModelList) {
        this.mContext = context;
        mGameModelList = gameModelList;
    }

    @NonNull
    @Override
    public GameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.game_main_grid_item, parent, false);
        return new GameHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GameHolder holder, int position) {
        // Holders are reused, so the stored position must be refreshed on every bind for clicks to
        // report the right item.
        holder.setPosition(position);
        GameUnit item = mGameModelList[position];
        holder.unitName.setText(item.getUnitName());
        // Only a completed value of exactly 1 gets the red look; any other value gets the green
        // background and yellow book.
        if (item.getCompleted() == 1) {
            holder.progressTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.game_shape_s0_c10_red_bg));
            holder.bookIv.setImageResource(R.drawable.ic_game_main_item_book_red);
        } else {
            holder.progressTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.game_shape_s0_c10_green_bg));
            holder.bookIv.setImageResource(R.drawable.ic_game_main_item_book_yellow);
        }

        // The string resource is filled with own and total stars, then parsed as HTML so its
        // markup renders.
        holder.progressTv.setText(Html.fromHtml(mContext.getString(R.string.game_main_item_unit_progress,
                item.getOwnStar(), item.getTotalStar())));
        // Converts the 1-based mark to an index: mark 3 shows only at position 2, while null or 0
        // shows it nowhere.
        if(mMarkPosition != null && mMarkPosition > 0 && (mMarkPosition - 1) == position){
            holder.bookMarkIv.setVisibility(View.VISIBLE);
        }else {
            // Set explicitly because a recycled holder may still be showing the mark from an
            // earlier item.
            holder.bookMarkIv.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return mGameModelList != null ? mGameModelList.length : 0;
    }


    class GameHolder extends RecyclerView.ViewHolder implements OnClickListener {

        TextView unitName;
        ImageView bookIv;
        ImageView bookMarkIv;
        TextView progressTv;
        private int mPosition;

        public GameHolder(@NonNull View itemView) {
            super(itemView);
            unitName = itemView.findViewById(R.id.game_main_grid_unite_name);
            bookIv = itemView.findViewById(R.id.game_main_grid_item_book_iv);
            bookMarkIv = itemView.findViewById(R.id.game_main_grid_item_book_mark_iv);
            progressTv = itemView.findViewById(R.id.game_main_grid_item_progress_tv);
            itemView.setOnClickListener(new BaseClickListener(mContext, this));
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public String onClick(View v) {
            // With no listener registered, a tap does nothing: no sound and no change to the mark.
            if (mGameUnitClickListener != null) {
                SoundPoolUtil.getInstance().soundPlay(14);
                // Stored as position plus one so index 0 is not confused with the "no mark" value
                // 0; the full redraw hides the old mark before the listener runs.
                mMarkPosition = mPosition + 1;
                notifyDataSetChanged();
                mGameUnitClickListener.onGameUnitItemClick(mPosition);
            }

            return null;
        }
    }

    public interface GameUnitClickListener {
        void onGameUnitItemClick(int position);
    }

    /**
     * Holds a single listener; registering again replaces the previous one.
     */
    public void registerGameItemListener(GameUnitClickListener unitClickListener) {
        mGameUnitClickListener = unitClickListener;
    }

}
