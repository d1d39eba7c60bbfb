/*
 * A one-field event whose public isSelectAll flag stays false until it is set.
 */
package com.pelnevo.evaluations.eventbus;

public class BookCaseSelectAllEvent {
    public boolean isSelectAll;
}
