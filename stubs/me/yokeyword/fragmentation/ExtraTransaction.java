// Stand-in for Fragmentation 1.3 (me.yokeyword.fragmentation, not served by any registry):
// a start with custom animations.
package me.yokeyword.fragmentation;

public class ExtraTransaction {
    private final SupportFragment mFrom;
    private int mEnter;
    private int mExit;
    private int mPopEnter;
    private int mPopExit;

    ExtraTransaction(SupportFragment from) {
        mFrom = from;
    }

    public ExtraTransaction setCustomAnimations(int targetFragmentEnter, int currentFragmentPopExit, int currentFragmentPopEnter, int targetFragmentExit) {
        mEnter = targetFragmentEnter;
        mExit = currentFragmentPopExit;
        mPopEnter = currentFragmentPopEnter;
        mPopExit = targetFragmentExit;
        return this;
    }

    public void start(ISupportFragment toFragment) {
        mFrom.startInternal(toFragment, ISupportFragment.STANDARD, -1, mEnter, mExit, mPopEnter, mPopExit);
    }
}
