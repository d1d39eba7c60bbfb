/*
 * Serializable holder for a request's URL, its parameters in map and string form, and an error
 * message.
 */
package com.pelnevo.common.module.base.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 日志对象
 */
public class LogBean implements Serializable {

	public String paramsJson;

	// Post请求参数
	public Map<String, String> params;

	// 请求URL
	public String url;

	// 错误消息
	public String errorMessage;

}
