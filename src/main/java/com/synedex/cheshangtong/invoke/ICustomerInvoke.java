package com.synedex.cheshangtong.invoke;

import android.os.Handler;

import java.util.Map;

/**
 * 客户信息相关接口
 *
 *
 */
public interface ICustomerInvoke {


    /**
     * 客户列表
     * @param serverPath 服务器地址
     * @param handler 接收子线程数据
     * @param params 请求参数
     */
    public void getCustomerList(String serverPath, Handler handler, Map<String,String> params);

    /**
     * 客户详情
     * @param serverPath 服务器地址
     * @param handler 接收子线程数据
     * @param params 请求参数
     */
    public void getCustomerDetail(String serverPath, Handler handler, Map<String,String> params);

    /**
     * 跟进记录
     * @param serverPath 服务器地址
     * @param handler 接收子线程数据
     * @param params 请求参数
     */
    public void getCustomerRecord(String serverPath, Handler handler, Map<String,String> params);


    /**
     * 新增客户
     * @param serverPath 服务器地址
     * @param handler 接收子线程数据
     * @param params 请求参数
     */
    public void InsertCustomerInfo(String serverPath, Handler handler, Map<String,String> params);

    /**
     * 新增跟进记录
     * @param serverPath 服务器地址
     * @param handler 接收子线程数据
     * @param params 请求参数
     */
    public void InsertCustomerRecord(String serverPath, Handler handler, Map<String,String> params);


    /**
     * 修改客户获取信息
     * @param serverPath 服务器地址
     * @param handler 接收子线程数据
     * @param params 请求参数
     */
    public void GetCustomerInfoToModify(String serverPath, Handler handler, Map<String,String> params);


    /**
     * 修改客户信息
     * @param serverPath 服务器地址
     * @param handler 接收子线程数据
     * @param params 请求参数
     */
    public void ModifyCustomerInfo(String serverPath, Handler handler, Map<String,String> params);


    /***
     * 查看于客户等级信息
     * @param serverPath 服务器地址
     * @param handler 接收子线程数据
     * @param params 请求参数
     */
    public void getPermission(String serverPath, Handler handler, Map<String,String> params);

    /**
     * 审核定价
     * @param serverPath 服务器地址
     * @param handler 接收子线程数据
     * @param params 请求参数
     */
    public void shenHeDingJia(String serverPath, Handler handler, Map<String,String> params);
    /**
     * 查找比标客户
     * @param serverPath 服务器地址
     * @param handler 接收子线程数据
     * @param params 请求参数
     */
    public void loadCountResult(String serverPath, Handler handler, Map<String,String> params);
    /**
     * 表格统计
     * @param serverPath 服务器地址
     * @param handler 接收子线程数据
     * @param params 请求参数
     */
    public void loadCountGraph(String serverPath, Handler handler, Map<String,String> params);
    
    /**
     * 获取跟进列表
     * @param serverPath 服务器地址
     * @param handler 接收子线程数据
     * @param params 请求参数
     */
    public void GenjinList(String serverPath, Handler handler, Map<String,String> params);
}
