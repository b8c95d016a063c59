/*
 * Holds one navigation entry: the fragment, the tag FragNavController uses to find it in the
 * FragmentManager, and an optional bar title.
 */
package com.valravia.kousuan.module_main.ui.controller;

import androidx.fragment.app.Fragment;

public class FragmentStack {
    public Fragment fragment;
    public String tag;
    public String title;

    public FragmentStack(Fragment fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    /**
     * The tag defaults to the fragment class's simple name and the title stays null.
     */
    public FragmentStack(Fragment fragment) {
        this.fragment = fragment;
        tag = fragment.getClass().getSimpleName();
    }

    public FragmentStack(Fragment fragment, String tag, String title) {
        this.fragment = fragment;
        this.tag = tag;
        this.title = title;
    }
}
