// Replacement of the Fragmentation library (me.yokeyword.fragmentation 1.x), written from this app's calls to it.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * A page or a child of a page. Pages are stacked by {@link SupportActivity}; children live in this
 * fragment's child FragmentManager. Visibility callbacks: onLazyInitView once on the first time the
 * fragment is visible (it and all its parents shown), onSupportVisible each time it becomes visible.
 */
public class SupportFragment extends Fragment implements ISupportFragment {
    protected SupportActivity _mActivity;

    private SupportFragmentDelegate mDelegate;

    private boolean mViewReady;
    private boolean mSupportVisible;
    private boolean mLazyInitDone;
    private Bundle mSavedInstanceState;

    // Result record, set by startForResult on the started page.
    SupportFragment mResultStarter;
    int mRequestCode;
    int mResultCode;
    Bundle mResultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof SupportActivity) {
            _mActivity = (SupportActivity) getActivity();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        mViewReady = true;
        if (isVisibleNow()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleNow()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            dispatchSupportVisible(false);
        } else if (isResumed() && isVisibleNow()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onDestroyView() {
        dispatchSupportVisible(false);
        mViewReady = false;
        super.onDestroyView();
    }

    private boolean isVisibleNow() {
        if (!mViewReady || !isAdded() || isHidden()) {
            return false;
        }
        Fragment parent = getParentFragment();
        if (parent == null) {
            return true;
        }
        if (parent instanceof SupportFragment) {
            return ((SupportFragment) parent).mSupportVisible;
        }
        return parent.isAdded() && !parent.isHidden();
    }

    private void dispatchSupportVisible(boolean visible) {
        if (visible == mSupportVisible) {
            return;
        }
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedInstanceState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (!isAdded()) {
            return;
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) {
                SupportFragment c = (SupportFragment) child;
                if (!visible) {
                    c.dispatchSupportVisible(false);
                } else if (c.isVisibleNow()) {
                    c.dispatchSupportVisible(true);
                }
            }
        }
    }

    /** Called once, the first time this fragment is visible. */
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    /** Called each time this fragment becomes visible. */
    public void onSupportVisible() {
    }

    /** Called each time this fragment stops being visible. */
    public void onSupportInvisible() {
    }

    /** Return true to take the back press. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Animations are not played by this replacement; the value is ignored. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultNoAnimator();
    }

    public SupportFragmentDelegate getSupportDelegate() {
        if (mDelegate == null) {
            mDelegate = new SupportFragmentDelegate(this);
        }
        return mDelegate;
    }

    /** Starts a page on the activity's stack. */
    public void start(ISupportFragment toFragment) {
        _mActivity.start(toFragment);
    }

    /** Starts a page whose result comes back to onFragmentResult when it pops. */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        SupportFragment to = (SupportFragment) toFragment;
        to.mResultStarter = this;
        to.mRequestCode = requestCode;
        to.mResultCode = 0;
        to.mResultData = null;
        _mActivity.start(to);
    }

    /** The result handed to the starter when this page pops. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** Pops the top page of the activity's stack. A child fragment has nothing to pop. */
    public void pop() {
        if (_mActivity != null && _mActivity.isPage(this)) {
            _mActivity.popTopPage();
        }
    }

    /** Adds a child into the given container of this fragment. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        SupportFragment to = (SupportFragment) toFragment;
        getChildFragmentManager().beginTransaction()
                .add(containerId, to, to.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** As loadRootFragment(int, ISupportFragment); children are not stacked and not animated. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnim) {
        loadRootFragment(containerId, toFragment);
    }

    /** Replaces this fragment, in its container, by the given one. */
    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        SupportFragment to = (SupportFragment) toFragment;
        fm.beginTransaction()
                .replace(getId(), to, to.getClass().getName())
                .commitAllowingStateLoss();
    }

    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        Fragment f = getChildFragmentManager().findFragmentByTag(fragmentClass.getName());
        return fragmentClass.isInstance(f) ? (T) f : null;
    }
}
