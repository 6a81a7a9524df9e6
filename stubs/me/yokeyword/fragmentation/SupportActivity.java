// Stand-in for Fragmentation 1.3 (me.yokeyword.fragmentation, not served by any registry): an
// AppCompatActivity that loads, finds and starts SupportFragments on its support FragmentManager
// and routes the back key to the top fragment first.
package me.yokeyword.fragmentation;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FragmentAnimator mFragmentAnimator;

    /** The animator used by start and pop; subclasses return their own. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultNoAnimator();
    }

    FragmentAnimator getFragmentAnimatorInternal() {
        if (mFragmentAnimator == null) {
            mFragmentAnimator = onCreateFragmentAnimator();
        }
        return mFragmentAnimator;
    }

    /** Puts the root fragment in the container, in place of what the container held. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = (Fragment) toFragment;
        fm.beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** Starts the fragment over the top fragment, in the top fragment's container. */
    public void start(ISupportFragment toFragment) {
        ISupportFragment top = getTopFragment();
        if (top instanceof SupportFragment) {
            ((SupportFragment) top).start(toFragment);
        }
    }

    public void pop() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportFragment.findIn(getSupportFragmentManager(), fragmentClass);
    }

    public ISupportFragment getTopFragment() {
        return SupportFragment.topOf(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        ISupportFragment top = getTopFragment();
        if (top != null && dispatchBack((Fragment) top)) {
            return;
        }
        onBackPressedSupport();
    }

    /** Lets the fragment's own top child, then the fragment, handle the back key. */
    private static boolean dispatchBack(Fragment fragment) {
        if (fragment.isAdded()) {
            ISupportFragment child = SupportFragment.topOf(fragment.getChildFragmentManager());
            if (child != null && dispatchBack((Fragment) child)) {
                return true;
            }
        }
        return fragment instanceof ISupportFragment && ((ISupportFragment) fragment).onBackPressedSupport();
    }

    /** Called when no fragment handled the back key: pops the stack, or leaves the activity. */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
