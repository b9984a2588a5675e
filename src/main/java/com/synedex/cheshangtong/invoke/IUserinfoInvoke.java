package com.synedex.cheshangtong.invoke;

import android.os.Handler;

import java.util.Map;

/**
 * 用户信息相关接口
 *
 *
 */
public interface IUserinfoInvoke {

    /**
     * 获取用户信息
     * @param handler 接收子线程数据
     * @param params 请求参数
     * @param rootPath 服务器地址
     */
    public void getUserInfo(Handler handler, Map<String,String> params, String rootPath);

    /**
     * 登录
     * @param handler 接收子线程数据
     * @param params 请求参数
     * @param rootPath 服务器地址
     */
    public void login(Handler handler, Map<String,String> params, String rootPath);


    /**
     * 修改密码
     * @param handler 接收子线程数据
     * @param params 请求参数
     * @param rootPath 服务器地址
     */
    public void changePassword(Handler handler, Map<String,String> params, String rootPath);
}
