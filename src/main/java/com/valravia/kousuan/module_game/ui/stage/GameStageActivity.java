/*
 * Shows the stage map of one unit as a reversed list and merges stage results sent back to it.
 * initData takes the unit from a single extra, or from a unit array at the selected index, and
 * asks the presenter for stages. showStageData stores them behind a null placeholder, so each
 * adapter position is one more than its stage index. Tapping an item opens GamePathDialog for it.
 * onNewIntent folds a returned stage into the stored array, unlocks the next stage after a
 * status-2 result, scrolls there and may offer the next unit.
 */
package com.valravia.kousuan.module_game.ui.stage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valravia.android.base.view.dialog.AlertDialog;
import com.valravia.kousuan.module_common.model.LoadingData;
import com.valravia.kousuan.module_common.ui.KSBaseActivity;
import com.valravia.kousuan.module_common.utils.SoundPoolUtil;
import com.valravia.kousuan.module_game.R;
import com.valravia.kousuan.module_game.adapter.GameStageAdapter;
import com.valravia.kousuan.module_game.model.GameStageModel;
import com.valravia.kousuan.module_game.model.GameUnit;
import com.valravia.kousuan.module_game.ui.dialog.GamePathDialog;
import com.valravia.kousuan.services.track.impl.TrackManger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 大关卡Activity
 */
public class GameStageActivity extends KSBaseActivity implements GameStageContract.View, GameStageAdapter.GameStageItemClick {

    /**
     * Intent key for the index of the selected unit in the unit array; it defaults to 0.
     */
    private static final String UNITE_SELECT_POSITION = "unite_select_position";

    /**
     * Filled only from the array extra; it stays null when the activity is started with a single
     * unit.
     */
    private GameUnit[] mGameUnitArray;

    private RecyclerView mGameRv;

    private GameUnit mGameUnit;

    private GameStagePresenter mGameStagePresenter;

    private GameStageAdapter mGameStageAdapter;

    /**
     * 待解锁的小关卡状态
     */
    private GameStageModel mStageModel;

    /**
     * Shared guard for the back button and item taps. It is reset in onResume and when a path
     * dialog is dismissed.
     */
    private boolean oneButtonClicked;

    private ImageView mBackIv;

    /**
     * Read with -1 as the default when the extra is absent.
     */
    private long mBookId;

    public static final String BOOK_ID = "book_id";

    /**
     * Adapter data, including the leading null placeholder. It is null until the first call to
     * showStageData.
     */
    private GameStageModel[] mStageModels;

    /**
     * 选中的Unit的下标
     */
    private int mUnitSelectPosition = 0;

    /**
     * Adapter position of the last tapped item; onNewIntent uses it to scroll back near that item.
     */
    private int mPrePosition = 0;

    public static final String UNITE_MODE = "unit_mode";

    public static final String UNITE_MODE_ARRAY = "unit_mode_array";

    private TextView mUnitNameTv;

    private static final String TAG = GameStageActivity.class.getSimpleName();

    /**
     * Builds the intent whose unit, book id and "stageMode" stage result are read back by
     * onNewIntent.
     */
    public static Intent newIntent(Context context, GameUnit gameUnit, GameStageModel stageModel, long bookId) {
        Intent intent = new Intent();
        intent.setClass(context, GameStageActivity.class);
        intent.putExtra(UNITE_MODE, gameUnit);
        intent.putExtra(BOOK_ID, bookId);
        intent.putExtra("stageMode", stageModel);
        return intent;
    }

    /**
     * Starts the activity with all units. selectPosition chooses the unit shown first and is the
     * index the next-unit action advances from.
     */
    public static Intent newIntent(Context context, GameUnit[] gameUnitArray, int selectPosition, long bookId) {
        Intent intent = new Intent();
        intent.setClass(context, GameStageActivity.class);
        intent.putExtra(UNITE_MODE_ARRAY, gameUnitArray);
        intent.putExtra(BOOK_ID, bookId);
        intent.putExtra(UNITE_SELECT_POSITION, selectPosition);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_challege;
    }

