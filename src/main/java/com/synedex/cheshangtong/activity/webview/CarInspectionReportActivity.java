/*
 * Shows a vehicle inspection report inside a WebView. loadData reads the user name, server root
 * and car code from the launching Intent. init then builds the report URL from them and loads it.
 * Links followed inside the page stay in the same WebView. The back key walks the page history
 * before closing the screen, and the header's right button opens IndexActivity with the user name
 * and server root.
 */
package com.synedex.cheshangtong.activity.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.synedex.cheshangtong.BaseActivity;
import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.activity.IndexActivity;

@SuppressLint("SetJavaScriptEnabled")
public class CarInspectionReportActivity extends BaseActivity {

    /**
     * Filled by loadData; rootPath is the base of the report URL, and it is forwarded to
     * IndexActivity together with username.
     */
    String username="";
    String rootPath ="";
    /**
     * Holds the "carCode" extra and is sent as the wtbh query parameter.
     */
    String wtbh ="";

    WebView webview;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  //按下手机返回键,如果有页面历史记录则后退，否则关闭页面
        // Back with page history steps back and consumes the key. Back with no history closes the
        // activity; any other key is left to the system.
        if(keyCode == KeyEvent.KEYCODE_BACK&&webview.canGoBack()){
            webview.goBack();
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return false;
        }
        return false;

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_car_inspection_report;
    }

    @Override
    protected int getBtnLeftId() {
        return R.id.btnleft;
    }

    @Override
    protected int getTxtTitleId() {
        return R.id.txttitle;
    }

    @Override
    protected String setTitle() {
        return "车辆检测报告";
    }

    @SuppressLint("NewApi")
    @Override
    protected void init() {
        // Must run before the URL below is built, otherwise the URL would be made from the empty
        // defaults.
        loadData();

        webview = (WebView)findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();

        // With a wide viewport, the page lays out at its own declared width, and overview mode
        // then zooms it out to the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);//自适应屏幕

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);

        // The values go in as they are, so root R, code C and user U give
        // "R/json/car_report.aspx?wtbh=C&username=U".
        String url = rootPath + "/json/car_report.aspx?wtbh="+wtbh+"&username="+username;
        webview.loadUrl(url);
        webview.removeJavascriptInterface("searchBoxJavaBredge_");//防止版本时会出现的安全隐患

        // Without this client, links clicked in the page could open outside the app; with it,
        // navigations go through shouldOverrideUrlLoading below.
        webview.setWebViewClient(new webViewClient());
    }

    @Override
    public void initRight() {
        ImageView btnright= (ImageView)findViewById(R.id.btnright);
        btnright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(CarInspectionReportActivity.this, IndexActivity.class);
                intent.putExtra("username", username);
                intent.putExtra("rootPath", rootPath);

                startActivity(intent);
            }
        });
    }

    /**
     * Each extra is trimmed before use; the car code arrives under "carCode" but is stored as
     * wtbh.
     */
    public void loadData(){
        Intent _intent = super.getIntent();
        username = _intent.getStringExtra("username").trim();
        rootPath = _intent.getStringExtra("rootPath").trim();
        wtbh = _intent.getStringExtra("carCode").trim();
    }

    //页面类
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every page navigation inside this
            // WebView.
            view.loadUrl(url);
            return true;
        }
    }

}
