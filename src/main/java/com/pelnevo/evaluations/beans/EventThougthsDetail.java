/*
 * Holds one event thought with its content, images, like flag and two counters. Good can be
 * replaced with setGood or adjusted with addGood.
 */
package com.pelnevo.evaluations.beans;

import java.util.ArrayList;

public class EventThougthsDetail {
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    private int Id;

    public int getIsGood() {
        return IsGood;
    }

    public void setIsGood(int isGood) {
        IsGood = isGood;
    }

    private int IsGood;

    public ArrayList<String> getImagesList() {
        return ImagesList;
    }

    public void setImagesList(ArrayList<String> imagesList) {
        ImagesList = imagesList;
    }

    private ArrayList<String> ImagesList;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    private String Content;

    public int getGood() {
        return Good;
    }

    /**
     * Adds the delta to Good, so Good 5 becomes 6 after addGood(1) and 4 after addGood(-1). Past
     * Integer.MAX_VALUE the sum wraps to a negative value.
     */
    public void addGood(int good) {
        this.Good +=good;
    }

    public void setGood(int good) {
        this.Good=good;
    }

    private int Good;

    public int getLook() {
        return Look;
    }

    public void setLook(int look) {
        Look = look;
    }

    private int Look;


}
