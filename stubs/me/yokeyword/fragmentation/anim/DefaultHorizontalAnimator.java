// Stand-in for Fragmentation 1.3 (me.yokeyword.fragmentation, not served by any registry):
// horizontal transactions; this stand-in carries no animation resources of its own, so it uses the
// platform's fade for start and its horizontal slides for pop.
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
    public DefaultHorizontalAnimator() {
        super(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
