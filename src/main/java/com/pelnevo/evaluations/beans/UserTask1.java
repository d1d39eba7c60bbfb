/*
 * Wraps a result code and message around a list of UserTask entries.
 */
package com.pelnevo.evaluations.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class UserTask1 implements Serializable{ 
	public int result;
	public String msg;
	public ArrayList<UserTask>datalist;
}
