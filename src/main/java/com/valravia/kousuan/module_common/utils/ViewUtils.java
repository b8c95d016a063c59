package com.valravia.kousuan.module_common.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewUtils {

    /**
     * Sets clipChildren and clipToPadding on every ancestor of the view, so that with false the
     * view can draw or animate outside its parents' bounds.
     */
    public static void setAllParentsClip(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // Stops at the first parent that is not a ViewGroup, which is the window root. Every
        // ancestor is changed, which also affects how its other children are clipped.
        while (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.setClipChildren(enabled);
            viewGroup.setClipToPadding(enabled);
            parent = viewGroup.getParent();
        }
    }
}
