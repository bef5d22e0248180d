/*
 * Callback with a single no-argument scrollTop method and no result.
 */
package com.velvavan.app.inter;

public interface onScrollTopListener {
    void scrollTop();
}
