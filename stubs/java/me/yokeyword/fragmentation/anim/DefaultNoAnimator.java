// Replacement of the Fragmentation library (me.yokeyword.fragmentation 1.x), written from this app's calls to it.
package me.yokeyword.fragmentation.anim;

/** No animation. */
public class DefaultNoAnimator extends FragmentAnimator {
    public DefaultNoAnimator() {
    }
}
