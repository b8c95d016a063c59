/*
 * Sets out what the grade dialog reads from a source: its cache manager, the bus event type and
 * four tracking-event ids. A static factory picks the implementation from a source string.
 */
package com.valravia.kousuan.module_common.ui.dialog.grade.base;

import android.text.TextUtils;

import com.valravia.kousuan.module_common.event.BusEvent;
import com.valravia.kousuan.module_common.manager.GradeCacheManager;
import com.valravia.kousuan.module_common.ui.dialog.grade.ExamGradeHelper;
import com.valravia.kousuan.module_common.ui.dialog.grade.GameGradeHelper;

public interface GradeHelper {

    /**
     * TextUtils.equals matches "exam" and "game" exactly and accepts null; null, any other string
     * or another letter case falls back to ExamGradeHelper.
     */
    static GradeHelper createHelper(String source){
        if(TextUtils.equals("exam",source)){
            return new ExamGradeHelper();
        }else if(TextUtils.equals("game",source)){
            return new GameGradeHelper();
        }else{
            return new ExamGradeHelper();
        }
    }

    GradeCacheManager getCacheManger();

    BusEvent.EventType getEventType();

    String getTrackEventClickGrade();

    String getTrackEventClickTerm();

    String getTrackEventClickBook();

    String getTrackEventConfirm();

}
