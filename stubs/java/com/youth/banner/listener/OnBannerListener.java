// Replacement of the Banner library (com.youth.banner 1.x) click listener, written from this app's calls to it.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
