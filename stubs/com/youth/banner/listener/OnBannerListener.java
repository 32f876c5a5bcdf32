/* Stand-in for the Banner library's OnBannerListener (com.youth.banner.listener): told the position
 * of a tapped banner page. */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
