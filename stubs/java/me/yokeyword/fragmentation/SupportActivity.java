// Replacement of the Fragmentation library (me.yokeyword.fragmentation 1.x), written from this app's calls to it.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity holding a stack of pages in one container (the one given to loadRootFragment).
 * start() adds a page above the top one and hides the one below; a pop removes the top page,
 * shows the one below and hands its result to the page that started it for a result.
 */
public class SupportActivity extends AppCompatActivity {
    private static final String KEY_CONTAINER = "fragmentation_root_container";

    private final ArrayList<SupportFragment> mPages = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mContainerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The fragment manager has restored the pages in the order they were added.
            mContainerId = savedInstanceState.getInt(KEY_CONTAINER);
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (mContainerId != 0 && f instanceof SupportFragment && f.getId() == mContainerId) {
                    mPages.add((SupportFragment) f);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER, mContainerId);
    }

    /** Puts the first page into the container; later pages are added above it by start(). */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        mContainerId = containerId;
        SupportFragment to = (SupportFragment) toFragment;
        getSupportFragmentManager().beginTransaction()
                .add(containerId, to, to.getClass().getName())
                .commitAllowingStateLoss();
        mPages.add(to);
    }

    /** Adds the page above the top page, hiding the top page. */
    public void start(ISupportFragment toFragment) {
        SupportFragment to = (SupportFragment) toFragment;
        if (mPages.contains(to)) {
            return;
        }
        if (mContainerId == 0) {
            mContainerId = android.R.id.content;
        }
        SupportFragment top = getTopPage();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(mContainerId, to, to.getClass().getName());
        if (top != null) {
            ft.hide(top);
        }
        ft.commitAllowingStateLoss();
        mPages.add(to);
    }

    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        for (int i = mPages.size() - 1; i >= 0; i--) {
            if (mPages.get(i).getClass() == fragmentClass) {
                return (T) mPages.get(i);
            }
        }
        Fragment f = getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
        return fragmentClass.isInstance(f) ? (T) f : null;
    }

    /** Back goes to the top page (its visible children first); if nobody takes it, pop or finish. */
    @Override
    public void onBackPressed() {
        SupportFragment top = getTopPage();
        if (top != null && dispatchBackPressed(top)) {
            return;
        }
        if (mPages.size() > 1) {
            popTopPage();
        } else {
            finish();
        }
    }

    private boolean dispatchBackPressed(SupportFragment fragment) {
        if (!fragment.isAdded() || fragment.isHidden()) {
            return false;
        }
        List<Fragment> children = fragment.getChildFragmentManager().getFragments();
        for (int i = children.size() - 1; i >= 0; i--) {
            Fragment child = children.get(i);
            if (child instanceof SupportFragment && dispatchBackPressed((SupportFragment) child)) {
                return true;
            }
        }
        return fragment.onBackPressedSupport();
    }

    SupportFragment getTopPage() {
        return mPages.isEmpty() ? null : mPages.get(mPages.size() - 1);
    }

    boolean isPage(SupportFragment fragment) {
        return mPages.contains(fragment);
    }

    /** Removes the top page and shows the one below; at the root the activity finishes. */
    void popTopPage() {
        if (mPages.size() <= 1) {
            finish();
            return;
        }
        SupportFragment top = mPages.remove(mPages.size() - 1);
        SupportFragment below = getTopPage();
        getSupportFragmentManager().beginTransaction()
                .remove(top)
                .show(below)
                .commitAllowingStateLoss();
        deliverResult(top);
    }

    /** Removes every page above the last page of that class (and that page too if includeTarget). */
    void popTo(Class<?> targetClass, boolean includeTarget) {
        int target = -1;
        for (int i = mPages.size() - 1; i >= 0; i--) {
            if (mPages.get(i).getClass() == targetClass) {
                target = i;
                break;
            }
        }
        if (target < 0) {
            return;
        }
        int from = includeTarget ? target : target + 1;
        if (from >= mPages.size()) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        while (mPages.size() > from) {
            ft.remove(mPages.remove(mPages.size() - 1));
        }
        SupportFragment top = getTopPage();
        if (top != null) {
            ft.show(top);
        }
        ft.commitAllowingStateLoss();
    }

    private void deliverResult(SupportFragment popped) {
        final SupportFragment starter = popped.mResultStarter;
        if (starter == null) {
            return;
        }
        final int requestCode = popped.mRequestCode;
        final int resultCode = popped.mResultCode;
        final Bundle data = popped.mResultData != null ? popped.mResultData : new Bundle();
        popped.mResultStarter = null;
        // Posted, so it runs after the pop has been applied.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (starter.isAdded()) {
                    starter.onFragmentResult(requestCode, resultCode, data);
                }
            }
        });
    }
}
