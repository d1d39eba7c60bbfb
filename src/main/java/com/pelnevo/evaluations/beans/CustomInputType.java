/*
 * Shared int codes for comment and reply input kinds.
 */
package com.pelnevo.evaluations.beans;

public class CustomInputType {

    /**
     * Not final, so these are not compile-time constants: they can't serve as switch case labels
     * and can be reassigned at runtime.
     */
    public static int CustomInputType_Comment = 1000;
    public static int CustomInputType_RepComment = 1001;
}
