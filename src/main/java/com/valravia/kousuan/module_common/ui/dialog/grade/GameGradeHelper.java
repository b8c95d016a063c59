/*
 * Supplies the game source's grade-dialog settings: the grade cache manager got with the key
 * "game", the GRADE_GAME_CHANGE bus event type, and four fixed tracking-event id strings for the
 * grade, term, book and confirm clicks.
 */
package com.valravia.kousuan.module_common.ui.dialog.grade;

import com.valravia.kousuan.module_common.event.BusEvent;
import com.valravia.kousuan.module_common.manager.GradeCacheManager;
import com.valravia.kousuan.module_common.ui.dialog.grade.base.GradeHelper;

public class GameGradeHelper implements GradeHelper {

    @Override
    public GradeCacheManager getCacheManger() {
        return GradeCacheManager.getInstance("game");
    }

    @Override
    public BusEvent.EventType getEventType() {
        // This event type differs from the exam helper's GRADE_CHANGE, while the tracking ids
        // below are the same strings in both helpers.
        return BusEvent.EventType.GRADE_GAME_CHANGE;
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
