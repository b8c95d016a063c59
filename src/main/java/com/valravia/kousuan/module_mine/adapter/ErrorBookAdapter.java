/*
 * Binds a mixed error-book list to a RecyclerView, where date header rows are followed by their
 * entries and each entry is a cropped check image, an arithmetic item drawn as LaTeX around an
 * answer image, or a multiple-choice item. Each item's type picks one of four holders in
 * onCreateDefViewHolder, and convert fills that holder. In delete mode every row shows a checkbox,
 * and checking an entry or a whole header updates the entry flags, the header's select count in
 * the shared header map, a running total and a list of selected entries, then reports through
 * CheckStatusInterface. Entries find their header by date string. Each divider assumes that a
 * header's position plus its count is the position of its last entry.
 */
package com.valravia.kousuan.module_mine.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.kousuan.module_common.model.ChooseInfo;
import com.valravia.kousuan.module_common.model.ChooseOption;
import com.valravia.kousuan.module_common.model.ErrorBookModel;
import com.valravia.kousuan.module_common.utils.StringUtils;
import com.valravia.kousuan.module_common.view.MathBodyView;
import com.valravia.kousuan.module_mine.R;
import com.valravia.library.adapter.base.BaseMultiItemQuickAdapter;
import com.valravia.library.adapter.base.module.LoadMoreModule;
import com.valravia.library.adapter.base.viewholder.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ru.noties.jlatexmath.JLatexMathView;

public class ErrorBookAdapter extends BaseMultiItemQuickAdapter<ErrorBookModel.ErrorBookChapter, BaseViewHolder> implements LoadMoreModule {
    private static final String TAG = "ErrorBookAdapter";
    /**
     * Header rows keyed by date string, handed in by the caller and shared with it. Entries reach
     * their header through getChapterEntity().getDateString(). Its size is subtracted from the
     * list size to count entries, so each header row in the list is expected to have exactly one
     * key here.
     */
    private HashMap<String, ErrorBookModel.ErrorBookChapter> mHeaderMap;
    /**
     * Entries checked in delete mode. Cleared only when delete mode is switched off. checkAll
     * leaves it untouched.
     */
    private List<ErrorBookModel.ErrorBookChapter> mSelectedChapters = new ArrayList<>();
    private boolean isShowDelete;
    /**
     * Running count of checked entries, not headers, reported through
     * mCheckStatus.updateCheckCount. showDelete and resetData zero it and checkAll overwrites it.
     */
    private int mTotalCheckedCount;
    private CheckStatusInterface mCheckStatus;
    /**
     * Minimum pixel height for a cropped check image (32dp). Shorter crops are scaled up to it.
     */
    private int mCutImageMinHeight;

    public ErrorBookAdapter(HashMap<String, ErrorBookModel.ErrorBookChapter> headerMap, CheckStatusInterface checkStatus) {
        this.mHeaderMap = headerMap;
        this.mCheckStatus = checkStatus;
        mCutImageMinHeight = ScreenUtil.dip2px(ApplicationContext.getInstance().get(), 32.0F);
    }

