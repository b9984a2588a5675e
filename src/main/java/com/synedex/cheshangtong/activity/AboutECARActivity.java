/*
 * Shows the about screen on the shared top-bar base. The overrides supply the layout and bar ids,
 * initRight hides the right bar button, and init fills the version label from
 * Utils.getVersionName.
 */
package com.synedex.cheshangtong.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synedex.cheshangtong.BaseActivity;
import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.util.Utils;

public class AboutECARActivity extends BaseActivity {

    TextView txt_aboutECAR_version;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about_ecar;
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
        return "关于车商通";
    }

    @Override
    protected void initRight() {
        ImageView right = (ImageView) this.findViewById(R.id.btnright);
        // GONE, unlike INVISIBLE, also removes the button's space from the layout.
        right.setVisibility(View.GONE);
    }

    @Override
    protected void init() {
        // Runs after the base class has set up the title bar, so only the screen's own views
        // remain.
        txt_aboutECAR_version = (TextView) findViewById(R.id.txt_aboutECAR_version);
        txt_aboutECAR_version.setText("当前版本  V"+ Utils.getVersionName(this));
    }
}
