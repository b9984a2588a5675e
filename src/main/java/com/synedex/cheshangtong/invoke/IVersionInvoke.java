package com.synedex.cheshangtong.invoke;

import android.os.Handler;

import java.util.Map;

/**
 * 版本相关接口
 *
 *
 */
public interface IVersionInvoke {

    /**
     * 获取最新的版本号
     * @param handler 接收子线程数据
     * @param params 请求参数
     */
    public void getVersion(Handler handler, Map<String,String> params);
}
