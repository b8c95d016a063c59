/*
 * Callback through which a gap question fragment tells its host about button state, keyboard type
 * and graded result.
 */
package com.valravia.kousuan.module_exam.gap;

import com.valravia.kousuan.module_common.view.keyboard.KeyBoardViewType;

public interface GapButtonStateListener {
    void statusChange(int state);

    void keyboardViewType(KeyBoardViewType keyBoardViewType);

    void answerState(boolean state);
}
