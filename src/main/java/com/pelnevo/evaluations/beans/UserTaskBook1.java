/*
 * Wraps a result code and message around a single UserTaskBook; despite its name, datalist holds
 * one object, not a list.
 */
package com.pelnevo.evaluations.beans;

import java.io.Serializable;

public class UserTaskBook1 implements Serializable {
	public int result;
	public String msg;
	public UserTaskBook datalist;
}
