/*
 * Supplies the exam source's grade-dialog settings: the grade cache manager got with the key
 * "exam", the GRADE_CHANGE bus event type, and four fixed tracking-event id strings for the grade,
 * term, book and confirm clicks.
 */
package com.valravia.kousuan.module_common.ui.dialog.grade;

import com.valravia.kousuan.module_common.event.BusEvent;
import com.valravia.kousuan.module_common.manager.GradeCacheManager;
import com.valravia.kousuan.module_common.ui.dialog.grade.base.GradeHelper;

public class ExamGradeHelper implements GradeHelper {

    @Override
    public GradeCacheManager getCacheManger() {
        // The key passed here is this helper's only cache difference from GameGradeHelper, which
        // passes "game".
        return GradeCacheManager.getInstance("exam");
    }

    @Override
    public BusEvent.EventType getEventType() {
        return BusEvent.EventType.GRADE_CHANGE;
    }

    @Override
    public String getTrackEventClickGrade(){
        return "5117745406306304";
    }

    @Override
    public String getTrackEventClickTerm(){
        return "5117750419679232";
    }

    @Override
    public String getTrackEventClickBook(){
        return "5117753278228480";
    }

    @Override
    public String getTrackEventConfirm(){
        return "5117890708137984";
    }

}
