/*
 * Builds a bottom sheet from dialog_select_pin_window, hands all three buttons to one
 * caller-supplied click listener, and closes itself when the user taps the dimmed area above the
 * panel. The window is fully set up in the constructor; the caller then shows it with
 * showAtLocation and closes it with dismiss. The listener must tell the buttons apart by their
 * ids.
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
 * 自定义弹窗.选择拍照或从相册选取图片.<br>
 * 三个按钮(拍照、相册、取消)都交给调用者的监听处理。
 * 内部持有一个PopupWindow而不是继承它，只提供showAtLocation和dismiss：CarInfoInstallActivity 传入
 * findViewById 的泛型结果，PopupWindow 的 View/IBinder 两个 showAtLocation 会让调用有歧义。
 */
public class SelectPicWindowDialog {
	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private View mMenuView;
	private PopupWindow mPopupWindow;

	/**
	 * The suppression covers LayoutParams.FILL_PARENT, used below for the width.
	 */
	@SuppressWarnings("deprecation")
	public SelectPicWindowDialog(Activity context, OnClickListener itemsOnClick) {
		mPopupWindow = new PopupWindow(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_select_pin_window, null);
		btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		//设置按钮监听
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(itemsOnClick);
		//设置弹出窗体的View、宽、高，可点击，动画
		mPopupWindow.setContentView(mMenuView);
		// Full width with content height, so the panel spans the screen and the drawn area shrinks
		// to the buttons.
		mPopupWindow.setWidth(LayoutParams.FILL_PARENT);
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable so the window takes key input, such as the back key, while it is shown.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		//半透明背景
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		//点在选择框(pop_layout)上方则关闭弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The top of pop_layout, in the coordinates of the inflated root, marks where the
				// visible panel begins; event.getY() is in the same coordinates because the
				// listener sits on that root.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true on ACTION_DOWN is what makes the later ACTION_UP reach this
				// listener; the buttons still receive their own touches first, since a parent's
				// listener runs only when no child took the event.
				return true;
			}
		});
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopupWindow.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * Used by the touch handler for taps above the panel; pressing a button does not close the
	 * window, so the caller's listener has to call this itself.
	 */
	public void dismiss() {
		mPopupWindow.dismiss();
	}
}
