package com.synedex.cheshangtong.invoke;

import android.os.Handler;

import java.util.Map;

/**
 * 车辆信息相关接口
 *
 *
 */
public interface ICarsInvoke {

    /**
     * 个人库房车辆列表(评估车辆)
     * @param serverPath 服务器地址
     * @param handler 接收子线程数据
     * @param params
     */
    public void getCarList_Pinggu(String serverPath, Handler handler, Map<String,String> params);

    /**
     * 店内库房车辆列表
     * @param serverPath 服务器地址
     * @param handler 接收子线程数据
     * @param params
     */
    public void getCarList_Store(String serverPath, Handler handler, Map<String,String> params);

    /**
     * 在售车辆列表
     * @param serverPath 服务器地址
     * @param handler 接收子线程数据
     * @param params
     */
    public void getCarList_Sale(String serverPath, Handler handler, Map<String,String> params);

    /**
     * 获取车辆品牌
     * @param rootPath
     * @param handler
     * @param params
     */
    public void getCarPinpai(String rootPath, Handler handler, Map<String,String> params);

    /**
     * 获取车辆车型
     * @param serverPath
     * @param handler
     * @param params
     */
    public void getCarCheXi(String serverPath, Handler handler, Map<String,String> params);

    /**
     * 获取车辆详细信息
     * @param serverPath
     * @param handler
     * @param params
     */
    public void getCarDetail(String serverPath, Handler handler, Map<String,String> params);

    /**
     * 评估新增车辆
     * @param serverPath
     * @param handler
     * @param params
     */
    public void insertCarInfo(String serverPath, Handler handler, Map<String,String> params);

    /**
     * 修改车辆时获取车辆信息
     * @param serverPath
     * @param handler
     * @param params
     */
    public void loadCarModifyInfo(String serverPath, Handler handler, Map<String,String> params);

    /**
     * 查询比标车
     * @param serverPath
     * @param handler
     * @param params
     */
    public void loadCountResult(String serverPath, Handler handler, Map<String,String> params);
    
}
