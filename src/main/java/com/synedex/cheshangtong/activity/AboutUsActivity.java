/*
 * Shows the about-us screen without the shared base, so onCreate drops the window title, sets the
 * layout and builds the top bar itself: fixed title at size 16, right button hidden, left button
 * closing the screen.
 */
package com.synedex.cheshangtong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.synedex.cheshangtong.R;

public class AboutUsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_us);

        initTopBar();
    }

    public void initTopBar() {
        TextView title = (TextView) findViewById(R.id.txttitle);
        title.setText("关于我们");
        // A size given without a unit is in scaled pixels.
        title.setTextSize(16);
        ImageView btnleft = (ImageView) findViewById(R.id.btnleft);
        ImageView right = (ImageView) this.findViewById(R.id.btnright);
        // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        right.setVisibility(View.INVISIBLE);
        btnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }


}
