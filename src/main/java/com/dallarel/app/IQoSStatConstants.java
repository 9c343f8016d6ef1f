/*
 * Holds the sampling rates used for quality statistics and the endpoint those statistics are
 * uploaded to.
 */
package com.dallarel.app;

public interface IQoSStatConstants {
    //QOS 质量统计相关
    /** 抽样频率, n=100表示抽样1%*/
    public static final int SAMPLE_RATE = 100; 
    //QOS 质量统计相关
    /** 发布符注版，抽样频率, n=100表示抽样1%*/
    public static final int SAMPLE_RATE_RECORD = 20; 
    /** 上传质量统计接口*/
    public static final String QOS_URL = "http://qos.travelapp.example/demo27/php/qos.php";

}
