/*
 * Shows a ranking board: the caller's own entry in a fixed row above a scrollable list of other
 * entries, or an empty panel when the list has none. The constructor reads one styled attribute
 * and inflates the board's layout into this vertical layout. onFinishInflate then looks up the
 * child views. updateData needs those lookups, which run when this view is inflated from XML.
 * updateData stores the own entry, fills the own row, rebuilds the list, then may replace the
 * own-row title. The rule text and the question-mark icon both route through onClick and open the
 * same tip dialog.
 */
package com.valravia.kousuan.module_exam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.android.base.utils.transformations.CircleCropTransformation;
import com.valravia.kousuan.module_common.model.ExamTopListMode;
import com.valravia.kousuan.module_exam.R;
import com.valravia.kousuan.module_exam.adapter.ExamResultTopListAdapter;
import com.valravia.kousuan.module_exam.dialog.TipAlertDialog;
import com.valravia.kousuan.module_exam.utils.MyLinearLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

public class ExamRankLinearLayout extends LinearLayout implements com.valravia.android.base.click.OnClickListener {

    /**
     * Ranks above this value are shown as "999+" rather than as the exact number.
     */
    private static final int RANK_MAX_SHOW_VALUE = 999;

    private FrameLayout mTopListContentFl;  //内容layout
    private FrameLayout mEmptyFl; //空界面layout
    private RecyclerView mRecyclerView;
    private TextView mSelfRankTv;    //我的排名
    private ImageView mSelfHeadIv;      //头像
    private TextView mSelfNikeNameTv;  //用户昵称或姓名
    private TextView mSelfRecordTv;    //配速记录
    private TextView mSelfRecordTitleTv;   //配速记录title
    private TextView mTopListSelfTv; //列表中额我
    private TextView mSelfTopTitleTv;        //我的配速文字
    private ImageView mSelfTopTitleIv;          //我的配速问号图标
    /**
     * Replaced on every updateData call. Both initSelfInfo and initListInfo dereference it, so
     * getMe must not return null.
     */
    private ExamTopListMode.SelfMode mSelfMode;    //本人排行

    /**
     * From the self_rank_title attribute, defaulting to 0. Any nonzero value makes initSelfInfo
     * put the current record into the own-row title.
     */
    private int mSelfRankTitleType;


    public ExamRankLinearLayout(Context context) {
        this(context, null);
    }

