/*
 * Stores the user's grade, term and textbook choice, plus app and user toggles, in a private
 * SharedPreferences file. It turns the stored indexes into a label or a numeric id by walking the
 * grade tree from GradeChooseApi. init must run before any other call, because it creates the
 * preferences handle and the label arrays. Setters write asynchronously with apply(), and getters
 * fall back to fixed defaults when a key is absent.
 */
package com.valravia.arithmetic.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.utils.ToastUtils;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.api.GradeChooseApi;
import com.valravia.arithmetic.model.GradeDetail;

import java.util.List;

public class PreferManager {

    private static final String PREF_NAME = "pref_kousuan";

    private SharedPreferences sharedPreferences;

    private Context context;

    /**
     * Label arrays are filled in init; gradeTerms is indexed by the stored term, so that index
     * must be 0 or 1.
     */
    private String[] gradeNums;
    private String[] gradeBooks;
    private String[] gradeTerms;

    public void init(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        gradeNums = new String[]{
                context.getString(R.string.grade_0),
                context.getString(R.string.grade_1),
                context.getString(R.string.grade_2),
                context.getString(R.string.grade_3),
                context.getString(R.string.grade_4),
                context.getString(R.string.grade_5),
                context.getString(R.string.grade_6)
        };

        gradeBooks = new String[]{
                context.getString(R.string.book_people),
                context.getString(R.string.book_beijing),
                context.getString(R.string.book_jiangsu)
        };

        gradeTerms = new String[]{"上","下"};
    }

    private static class Holder {
        private static PreferManager INSTANCE = new PreferManager();
    }

    public static PreferManager getInstance() {
        return PreferManager.Holder.INSTANCE;
    }

    /**
     * Stores an index into GradeChooseApi's grade list rather than a grade id; getGradeStr and
     * getBookId resolve it.
     */
    public void setGrade(int index) {
        sharedPreferences.edit().putInt("grade_num", index).apply();
    }

    public boolean isFirst() {
        return sharedPreferences.getBoolean("first_use", true);
    }

    public void setFirstUse(boolean isFirst) {
        sharedPreferences.edit().putBoolean("first_use", isFirst).apply();
    }

    public void setCheckUpdate(boolean checkUpdate){
        sharedPreferences.edit().putBoolean("check_update",checkUpdate).apply();
    }

    public boolean isUpdate(){
        return sharedPreferences.getBoolean("check_update", true);
    }

    public void setBook(int index) {
        sharedPreferences.edit().putInt("grade_book", index).apply();
    }

    public void setTerm(int index) {
        sharedPreferences.edit().putInt("grade_term", index).apply();
    }

    /**
     * With nothing stored, the grade index is 1, the second entry of the grade list, while term
     * and book default to 0.
     */
    public int getGrade(){
        return sharedPreferences.getInt("grade_num",1);
    }

    public int getGradeBook(){
        return sharedPreferences.getInt("grade_book",0);
    }

    public int getGradeTerm(){
        return sharedPreferences.getInt("grade_term",0);
    }

    /**
     * Joins names along grade, term and book: for example, grade 1, term 0 and book 0 give "<grade
     * name>  (上)  ｜  <book name>". It returns null when the list is null or empty, and when the
     * grade has children it assumes the chosen term has book children.
     */
    public String getGradeStr(){
        List<GradeDetail> gradeDetails = GradeChooseApi.getInstance().getData();
        if (gradeDetails == null || gradeDetails.size()==0){
            return null;
        }
        // Stored indexes are used as list positions without a range check, so an index past the
        // list size throws IndexOutOfBoundsException.
        GradeDetail gradeBean = gradeDetails.get(getGrade());
        StringBuilder gradeString = new StringBuilder();
        gradeString.append(gradeBean.getBeanName());
        if (gradeBean.hasChild()){
            List<GradeDetail> termDetails = gradeBean.getChildBean();
            GradeDetail termBean = termDetails.get(getGradeTerm());
            gradeString.append("  (").append(gradeTerms[getGradeTerm()]).append(")");
            gradeString.append("  ｜  ");
            gradeString.append(termBean.getChildBean().get(getGradeBook()).getBeanName());
        }
        return gradeString.toString();
    }

    /**
     * Returns the id of the deepest chosen node: the book's id when the term has books, the term's
     * id when it has none, and the grade's id when the grade has no terms. It returns 0 when the
     * list is null or empty.
     */
    public int getBookId(){
        List<GradeDetail> gradeDetails = GradeChooseApi.getInstance().getData();
        if (gradeDetails == null){
            return 0;
        }
        if (gradeDetails != null && gradeDetails.size()>0){
            GradeDetail gradeBean = gradeDetails.get(getGrade());
            List<GradeDetail> termDetails = gradeBean.getChildBean();
            if (termDetails == null){
                return gradeBean.getBeanID();
            }
            GradeDetail termBean = termDetails.get(getGradeTerm());
            List<GradeDetail> bookDetails =termBean.getChildBean();
            if (bookDetails == null){
                return termBean.getBeanID();
            }
            return bookDetails.get(getGradeBook()).getBeanID();
        }else {
            return 0;
        }

    }

    /************************************* 用户设置 **********************************************/

    public void setQuestionCount(int questionCount){
        sharedPreferences.edit().putInt("user_question_count",questionCount).apply();
    }

    public int getQuestionCount(){
        return sharedPreferences.getInt("user_question_count",0);
    }

    /**
     * With no context it returns before saving. Otherwise it shows a toast with the new state,
     * logs one of two fixed statistics event ids chosen by the value, and stores the flag.
     */
    public void enAbleEye(boolean value) {
        if (null == context) {
            return;
        }
        ToastUtils.showShortToast(context, value ? "护眼模式已打开" : "护眼模式已关闭");
        if (value) {
            StatisticsManager.onClick(context, "5118109197035520");
        } else {
            StatisticsManager.onClick(context, "5118107885463552");
        }
        sharedPreferences.edit().putBoolean("user_set_eye",value).apply();
    }

    /**
     * Follows the same pattern as enAbleEye but without the toast or the context check: it logs
     * the on or off event id, then stores the flag.
     */
    public void enSoundEffect(boolean value) {
        if (value) {
            StatisticsManager.onClick(context, "5118114884380672");
        } else {
            StatisticsManager.onClick(context, "5118113608132608");
        }
        sharedPreferences.edit().putBoolean("user_set_sound_effect",value).apply();
    }

    public void enBackgroundSound(boolean value) {
        if (value) {
            StatisticsManager.onClick(context, "5118111949809664");
        } else {
            StatisticsManager.onClick(context, "5118110817413120");
        }
        sharedPreferences.edit().putBoolean("user_set_background",value).apply();
    }



    /**
     * Defaults: eye care is off, while background sound and sound effects are on until the user
     * changes them.
     */
    public boolean isEye(){
        return sharedPreferences.getBoolean("user_set_eye",false);
    }

    public boolean isBackground(){
        return sharedPreferences.getBoolean("user_set_background",true);
    }

    public boolean isSoundEffect(){
        return sharedPreferences.getBoolean("user_set_sound_effect",true);
    }


    /**
     * Turns eye care off silently, with no toast or statistics event, unlike enAbleEye(false).
     */
    public void disAbleEye(){
        sharedPreferences.edit().putBoolean("user_set_eye",false).apply();
    }

    /**
     * Reads true until enFirstExercise stores false; no method here sets it back to true.
     */
    public boolean isFirstExercise(){
        return sharedPreferences.getBoolean("guide_exercise",true);
    }

    public void enFirstExercise(){
        sharedPreferences.edit().putBoolean("guide_exercise",false).apply();
    }

}
