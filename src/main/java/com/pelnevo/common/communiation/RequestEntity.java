/*
 * Holds a request's type, URL, headers and JSON parameters in package-private fields.
 */
package com.pelnevo.common.communiation;

import java.util.HashMap;

/**
 * 请求实体
 */
public class RequestEntity {

    int requestType;
    String url;
    HashMap<String,String> headMap;
    String paramsJson;
}
