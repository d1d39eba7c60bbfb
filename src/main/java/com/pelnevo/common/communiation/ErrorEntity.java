/*
 * Holds one request error as a code, message, exception, url and parameter JSON. toString prints
 * only the code, the message and the exception's message.
 */
package com.pelnevo.common.communiation;

import java.io.Serializable;

/**
 * 描述 错误的实体
 */
public class ErrorEntity implements Serializable {
    int errorCode;
    String message;
    Exception exception;
    String url;
    String paramsJson;

    @Override
    public String toString() {
        return "{ errorCode:" + errorCode +
                ", massage:" + message +
                " , exception:" + (exception == null ? "null" : exception.getMessage()) + " }";
    }
}