    /**
     * Outside delete mode each item's checked flag is cleared before binding, so a recycled row
     * never shows an old selection. Every branch detaches the checkbox listener, sets the box,
     * then reattaches it. Without that order, setChecked during binding would fire the listener
     * and count the item again.
     */
    @Override
    protected void convert(BaseViewHolder holder, ErrorBookModel.ErrorBookChapter errorBookChapter) {
        if (holder == null) {
            return;
        }
        if (!isShowDelete) {
            errorBookChapter.setChecked(false);
        }
        if (holder instanceof CheckViewHolder) {
            ErrorBookModel.MathCheck mathCheck = errorBookChapter.getChapterEntity().getMathCheck();
            String url = mathCheck.getImgUrl();
            int[] shape = mathCheck.getShape();
            CheckViewHolder checkViewHolder = (CheckViewHolder) holder;
            // Starts the async load and crop for this row's image. The divider and checkbox are
            // set at once and do not wait for the image.
            getCutBitMap(url, shape, checkViewHolder.checkIv);
            checkViewHolder.setLineVisible(errorBookChapter);
            checkViewHolder.cancelCheckedChangeListener();
            showDeleteCheckBox(checkViewHolder.deleteCb, errorBookChapter.isChecked());
            checkViewHolder.setOnCheckedChangeListener();
        } else if (holder instanceof ExamViewHolder) {
            examViewHolder((ExamViewHolder) holder, errorBookChapter);
        } else if (holder instanceof KnowledgeViewHolder) {
            knowledgeViewHolder((KnowledgeViewHolder) holder, errorBookChapter);
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.dataTv.setText(errorBookChapter.getTitleData());
            titleViewHolder.countTv.setText(getContext().getString(R.string.mine_error_book_day_count, errorBookChapter.getHeaderCount()));
            titleViewHolder.cancelCheckedChangeListener();
            // The header box shows checked only when every entry under it is selected, e.g. header
            // count 3 and select count 3.
            showDeleteCheckBox(titleViewHolder.deleteCb, errorBookChapter.getHeaderCount() == errorBookChapter.getSelectCount());
            titleViewHolder.setOnCheckedChangeListener();
        }
    }

    /**
     * Splits the question text into the parts before and after the answer slot using
     * StringUtils.splitAtORFractionAt. Each part is drawn as LaTeX only when it is non-empty, and
     * a missing second part hides the right view.
     */
    private void examViewHolder(ExamViewHolder holder, ErrorBookModel.ErrorBookChapter item) {
        holder.setLineVisible(item);
        ErrorBookModel.Error entity = item.getChapterEntity();
        String content = entity.getContent();
        String[] splitContent = StringUtils.splitAtORFractionAt(content);
        if (!TextUtils.isEmpty(splitContent[0])) {
            Logger.d(TAG, "splitContent[0] = " + splitContent[0]);
            holder.leftJmv.setVisibility(View.VISIBLE);
            holder.leftJmv.setLatex(addSpaceString(splitContent[0]));
        } else {
            holder.leftJmv.setVisibility(View.GONE);
        }
        // A punctuation answer, as judged by StringUtils.isPunctuationStr, gets a circle frame.
        // Any other answer gets a square frame.
        if (StringUtils.isPunctuationStr(entity.getQuestAnswer())) {
            holder.examAnswerIv.setBackgroundResource(R.drawable.mine_shape_error_book_exam_circle);
        } else {
            holder.examAnswerIv.setBackgroundResource(R.drawable.mine_shape_error_book_exam_square);
        }
        holder.examAnswerIv.setImageBitmap(entity.getBitmap());
        if (splitContent.length > 1 && !TextUtils.isEmpty(splitContent[1])) {
            holder.rightJmv.setVisibility(View.VISIBLE);
            holder.rightJmv.setLatex(addSpaceString(splitContent[1]));
        } else {
            holder.rightJmv.setVisibility(View.GONE);
        }
        holder.cancelCheckedChangeListener();
        showDeleteCheckBox(holder.deleteCb, item.isChecked());
        holder.setOnCheckedChangeListener();
    }

