// Replacement of the Fragmentation library (me.yokeyword.fragmentation 1.x), written from this app's calls to it.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/** Child (tab) handling of one SupportFragment, plus popTo on the activity's stack. */
public class SupportFragmentDelegate {
    private final SupportFragment mFragment;

    SupportFragmentDelegate(SupportFragment fragment) {
        mFragment = fragment;
    }

    /** Adds all children into the container, shows the one at showPosition and hides the rest. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction ft = mFragment.getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment to = (Fragment) toFragments[i];
            ft.add(containerId, to, to.getClass().getName());
            if (i != showPosition) {
                ft.hide(to);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /** Shows the given child and hides the other children. */
    public void showHideFragment(ISupportFragment showFragment) {
        Fragment show = (Fragment) showFragment;
        FragmentManager fm = mFragment.getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(show);
        for (Fragment f : fm.getFragments()) {
            if (f != show && f instanceof SupportFragment) {
                ft.hide(f);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /** Pops the activity's pages above the last page of that class (and that page if includeTarget). */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        if (mFragment._mActivity != null) {
            mFragment._mActivity.popTo(targetFragmentClass, includeTargetFragment);
        }
    }
}
