/*
 * Keeps the user's chosen grade, term and textbook as three int indexes in SharedPreferences and
 * resolves them against a three-level GradeDetail tree (grade, then term, then book). getData
 * loads the tree lazily from a CacheManager entry keyed "gradeList" plus the type. If that entry
 * is empty and the type is not "game", it falls back to the bundled grade_info.json asset. setData
 * writes both the cache entry and the held list. The lookup methods walk the tree level by level
 * with the stored indexes, so those indexes must stay within the child counts of the current tree
 * or the list lookups throw.
 */
package com.valravia.kousuan.module_common.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valravia.android.base.cache.CacheManager;
import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.hubble.sdk.utils.GsonUtil;
import com.valravia.kousuan.module_common.model.GradeDetail;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

/**
 * 年级信息配置
 */
public class GradeCacheManager extends BaseManager {
    /**
     * Base preference file name; any type other than empty or "exam" is appended, so "game" uses
     * "pref_kousuangame".
     */
    private static final String PREF_NAME = "pref_kousuan";
    /**
     * Null until getData or setData fills it; once it is non-null, getData no longer rereads the
     * cache.
     */
    private List<GradeDetail> data;
    private SharedPreferences sharedPreferences;
    /**
     * Labels looked up by the stored term index: 0 gives "上", 1 gives "下".
     */
    private String[] gradeTerms;
    /**
     * Also suffixes the cache key, so each type keeps its own grade list.
     */
    private String type;

    private GradeCacheManager() {
        this("exam");
    }

    private GradeCacheManager(String type) {
        this.type = type;
        String prefName;
        // Empty and "exam" share the base file, so the default instance and any "exam" instance
        // read and write the same selection.
        if (!TextUtils.isEmpty(type) && !TextUtils.equals(type, "exam")) {
            prefName = PREF_NAME + type;
        } else {
            prefName = PREF_NAME;
        }
        sharedPreferences = ApplicationContext.getInstance().get().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        gradeTerms = new String[]{"上", "下"};
    }

