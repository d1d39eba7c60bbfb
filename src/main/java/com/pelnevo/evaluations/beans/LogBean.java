/*
 * Records one request for logging: its URL part, parameters, JSON text and error message.
 */
package com.pelnevo.evaluations.beans;

import java.io.Serializable;
import java.util.Map;

public class LogBean implements Serializable {
	public String url; // 二级网址
	public Map<String, String> params; // 请求参数
	public String paramsJson; // 前后的json
	public String errorMessage; // 错误信息
}
