/*
 * Shows a bottom-sheet picker where the user chooses a grade, then a term, then a book from a
 * cached tree of GradeDetail nodes, and saves the choice back to that cache. onCreate reads the
 * arguments and gets a helper and cache manager for the given kind. onViewCreated sets up three
 * grids, and initData restores the saved selections, removes book ids listed in the config and
 * fills the adapters. Taps cascade from grade to terms to books, keeping the book selected by name
 * where possible. On confirm the three indices are stored, and an EventBus event with the new book
 * id is posted only when that id changed since the dialog opened.
 */
package com.valravia.kousuan.module_common.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.StatusBarUtil;
import com.valravia.kousuan.module_common.R;
import com.valravia.kousuan.module_common.adapter.GradeAdapter;
import com.valravia.kousuan.module_common.event.BusEvent;
import com.valravia.kousuan.module_common.manager.ConfigManager;
import com.valravia.kousuan.module_common.manager.GradeCacheManager;
import com.valravia.kousuan.module_common.model.GradeDetail;
import com.valravia.kousuan.module_common.ui.dialog.grade.base.GradeHelper;
import com.valravia.kousuan.services.track.impl.TrackManger;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GradeDialogFragment extends BaseBottomDialogFragment {
    private static final String TAG = "ScanResultDialogFragment";
    private static final String KEY_PARAM_TYPE = "grade_type";

    /**
     * Kind values passed to GradeHelper.createHelper and appended to the tracking page name.
     */
    public static final String EXAM = "exam";
    public static final String GAME = "game";

    /**
     * Source retention makes this a lint-only check on newInstance callers, with no runtime
     * validation of the string.
     */
    @StringDef(value = {EXAM, GAME})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GRADE_TYPE {

    }

    private GradeAdapter gradeBookAdapter;
    private GradeAdapter gradeTermAdapter;
    private GradeAdapter gradeNumAdapter;

    private View tvOk;
    private RecyclerView rgGrade;
    private RecyclerView rgTerm;
    private RecyclerView rgBook;

    /**
     * Book id read from the cache when the dialog opens; confirm compares against it to decide
     * whether to post an event.
     */
    private long mBookId;
    /**
     * The "type" argument, -1 when absent; it decides hideGrade and which ignoreBook config
     * entries apply.
     */
    private int mType;
    private String gradeType;
    /**
     * Name of the currently chosen book, used to reselect a book with the same name after the
     * grade or term changes.
     */
    private String mPreBookName;

    private GradeCacheManager gradeCacheManager;
    private ConstraintLayout mParent;
    private BottomSheetBehavior mBehavior;

    /**
     * When true, the first grade entry is not shown, so adapter positions are one less than the
     * cached grade index.
     */
    private boolean hideGrade = false;
    private GradeHelper gradeHelper;
    private OnStatusChangeListener onStatusChangeListener;
    private View tvBook;
    private View tvTerm;
    /**
     * Lets the first updateBooks call keep the cached book index instead of matching by name.
     */
    private boolean isFirstIn = true;

    public interface OnStatusChangeListener {
        void onShow();

        void onDismiss();
    }

    /**
     * Without a type, mType becomes -1, so hideGrade stays false and only ignoreBook entries with
     * type -1 apply.
     */
    public static GradeDialogFragment newInstance(@GRADE_TYPE String gradeType) {

        GradeDialogFragment fragment = new GradeDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PARAM_TYPE, gradeType);
        fragment.setArguments(args);
        return fragment;
    }

    public static GradeDialogFragment newInstance(@GRADE_TYPE String gradeType, int type) {

        GradeDialogFragment fragment = new GradeDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString(KEY_PARAM_TYPE, gradeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // EXAM is used only when the key is missing; a stored null or other string is passed
            // to the helper unchanged.
            gradeType = arguments.getString(KEY_PARAM_TYPE, EXAM);
            mType = arguments.getInt("type", -1);
            // Any type other than 1 or -1 hides the first grade, e.g. type 2 gives true and type 1
            // gives false.
            hideGrade = mType != 1 && mType != -1;
            gradeHelper = GradeHelper.createHelper(gradeType);
            gradeCacheManager = gradeHelper.getCacheManger();
        }
        // The kind is appended without a separator, e.g. "android_grade_listexam".
        TrackManger.getInstance().setPageName(this, "android_grade_list" + gradeType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_grade_x, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarUtil.setStatusTextColor(true, getDialog().getWindow());
        tvOk = view.findViewById(R.id.tv_grade_ok);
        rgGrade = view.findViewById(R.id.rv_grade_num);
        rgBook = view.findViewById(R.id.rv_grade_book);
        rgTerm = view.findViewById(R.id.rv_grade_term);
        tvTerm = view.findViewById(R.id.tv_grade_term);
        tvBook = view.findViewById(R.id.tv_grade_book);
        mParent = view.findViewById(R.id.grade_dialog_parent);
        // All three lists are three-column grids; the grade grid can give its first cell a full
        // row through the span lookup in initData.
        GridLayoutManager termLayoutManager = new GridLayoutManager(getActivity(), 3);
        GridLayoutManager bookLayoutManager = new GridLayoutManager(getActivity(), 3);
        GridLayoutManager gradeLayoutManager = new GridLayoutManager(getActivity(), 3);
        rgTerm.setLayoutManager(termLayoutManager);
        rgBook.setLayoutManager(bookLayoutManager);
        rgGrade.setLayoutManager(gradeLayoutManager);
        // A zero change duration makes selection redraws take effect at once instead of using the
        // default animator's crossfade.
        rgGrade.getItemAnimator().setChangeDuration(0);
        rgBook.getItemAnimator().setChangeDuration(0);
        rgTerm.getItemAnimator().setChangeDuration(0);
        view.findViewById(R.id.v_dialog_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // initData must run first because initEvent attaches listeners to the adapters that
        // initData creates.
        initData();
        initEvent();
    }

    private void initData() {
        gradeNumAdapter = new GradeAdapter();
        gradeTermAdapter = new GradeAdapter();
        gradeBookAdapter = new GradeAdapter();
        // Captured before any selection changes so confirm can tell whether the book actually
        // changed.
        mBookId = gradeCacheManager.getBookId();
        int grade = gradeCacheManager.getGrade();
        if (grade >= 0) {
            // With hideGrade the grid shows the data from index 1 on, so a cached grade of 3 maps
            // to position 2.
            gradeNumAdapter.setCurrentItem(hideGrade ? grade - 1 : grade);
        }
        int gradeBook = gradeCacheManager.getGradeBook();
        if (gradeBook >= 0) {
            gradeBookAdapter.setCurrentItem(gradeBook);
        }
        int gradeTerm = gradeCacheManager.getGradeTerm();
        if (gradeTerm >= 0) {
            gradeTermAdapter.setCurrentItem(gradeTerm);
        }
        ConfigManager configManager = ConfigManager.getInstance();
        JsonArray ignoreBook = configManager.getJsonArray("ignoreBook");
        ArrayList<Long> ignoreBookIds = getIgnoreBookIds(ignoreBook);
        List<GradeDetail> data = gradeCacheManager.getData();
        // Removes ignored entries from the returned list itself through its iterator, before any
        // of it reaches an adapter.
        updateData(data, ignoreBookIds);
        if (data != null && data.size() > 0) {
            // A view of the list without its first entry, used as the grade list when hideGrade is
            // set.
            List<GradeDetail> gradeDetails = data.subList(1, data.size());
            if (hideGrade) {
                gradeNumAdapter.setNewData(gradeDetails);
            } else {
                gradeNumAdapter.setNewData(data);
            }
            // Uses the cached grade as an index into the full, filtered list, not as an adapter
            // position, so no offset is applied here.
            updateTerms(data.get(gradeCacheManager.getGrade()));
        }
        // With all grades shown, position 0 takes the whole three-cell row and every other grade
        // one cell; with hideGrade every cell is one wide.
        gradeNumAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                if (hideGrade) {
                    return 1;
                }
                return position == 0 ? 3 : 1;
            }
        });
        rgBook.setAdapter(gradeBookAdapter);
        rgTerm.setAdapter(gradeTermAdapter);
        rgGrade.setAdapter(gradeNumAdapter);
    }

    /**
     * Expects config objects with an int "type" and a "bookId" array, and collects ids from
     * entries whose type equals mType. For example, [{"type":2,"bookId":[10,11]}] with mType 2
     * gives [10, 11]. Duplicates are kept, and a null or empty config gives an empty list.
     */
    private ArrayList getIgnoreBookIds(JsonArray ignoreBook) {
        ArrayList<Long> bookIds = new ArrayList<>();
        if (ignoreBook != null && ignoreBook.size() > 0) {
            Iterator<JsonElement> iterator = ignoreBook.iterator();
            while (iterator.hasNext()) {
                JsonElement next = iterator.next();
                JsonObject jsonObject = next.getAsJsonObject();
                int type = jsonObject.get("type").getAsInt();
                JsonArray bookId = jsonObject.getAsJsonArray("bookId");
                if (bookId != null && bookId.size() > 0 && mType == type) {
                    Iterator<JsonElement> bookIdIterator = bookId.iterator();
                    while (bookIdIterator.hasNext()) {
                        JsonElement bookIdElement = bookIdIterator.next();
                        long id = bookIdElement.getAsLong();
                        Logger.d(TAG, "type = " + type + " bookId = " + id);
                        bookIds.add(id);
                    }
                }
            }
        }
        return bookIds;
    }

    /**
     * Walks the tree depth first and removes each node whose id is in bookIds, descending into its
     * children as well. Each matching id is struck from bookIds, so one listed id removes at most
     * one node, the first found. Once the list is empty every further call returns at once.
     */
    private void updateData(List<GradeDetail> gradeData, ArrayList<Long> bookIds) {
        if (gradeData == null || gradeData.isEmpty() || bookIds == null || bookIds.isEmpty()) {
            return;
        }
        Iterator<GradeDetail> data = gradeData.iterator();
        while (data.hasNext()) {
            GradeDetail next = data.next();
            if (next != null) {
                long currentBookId = next.getBeanID();
                if (bookIds.contains(currentBookId)) {
                    data.remove();
                    // currentBookId is a long, so this boxes to Long and calls remove(Object),
                    // removing by value rather than by index.
                    bookIds.remove(currentBookId);
                }
                List<GradeDetail> childBooks = next.getChildBean();
                updateData(childBooks, bookIds);
            }
        }
    }

    /**
     * A grade with children shows the term row and cascades into its books. A grade without
     * children hides both rows and resets the term and book selection and the remembered book
     * name.
     */
    private void updateTerms(GradeDetail gradeDetail) {
        if (gradeDetail.hasChild()) {
            List<GradeDetail> terms = gradeDetail.getChildBean();
            rgTerm.setVisibility(View.VISIBLE);
            tvTerm.setVisibility(View.VISIBLE);
            gradeTermAdapter.setNewData(terms);
            // The term selection carries over between grades while it is a valid index into the
            // new term list, and falls back to the first term otherwise.
            if (gradeTermAdapter.getCurrentItem() >= terms.size()) {
                gradeTermAdapter.setCurrentItem(0);
            }
            // Cascades into the selected term's books so the book row always matches the visible
            // term.
            updateBooks(terms.get(gradeTermAdapter.getCurrentItem()));
            tvBook.setVisibility(View.VISIBLE);
            tvTerm.setVisibility(View.VISIBLE);
        } else {
            tvBook.setVisibility(View.GONE);
            tvTerm.setVisibility(View.GONE);
            rgTerm.setVisibility(View.GONE);
            rgBook.setVisibility(View.GONE);
            mPreBookName = "";
            gradeTermAdapter.setCurrentItem(0);
            gradeBookAdapter.setCurrentItem(0);
        }
    }

    /**
     * On the first call the book index restored by initData is kept and its name recorded. Later
     * calls select the book whose name matches the previous choice, or the first book. For
     * example, if "Edition A" was chosen and the new term lists it at index 1, index 1 is
     * selected.
     */
    private void updateBooks(GradeDetail term) {
        if (term.hasChild()) {
            List<GradeDetail> books = term.getChildBean();
            gradeBookAdapter.setNewData(books);
            if (!isFirstIn) {
                boolean isFind = false;
                for (int i = 0; i < books.size(); i++) {
                    if (TextUtils.equals(books.get(i).getBeanName(), mPreBookName)) {
                        gradeBookAdapter.setCurrentItem(i);
                        mPreBookName = books.get(i).getBeanName();
                        isFind = true;
                        break;
                    }
                }
                //兼容不同年级下，默认必须选一个
                if (!isFind) {
                    gradeBookAdapter.setCurrentItem(0);
                    mPreBookName = books.get(0).getBeanName();
                }
            } else {
                int gradeBook = gradeCacheManager.getGradeBook();
                // Guards against a cached index past the end of the current book list; the name
                // then stays as it was.
                if (gradeBook < books.size()) {
                    mPreBookName = books.get(gradeBook).getBeanName();
                }
            }
            // Cleared only when a term with books is shown, so if the first grade has no terms the
            // cached book index is still honoured later.
            isFirstIn = false;
            tvBook.setVisibility(View.VISIBLE);
            rgBook.setVisibility(View.VISIBLE);
        } else {
            tvBook.setVisibility(View.GONE);
            rgBook.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.onClick(getActivity(),gradeHelper.getTrackEventConfirm());
                // Adds the hideGrade offset back so the cache gets a full-list index, e.g.
                // position 2 is stored as grade 3.
                gradeCacheManager.setGrade(gradeNumAdapter.getCurrentItem() + (hideGrade ? 1 : 0));
                gradeCacheManager.setBook(gradeBookAdapter.getCurrentItem());
                gradeCacheManager.setTerm(gradeTermAdapter.getCurrentItem());
                // Read back after the three setters, so it is the book id the cache manager
                // derives from the new indices.
                long newBookId = gradeCacheManager.getBookId();
                // An unchanged book id closes the dialog without posting an event.
                if (newBookId == mBookId) {
                    dismiss();
                    return;
                }
                EventBus.getDefault().post(new BusEvent<>(gradeHelper.getEventType(), newBookId));
                dismiss();
            }
        });
        gradeNumAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                gradeNumAdapter.setCurrentItem(position);
                StatisticsManager.onClick(getActivity(), gradeHelper.getTrackEventClickGrade());
                // getItem reads the adapter's own list, which is the sublist under hideGrade, so
                // the item matches the tapped cell.
                updateTerms((GradeDetail) gradeNumAdapter.getItem(position));
            }
        });
        gradeTermAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                gradeTermAdapter.setCurrentItem(position);
                StatisticsManager.onClick(getActivity(), gradeHelper.getTrackEventClickTerm());
                updateBooks((GradeDetail) gradeTermAdapter.getItem(position));
            }
        });
        gradeBookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                StatisticsManager.onClick(getActivity(), gradeHelper.getTrackEventClickBook());
                gradeBookAdapter.setCurrentItem(position);
                // Remembered so a later grade or term change can reselect a book with this name.
                mPreBookName = ((GradeDetail) gradeBookAdapter.getData().get(position)).getBeanName();
            }
        });
    }

    @Override
    public void onStart() {
        // Runs on every start of the fragment, so onShow can fire more than once while the dialog
        // stays open.
        super.onStart();
        if (onStatusChangeListener != null) {
            onStatusChangeListener.onShow();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onStatusChangeListener != null) {
            onStatusChangeListener.onDismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Places the window at the bottom, full width and as tall as its content, with the popup
        // animation style.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.popwindow_anim_style);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looks up the sheet behaviour from the container of the root layout;
        // BottomSheetBehavior.from throws if that view has none.
        mBehavior = BottomSheetBehavior.from((View) mParent.getParent());
        mBehavior.setPeekHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Opens the sheet fully expanded on each resume.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        mBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                Logger.d(TAG, "bottomSheet = " + bottomSheet + "newState = " + newState);
                // Any state other than expanded, such as dragging or collapsed, sends the sheet to
                // hidden, so a drag down closes it instead of leaving it half open.
                if (newState != BottomSheetBehavior.STATE_EXPANDED) {
                    mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                Logger.d(TAG, "bottomSheet = " + bottomSheet + "slideOffset = " + slideOffset);
            }
        });
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    /**
     * Must be set before the dialog starts for onShow to be delivered.
     */
    public void setOnStatusChangeListener(OnStatusChangeListener onStatusChangeListener) {
        this.onStatusChangeListener = onStatusChangeListener;
    }
}
