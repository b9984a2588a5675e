package com.synedex.cheshangtong.invoke;

import android.os.Handler;

import java.util.Map;

/**
 * 系统相关接口
 *
 *
 */
public interface IServerInvoke {
    /**
     * 服务器地址启用情况
     * @param handler 接收子线程数据
     * @param params 请求参数
     */
    public void getServerPath(Handler handler, Map<String,String> params);

    /**
     * 系统动态
     * @param serverPath 服务器地址
     * @param handler 接收子线程数据
     * @param params 请求参数
     */
    public void getSystemNews(String serverPath, Handler handler, Map<String,String> params);

    /**
     * 动态详细
     * @param serverPath 服务器地址
     * @param handler 接收子线程数据
     * @param params 请求参数
     */
    public void getNewsView(String serverPath, Handler handler, Map<String,String> params);
}
