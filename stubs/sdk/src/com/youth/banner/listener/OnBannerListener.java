// Stand-in for the banner library's (1.4 API) click listener; position is 0-based in setImages' list.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