    /**
     * Reads the asset line by line, joins the lines without separators and parses the text as a
     * JSON list; returns null when opening or reading throws IOException.
     */
    public List<GradeDetail> getLocalConfig() {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    ApplicationContext.getInstance().get().getAssets().open("grade_info.json")));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return GsonUtil.getGson().fromJson(sb.toString(), new TypeToken<List<GradeDetail>>() {
                }.getType());
            } finally {
                // Runs after the parsed list has been computed, so the reader is closed on both
                // the return path and the exception path.
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when bookID equals the beanID of the first top-level entry; false when no data is
     * available.
     */
    public boolean isKids(long bookID) {
        if (getData() != null && getData().get(0).getBeanID() == bookID)
            return true;
        return false;
    }


    public void setGrade(int grade) {
        sharedPreferences.edit().putInt("grade_num", grade).apply();
    }

    public void setBook(int book) {
        sharedPreferences.edit().putInt("grade_book", book).apply();
    }

    public void setTerm(int term) {
        sharedPreferences.edit().putInt("grade_term", term).apply();
    }

    /**
     * Defaults to grade index 1, the second top-level entry, while the term and book indexes
     * default to 0.
     */
    public int getGrade() {
        return sharedPreferences.getInt("grade_num", 1);
    }

    public int getGradeBook() {
        return sharedPreferences.getInt("grade_book", 0);
    }

    public int getGradeTerm() {
        return sharedPreferences.getInt("grade_term", 0);
    }


    /**
     * {
     * "beanID"  : "年级 科目 唯一ID",
     * "beanName": "三年级 数学",
     * "childBean": [
     * {
     * "beanID": "1000",
     * "beanName": "人教版"
     * },
     * {
     * "beanID": "1000",
     * "beanName": "人教版"
     * }
     * ]
     * }
     */
    public List<GradeDetail> getData() {
        if (data == null) {
            data = CacheManager.DEFAULT.getModelList("gradeList" + type, new com.google.gson.reflect.TypeToken<List<GradeDetail>>() {
            });
            // The "game" type never uses the asset, so its list stays null or empty until setData
            // supplies one.
            if ((data == null || data.size() == 0) && !"game".equalsIgnoreCase(type)) {
                data = getLocalConfig();
            }
        }
        return data;
    }

    /**
     * Checks only the persisted cache and ignores both the held list and the asset fallback, so it
     * returns false when only the asset provides data.
     */
    public boolean hasCache() {
        List<GradeDetail> data = CacheManager.DEFAULT.getModelList("gradeList" + type, new com.google.gson.reflect.TypeToken<List<GradeDetail>>() {
        });
        if (data == null || data.size() <= 0)
            return false;
        return true;
    }

    public GradeDetail getGradeData() {
        if (getData() == null || getData().size() <= 0)
            return null;
        // Uses the stored grade index directly as a list position; with the default of 1 this
        // returns the second grade.
        return getData().get(getGrade());
    }

    public GradeDetail getTermData() {
        GradeDetail gradeData = getGradeData();
        if (gradeData != null && gradeData.hasChild()) {
            // The term index selects among the grade's children; 0 is the first term, which
            // gradeTerms labels "上".
            return gradeData.getChildBean().get(getGradeTerm());
        }
        return null;
    }

    public GradeDetail getBookData() {
        GradeDetail termData = getTermData();
        if (termData != null && termData.hasChild()) {
            return termData.getChildBean().get(getGradeBook());
        }
        return null;
    }

    /**
     * A null array is skipped: neither the cache nor the held list changes.
     */
    public void setData(GradeDetail[] data) {
        if (data != null) {
            // Persisting under the type key lets later instances of the same type, including those
            // from getInstance(type), load this list.
            CacheManager.DEFAULT.putModelList("gradeList" + type, Arrays.asList(data));
            this.data = Arrays.asList(data);
        }
    }

    /**
     * Builds a label such as grade name + "  (上)  ｜  " + book name when the grade has terms, or
     * just the grade name when it has none; returns null when there is no data.
     */
    public String getGradeStr() {
        if (getData() == null || data.size() == 0)
            return null;
        GradeDetail grade = data.get(getGrade());

        StringBuilder sb = new StringBuilder();
        sb.append(grade.getBeanName());
        if (grade.hasChild()) {
            GradeDetail term = grade.getChildBean().get(getGradeTerm());
            sb.append("  (")
                    .append(gradeTerms[getGradeTerm()])
                    .append(")")
                    .append("  ｜  ")
                    .append(term.getChildBean().get(getGradeBook()).getBeanName());
        }
        return sb.toString();
    }

    /**
     * Returns the deepest available id. That is the grade id when the grade has no term list, the
     * term id when the term has no books, and otherwise the selected book's id; returns -1 when
     * there is no data.
     */
    public long getBookId() {
        if (getData() == null)
            return -1;
        if (data != null && data.size() > 0) {
            GradeDetail grade = data.get(getGrade());
            List<GradeDetail> terms = grade.getChildBean();
            if (terms == null)
                return grade.getBeanID();

            GradeDetail term = terms.get(getGradeTerm());
            List<GradeDetail> books = term.getChildBean();
            if (books == null || books.size() == 0)
                return term.getBeanID();
            return books.get(getGradeBook()).getBeanID();
        }
        return -1;
    }

    /**
     * The three instances are created when this holder class is first loaded, which happens on the
     * first getInstance() or getGameInstance() call.
     */
    private static class Holder {
        private static GradeCacheManager INSTANCE = new GradeCacheManager();
        private static GradeCacheManager INSTANCE_GAME = new GradeCacheManager("game");
        private static GradeCacheManager INSTANCE_EXAM = new GradeCacheManager("exam");
    }


    public static GradeCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    public static GradeCacheManager getInstance(String type) {
        // Creates a new instance on each call, with its own unloaded list; it still shares
        // preferences and cache entries with other instances of the same type.
        return new GradeCacheManager(type);
    }

    public static GradeCacheManager getGameInstance() {
        return Holder.INSTANCE_GAME;
    }


}
