/*
 * Implements IPriceInvoke with two calls that each start a new Thread, post params to a fixed
 * endpoint under rootPath through HttpClientUtil.httpPost, and send one Message to the caller's
 * Handler from a finally block. The message carries what 1 and the response string on success, or
 * what 0 and an error text on an Exception.
 */
package com.synedex.cheshangtong.invoke.impl;

import android.os.Handler;
import android.os.Message;

import com.synedex.cheshangtong.invoke.IPriceInvoke;
import com.synedex.cheshangtong.net.HttpClientUtil;

import java.util.Map;

/**
 * 价格相关接口实现
 *
 *
 */
public class PriceInvokeImpl implements IPriceInvoke {

    /**
     * Posts to car_pricelist.ashx; with rootPath R the target is R/json/car_pricelist.ashx, so a
     * trailing slash in rootPath would double the separator.
     */
    @Override
    public void getPrice_List(final String rootPath,final Handler handler, final Map<String, String> params) {
        new Thread(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                String serverUrl = rootPath + "/json/car_pricelist.ashx";
                try {
                    String jsonStr = HttpClientUtil.httpPost(serverUrl,params);
                    msg.what = 1;
                    msg.obj = jsonStr;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                    msg.obj = "网络错误,请稍后重试";
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Posts to car_viewallprice.ashx with the same codes; the two calls share no state and may
     * reply in either order.
     */
    @Override
    public void getPrice_View(final String rootPath,final Handler handler, final Map<String, String> params) {
        new Thread(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                String serverUrl = rootPath + "/json/car_viewallprice.ashx";
                try {
                    String jsonStr = HttpClientUtil.httpPost(serverUrl,params);
                    msg.what = 1;
                    msg.obj = jsonStr;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                    msg.obj = "网络错误,请稍后重试";
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }
}
