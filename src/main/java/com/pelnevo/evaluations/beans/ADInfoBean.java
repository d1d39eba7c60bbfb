/*
 * Holds one advertisement record as an id, a name, a redirect URL and an image reference, each
 * behind a plain getter and setter with no checks.
 */
package com.pelnevo.evaluations.beans;

public class ADInfoBean {
    private int Id;
    private String AdName;
    private String AdRedirectUrl;
    private String AdImage;

    /**
     * Id is a primitive int, so an unset id reads as 0 rather than null.
     */
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getAdName() {
        return AdName;
    }

    public void setAdName(String adName) {
        AdName = adName;
    }

    public String getAdRedirectUrl() {
        return AdRedirectUrl;
    }

    public void setAdRedirectUrl(String adRedirectUrl) {
        AdRedirectUrl = adRedirectUrl;
    }

    public String getAdImage() {
        return AdImage;
    }

    public void setAdImage(String adImage) {
        AdImage = adImage;
    }
}
