// Stand-in for Fragmentation 1.3 (me.yokeyword.fragmentation, not served by any registry):
// a fragment that SupportActivity and SupportFragment can start, find and pop.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    /** Always adds a new instance on top. */
    int STANDARD = 0;
    /** Reuses an instance of the same class already in the stack, popping everything above it. */
    int SINGLETASK = 2;

    /** @return true when the fragment has handled the back press itself */
    boolean onBackPressedSupport();
}
