/*
 * Works like the plain text edit dialog, but with the dialog_edit_text_high layout, which gives a
 * larger input area for longer text. It reads "title" and "msg" from the launching intent,
 * prefills the field and opens the keyboard. OK returns non-empty text under "msg202" with result
 * code 514. Empty input only shows a toast. Cancel closes without a result.
 */
package com.synedex.cheshangtong.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.R;

/**
 * 自定义对话框.<br>
 */

public class EditTextDialogbig extends Activity implements OnClickListener{

	
	public String title = "";
	public String msg = "";
	EditText edtNumber;
	TextView txtTitle;
	Button btnOk,btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去掉dialog顶部的绿块
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_edit_text_high); 
		
		//取得由主activity传过来的信息
		Intent intent = this.getIntent(); 
		title = intent.getStringExtra("title");
		msg = intent.getStringExtra("msg");
		
		
		//加载布局
		txtTitle = (TextView) findViewById(R.id.Dialog_price_title);
		txtTitle.setText(title);
		edtNumber = (EditText) findViewById(R.id.Dialog_price_editText);
		edtNumber.setText(msg);
		// With the title "描述", the hint becomes "请输入描述"; it is visible only while nothing has been
		// typed.
		edtNumber.setHint("请输入"+title);
		btnOk = (Button)findViewById(R.id.Dialog_price_btnOk);
		btnCancel = (Button) findViewById(R.id.Dialog_price_btnCancel);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		edtNumber.setFocusable(true); 
		// The cursor goes after the prefilled text, so editing continues from its end.
		edtNumber.setSelection(msg.length());
		
		// Requests the keyboard when the window opens so multi-line text can be typed right away.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{ 
		case R.id.Dialog_price_btnOk: 
			//将结果返回给主界面
			String data=edtNumber.getText() + "";
			// An empty field stops the click here with a toast; since finish is not reached, the
			// user can keep editing.
			if(data.equals("") || data.length()<1){
				Toast.makeText(EditTextDialogbig.this, "输入内容为空", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent_result = new Intent();
			intent_result.putExtra("msg202", data);
			// The launching activity must match 514 and read "msg202" to receive the text.
			setResult(514, intent_result);
			EditTextDialogbig.this.finish();
			break;
			
		case R.id.Dialog_price_btnCancel: 
			//取消
			EditTextDialogbig.this.finish();
			break; 
		} 
		
	}
	
}
