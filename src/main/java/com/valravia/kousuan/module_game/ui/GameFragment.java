/*
 * Shows the units of the selected book as a two-column grid, keeps a grade/term/book label in
 * sync, and opens the stage screen when a unit is tapped. GameMainPresenter loads the units and
 * calls showSuccess, which can run twice per load: first with cached rows, then with the network
 * result. showSuccess updates the label, the adapter and the first-run guidance. Reloads come from
 * onResume after a stage visit or a login change, from the grade-change bus event, and from retry.
 * Two SharedPreferences flags stop the first-run tip and the tapping-hand animation from coming
 * back once they are dismissed.
 */
package com.valravia.kousuan.module_game.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.utils.Logger;
import com.valravia.kousuan.module_common.event.BusEvent;
import com.valravia.kousuan.module_common.manager.GradeCacheManager;
import com.valravia.kousuan.module_common.model.GradeDetail;
import com.valravia.kousuan.module_common.model.LoadingData;
import com.valravia.kousuan.module_common.ui.KSBaseFragment;
import com.valravia.kousuan.module_common.ui.dialog.GradeDialogFragment;
import com.valravia.kousuan.module_game.R;
import com.valravia.kousuan.module_game.adapter.GameAdapter;
import com.valravia.kousuan.module_game.model.GameModel;
import com.valravia.kousuan.module_game.model.GameUnit;
import com.valravia.kousuan.module_game.ui.stage.GameStageActivity;
import com.valravia.kousuan.module_game.util.GlobalVariable;
import com.valravia.kousuan.services.track.impl.TrackManger;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GameFragment extends KSBaseFragment implements GameMainContract.View
, GameAdapter.GameUnitClickListener {

    /**
     * Preference keys. GAME_FIRST_IN stays true until either button dismisses the first-run tip.
     * GAME_HAND_CLICK becomes true once a unit is tapped while the hand animation is visible.
     */
    private static final String GAME_FIRST_IN = "game_first";
    private static final String GAME_HAND_CLICK = "game_hand_click";

    private LinearLayout mParentLayout;
    private TextView mGradeNameTv;
    private TextView mGradeSelectTv;
    private RecyclerView mGrideView;
    private GameAdapter mGameAdapter;
    /**
     * Unit array from the last showSuccess. It is the array passed to the stage screen on a tap,
     * and it is null until the first successful load.
     */
    private GameUnit[] mGameList;
    private GameMainPresenter mPresenter;
    /**
     * Pending delayed launch of the stage screen, kept so that onDetach can cancel it.
     */
    private Runnable action;

    /**
     * True during the 200 ms delay before the stage screen starts, so onBackPress swallows back
     * presses in that window.
     */
    private boolean toStage;

    /**
     * Book whose units are shown. It is -1 until showSuccess sets it, and onResume resets it to -1
     * after a login change.
     */
    private long mBookId = -1;
    /**
     * Works with GlobalVariable's star-change flag to decide whether onResume reloads. It starts
     * true, so the first onResume loads if that flag is set.
     */
    private boolean isFromStagePage = true;
    private boolean isLoginChange = false;

    private static final String TAG = GameFragment.class.getSimpleName();
    private FrameLayout mTipFragment;
    private ImageView mTipOKTv;
    private SharePreferenceUtil mSharePreferenceUtil;
    /**
     * Cached copy of GAME_FIRST_IN. Once it is false, preferences are not read again.
     */
    private boolean mGameFistIn = true;
    private ImageView mTipCloseIB;
    private LottieAnimationView mHandGuideLAV;
    /**
     * Cached copy of GAME_HAND_CLICK, read lazily in showSuccess while it is still false.
     */
    private boolean isGameHandGuideShowed = false;

    public static GameFragment newInstance(String gradeStatusString, String termBooksString) {
        GameFragment fragment = new GameFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game;
    }

    @Override
    protected void initView(View view) {
        // Registered here and unregistered in onDetach, so updateGrade receives grade-change
        // events only while the fragment is attached.
        EventBus.getDefault().register(this);

        mParentLayout = view.findViewById(R.id.game_main_parent_ll);
        mGradeNameTv = view.findViewById(R.id.game_main_grade_book_name_tv);
        mGradeSelectTv = view.findViewById(R.id.game_main_grade_book_select_tv);
        mGrideView = (RecyclerView) view.findViewById(R.id.game_challenge_rl);

        mTipFragment = (FrameLayout) view.findViewById(R.id.game_challenge_tip_parent);
        mTipOKTv = (ImageView) view.findViewById(R.id.game_challenge_path_dialog_ok_button);
        mTipCloseIB = (ImageView) view.findViewById(R.id.game_challenge_path_dialog_close_iv);
        mHandGuideLAV = (LottieAnimationView) view.findViewById(R.id.game_challenge_hand_guide);

        // The span count of 2 must match the count given to GameMainItemDecoration, which picks
        // left or right spacing from position modulo that count.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mGrideView.addItemDecoration(new GameMainItemDecoration(2));
        mGrideView.setLayoutManager(layoutManager);
        mGameAdapter = new GameAdapter(getContext(), mGameList);
        mGrideView.setAdapter(mGameAdapter);
        mGameAdapter.registerGameItemListener(this);
        initLoadingStatusViewIfNeed(mParentLayout);
        LoadingData data = new LoadingData();
        data.setTransLoading(true);
        setLoadingData(data);
    }



    @Override
    protected void initData() {
        // Created here because showSuccess and the dialog callbacks read it. initData also uses
        // mGradeSelectTv, so it depends on initView having run first.
        mSharePreferenceUtil = new SharePreferenceUtil(getActivity());
        registerUserState();
        mPresenter = new GameMainPresenter(this);
        mGradeSelectTv.setOnClickListener(new BaseClickListener(getContext(), new OnClickListener() {
            @Override
            public String onClick(View v) throws Exception {
                showGrade();
                return null;
            }
        }));
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads after returning from a stage with the star-change flag set, or after any login
        // or logout. Example: tapping a unit clears the flag just before launching, so on return
        // the list reloads only if the flag was set true again in the meantime. onDestroy sets it
        // true so that a new instance can load on its first resume.
        if ((isFromStagePage && GlobalVariable.getStarChange()) || isLoginChange) {
            isFromStagePage = false;
            if (isLoginChange) {
                // After a login change, the presenter is asked for book -1 instead of the previous
                // account's book.
                mBookId = -1;
            }
            if (mPresenter != null) {
                mPresenter.getUnitListData(mBookId);
            }
            isLoginChange = false;
        }
        Log.d(TAG, "onResume");
    }

    private void showGrade() {
        // Shows the grade picker as a child dialog. When it closes, the hand animation is shown
        // unless a unit has already been tapped through it.
        GradeDialogFragment fragment = GradeDialogFragment.newInstance("game");
        fragment.setOnStatusChangeListener(new GradeDialogFragment.OnStatusChangeListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {
                if (!mSharePreferenceUtil.getBooleanValue(GAME_HAND_CLICK, false)) {
                    showHandGuide();
                }
            }
        });
        FragmentManager fragmentManager = getChildFragmentManager();
        fragment.show(fragmentManager, "GradeDialogFragment");
        // Reports the same dialog show to the analytics agent, alongside the real show call.
        VdsAgent.showDialogFragment(fragment, fragmentManager, "GradeDialogFragment");
    }

    @Subscribe
    public void updateGrade(BusEvent event) {
        if (event.eventType == BusEvent.EventType.GRADE_GAME_CHANGE && mPresenter != null) {
            mBookId = GradeCacheManager.getGameInstance().getBookId();
            mPresenter.getUnitListData(mBookId);
        }
    }


    /**
     * Searches the cached grade > term > book tree for mBookId, writes the matching indexes back
     * into GradeCacheManager, and builds the header label. A grade with no children is matched by
     * its own id.
     */
    private void onGradeChange() {
        List<GradeDetail> data = GradeCacheManager.getGameInstance().getData();
        if (data == null) {
            return;
        }
        String grade = "";
        String term = "";
        String book = "";
        // A value of 1 means a book matched inside a term, and 2 means a childless grade matched.
        // Either value stops every enclosing loop.
        int outterbreak = 0;
        for (int i = 0; i < data.size(); i++) {
            GradeDetail gradeDetail = data.get(i);
            grade = gradeDetail.getBeanName();
            if (gradeDetail.getChildBean() != null) {
                for (int j = 0; j < gradeDetail.getChildBean().size(); j++) {
                    GradeDetail termDetail = gradeDetail.getChildBean().get(j);
                    term = termDetail.getBeanName();
                    if (termDetail.getChildBean() != null) {
                        for (int k = 0; k < termDetail.getChildBean().size(); k++) {
                            GradeDetail bookDetail = termDetail.getChildBean().get(k);
                            if (bookDetail.getBeanID() == mBookId) {
                                GradeCacheManager.getGameInstance().setGrade(i);
                                GradeCacheManager.getGameInstance().setTerm(j);
                                GradeCacheManager.getGameInstance().setBook(k);
                                book = bookDetail.getBeanName();
                                outterbreak = 1;
                                break;
                            }
                        }
                        if (outterbreak == 1) {
                            break;
                        }
                    }
                }
            } else {
                if (gradeDetail.getBeanID() == mBookId) {
                    outterbreak = 2;
                    book = "";
                    GradeCacheManager.getGameInstance().setGrade(i);
                    break;
                }
            }
            if (outterbreak > 0) {
                break;
            }
        }
        // Label example: grade "G", term "T学期" and book "B" give "G（T） ｜  B". Without a grade, the
        // term is appended bare, with no brackets or separator.
        boolean add = false;
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(grade)) {
            sb.append(grade);
            add = true;
        }
        if (!TextUtils.isEmpty(term)) {
            if (add) {
                sb.append("（");
            }
            sb.append(term.replace("学期", ""));
            if (add) {
                sb.append("）");
            }
            if (add) {
                sb.append(" ｜  ");
            }
        }
        if (!TextUtils.isEmpty(book)) {
            sb.append(book);
        }
        mGradeNameTv.setText(sb.toString());
    }

    @Override
    public void showSuccess(GameModel gameModel) {
        // Can run twice per load. The cached model has unit seq -1, so it does not scroll; the
        // network model then rewrites the label and the list.
        mBookId = gameModel.getBookId();
        onGradeChange();
        TrackManger.getInstance().trackEvent("tt0019");
        mGameList = gameModel.getUnitList();
        mGameAdapter.setGameModelList(mGameList, gameModel.getUnitSeqId());

        // 滚动到当前单元
        if (gameModel.getUnitSeqId() != null && gameModel.getUnitSeqId() >= 0) {
            mGrideView.scrollToPosition(gameModel.getUnitSeqId());
        }

        // Preferences are read only while the cached flag is still true, so once the tip is
        // dismissed, later calls go straight to the hand-guide branch.
        if (mGameFistIn) {
            mGameFistIn = mSharePreferenceUtil.getBooleanValue(GAME_FIRST_IN, true);
        }


        if (mGameFistIn) {
            showSelectGradeDialog();
        } else {
            //  如果没有则判断是否被点击过
            if (!isGameHandGuideShowed) {
                isGameHandGuideShowed = mSharePreferenceUtil.getBooleanValue(GAME_HAND_CLICK, false);
            }
            if (!isGameHandGuideShowed) {
                // The GONE check avoids restarting the animation when showSuccess runs a second
                // time for the same load.
                if (mHandGuideLAV.getVisibility() == View.GONE) {
                    showHandGuide();
                }
            }
        }
    }

    @Override
    public void showUnitList(GameUnit[] gameUnits) {
        mGameAdapter.setGameModelList(gameUnits);
    }

    @Override
    public void showError() {
        onError();
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public void setPresenter(GameMainContract.Presenter presenter) {

    }

    @Override
    public void onUserLogin() {
        // Only sets a flag here; the reload happens in the next onResume, which also resets
        // mBookId.
        isLoginChange = true;
        Logger.d(TAG, "onUserLogin ");
        super.onUserLogin();
    }

    @Override
    public void onUserLogout() {
        isLoginChange = true;
        Logger.d(TAG, "onUserLogout ");
        super.onUserLogout();
    }

    @Override
    public void onLoadRetry() {
        if (mPresenter != null) {
            // Retries with the book id held by GradeCacheManager, not mBookId.
            long bookId = GradeCacheManager.getGameInstance().getBookId();
            Logger.d(TAG, "onLoadRetry bookId = " + bookId);
            mPresenter.getUnitListData(bookId);
        }
        super.onLoadRetry();
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        // Cancels a stage launch that is still waiting out its 200 ms delay, so it cannot run
        // after detaching.
        mParentLayout.removeCallbacks(action);
        super.onDetach();
    }

    @Override
    public void onGameUnitItemClick(int pos) {
        // Marks the next onResume as a return from the stage screen.
        isFromStagePage = true;
        // Tapping a unit while the hand animation shows dismisses it for good by persisting
        // GAME_HAND_CLICK.
        if (mHandGuideLAV.getVisibility() == View.VISIBLE) {
            mHandGuideLAV.setVisibility(View.GONE);
            mSharePreferenceUtil.putBoolean(GAME_HAND_CLICK, true);
        }
        // The intent captures mGameList and mBookId at tap time, before the delay starts.
        final Intent gameStageIntent = GameStageActivity.newIntent(getContext(), mGameList, pos, mBookId);
        toStage = true;
        action = new Runnable() {
            @Override
            public void run() {
                GlobalVariable.setStarChange(false);
                toStage = false;
                if (getActivity() != null) {
                    getActivity().startActivity(gameStageIntent);
                }
            }
        };
        // The launch runs 200 ms later on the UI thread. It clears the star-change flag first, so
        // onResume reloads only if the flag is set again before return. It skips the launch if the
        // fragment has lost its activity.
        mParentLayout.postDelayed(action, 200);
    }

    @Override
    public boolean onBackPress() {
        return toStage || super.onBackPress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the star-change flag true so that the next instance's first onResume loads data.
        GlobalVariable.setStarChange(true);
    }

    private void showSelectGradeDialog() {
        // First-run tip. Both buttons hide it and persist GAME_FIRST_IN as false. OK then opens
        // the grade picker, whose dismissal shows the hand guide; close shows the hand guide
        // directly.
        mTipFragment.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mTipFragment, View.VISIBLE);
        mTipOKTv.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            mTipFragment.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mTipFragment, View.GONE);
            showGrade();
            mSharePreferenceUtil.putBoolean(GAME_FIRST_IN, false);
        });
        mTipCloseIB.setVisibility(View.VISIBLE);
        mTipCloseIB.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            mTipFragment.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mTipFragment, View.GONE);
            showHandGuide();
            mSharePreferenceUtil.putBoolean(GAME_FIRST_IN, false);
        });
        // 拦截点击，避免穿透到下层视图
        mTipFragment.setOnClickListener(v -> VdsAgent.lambdaOnClick(v));
    }

    private void showHandGuide() {
        // Plays the tapping-hand Lottie animation from assets in an endless loop. It stays visible
        // until a unit is tapped.
        mHandGuideLAV.setVisibility(View.VISIBLE);
        mHandGuideLAV.setImageAssetsFolder("anim/hand/images/");
        mHandGuideLAV.setAnimation("anim/hand/data.json");
        mHandGuideLAV.setRepeatCount(ValueAnimator.INFINITE);
        mHandGuideLAV.playAnimation();
    }

}
