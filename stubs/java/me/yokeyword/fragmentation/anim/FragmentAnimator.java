// Replacement of the Fragmentation library (me.yokeyword.fragmentation 1.x), written from this app's calls to it.
package me.yokeyword.fragmentation.anim;

/** Transition animations of a page. This replacement plays none, so it carries nothing. */
public class FragmentAnimator {
    public FragmentAnimator() {
    }
}
