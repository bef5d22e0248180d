// Replacement of the Fragmentation library (me.yokeyword.fragmentation 1.x), written from this app's calls to it.
package me.yokeyword.fragmentation;

/**
 * Marker for the pages handled by {@link SupportActivity} and {@link SupportFragment}.
 * Every implementation must be a {@link SupportFragment}.
 */
public interface ISupportFragment {
}
