package com.pelnevo.evaluations.beans;

import java.io.Serializable;

/**
 * Serializable so it can be passed between screens; the time fields stay raw strings.
 */
public class MyHomeWorkBean implements Serializable {
	public String teacher; // 老师名称
	public int type;
	public String title; // 作业标题
	public String startTime; // 开始时间
	public String endTime; // 结束时间
	public int timeType; // 时间类型,
	public int bookNum; // 图书数量
	public int finishState; // 完成状态
	public String createTime; // 创建时间
}
