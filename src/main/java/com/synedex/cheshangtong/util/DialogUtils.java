/*
 * Builds AlertDialogs that let the user pick one item, tick several, or type text. The result goes
 * straight into the caller's TextView, whose current text is also the starting value. Multi-choice
 * text is stored as items each followed by a comma, and the dialog both reads and writes that
 * format. Nothing is returned. The results are written from the dialog listeners on the UI thread.
 */
package com.synedex.cheshangtong.util;

import java.util.Arrays;
import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 编辑页面用的选择 / 输入对话框，结果直接写入传入的 TextView。
 */
public class DialogUtils {

	/**
	 * 单选列表，选中项的文字写入 textView
	 */
	public static void showDialogList(Context context, String title, final String[] items, final TextView textView) {
		new AlertDialog.Builder(context).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is an index into items, so the written text is always one of the
						// items.
						textView.setText(items[which]);
					}
				}).show();
	}

	/**
	 * 同上；另外选中 "来电来访" 时显示 layout（来电来访信息），选其他项时隐藏
	 */
	public static void showDialogList(Context context, String title, final String[] items, final TextView textView,
			final LinearLayout layout) {
		new AlertDialog.Builder(context).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						textView.setText(items[which]);
						// The match is exact, so only that item shows layout. Any other pick hides
						// it, including a later change away from 来电来访.
						layout.setVisibility(items[which].equals("来电来访") ? View.VISIBLE : View.GONE);
					}
				}).show();
	}

	/**
	 * 多选列表。textView 中已有的项（"a,b," 格式）预先勾选；确定后写入勾选项，每项后跟 ","，如 "a,b,"，都不选时写 ""
	 */
	public static void showDialogCheckBoxList(Context context, String title, final String[] items,
			final TextView textView) {
		// split drops trailing empty strings, so "a,b," gives [a, b]. Text that matches no item is
		// not ticked, and it is dropped when the dialog is confirmed.
		List<String> current = Arrays.asList(textView.getText().toString().split(","));
		final boolean[] checked = new boolean[items.length];
		for (int i = 0; i < items.length; i++) {
			checked[i] = current.contains(items[i]);
		}
		new AlertDialog.Builder(context).setTitle(title)
				.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						// checked is the same array given to the dialog, so it follows the ticks
						// as they happen and the positive button reads their final state.
						// Cancelling leaves textView unchanged.
						checked[which] = isChecked;
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < items.length; i++) {
							if (checked[i]) {
								// The output follows the order of items, not the order of ticking:
								// ticking b and then a gives "a,b,".
								sb.append(items[i]).append(",");
							}
						}
						textView.setText(sb.toString());
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 单行输入框，hint 为提示文字；确定后写入 textView
	 */
	public static void showDialogEditText(Context context, String hint, TextView textView) {
		EditText editText = new EditText(context);
		editText.setSingleLine(true);
		editText.setHint(hint);
		showEditDialog(context, hint, editText, textView);
	}

	/**
	 * 多行输入框，title 为标题；确定后写入 textView
	 */
	public static void showDialogEditTextBig(Context context, String title, TextView textView) {
		EditText editText = new EditText(context);
		// The multi-line flag, at least five lines and top-left gravity make the box a text area
		// that starts at the top.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		editText.setMinLines(5);
		editText.setGravity(Gravity.TOP | Gravity.LEFT);
		editText.setHint("请输入" + title);
		showEditDialog(context, title, editText, textView);
	}

	/** 输入框预先填入 textView 的文字 */
	private static void showEditDialog(Context context, String title, final EditText editText,
			final TextView textView) {
		editText.setText(textView.getText());
		// Puts the cursor after the existing text so that typing adds to it.
		editText.setSelection(editText.getText().length());
		new AlertDialog.Builder(context).setTitle(title).setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						textView.setText(editText.getText().toString());
					}
				}).setNegativeButton("取消", null).show();
	}
}
