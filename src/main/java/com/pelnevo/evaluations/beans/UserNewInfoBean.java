/*
 * Holds a small user summary: a VIP sign flag, a task name, a task count and a login count. Each
 * value is set and read through its own getter and setter, with no checks or derived values.
 */
package com.pelnevo.evaluations.beans;

public class UserNewInfoBean {
    private int IsVIPSign;
    private String taskname;
    private int taskNum;
    private int loginNum;

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public int getIsVIPSign() {
        return IsVIPSign;
    }

    public void setIsVIPSign(int isVIPSign) {
        IsVIPSign = isVIPSign;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    public int getLoginNum() {
        return loginNum;
    }

    public void setLoginNum(int loginNum) {
        this.loginNum = loginNum;
    }
}
