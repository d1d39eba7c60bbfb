package com.pelnevo.evaluations.utils;

/**
 * 网络状态工具，isConnected 继承自 com.pelnevo.common.utils.NetUtils
 */
public class NetUtils extends com.pelnevo.common.utils.NetUtils {
}
