/*
 * Plain holder for a login's user name, password, icon, id and time.
 */
package com.pelnevo.evaluations.beans;

public class LoginInfoBean {
	public String username;
	public String password;
	public String usericon;
	public int id;
	public int time;
}
