/*
 * Gives activities a shared title-less screen with a top bar. onCreate sets the subclass layout,
 * then wires the back button and title, then calls initRight and init, so subclass setup can rely
 * on the bar already being built.
 */
package com.synedex.cheshangtong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class BaseActivity extends Activity {

    protected TextView txtTitle;
    protected ImageView btnLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutResId());


        initTopBar();
        initRight();
        init();
    }
    public void initTopBar() {
        // Both ids must exist in the layout; otherwise findViewById returns null and the calls
        // below fail.
        btnLeft = (ImageView) findViewById(getBtnLeftId());
        txtTitle = (TextView) findViewById(getTxtTitleId());

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        txtTitle.setText(setTitle());
    }


    protected abstract int getLayoutResId();
    protected abstract void initRight();//设置右侧部分样式
    protected abstract String setTitle();//设置title
    protected abstract int getTxtTitleId();
    protected abstract int getBtnLeftId();
    protected abstract void init();//在title定义好后进行其它各种控件的初始化

}
