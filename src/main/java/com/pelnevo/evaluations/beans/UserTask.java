/*
 * Holds one user's entry in a read task as public fields with no behaviour; UserTask1 carries a
 * list of these.
 */
package com.pelnevo.evaluations.beans;

import java.io.Serializable;

public class UserTask implements Serializable{
	public int UserReadTaskId;
	public int ReadTaskId;
	public int UserId;
	public int ClassId;
	public int TaskState;
	public String Photo;
	public int TotalBookNum;
	public int ReadBookNum;
	public String PhotoStr;
	public String TaskStateshow;
	public String RealName;
}
