package com.pelnevo.common.communiation;

import java.io.Serializable;

/**
 * 网络返回实体的基类：ServerImpl 用 Gson 把整个返回体映射到它的子类，
 * 子类只声明自己关心的字段（返回体里的 result、msg 由 ServerImpl 先行判断）
 */
@SuppressWarnings("serial")
public class ResponseEntity implements Serializable {
}
