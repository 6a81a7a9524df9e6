// Stand-in for Fragmentation 1.3 (me.yokeyword.fragmentation, not served by any registry): a
// support Fragment that starts other fragments over itself in its own container (hiding itself,
// on the back stack), pops them, and hands results back to the fragment that asked for them.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment implements ISupportFragment {
    public static final int RESULT_OK = Activity.RESULT_OK;
    private static final String KEY_REQUEST_CODE = "fragmentation_arg_request_code";
    private static final String KEY_REQUEST_FROM = "fragmentation_arg_request_from";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    protected SupportActivity _mActivity;
    private int mResultCode = Activity.RESULT_CANCELED;
    private Bundle mResultData;
    private Bundle mNewBundle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) context;
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, STANDARD);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        startWithAnimator(toFragment, launchMode, -1);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        startWithAnimator(toFragment, STANDARD, requestCode);
    }

    private void startWithAnimator(ISupportFragment toFragment, int launchMode, int requestCode) {
        FragmentAnimator animator = _mActivity != null ? _mActivity.getFragmentAnimatorInternal() : null;
        if (animator == null) {
            startInternal(toFragment, launchMode, requestCode, 0, 0, 0, 0);
        } else {
            startInternal(toFragment, launchMode, requestCode, animator.getEnter(), animator.getExit(),
                    animator.getPopEnter(), animator.getPopExit());
        }
    }

    void startInternal(ISupportFragment toFragment, int launchMode, int requestCode,
                       int enter, int exit, int popEnter, int popExit) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        if (launchMode == SINGLETASK) {
            Fragment existing = (Fragment) findIn(fm, toFragment.getClass());
            if (existing != null) {
                popTo(fm, existing);
                return;
            }
        }
        Fragment to = (Fragment) toFragment;
        if (requestCode >= 0) {
            Bundle args = to.getArguments() == null ? new Bundle() : new Bundle(to.getArguments());
            args.putInt(KEY_REQUEST_CODE, requestCode);
            fm.putFragment(args, KEY_REQUEST_FROM, this);
            to.setArguments(args);
        }
        String tag = to.getClass().getName();
        fm.beginTransaction()
                .setCustomAnimations(enter, exit, popEnter, popExit)
                .add(getId(), to, tag)
                .hide(this)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** Pops every fragment started above the given one. */
    private static void popTo(FragmentManager fm, Fragment target) {
        int count = fm.getBackStackEntryCount();
        String tag = target.getTag();
        for (int i = count - 1; i >= 0; i--) {
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(i);
            if (tag != null && tag.equals(entry.getName())) {
                if (i < count - 1) {
                    fm.popBackStack(fm.getBackStackEntryAt(i + 1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                return;
            }
        }
        // Not on the back stack: the target is the root, so everything started over it goes.
        if (count > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(this);
    }

    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    public void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    /** The result handed to the requesting fragment when this one is popped. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void putNewBundle(Bundle newBundle) {
        mNewBundle = newBundle;
    }

    @Override
    public void onDestroy() {
        Bundle args = getArguments();
        FragmentManager fm = getFragmentManager();
        if (isRemoving() && fm != null && args != null && args.containsKey(KEY_REQUEST_CODE)) {
            final Fragment from = fm.getFragment(args, KEY_REQUEST_FROM);
            final int requestCode = args.getInt(KEY_REQUEST_CODE);
            final int resultCode = mResultCode;
            final Bundle data = mResultData;
            if (from instanceof SupportFragment) {
                HANDLER.post(() -> ((SupportFragment) from).onFragmentResult(requestCode, resultCode, data));
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    public void hideSoftInput() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View view = getView() != null ? getView() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftInput(final View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        view.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    @SuppressWarnings("unchecked")
    static <T extends ISupportFragment> T findIn(FragmentManager fm, Class<T> fragmentClass) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null && f.getClass() == fragmentClass) {
                return (T) f;
            }
        }
        return null;
    }

    static ISupportFragment topOf(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        ISupportFragment fallback = null;
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isAdded()) {
                if (!f.isHidden()) {
                    return (ISupportFragment) f;
                }
                if (fallback == null) {
                    fallback = (ISupportFragment) f;
                }
            }
        }
        return fallback;
    }
}
