/*
 * Keeps one stack of fragment entries per tab and shows the entry on top of the selected tab's
 * stack inside a single container view. The constructor seeds each tab's stack with one root
 * entry; switchTab hides the current fragment and either re-shows the top fragment the
 * FragmentManager already holds under its tag or adds it for the first time. push and pop add or
 * remove fragments on the selected tab's stack, and the clear methods trim a stack back to its
 * root. mSelectedTabIndex and mCurrentFrag are shared state: push, pop and clearStack index
 * mFragmentStacks with mSelectedTabIndex, so switchTab must run first.
 */
package com.valravia.kousuan.module_main.ui.controller;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FragNavController {

    /**
     * Tab constants index into mFragmentStacks in the order of the list given to the constructor.
     */
    public static final int TAB1 = 0;
    public static final int TAB2 = 1;
    public static final int TAB3 = 2;
    public static final int TAB4 = 3;

    /**
     * Marks that no tab has been selected yet; getCurrentFrag only looks up a stack when
     * mSelectedTabIndex is above this value.
     */
    private static final int TAB_UNCHECK = -1;
    private final FragmentManager mFragmentManager;
    /**
     * One stack per tab; the bottom entry of each is the tab's root and the top entry is the
     * fragment that tab shows.
     */
    private final List<Stack<FragmentStack>> mFragmentStacks;
    private int mTagCount;
    private int mContainerId;
    int mSelectedTabIndex = TAB_UNCHECK;
    private NavListener mNavListener;
    private OnTitleListener mOnTitleListener;
    /**
     * Fragment last made visible; hideCurrentFragment and pop act on it before falling back to a
     * tag lookup of the stack top.
     */
    private Fragment mCurrentFrag;

    /**
     * SOURCE retention means this only constrains annotated int arguments at compile time.
     */
    @IntDef({TAB1, TAB2, TAB3, TAB4})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TabIndex {
    }

    /**
     * Receives the title stored in the entry that becomes visible, which can be null.
     */
    public interface OnTitleListener {

        void setBarTitle(String titleName);
    }

    /**
     * Navigation listener, notified after tab switches and fragment transactions.
     */
    public interface NavListener {

        void onTabTransaction(Fragment fragment, int index);

        void onFragmentTransaction(Fragment fragment);
    }

    /**
     * Each entry in mTabs becomes the sole root of its own tab stack; nothing is added to the
     * FragmentManager until switchTab or push runs.
     */
    public FragNavController(FragmentManager fragmentManager, int containerId, @NonNull List<FragmentStack> mTabs) {
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
        mFragmentStacks = new ArrayList<>(mTabs.size());
        for (FragmentStack fragmentStack : mTabs) {
            Stack<FragmentStack> stack = new Stack<>();
            stack.add(fragmentStack);
            mFragmentStacks.add(stack);
        }
    }

    public void setNavListener(NavListener navListener) {
        this.mNavListener = navListener;
    }

    /**
     * Rejects indexes past the last tab, and selecting the tab already shown does nothing.
     * Otherwise the old fragment is hidden in its own committed transaction, then the new tab's
     * top entry is shown if the FragmentManager already holds it by tag, or added on first visit.
     * Example: the first switchTab(TAB2) finds no fragment with the root's tag and adds it; a
     * later switch back finds and shows it.
     */
    public void switchTab(int index) {
        if (index >= mFragmentStacks.size()) {
            throw new IndexOutOfBoundsException("Can't switch to a tab that hasn't been hasn't been" +
                    " initialized. Make sure to create all of the tabs you need in the " +
                    "Constructor");
        }
        if (mSelectedTabIndex != index) {
            // Hiding must come before mSelectedTabIndex changes, because getCurrentFrag may look
            // up the old tab's stack.
            hideCurrentFragment();
            mSelectedTabIndex = index;
            Fragment mSelFragment;
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            // Returns null when the top entry's tag is not yet in the FragmentManager; in the
            // found case it has already sent the title.
            Fragment fragment = showPreviousFragment(ft);
            if (fragment != null) {
                mSelFragment = fragment;
                ft.commitNowAllowingStateLoss();
            } else {
                FragmentStack currentStack = mFragmentStacks.get(mSelectedTabIndex).peek();
                if (currentStack != null) {
                    fragment = currentStack.fragment;
                    String tag = currentStack.tag;
                    VdsAgent.onFragmentTransactionAdd(ft, mContainerId, fragment, tag, ft.add(mContainerId, fragment, tag));
                    mSelFragment = currentStack.fragment;
                    ft.commitNowAllowingStateLoss();
                } else {
                    mSelFragment = null;
                }
                // The title is sent here only on the first-add path, since the show path sent it
                // inside showPreviousFragment.
                checkBarTitle(currentStack);
            }
            mCurrentFrag = mSelFragment;
            if (mNavListener != null) {
                mNavListener.onTabTransaction(mSelFragment, mSelectedTabIndex);
            }
        }
    }

    /**
     * Pushes without a title, so the title listener receives null.
     */
    public void push(Fragment mFragment, String tag) {
        push(mFragment,null,tag);
    }
        /**
         * Optional push fragment function.
         * Pushes new fragment on the navigation stack and switches view to new fragment. If tag is empty, generates one
         * for you based on fragment full class name and a counter. Fragment is added immediately.
         *
         * @param mFragment
         * @param title
         * @param tag
         */
    public void push(Fragment mFragment, String title,String tag) {
        // A null fragment is ignored with no change to the stacks.
        if (mFragment == null) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            tag = generateTag(mFragment);
        }

        // The previous fragment is only hidden, not removed, so pop can show it again with its
        // state kept.
        hideCurrentFragment();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        VdsAgent.onFragmentTransactionAdd(ft, mContainerId, mFragment, tag, ft.add(mContainerId, mFragment, tag));
        ft.commitNowAllowingStateLoss();

        if ( mOnTitleListener != null ){
            mOnTitleListener.setBarTitle(title);
        }
        // Pushes onto the selected tab, which needs switchTab to have run first.
        Stack<FragmentStack> stack = mFragmentStacks.get(mSelectedTabIndex);
        stack.push(new FragmentStack(mFragment,tag,title));
        mCurrentFrag = mFragment;
        if (mNavListener != null) {
            mNavListener.onFragmentTransaction(mFragment);
        }
    }

    /**
     * Removes the current fragment and drops the selected tab's top entry, then in the same
     * transaction shows the new top if the FragmentManager still holds it by tag, or adds it again
     * otherwise. Example: stack root, A, B showing B: B is removed, entry B popped, A found by its
     * tag and shown.
     */
    public void pop() {
        Fragment mFragment = getCurrentFrag();
        if (mFragment == null) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.remove(mFragment);

        Stack<FragmentStack> stack = mFragmentStacks.get(mSelectedTabIndex);
        if (!stack.isEmpty()) {
            stack.pop();
        }
        Fragment mShowFragment = showPreviousFragment(ft);
        if (mShowFragment == null) {
            if (!stack.isEmpty()) {
                FragmentStack fragmentStack = stack.peek();
                Fragment fragment = fragmentStack.fragment;
                String tag = fragmentStack.tag;
                VdsAgent.onFragmentTransactionAdd(ft, mContainerId, fragment, tag, ft.add(mContainerId, fragment, tag));
            }
        }
        ft.commitNowAllowingStateLoss();
        // Runs any other pending transactions so the FragmentManager matches the stack before the
        // listener hears of it.
        mFragmentManager.executePendingTransactions();
        // Only a fragment found by tag is cached; after a re-add the field is null and
        // getCurrentFrag finds it later through the top entry's tag.
        mCurrentFrag = mShowFragment;
        if (mNavListener != null) {
            mNavListener.onFragmentTransaction(mShowFragment);
        }
    }

    public void clearStackTopOfIndex() {
        clearStackTopOfIndex(mSelectedTabIndex);
    }

    /**
     * Removes all but the bottom entry from the stack of the given tab.
     */
    public void clearStackTopOfIndex(int index) {
        // Pops entries and removes their fragments in one transaction until only the root is left;
        // an entry is popped only when the FragmentManager knows its tag. Unlike clearStack,
        // nothing is shown afterwards and mCurrentFrag is unchanged.
        Stack<FragmentStack> stack = mFragmentStacks.get(index);
        if (stack.size() > 1) {
            // removes all stack top.
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            while (stack.size() > 1) {
                Fragment fragment = mFragmentManager.findFragmentByTag(stack.peek().tag);
                if (fragment != null) {
                    stack.pop();
                    ft.remove(fragment);
                }
            }
            ft.commitNowAllowingStateLoss();
        }
    }

    /**
     * clear stack and set current bottom as top,refresh bar title
     */
    public void clearStack() {
        // Same trimming as clearStackTopOfIndex on the selected tab, then in the same transaction
        // shows the root fragment, or adds it when the FragmentManager lacks it, and notifies the
        // listener.
        Stack<FragmentStack> fragmentStack = mFragmentStacks.get(mSelectedTabIndex);
        if (fragmentStack.size() > 1) {
            // removes all stack top.
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            while (fragmentStack.size() > 1) {
                Fragment fragment = mFragmentManager.findFragmentByTag(fragmentStack.peek().tag);
                if (fragment != null) {
                    fragmentStack.pop();
                    ft.remove(fragment);
                }
            }
            Fragment mCurrentFragment = showPreviousFragment(ft);
            if (mCurrentFragment != null) {
                ft.commitNowAllowingStateLoss();
            } else {
                if (!fragmentStack.isEmpty()) {
                    FragmentStack fragmentStack1 = fragmentStack.peek();
                    Fragment fragment = fragmentStack1.fragment;
                    String tag = fragmentStack1.tag;
                    VdsAgent.onFragmentTransactionAdd(ft, mContainerId, fragment, tag, ft.add(mContainerId, fragment, tag));
                    ft.commitNowAllowingStateLoss();
                }
            }
            mFragmentStacks.set(mSelectedTabIndex, fragmentStack);
            mCurrentFrag = mCurrentFragment;
            if (mNavListener != null) {
                mNavListener.onFragmentTransaction(mCurrentFragment);
            }
        }
    }

    private Fragment reattachPreviousFragment(FragmentTransaction ft) {
        Stack<FragmentStack> stack = mFragmentStacks.get(mSelectedTabIndex);
        if (!stack.isEmpty()) {
            FragmentStack fragmentStack = stack.peek();
            Fragment fragment = mFragmentManager.findFragmentByTag(fragmentStack.tag);
            if (fragment != null)
                VdsAgent.onFragmentAttach(ft, fragment, ft.attach(fragment));
            return fragment;
        } else {
            return null;
        }
    }

    /**
     * Shared by switchTab, pop and clearStack: queues a show on the caller's transaction without
     * committing and sends the entry's title even when the fragment is not found. Returns null for
     * an empty stack or an unknown tag, which callers take as the cue to add the fragment.
     */
    private Fragment showPreviousFragment(FragmentTransaction ft) {
        Stack<FragmentStack> stack = mFragmentStacks.get(mSelectedTabIndex);
        if (!stack.isEmpty()) {
            FragmentStack fragmentStack = stack.peek();
            Fragment fragment = mFragmentManager.findFragmentByTag(fragmentStack.tag);
            if (fragment != null)
                VdsAgent.onFragmentShow(ft, fragment, ft.show(fragment));
            checkBarTitle(fragmentStack);
            return fragment;
        } else {
            return null;
        }
    }

    private void checkBarTitle(FragmentStack fragmentStack) {
        if ( fragmentStack != null && mOnTitleListener != null ){
            mOnTitleListener.setBarTitle(fragmentStack.title);
        }
    }

    private void detachCurrentFragment(FragmentTransaction ft) {
        Fragment mFragment = getCurrentFrag();
        if (mFragment != null) {
            ft.detach(mFragment);
        }
    }

    /**
     * Uses its own transaction committed at once, separate from any transaction the caller opens
     * next.
     */
    private void hideCurrentFragment() {
        Fragment mFragment = getCurrentFrag();
        if (mFragment != null) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.hide(mFragment).commitNowAllowingStateLoss();
        }
    }

    /**
     * Prefers the cached mCurrentFrag; otherwise finds the selected tab's top entry by tag,
     * returning null when no tab is selected or the stack is empty.
     */
    private Fragment getCurrentFrag() {
        if (mCurrentFrag != null) {
            return mCurrentFrag;
        }
        if (mSelectedTabIndex > TAB_UNCHECK) {
            Stack<FragmentStack> stack = mFragmentStacks.get(mSelectedTabIndex);
            if (stack == null || stack.isEmpty()) {
                return null;
            } else {
                return mFragmentManager.findFragmentByTag(stack.peek().tag);
            }
        } else {
            return null;
        }
    }

    /**
     * Returns only the cached field, without the tag lookup that getCurrentFrag falls back on.
     */
    public Fragment getCurrentFragment() {
        return mCurrentFrag;
    }

    /**
     * Class name plus a counter incremented before use, e.g. the first call for com.a.B gives
     * com.a.B1 and the second gives com.a.B2.
     */
    private String generateTag(Fragment fragment) {
        return fragment.getClass().getName() + ++mTagCount;
    }

    public Stack<FragmentStack> getCurrentStack() {
        return mFragmentStacks.get(mSelectedTabIndex);
    }

    /**
     * Empties the whole stack, root included, without touching the FragmentManager.
     */
    public void clearStackOfIndex(int index) {
        mFragmentStacks.get(index).clear();
    }

    public void setOnTitleListener(OnTitleListener mOnTitleListener ){
        this.mOnTitleListener = mOnTitleListener;
    }

}
