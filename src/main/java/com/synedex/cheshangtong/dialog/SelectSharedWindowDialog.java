/*
 * A popup panel offering three share buttons and a cancel button, over a translucent black
 * background. Every button click goes to the listener the caller passes in, which must tell the
 * buttons apart by view id; nothing in this class dismisses the popup on a click. A touch above
 * the top of the pop_layout panel that ends with ACTION_UP dismisses the popup. The popup fills
 * the parent's width, is as tall as its content, and takes focus.
 */
package com.synedex.cheshangtong.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.synedex.cheshangtong.R;

/**
 * 自定义弹窗.选择分享方式.<br>
 */

public class SelectSharedWindowDialog extends PopupWindow {
    private Button btn_shared_QQ, btn_shared_wx,btn_shared_frend, btn_cancel;
    /**
     * Root of the inflated layout; the constructor and the touch listener both look up children
     * through it.
     */
    private View mMenuView;
    @SuppressWarnings("deprecation")
	public SelectSharedWindowDialog(Activity context,OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's own layout_ size attributes are not applied;
        // the setWidth and setHeight calls below set the popup's size instead.
        mMenuView = inflater.inflate(R.layout.dialog_select_shared_window, null);
        btn_shared_QQ = (Button) mMenuView.findViewById(R.id.btn_shared_QQ);
        btn_shared_wx = (Button) mMenuView.findViewById(R.id.btn_shared_WX);
        btn_shared_frend = (Button) mMenuView.findViewById(R.id.btn_shared_Frend);
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        //设置按钮监听
        btn_shared_QQ.setOnClickListener(itemsOnClick);
        btn_shared_wx.setOnClickListener(itemsOnClick);
        btn_shared_frend.setOnClickListener(itemsOnClick);
        // All four buttons share one listener, so the caller switches on getId using
        // btn_shared_QQ, btn_shared_WX, btn_shared_Frend and btn_cancel, and calls dismiss itself
        // where needed.
        btn_cancel.setOnClickListener(itemsOnClick);
        //设置SelectSharedWindowDialog的View
        this.setContentView(mMenuView);
        //设置SelectSharedWindowDialog弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        //设置SelectSharedWindowDialog弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        //设置SelectSharedWindowDialog弹出窗体可点击
        this.setFocusable(true);
        //设置SelectSharedWindowDialog弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置SelectSharedWindowDialog弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new OnTouchListener() {
            // Touches that reach mMenuView itself are those that fall outside its clickable child
            // buttons, such as the translucent area above the panel.
            public boolean onTouch(View v, MotionEvent event) {

                // getTop is measured from the top of mMenuView, and event.getY uses the same
                // coordinates, so the two can be compared directly.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // With the panel's top at 600 pixels, a release at y = 300 is above the panel
                    // and dismisses the popup, while a release at y = 700 is on the panel and
                    // keeps it open.
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true for ACTION_DOWN is what keeps the rest of the gesture flowing to
                // this listener; if it returned false there, the ACTION_UP tested above would
                // never arrive.
                return true;
            }
        });

    }

}
