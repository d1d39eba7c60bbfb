/*
 * Pairs integer error codes for failed network requests with user-facing Chinese messages. The
 * request-error code has no message, and the request managers write the same message texts as
 * literals rather than reading these constants.
 */
package com.pelnevo.common.communiation;

/**
 * 描述 网络请求错误类型
 */
public class ErrorType {
    /**其他错误**/
    public static final int UNKNOWN_ERROR_CODE = -1;
    public static final String UNKNOWN_ERROR_MSG = "其他错误";
    /**无网络连接**/
    public static final int NETWORK_ERROR_CODE = 1;
    public static final String NETWORK_ERROR_MSG = "无网络连接";
    /**请求参数错误**/
    public static final int PARAMS_ERROR_CODE = 2;
    public static final String PARAMS_ERROR_MSG = "请求参数报错";
    /**请求错误**/
    public static final int REQUEST_ERROR_CODE = 3;
    /**网络连接超时,请检查网络**/
    public static final int CONNECT_ERROR_CODE = 4;
    public static final String CONNECT_ERROR_MSG = "网络连接超时,请检查网络";
}
