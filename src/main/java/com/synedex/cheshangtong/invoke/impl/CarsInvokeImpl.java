/*
 * Implements ICarsInvoke by running every request on its own new Thread: each method appends a
 * fixed endpoint path to rootPath, posts params with HttpClientUtil.httpPost, and reports back
 * through the caller's Handler. It fills one Message from handler.obtainMessage, with what 1 and
 * the response string on success, or an error text and what 0 (2 in insertCarInfo) on an
 * Exception. It sends that message from a finally block, to be handled on the Handler's own
 * thread. The class keeps no state, so replies to back-to-back calls may arrive in any order.
 */
package com.synedex.cheshangtong.invoke.impl;

import android.os.Handler;
import android.os.Message;

import com.synedex.cheshangtong.invoke.ICarsInvoke;
import com.synedex.cheshangtong.net.HttpClientUtil;

import java.util.Map;

/**
 * 车源相关接口实现
 *
 *
 */
public class CarsInvokeImpl implements ICarsInvoke {


    /**
     * Posts to car_list.ashx; with rootPath R the URL is R/json/car_list.ashx, so a rootPath
     * ending in a slash yields a double slash.
     */
    @Override
    public void getCarList_Pinggu(final String rootPath,final Handler handler, final Map<String, String> params) {
        new Thread(){
            @Override
            public void run() {
                // obtainMessage sets handler as the message target, so sendMessage needs nothing
                // more; a null handler throws here on the worker thread and no reply is sent.
                Message msg = handler.obtainMessage();
                String serverUrl = rootPath + "/json/car_list.ashx";

                // Any Exception from the post is caught and turned into what 0 plus an error
                // string, so it never escapes the worker thread.
                try {
                    String jsonStr = HttpClientUtil.httpPost(serverUrl,params);
                    msg.what = 1;
                    msg.obj = jsonStr;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                    msg.obj = "网络错误,请稍后重试";
                } finally {
                    // Being in finally, this send also runs if something other than an Exception
                    // is thrown, leaving what at obtainMessage's default 0 and obj null.
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Same flow against car_liststore.ashx, with codes 1 and 0.
     */
    @Override
    public void getCarList_Store(final String rootPath,final Handler handler, final Map<String, String> params) {
        new Thread(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                String serverUrl = rootPath + "/json/car_liststore.ashx";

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
     * Same flow against car_listsale.ashx; params go to httpPost as given, and this class adds no
     * keys of its own.
     */
    @Override
    public void getCarList_Sale(final String rootPath,final Handler handler, final Map<String, String> params) {
        new Thread(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                String serverUrl = rootPath + "/json/car_listsale.ashx";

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
     * Posts to Get_Clpp.ashx; its error text differs from the list calls', so handlers should show
     * msg.obj rather than match one fixed string.
     */
    @Override
    public void getCarPinpai(final String rootPath, final Handler handler,
                             final Map<String, String> params) {
        new Thread(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                String urlPath  = rootPath + "/json/Get_Clpp.ashx";
                try {
                    String result = HttpClientUtil.httpPost(urlPath, params);
                    msg.what = 1;
                    msg.obj = result;
                } catch (Exception e) {
                    msg.what = 0;
                    msg.obj = "网络异常，请稍后重试！";
                    e.printStackTrace();
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Posts to Get_Clcx.ashx; params is read later on the worker thread, so the caller should not
     * change the map after this returns.
     */
    @Override
    public void getCarCheXi(final String rootPath, final Handler handler,
                            final Map<String, String> params) {
        new Thread(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                String urlPath  = rootPath + "/json/Get_Clcx.ashx";
                try {
                    String result = HttpClientUtil.httpPost(urlPath, params);
                    msg.what = 1;
                    msg.obj = result;
                } catch (Exception e) {
                    msg.what = 0;
                    msg.obj = "网络异常，请稍后重试！";
                    e.printStackTrace();
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * Posts to car_view.ashx; msg.obj holds the raw response and parsing is left to the handler.
     */
    @Override
    public void getCarDetail(final String rootPath, final Handler handler,
                             final Map<String, String> params) {
        new Thread(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                String urlPath  = rootPath + "/json/car_view.ashx";
                try {
                    String result = HttpClientUtil.httpPost(urlPath, params);
                    msg.what = 1;
                    msg.obj = result;
                } catch (Exception e) {
                    msg.what = 0;
                    msg.obj = "网络异常，请稍后重试！";
                    e.printStackTrace();
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Posts to InsertCarInfo.aspx and reports failure as what 2, not 0, so its handler must test
     * for 2 to detect a network error.
     */
    @Override
    public void insertCarInfo(final String rootPath, final Handler handler,
                              final Map<String, String> params) {
        new Thread(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                String urlPath  = rootPath + "/json/InsertCarInfo.aspx";
                try {
                    String result = HttpClientUtil.httpPost(urlPath, params);
                    msg.what = 1;
                    msg.obj = result;
                } catch (Exception e) {
                    msg.what = 2;
                    msg.obj = "网络异常，请稍后重试！";
                    e.printStackTrace();
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Posts to car_modify.ashx; what 1 only means a response arrived, not that the server accepted
     * anything.
     */
    @Override
    public void loadCarModifyInfo(final String rootPath, final Handler handler,
                                  final Map<String, String> params) {
        new Thread(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                String urlPath  = rootPath + "/json/car_modify.ashx";
                try {
                    String result = HttpClientUtil.httpPost(urlPath, params);
                    msg.what = 1;
                    msg.obj = result;
                } catch (Exception e) {
                    msg.what = 0;
                    msg.obj = "网络异常，请稍后重试！";
                    e.printStackTrace();
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

	/**
	 * Posts to Car_Count.ashx with failure code 0, while CustomerInvokeImpl's method of the same
	 * name uses a different endpoint and code 2.
	 */
	@Override
	public void loadCountResult(final String rootPath, final Handler handler,
			final Map<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				String urlPath = rootPath + "/json/Car_Count.ashx";
				try {
					String result = HttpClientUtil.httpPost(urlPath, params);
					msg.what = 1;
					msg.obj = result;
				} catch (Exception e) {
					msg.what = 0;
					msg.obj = "网络异常，请稍后重试！";
					e.printStackTrace();
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();

	}



}
