/*
 * Holds a draft's text and image URL list as public fields, both null until assigned.
 */
package com.pelnevo.evaluations.beans;

import java.util.ArrayList;

public class DraftBean {
    public String content;
    public ArrayList<String> imagUrls;
}