    /**
     * Shows the question body and one option. When answer state is 0, it shows the option whose
     * index matches the response answer, ignoring case; e.g. options A, B, C with response "b"
     * show index 1. In any other state, or with no match, option 0 is shown, so the list needs at
     * least one option.
     */
    private void knowledgeViewHolder(KnowledgeViewHolder holder, ErrorBookModel.ErrorBookChapter item) {
        holder.setLineVisible(item);
        ChooseInfo chooseInfo = item.getChapterEntity().getMathUsage();
        holder.mathBodyView.setData(chooseInfo.getqBody());
        int responseState = chooseInfo.getAnswerState();
        List<ChooseOption> chooseOptions = chooseInfo.getqSelection();
        int showAnswer = 0;
        if (responseState == 0) {
            for (int i = 0; i < chooseOptions.size(); i++) {
                String optionIndex = chooseOptions.get(i).getOptionIndex();
                if (!TextUtils.isEmpty(optionIndex)) {
                    if (optionIndex.equalsIgnoreCase(chooseInfo.getResponseAnswer())) {
                        showAnswer = i;
                        break;
                    }
                }
            }
        }
        // The row click listener is replaced on every bind so it follows the current delete mode.
        holder.setViewQuickClick(isShowDelete);
        holder.optionTv.setText(chooseOptions.get(showAnswer).getOptionIndex() + ".");
        holder.optionMbv.setScale(0.8f);
        holder.optionMbv.setData(chooseOptions.get(showAnswer).getBody());
        holder.cancelCheckedChangeListener();
        showDeleteCheckBox(holder.deleteCb, item.isChecked());
        holder.setOnCheckedChangeListener();
    }

    /**
     * Asks StringUtils whether the expression starts with its result, and passes that flag with
     * true to stringToLatexAddSpace.
     */
    public String addSpaceString(String latex) {
        boolean isResultStart = StringUtils.isResultAtFirst(latex);
        return StringUtils.stringToLatexAddSpace(latex, isResultStart, true);
    }