    public ExamRankLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamRankLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // When attrs is null, as with the one-argument constructor, the lookup finds no attributes
        // and the type stays at its default of 0.
        @SuppressLint({"Recycle", "CustomViewStyleable"}) TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExamRankLinearLayout);
        //我的排行显示方式
        mSelfRankTitleType = typedArray.getInt(R.styleable.ExamRankLinearLayout_self_rank_title, 0);
        typedArray.recycle();

        //设置垂直布局方式
        setOrientation(LinearLayout.VERTICAL);

        // The layout's children are attached directly under this view, which is why findViewById
        // on this view can reach them.
        inflate(getContext(), R.layout.exam_rank_top_list_view, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSelfRankTv = findViewById(R.id.exam_result_top_list_item_rank_tv);
        mSelfHeadIv = findViewById(R.id.exam_result_top_list_item_head_iv);
        mSelfNikeNameTv = findViewById(R.id.exam_result_top_list_item_nickname_tv);
        mSelfRecordTv = findViewById(R.id.exam_result_top_list_item_cord);
        mSelfRecordTitleTv = findViewById(R.id.exam_result_top_list_item_cord_title_tv);
        mTopListSelfTv = findViewById(R.id.exam_result_top_list_item_nickname_tv_self);
        mSelfTopTitleTv = findViewById(R.id.exam_result_top_list_self_title_tv);

        mTopListContentFl = findViewById(R.id.exam_result_top_list_info_fl);
        mRecyclerView = findViewById(R.id.exam_result_top_list_rv);
        mEmptyFl = findViewById(R.id.exam_result_top_list_empty_fl);
        View selfItemView = findViewById(R.id.exam_result_top_list_item_line);
        selfItemView.setBackgroundColor(getResources().getColor(R.color.transparent));
        // The layout manager is set here and set again with a fresh instance on every initListInfo
        // call.
        mRecyclerView.setLayoutManager(new MyLinearLayout(getContext()));

        // BaseClickListener forwards to this view's onClick, which dispatches on the view id.
        findViewById(R.id.exam_result_top_list_rule_tv).setOnClickListener(new BaseClickListener(getContext(), this));
        mSelfTopTitleIv = findViewById(R.id.exam_result_top_list_self_title_iv);
        mSelfTopTitleIv.setOnClickListener(new BaseClickListener(getContext(), this));
    }

    /**
     * 显示排行榜
     *
     * @param topListMode 数据
     */
    public void updateData(ExamTopListMode topListMode) {
        // Order matters here. mSelfMode must be set before initListInfo reads its user id. The
        // title step runs last so a non-empty rank title overwrites the record text initSelfInfo
        // may have placed there.
        mSelfMode = topListMode.getMe();
        initSelfInfo();
        initListInfo(topListMode);
        setSelfTopTitleDate(topListMode.getRankTitle());
    }

    /**
     * 本人排名信息
     */
    private void initSelfInfo() {
        int rank = mSelfMode.getRank();
        // A rank of zero or below means the user is not on the board. The not-in-list text is
        // shown instead of a number, and the record view is hidden.
        if (rank <= 0) {
            mSelfRankTv.setText(R.string.exam_top_list_not_in_list);
            mSelfRecordTv.setVisibility(GONE);
        } else {
            // For example, rank 42 shows "42", rank 999 shows "999", and rank 1000 shows "999+".
            if (rank <= RANK_MAX_SHOW_VALUE) {
                mSelfRankTv.setText(String.valueOf(rank));
            } else {
                mSelfRankTv.setText("999+");
            }
            // The record is formatted into a string resource and parsed as HTML, so markup in that
            // resource styles the displayed text.
            mSelfRecordTv.setText(Html.fromHtml(getResources().getString(R.string.exam_top_list_time_record, mSelfMode.getRecord())));
        }

        mSelfRecordTitleTv.setVisibility(VISIBLE);
        mSelfRecordTitleTv.setText(R.string.exam_top_list_self_record);

        if (mSelfRankTitleType != 0) {
            mSelfTopTitleTv.setText(mSelfMode.getCurRecord());
        }

        // Sets the avatar ring colour: ranks 1, 2 and 3 each get their own colour, and every other
        // rank, including unranked, keeps white.
        int rankRes = R.color.color_white;
        switch (rank) {
            case 1:
                rankRes = R.color.color_FCC000;
                break;
            case 2:
                rankRes = R.color.color_7DA5C9;
                break;
            case 3:
                rankRes = R.color.color_FF9044;
                break;

            default:
                break;
        }

        // The time-based signature changes the cache key on every call and skipMemoryCache
        // bypasses memory, so the avatar is fetched anew each update. The ring is 1 sp wide,
        // converted to pixels.
        Glide.with(getContext()).load(mSelfMode.getAvatar()).signature(new ObjectKey(System.currentTimeMillis())).skipMemoryCache(true).transform(new CircleCropTransformation(ScreenUtil.sp2px(getContext(), 1), getResources().getColor(rankRes))).into(mSelfHeadIv);
        mSelfNikeNameTv.setText(mSelfMode.getNickname());
        mSelfNikeNameTv.setTextColor(getResources().getColor(R.color.color_FF7F08));
        // Caps the nickname at 80 sp converted to pixels.
        mSelfNikeNameTv.setMaxWidth(ScreenUtil.sp2px(getContext(), 80));
        mTopListSelfTv.setTextColor(getResources().getColor(R.color.color_FF7F08));
    }

    /**
     * 设置我的配速标题
     */
    public void setSelfTopTitleDate(String rankTitle) {
        // A null or empty title leaves the current text in place, which is either the record from
        // initSelfInfo or whatever text the view already holds.
        if (!TextUtils.isEmpty(rankTitle)) {
            mSelfTopTitleTv.setText(rankTitle);
        }
    }

    /**
     * 排行榜中的用户信息
     *
     * @param topListMode 数据源
     */
    @SuppressLint("CutPasteId")
    private void initListInfo(ExamTopListMode topListMode) {
        mTopListContentFl.setBackgroundResource(R.drawable.ic_exam_top_list_shadow);

        ExamTopListMode.RankListMode[] rankListModes = topListMode.getRankList();
        // A null or zero-length array shows the empty panel in place of the list.
        if (rankListModes != null && rankListModes.length > 0) {
            mRecyclerView.setVisibility(VISIBLE);
            mEmptyFl.setVisibility(GONE);
            mRecyclerView.setLayoutManager(new MyLinearLayout(getContext()));
            // A new adapter is built on every update from the entries and the own user id.
            ExamResultTopListAdapter topListAdapter = new ExamResultTopListAdapter(rankListModes, mSelfMode.getUserId());
            mRecyclerView.setAdapter(topListAdapter);
        } else {
            mRecyclerView.setVisibility(GONE);
            mEmptyFl.setVisibility(VISIBLE);
        }
    }

    @Override
    public String onClick(View view) throws Exception {
        int id = view.getId();
        if (id == R.id.exam_result_top_list_rule_tv //查看规则
                || id == R.id.exam_result_top_list_self_title_iv) { //我的配速右侧“？”
            showRuleDialog();
        }
        return null;
    }

    /**
     * 显示规则dialog
     */
    private void showRuleDialog() {
        // Each click creates and shows a new dialog instance.
        TipAlertDialog tipAlertDialog = new TipAlertDialog(getContext());
        tipAlertDialog.show();
    }
}
