/*
 * Reply envelope that Gson fills from the task query's "info" text.
 */
package com.pelnevo.common.module.msg.bean;

import java.io.Serializable;

public class UserTaskBook1 implements Serializable {

    public int result;
    public String msg;
    public UserTaskBook datalist;
}
