package com.synedex.cheshangtong.invoke;

import android.os.Handler;

import java.util.Map;

/**
 * 价格相关接口
 *
 *
 */
public interface IPriceInvoke {

    /**
     * 车辆价格
     * @param serverPath 服务器地址
     * @param handler 接收子线程数据
     * @param params 请求参数
     */
    public void getPrice_List(String serverPath, Handler handler, Map<String,String> params);


    /**
     * 车辆详细价格
     * @param serverPath 服务器地址
     * @param handler 接收子线程数据
     * @param params 请求参数
     */
    public void getPrice_View(String serverPath, Handler handler, Map<String,String> params);
}
