/*
 * Extends EventItemBean with the extra detail of one event: a button-visibility flag, share and
 * look URLs, the prize list and an HTML introduction, all through plain accessors.
 */
package com.pelnevo.evaluations.beans;

import java.util.ArrayList;

public class EventDetailItemBean extends  EventItemBean {

    public int getIsButtonShow() {
        return IsButtonShow;
    }

    public void setIsButtonShow(int isButtonShow) {
        IsButtonShow = isButtonShow;
    }

    /**
     * Int flag with no range check; it reads 0 until set.
     */
    private  int IsButtonShow;
    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public String getLookUrl() {
        return LookUrl;
    }

    public void setLookUrl(String lookUrl) {
        LookUrl = lookUrl;
    }

    public ArrayList<PrizeItemBean> getActivityPrize() {
        return ActivityPrize;
    }

    public void setActivityPrize(ArrayList<PrizeItemBean> activityPrize) {
        ActivityPrize = activityPrize;
    }

    public String getActivityIntrohtml() {
        return ActivityIntrohtml;
    }

    public void setActivityIntrohtml(String activityIntrohtml) {
        ActivityIntrohtml = activityIntrohtml;
    }

    private String ShareUrl;
    private String LookUrl;
    /**
     * getActivityPrize and setActivityPrize pass this list by reference, so a caller that mutates
     * it changes the bean's list.
     */
    private ArrayList<PrizeItemBean> ActivityPrize;
    private String ActivityIntrohtml;
}
