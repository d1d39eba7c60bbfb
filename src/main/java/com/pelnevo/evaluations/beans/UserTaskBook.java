/*
 * Describes one read task with its times, teacher and descriptive text, and carries the task's
 * books as UserReadTaskBookShow entries in bookList.
 */
package com.pelnevo.evaluations.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class UserTaskBook implements Serializable {
	public int Id;
	public int UserId;
	public String TaskName;
	public int BookNumber;
	public int TaskState;
	public int IsWork;
	/**
	 * Times are kept as Strings, so no parsing or ordering happens here.
	 */
	public String StartTime;
	public String EndTime;
	public int TaskStatus;
	public String TimeDesc;
	public String CreateTime;
	public String CreateTimeDesc;
	public String TeacherName;
	
	public String TaskDesc;
	
	public String WorkRequire;
	
	public int FinishTaskType;
	
	public ArrayList<UserReadTaskBookShow> bookList;
	
}
