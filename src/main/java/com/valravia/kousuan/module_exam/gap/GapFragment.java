/*
 * Base for gap-question pages: holds the button-state constants, the first-resume flag and the
 * button-state listener, and gives no-op keyboard callbacks that subclasses override.
 */
package com.valravia.kousuan.module_exam.gap;

import com.valravia.kousuan.module_common.ui.KSBaseFragment;

public abstract class GapFragment extends KSBaseFragment implements GapFillContainerFragment.OnKeyClickListener {

    public static final int BUTTON_DEFAULT = 0;
    public static final int BUTTON_NEXT_QUESTION = 1;
    public static final int BUTTON_NEXT_PAGE = 2;
    public static final int BUTTON_FINISH = 3;
    protected boolean isFistIn = true;
    /**
     * Null until registerButtonStateListener runs; GapFillFragment checks it before most button
     * updates.
     */
    protected GapButtonStateListener mGapButtonStateListener;

    public void registerButtonStateListener(GapButtonStateListener listener){
        mGapButtonStateListener = listener;
    }

    @Override
    public void onText(CharSequence s){

    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes){

    }

    @Override
    public void onKeyDelete(){

    }

    @Override
    public boolean onKeyNext(){
        // By default no move to the next question happens.
        return false;
    }
}
