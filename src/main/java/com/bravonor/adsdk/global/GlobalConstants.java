/*
 * Mutable static settings shared by the whole SDK: mode switches, measured sizes and a load
 * counter, read and written by any class.
 */
package com.bravonor.adsdk.global;

/**
 * SDK全局配置与状态
 */
public class GlobalConstants {

    /**
     * 广告服务地址(默认指向本机的替身服务 stubs/AdServer.java)
     */
    public static String AD_SERVER = "http://localhost:8765";

    public static boolean isSerialParallel = false;//串并行
    public static boolean IS_LOADSHOW_SPLIT = false;//加载与展示分离
    public static int Width = 0;//广告宽度(px)
    public static int KJ_API_WIDTH = 0;//广告容器测量宽高(px)
    public static int KJ_API_HEIGHT = 0;
    public static int collectionNum = 0;//剩余可加载次数
}
