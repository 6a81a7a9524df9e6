// Stand-in for Fragmentation 1.3 (me.yokeyword.fragmentation, not served by any registry):
// transactions without animation.
package me.yokeyword.fragmentation.anim;

public class DefaultNoAnimator extends FragmentAnimator {
    public DefaultNoAnimator() {
        super(0, 0, 0, 0);
    }
}