    @Override
    protected void initView(View rootView) {
        mGameRv = rootView.findViewById(R.id.game_challenge_rl);
        mBackIv = rootView.findViewById(R.id.game_challenge_back_iv);
        mUnitNameTv = rootView.findViewById(R.id.game_challenge_title);
        initLoadingStatusViewIfNeed();
        LoadingData loadingData = new LoadingData();
        loadingData.setTransLoading(true);
        loadingData.setTransClick(true);
        loadingData.setShowBack(true);
        setLoadingData(loadingData);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Log.d(TAG, "initData");
        mBookId = getIntent().getLongExtra(BOOK_ID, -1);
        mGameUnit = getIntent().getParcelableExtra(UNITE_MODE);
        Parcelable[] gameUnitArray = getIntent().getParcelableArrayExtra(UNITE_MODE_ARRAY);
        // Without a unit array extra, mGameUnitArray stays null and only the single unit is used.
        if (gameUnitArray != null) {
            // getParcelableArrayExtra returns Parcelable[], so the elements are copied into a
            // GameUnit[]. Arrays.copyOf throws ArrayStoreException on any element that is not a
            // GameUnit.
            mGameUnitArray = Arrays.copyOf(gameUnitArray, gameUnitArray.length, GameUnit[].class);
        }
        mUnitSelectPosition = getIntent().getIntExtra(UNITE_SELECT_POSITION, 0);
        // A single-unit extra takes precedence over the array. An out-of-range index leaves
        // mGameUnit null, and no stage data is requested.
        if (mGameUnit == null && mGameUnitArray != null && mGameUnitArray.length > mUnitSelectPosition) {
            mGameUnit = mGameUnitArray[mUnitSelectPosition];
        }

        mGameStagePresenter = new GameStagePresenter(this);
        if (mGameUnit != null) {
            mGameStagePresenter.getStageListData(mBookId, mGameUnit.getUnitId());
        }
        immersive(R.color.color_white);
        hideTitle();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        // Reverse layout puts adapter position 0, the placeholder, at the bottom of the list.
        layoutManager.setReverseLayout(true);
        mGameRv.setLayoutManager(layoutManager);
        mGameStageAdapter = new GameStageAdapter(this);
        mGameStageAdapter.setGameUnit(mGameUnit);
        mGameRv.setAdapter(mGameStageAdapter);
        mUnitNameTv.setText(mGameUnit.getUnitName());

        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeated taps, so the sound and finish() run only once.
                if (oneButtonClicked) {
                    return;
                }
                oneButtonClicked = true;
                SoundPoolUtil.getInstance().soundPlay(14);
                finish();
            }
        });
        mGameStageAdapter.setOnStageItemClick(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the unit, the stage result and the book id from the new intent; a missing book
        // id becomes -1.
        mGameUnit = intent.getParcelableExtra(UNITE_MODE);
        mStageModel = intent.getParcelableExtra("stageMode");
        mBookId = intent.getLongExtra(BOOK_ID, -1);
        boolean finish = false;
        // With no stages loaded yet, the stages for the new unit are fetched instead of merging
        // the result.
        if (mStageModels == null) {
            if (mGameUnit != null) {
                mGameStagePresenter.getStageListData(mBookId, mGameUnit.getUnitId());
            }
        } else if (mStageModel != null) {
            int position = 0;
            // Walks the stored entries in order and skips the null placeholder. Before a status-2
            // match, each entry is compared by seqId and checked against the last tapped position.
            // After a status-2 match, the next non-null entry is unlocked if it is locked, becomes
            // the scroll target, and the loop stops.
            for (int i = 0; i < mStageModels.length; i++) {
                GameStageModel stageModel = mStageModels[i];
                if (stageModel != null) {
                    if (finish) {
                        // 滚动到新解锁的关卡附近
                        if (i < 3) {
                            position = i + 1;
                        } else if (i > mStageModels.length - 3) {
                            position = mStageModels.length;
                        } else {
                            position = i + 3;
                        }
                        // Only a locked next stage (status 0) is switched to status 1 and flagged
                        // as a lock-status change.
                        if (mStageModels[i].getStatus() == 0) {
                            mStageModels[i].setLockStatusChange(true);
                            mStageModels[i].setStatus(1);
                            mStageModels[i].setLockStatusChange(true);
                        }
                        break;
                    } else {
                        if (stageModel.getSeqId() == mStageModel.getSeqId()) {
                            // A status-2 result copies its scores, may trigger the congratulation
                            // dialog and arms the unlock of the next entry. Any other status only
                            // replaces the entry.
                            if (mStageModel.getStatus() == 2) {
                                mStageModels[i].setBestScore(mStageModel.getBestScore());
                                mStageModels[i].setBestStar(mStageModel.getBestStar());
                                // This checks the old entry's status before the replacement, so
                                // the congratulation dialog appears only the first time the last
                                // stage is completed. The argument is true when the current unit
                                // is the last one in the array, or when there is no array.
                                if (i == mStageModels.length - 1 && mStageModels[i].getStatus() != 2) {
                                    // Posted 1100 ms later on the title view; onDestroy clears
                                    // pending posts on that view's handler.
                                    mUnitNameTv.postDelayed(() -> showNextUnitDialog(mGameUnitArray == null || mUnitSelectPosition == mGameUnitArray.length - 1), 1100L);
                                }
                                finish = true;
                            }
                            mStageModels[i] = mStageModel;
                        }
                        // Without an unlock, the scroll target follows the last tapped position,
                        // using the same rules near both ends.
                        if (mPrePosition == i) {
                            if (i < 3) {
                                position = i + 1;
                            } else if (i > mStageModels.length - 3) {
                                position = mStageModels.length;
                            } else {
                                position = i + 3;
                            }
                        }
                    }
                }
            }

            if (mGameStageAdapter != null) {
                mGameStageAdapter.updateStageData(mStageModels);
                mGameRv.scrollToPosition(position);
            }

        }
        Log.d(TAG, "onNewIntent");
    }

    @Override
    public void setPresenter(GameStageContract.Presenter presenter) {

    }

    @Override
    public void showStageData(GameStageModel[] stageModels) {
        SoundPoolUtil.getInstance().startOrResumeBackgroundMusic(R.raw.game_map_bg);
        // Ends as the scroll target for the last status-1 stage. For example, with 10 stages and
        // status 1 at i=5, position is 8; i<3 gives 0 and i>7 gives 10. With no status-1 stage it
        // stays 0. The value comes from the raw stage index, not the list index, which is one
        // higher.
        int position = 0;
        ArrayList<GameStageModel> stageModelList = new ArrayList<>();
        for (int i = 0; i < stageModels.length; i++) {
            if (i == 0) {
                // 列表开头插入一个空对象占位
                stageModelList.add(0, null);
            }
            if (stageModels[i].getStatus() == 1) {
                if (i < 3) {
                    position = 0;
                } else if (i > stageModels.length - 3) {
                    position = stageModels.length;
                } else {
                    position = i + 3;
                }
            }
            stageModelList.add(stageModels[i]);
        }
        // The copied array becomes both the adapter data and mStageModels, which onItemClick
        // indexes by adapter position.
        GameStageModel[] gameStageArray = new GameStageModel[stageModelList.size()];
        for (int i = 0; i < gameStageArray.length; i++) {
            gameStageArray[i] = stageModelList.get(i);
        }
        mStageModels = gameStageArray;
        mGameStageAdapter.updateStageData(gameStageArray);
        mGameRv.scrollToPosition(position);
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
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending posts on the title view's handler, including the delayed next-unit
        // dialog.
        mUnitNameTv.getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes music only once stage data has been loaded; the first start happens in
        // showStageData.
        if (mStageModels != null && mStageModels.length > 0) {
            SoundPoolUtil.getInstance().startOrResumeBackgroundMusic(R.raw.game_map_bg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables taps whenever this screen comes back to the foreground.
        oneButtonClicked = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        SoundPoolUtil.getInstance().pauseBackgroundMusic();
    }

    @Override
    public void showError() {
        onError();
    }

    @Override
    public void onLoadRetry() {
        super.onLoadRetry();
        // Retries the stage request for the current unit, if there is one.
        if (mGameUnit != null && mGameStagePresenter != null) {
            mGameStagePresenter.getStageListData(mBookId, mGameUnit.getUnitId());
        }
    }

    @Override
    public void onItemClick(int position) {
        if (oneButtonClicked) {
            return;
        }
        mPrePosition = position;
        oneButtonClicked = true;
        SoundPoolUtil.getInstance().soundPlay(14);
        GamePathDialog gamePathDialog = new GamePathDialog(this);
        // Adapter position indexes mStageModels directly, placeholder included, so position 1 is
        // the first stage.
        gamePathDialog.setStageModel(mStageModels[position]);
        gamePathDialog.setGameUnit(mGameUnit);
        gamePathDialog.setBookId(mBookId);
        gamePathDialog.show();
        // The flag is cleared only on dismissal, so item taps are ignored while a path dialog is
        // open.
        gamePathDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                oneButtonClicked = false;
            }
        });
    }

    /**
     * 通关提示框
     */
    public void showNextUnitDialog(boolean isAllUnitFinished) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this).setTitle(getString(R.string.game_stage_dialog_title_congratulation));
        // When all units are finished there is only an OK button, which dismisses and sends a
        // tracking event. Otherwise the positive button moves to the next unit.
        if (isAllUnitFinished) {
            alertBuilder.setContent(getString(R.string.game_stage_dialog_all_unit_finished));
            alertBuilder.setPositiveText(getString(R.string.common_string_ok));
            alertBuilder.setPositiveListener(contentView -> {
                contentView.dismiss();
                TrackManger.getInstance().trackEvent("tt0021");
            });
        } else {
            alertBuilder.setContent(getString(R.string.game_stage_dialog_next_unit_content));
            alertBuilder.setPositiveText(getString(R.string.game_stage_dialog_next_unit));
            alertBuilder.setNegativeText(getString(R.string.game_stage_dialog_see_other));
            alertBuilder.setPositiveListener(contentView -> {
                // The index advances first. When it passes the end of the array, or there is no
                // array, the unit, the title and the data stay unchanged.
                mUnitSelectPosition++;
                if (mGameStagePresenter != null) {
                    if (mGameUnitArray != null && mGameUnitArray.length > mUnitSelectPosition) {
                        mGameUnit = mGameUnitArray[mUnitSelectPosition];
                        if (mGameUnit != null) {
                            mUnitNameTv.setText(mGameUnit.getUnitName());
                        }
                        mGameStagePresenter.getStageListData(mBookId, mGameUnit.getUnitId());
                    }
                }
                contentView.dismiss();
            });
            alertBuilder.setNegativeListener(contentView -> {
               contentView.dismiss();
            });
        }
        alertBuilder.build().show();
    }

}
