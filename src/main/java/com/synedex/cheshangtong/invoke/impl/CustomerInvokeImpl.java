/*
 * Implements ICustomerInvoke with the same pattern as the car calls: each method starts a new
 * Thread, appends an endpoint path to the given root, posts params through HttpClientUtil.httpPost
 * and sends one Message to the caller's Handler. Success is what 1 with the response string, but
 * failure codes vary. They are 0 for getCustomerList, getCustomerDetail, getCustomerRecord,
 * GetCustomerInfoToModify, getPermission and GenjinList, and 2 for the insert, modify, count and
 * graph calls and shenHeDingJia. Only shenHeDingJia inspects the response, and it and
 * getPermission send after the try rather than in a finally block.
 */
package com.synedex.cheshangtong.invoke.impl;

import android.os.Handler;
import android.os.Message;

import com.synedex.cheshangtong.invoke.ICustomerInvoke;
import com.synedex.cheshangtong.net.HttpClientUtil;

import java.util.Map;

/**
 * 客户相关接口实现
 *
 *
 */
public class CustomerInvokeImpl implements ICustomerInvoke {
    /**
     * Posts to CarCustom_List.ashx; serverPath is used verbatim as the URL prefix, e.g. serverPath
     * S gives S/json/CarCustom_List.ashx.
     */
    @Override
    public void getCustomerList(final String serverPath, final Handler handler,
                                final Map<String, String> params) {
        new Thread(){
            @Override
            public void run() {
                // A message from obtainMessage already targets handler, so sendMessage needs
                // nothing else; each call builds its own message, so concurrent calls never share
                // one.
                Message msg = handler.obtainMessage();
                String serverUrl = serverPath +"/json/CarCustom_List.ashx";
                try {
                    String jsonStr = HttpClientUtil.httpPost(serverUrl,params);
                    msg.what = 1;
                    msg.obj = jsonStr;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                    msg.obj = "网络错误,请稍后重试";
                } finally {
                    // Because this send is in finally, a failure inside the try that is not an
                    // Exception still delivers a message, left at what 0 with a null obj.
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Posts to CarCustom_View.ashx and hands back the raw response; decoding it is the handler's
     * job.
     */
    @Override
    public void getCustomerDetail(final String serverPath, final Handler handler,
                                  final Map<String, String> params) {
        new Thread(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                String serverUrl = serverPath +"/json/CarCustom_View.ashx";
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
     * Posts to CarCustom_GenJin.ashx; like every method here it returns at once, and the result
     * shows up later as a message on the handler's thread.
     */
    @Override
    public void getCustomerRecord(final String serverPath, final Handler handler,
                                  final Map<String, String> params) {
        new Thread(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                String serverUrl = serverPath +"/json/CarCustom_GenJin.ashx";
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
     * Posts to InserCustomInfo.aspx; a network failure is reported as what 2, so a handler written
     * for the 0 failure code of the list calls would miss it.
     */
    @Override
    public void InsertCustomerInfo(final String rootPath, final Handler handler,
                                   final Map<String, String> params) {
        new Thread(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                String serverUrl = rootPath +"/json/InserCustomInfo.aspx";
                try {
                    String jsonStr = HttpClientUtil.httpPost(serverUrl,params);
                    msg.what = 1;
                    msg.obj = jsonStr;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 2;
                    msg.obj = "网络错误,请稍后重试";
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Posts to InserGenJinInfo.aspx with failure code 2; what 1 only says a reply came back, and
     * whether the record was saved must be read from msg.obj.
     */
    @Override
    public void InsertCustomerRecord(final String rootPath, final Handler handler,
                                     final Map<String, String> params) {
        new Thread(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage();

                String serverUrl = rootPath +"/json/InserGenJinInfo.aspx";
                try {
                    String jsonStr = HttpClientUtil.httpPost(serverUrl,params);
                    msg.what = 1;
                    msg.obj = jsonStr;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 2;
                    msg.obj = "网络错误,请稍后重试";
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Loads a customer for editing from CarCustom_Modify.ashx; its error text is shorter than the
     * other methods', but the code is still 0.
     */
    @Override
    public void GetCustomerInfoToModify(final String rootPath,
                                        final Handler handler, final Map<String, String> params) {
        new Thread(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                String serverUrl = rootPath +"/json/CarCustom_Modify.ashx";
                try {
                    String jsonStr = HttpClientUtil.httpPost(serverUrl,params);
                    msg.what = 1;
                    msg.obj = jsonStr;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                    msg.obj = "网络出错";
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Posts to the same InserCustomInfo.aspx page as InsertCustomerInfo with the same failure code
     * 2, so the two calls differ only in the params their callers pass.
     */
    @Override
    public void ModifyCustomerInfo(final String rootPath, final Handler handler,
                                   final Map<String, String> params) {
        new Thread(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                String serverUrl = rootPath +"/json/InserCustomInfo.aspx";
                try {
                    String jsonStr = HttpClientUtil.httpPost(serverUrl,params);
                    msg.what = 1;
                    msg.obj = jsonStr;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 2;
                    msg.obj = "网络错误,请稍后重试";
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /***
     * 查看于客户等级信息
     * @param rootPath
     * @param handler
     * @param params
     */
    @Override
    public void getPermission(final String rootPath, final Handler handler,
                              final Map<String, String> params) {

        // Posts to price_check.ashx, the same endpoint shenHeDingJia uses, but passes the response
        // through unchanged with what 1 and never checks its content.
        new Thread(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                String urlPath  = rootPath + "/json/price_check.ashx";
                try {
                    String result = HttpClientUtil.httpPost(urlPath, params);
                    msg.what = 1;
                    msg.obj = result;
                } catch (Exception e) {
                    msg.what = 0;
                    msg.obj = "网络错误";
                    e.printStackTrace();
                }
                // This send follows the try instead of a finally block: it runs after success or a
                // caught Exception, while any other Throwable ends the thread without a message.
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Posts to price_check.ashx and maps the outcome to three codes: 1 when the response equals
     * the exact success text, 0 for any other response, 2 when the post throws an Exception.
     */
    @Override
    public void shenHeDingJia(final String rootPath, final Handler handler,
                              final Map<String, String> params) {
        new Thread(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                String urlPath  = rootPath + "/json/price_check.ashx";
                try {
                    String result = HttpClientUtil.httpPost(urlPath, params);
                    // equals is exact, so a reply with extra whitespace or a trailing newline
                    // around the success text still yields what 0; obj carries the response either
                    // way.
                    if (result.equals("价格信息更新成功！"))
                        msg.what = 1;
                    else
                        msg.what = 0;
                    msg.obj = result;
                } catch (Exception e) {
                    msg.what = 2;
                    msg.obj = "网络错误";
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * Posts to CarCustom_Count.ashx with failure code 2, unlike the car-side loadCountResult,
     * which uses 0.
     */
    @Override
    public void loadCountResult(final String serverPath, final Handler handler,
                                final Map<String, String> params) {
        new Thread(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                String serverUrl = serverPath +"/json/CarCustom_Count.ashx";
                try {
                    String jsonStr = HttpClientUtil.httpPost(serverUrl,params);
                    msg.what = 1;
                    msg.obj = jsonStr;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 2;
                    msg.obj = "网络错误,请稍后重试";
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Posts to CarCustom_CountTuxing.ashx; failure is what 2 with the same error text as the list
     * calls.
     */
    @Override
    public void loadCountGraph(final String serverPath, final Handler handler,
                               final Map<String, String> params) {
        new Thread(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                String serverUrl = serverPath +"/json/CarCustom_CountTuxing.ashx";
                try {
                    String jsonStr = HttpClientUtil.httpPost(serverUrl,params);
                    msg.what = 1;
                    msg.obj = jsonStr;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 2;
                    msg.obj = "网络错误,请稍后重试";
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

	/**
	 * Posts to GenJin_List.ashx with failure code 0, returning the response string as is.
	 */
	@Override
	public void GenjinList(final String serverPath, final Handler handler,
			final Map<String, String> params) {
		new Thread(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                String serverUrl = serverPath +"/json/GenJin_List.ashx";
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
