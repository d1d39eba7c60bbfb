/*
 * Defines the integer codes for sex as public mutable static fields.
 */
package com.pelnevo.common.communiation;

/**
 * 服务连接常量
 */
public class ServerConstants {

    public static int sex_female = 1;//女
    public static int sex_male = 0;//男

}
