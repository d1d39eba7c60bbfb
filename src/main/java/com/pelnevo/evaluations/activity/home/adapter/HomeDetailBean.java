/*
 * Empty serializable type with no fields or behavior.
 */
package com.pelnevo.evaluations.activity.home.adapter;

import java.io.Serializable;

public class HomeDetailBean implements Serializable {
}