    /**
     * A hidden checkbox is always left unchecked. Callers detach its listener first, so this does
     * not change any counts.
     */
    private void showDeleteCheckBox(CheckBox deleteCb, boolean isChecked) {
        if (isShowDelete) {
            deleteCb.setVisibility(View.VISIBLE);
            deleteCb.setChecked(isChecked);
        } else {
            deleteCb.setChecked(false);
            deleteCb.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The view type comes from the item itself and is matched in onCreateDefViewHolder: 1 is
        // check, 2 is exam, 3 is multiple choice.
        int type = getData().get(position).getItemType();
        Logger.d(TAG, "position = " + position + " type = " + type);
        return type;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        if (viewType == 1) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.mine_fragment_error_book_check_item, parent, false);
            viewHolder = new CheckViewHolder(inflate);
        } else if (viewType == 2) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.mine_fragment_error_book_exam_item, parent, false);
            viewHolder = new ExamViewHolder(inflate);
        } else if (viewType == 3) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.mine_fragment_error_book_knowledge_item, parent, false);
            viewHolder = new KnowledgeViewHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.mine_fragment_error_book_header_item, parent, false);
            viewHolder = new TitleViewHolder(inflate);
        }
        return viewHolder;
    }

    /**
     * Crops a region out of the full-size image. shapes holds left, top, right and bottom in
     * source pixels; e.g. {10, 20, 110, 60} gives a 100x40 crop.
     */
    private void getCutBitMap(String url, int[] shapes, ImageView imageView) {
        // Clears the old bitmap first so a recycled row does not show the previous entry's image
        // while loading.
        imageView.setImageBitmap(null);
        Glide.with(getContext())
                .asBitmap()
                .load(url)
                .placeholder(R.drawable.mine_error_book_list_place_holder)
                .override(Target.SIZE_ORIGINAL)
                .into(new ViewTarget<ImageView, Bitmap>(imageView) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Logger.d(TAG, "resource = " + resource);
                        Bitmap bitmap = Bitmap.createBitmap(resource, shapes[0], shapes[1], shapes[2] - shapes[0], shapes[3] - shapes[1]);
                        int height = bitmap.getHeight();
                        // Short crops are scaled up keeping aspect ratio; e.g. min 96px and a
                        // 100x48 crop give ratio 2.0 and 200x96. The height check keeps the ratio
                        // finite.
                        if (height < mCutImageMinHeight && height > 0) {
                            float ratio = (float) mCutImageMinHeight / height;
                            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio), mCutImageMinHeight, false);
                        }
                        imageView.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * Switches delete mode and zeroes the total. Leaving the mode unchecks and forgets every
     * selected entry. Entering it keeps the list as is. The full rebind shows or hides every
     * checkbox, then the count of 0 is reported.
     */
    public void showDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
        this.mTotalCheckedCount = 0;
        if (!isShowDelete) {
            for (ErrorBookModel.ErrorBookChapter chapter : mSelectedChapters) {
                chapter.setChecked(false);
            }
            mSelectedChapters.clear();
        }
        notifyDataSetChanged();
        mCheckStatus.updateCheckCount(mTotalCheckedCount);
    }

    /**
     * Date header row. Clicking the row in delete mode toggles its checkbox, which then runs
     * headerItemChecked.
     */
    class TitleViewHolder extends BaseViewHolder implements OnClickListener {
        TextView dataTv;
        CheckBox deleteCb;
        TextView countTv;

        public TitleViewHolder(View view) {
            super(view);
            dataTv = view.findViewById(R.id.mine_error_book_header_time_tv);
            countTv = view.findViewById(R.id.mine_error_book_header_count_tv);
            deleteCb = view.findViewById(R.id.mine_error_book_header_item_cb);
            view.setOnClickListener(new BaseClickListener(getContext(), true, this));
        }

        public void cancelCheckedChangeListener() {
            deleteCb.setOnCheckedChangeListener(null);
        }

        public void setOnCheckedChangeListener() {
            deleteCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The position is read when the box changes, not when the listener was
                    // attached, so it follows the row's current place.
                    headerItemChecked(buttonView, getAdapterPosition(), isChecked);
                }
            });
        }

        @Override
        public String onClick(View v) throws Exception {
            if (isShowDelete) {
                deleteCb.setChecked(!deleteCb.isChecked());
            }
            return null;
        }
    }

    /**
     * Sets the total to every entry or none; e.g. 12 rows with 3 headers give 9. Only header
     * select counts and the total change here. Entry flags and mSelectedChapters are not updated.
     * The rebind then checks each header box by comparing the counts.
     */
    public void checkAll(boolean hasTypeCheck) {
        if (hasTypeCheck) {
            mTotalCheckedCount = getData().size() - mHeaderMap.size();
            for (ErrorBookModel.ErrorBookChapter chapter : mHeaderMap.values()) {
                chapter.setSelectCount(chapter.getHeaderCount());
            }
        } else {
            mTotalCheckedCount = 0;
            for (ErrorBookModel.ErrorBookChapter chapter : mHeaderMap.values()) {
                chapter.setSelectCount(0);
            }
        }
        mCheckStatus.updateCheckCount(mTotalCheckedCount);
        notifyDataSetChanged();
    }

    /**
     * Zeroes the total only, with no callback and no rebind.
     */
    public void resetData() {
        mTotalCheckedCount = 0;
    }

    /**
     * Arithmetic exam row. Clicking it does nothing outside delete mode.
     */
    class ExamViewHolder extends BaseViewHolder implements OnClickListener {
        ImageView examAnswerIv;
        JLatexMathView leftJmv;
        JLatexMathView rightJmv;
        CheckBox deleteCb;
        View line;

        public ExamViewHolder(View view) {
            super(view);
            examAnswerIv = view.findViewById(R.id.mine_error_book_exam_middle_iv);
            leftJmv = view.findViewById(R.id.mine_error_book_exam_left_jmv);
            rightJmv = view.findViewById(R.id.mine_error_book_exam_right_jmv);
            deleteCb = view.findViewById(R.id.mine_error_book_exam_item_cb);
            line = view.findViewById(R.id.mine_error_book_exam_item_line);
            view.setOnClickListener(new BaseClickListener(getContext(), true, this));
        }

        /**
         * Replaces the item with its date header and hides the divider only on that date's last
         * entry. E.g. a header at 4 with 3 entries covers rows 5 to 7, so the divider is hidden at
         * 7. The date must have a key in the header map.
         */
        public void setLineVisible(ErrorBookModel.ErrorBookChapter item) {
            item = mHeaderMap.get(item.getChapterEntity().getDateString());
            boolean isVisible = getAdapterPosition() != item.getHeaderCount() + item.getHeaderPosition();
            Logger.d(TAG, " isVisible = "+isVisible+" position = "+getAdapterPosition()+" lastPosition = "+
                    item.getHeaderCount()+" getHeaderPosition = "+item.getHeaderPosition());
            line.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        public void cancelCheckedChangeListener() {
            deleteCb.setOnCheckedChangeListener(null);
        }

        public void setOnCheckedChangeListener() {
            deleteCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setCheckBoxListener(buttonView, getAdapterPosition(), isChecked);
                }
            });
        }

        @Override
        public String onClick(View v) throws Exception {
            if (isShowDelete) {
                deleteCb.setChecked(!deleteCb.isChecked());
            }
            return null;
        }
    }

    /**
     * Multiple-choice row. Unlike the other rows, its click listener is set on each bind by
     * setViewQuickClick rather than in the constructor.
     */
    class KnowledgeViewHolder extends BaseViewHolder implements OnClickListener {
        View parentView;
        MathBodyView mathBodyView;
        CheckBox deleteCb;
        TextView optionTv;
        MathBodyView optionMbv;
        View line;

        public KnowledgeViewHolder(View view) {
            super(view);
            parentView = view;
            mathBodyView = view.findViewById(R.id.mine_error_book_knowledge_item_mbv);
            deleteCb = view.findViewById(R.id.mine_error_book_knowledge_item_cb);
            optionTv = view.findViewById(R.id.mine_error_book_knowledge_item_option_tv);
            optionMbv = view.findViewById(R.id.mine_error_book_knowledge_item_option_mbv);
            line = view.findViewById(R.id.mine_error_book_knowledge_item_line);
        }

        public void cancelCheckedChangeListener() {
            deleteCb.setOnCheckedChangeListener(null);
        }

        public void setOnCheckedChangeListener() {
            deleteCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setCheckBoxListener(buttonView, getAdapterPosition(), isChecked);
                }
            });
        }

        public void setViewQuickClick(boolean hasClick) {
            parentView.setOnClickListener(null);
            parentView.setOnClickListener(new BaseClickListener(getContext(), hasClick, this));
        }

        public void setLineVisible(ErrorBookModel.ErrorBookChapter item) {
            item = mHeaderMap.get(item.getChapterEntity().getDateString());
            line.setVisibility(getAdapterPosition() != (item.getHeaderCount() + item.getHeaderPosition()) ? View.VISIBLE : View.GONE);
        }

        /**
         * In delete mode a click toggles the checkbox. Otherwise it opens the question detail
         * page.
         */
        @Override
        public String onClick(View v) throws Exception {
            if (isShowDelete) {
                deleteCb.setChecked(!deleteCb.isChecked());
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("index", getLayoutPosition());
                ErrorBookModel.ErrorBookChapter entity = getData().get(getAdapterPosition());
                ChooseInfo chooseInfo = entity.getChapterEntity().getMathUsage();
                int showResult;
                // The value passed as the user's choice is -1 for answer state 2, else the index
                // of the option matching the response answer, or -2 when none matches.
                if (chooseInfo.getAnswerState() == 2) {
                    showResult = -1;
                } else {
                    showResult = -2;
                    List<ChooseOption> chooseOptions = chooseInfo.getqSelection();
                    for (int i = 0; i < chooseOptions.size(); i++) {
                        if (chooseOptions.get(i).getOptionIndex().equalsIgnoreCase(chooseInfo.getResponseAnswer())) {
                            showResult = i;
                            break;
                        }
                    }
                }
                chooseInfo.setUserChoose(showResult);
                // Posted sticky before navigating, so the detail page can read it after it
                // registers with the bus.
                EventBus.getDefault().postSticky(new ChooseInfo[]{chooseInfo});
                ActivityJumper.toContainer("/exam/choose/detail",
                        getContext().getString(R.string.mine_error_book_question_detail), bundle);
            }
            return null;
        }
    }

    /**
     * Check-image row. A click toggles the checkbox in delete mode and otherwise hands the shown
     * image to the host.
     */
    class CheckViewHolder extends BaseViewHolder implements OnClickListener {

        ImageView checkIv;
        CheckBox deleteCb;
        View line;

        public CheckViewHolder(View view) {
            super(view);
            checkIv = view.findViewById(R.id.mine_error_book_check_item_iv);
            deleteCb = view.findViewById(R.id.mine_error_book_check_item_cb);
            line = view.findViewById(R.id.mine_error_book_check_item_line);
            view.setOnClickListener(new BaseClickListener(getContext(), true, this));
        }

        public void cancelCheckedChangeListener() {
            deleteCb.setOnCheckedChangeListener(null);
        }

        public void setOnCheckedChangeListener() {
            deleteCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setCheckBoxListener(buttonView, getAdapterPosition(), isChecked);
                }
            });
        }

        public void setLineVisible(ErrorBookModel.ErrorBookChapter item) {
            item = mHeaderMap.get(item.getChapterEntity().getDateString());
            boolean isVisible = getAdapterPosition() != item.getHeaderCount() + item.getHeaderPosition();
            Logger.d(TAG, " isVisible = "+isVisible+" position = "+getAdapterPosition()+" lastPosition = "+
                    item.getHeaderCount()+" getHeaderPosition = "+item.getHeaderPosition());
            line.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        @Override
        public String onClick(View v) throws Exception {
            if (isShowDelete) {
                deleteCb.setChecked(!deleteCb.isChecked());
            } else {
                // Passes the bitmap now shown, cropped and possibly scaled, rather than reloading
                // it. Nothing is sent if the drawable holds no bitmap.
                if (mCheckStatus != null) {
                    ErrorBookModel.ErrorBookChapter errorBookChapter = getData().get(getAdapterPosition());
                    ErrorBookModel.Error error = errorBookChapter.getChapterEntity();
                    BitmapDrawable drawable = (BitmapDrawable) checkIv.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();
                    if (bitmap != null) {
                        mCheckStatus.showCheckDetail(bitmap, error);
                    }
                }
            }
            return null;
        }
    }

    /**
     * Applies one entry's checkbox change to the entry flag, the selected list, its header's
     * select count and the total. It rebinds the header row when its all-selected state changes,
     * then reports whether every entry is checked.
     */
    private void setCheckBoxListener(CompoundButton buttonView, int adapterPosition, boolean isChecked) {
        // Retry shortly when the list is in the middle of a layout pass
        if (getRecyclerView().isComputingLayout()) {
            // Reposts every 50 ms until the layout pass ends, with the same position and state
            // captured at the change.
            buttonView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCheckBoxListener(buttonView, adapterPosition, isChecked);
                }
            }, 50);
            return;
        }
        ErrorBookModel.ErrorBookChapter dataEntry = getData().get(adapterPosition);
        dataEntry.setChecked(isChecked);
        String dateString = dataEntry.getChapterEntity().getDateString();
        ErrorBookModel.ErrorBookChapter headerChapter = mHeaderMap.get(dateString);
        int selectCount = headerChapter.getSelectCount();
        // E.g. a header at 2 of 3 selected: checking the third entry raises it to 3, which equals
        // the header count, so the header is marked checked and its row is rebound.
        if (isChecked) {
            mTotalCheckedCount++;
            mSelectedChapters.add(dataEntry);
            selectCount += 1;
            headerChapter.setSelectCount(selectCount);
        } else {
            mSelectedChapters.remove(dataEntry);
            selectCount -= 1;
            headerChapter.setSelectCount(selectCount);
            mTotalCheckedCount--;
        }
        if (mCheckStatus != null) {
            mCheckStatus.updateCheckCount(mTotalCheckedCount);
        }
        // The header row is rebound when it loses the all-selected state, and each time it reaches
        // it.
        if (headerChapter.getSelectCount() != headerChapter.getHeaderCount()) {
            if (headerChapter.isChecked()) {
                headerChapter.setChecked(false);
                notifyItemChanged(mHeaderMap.get(dateString).getHeaderPosition());
            }
        } else {
            headerChapter.setChecked(true);
            notifyItemChanged(mHeaderMap.get(dateString).getHeaderPosition());
        }
        Logger.d(TAG, "mTotalCheckedCount = "+mTotalCheckedCount);
        // All entries checked means the total equals the row count minus the header count.
        if (mTotalCheckedCount == (getData().size() - mHeaderMap.size())) {
            mCheckStatus.deleteAll(true);
        } else {
            mCheckStatus.deleteAll(false);
        }
    }


    /**
     * Checks or unchecks every entry under a header. It also waits until scrolling is idle (state
     * 0), retrying every 50 ms. It walks the following rows and stops at the first row without an
     * entry, i.e. the next header, or at a different date.
     */
    private void headerItemChecked(CompoundButton buttonView, int adapterPosition, boolean isChecked) {
        if (getRecyclerView().isComputingLayout()
                || getRecyclerView().getScrollState() != 0
        ) {
            buttonView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    headerItemChecked(buttonView, adapterPosition, isChecked);
                }
            }, 50);
            return;
        }
        List<ErrorBookModel.ErrorBookChapter> data = getData();
        ErrorBookModel.ErrorBookChapter chapter = data.get(adapterPosition);
        chapter.setChecked(isChecked);
        String date = chapter.getDate();
        Logger.d(TAG, "isChecked = "+isChecked);
        int selectCount = chapter.getSelectCount();
        for (int i = adapterPosition + 1; i < data.size(); ++i) {
            ErrorBookModel.ErrorBookChapter nextEntity = data.get(i);
            // Header rows have no chapter entity, so this stops the walk at the next date group.
            if (nextEntity.getChapterEntity() == null) {
                break;
            }
            Logger.d(TAG, "i = " + i + " string = " + nextEntity.getChapterEntity().getDateString());
            if (!date.equalsIgnoreCase(nextEntity.getChapterEntity().getDateString())) {
                break;
            }

            // Only entries whose flag differs are counted, so nothing is counted twice. E.g. 3
            // entries with 1 already checked: checking the header adds 2, and the select count
            // goes from 1 to 3.
            if (isChecked != nextEntity.isChecked()) {
                if (isChecked) {
                    mTotalCheckedCount++;
                    mSelectedChapters.add(nextEntity);
                    ++selectCount;
                    chapter.setSelectCount(selectCount);
                } else {
                    mTotalCheckedCount--;
                    mSelectedChapters.remove(nextEntity);
                    --selectCount;
                    chapter.setSelectCount(selectCount);
                }
                nextEntity.setChecked(isChecked);
            }
            // The host gets the count after each row, not just once at the end.
            if (mCheckStatus != null) {
                mCheckStatus.updateCheckCount(mTotalCheckedCount);
            }
        }

        Logger.d(TAG, " headerItemChecked mTotalCheckedCount = "+mTotalCheckedCount);
        // A full rebind so every entry checkbox in the group shows its new flag.
        notifyDataSetChanged();
        if (mTotalCheckedCount == (getData().size() - mHeaderMap.size())) {
            mCheckStatus.deleteAll(true);
        } else {
            mCheckStatus.deleteAll(false);
        }
    }


    /**
     * Host callbacks for the selection count, opening a check image's detail, and whether every
     * entry is selected.
     */
    public interface CheckStatusInterface {

        void updateCheckCount(int checkCount);

        void showCheckDetail(Bitmap bitmap, ErrorBookModel.Error error);

        /**
         * True when the checked total equals the number of entry rows, false otherwise. It is sent
         * after each checkbox change.
         */
        void deleteAll(boolean isDeleteAll);
    }

}
