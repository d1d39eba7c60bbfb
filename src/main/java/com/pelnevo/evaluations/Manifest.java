package com.pelnevo.evaluations;

public final class Manifest 
{
    public static final class permission 
    {
        /** 允许设备接收极光推送消息 */
        public static final String JPUSH_MESSAGE = "com.pelnevo.evaluations.permission.JPUSH_MESSAGE";
    }
    
}
