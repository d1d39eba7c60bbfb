// Stand-in for com.youth.banner.listener.OnBannerListener (youth Banner library).
package com.youth.banner.listener;

public interface OnBannerListener {

    /**
     * @param position index of the clicked image in the banner's image list
     */
    void OnBannerClick(int position);
}
