/*
 * Lets the user write a text message to the number passed in the "sTel" extra. OK hands that text,
 * together with an smsto: URI, to whichever app handles ACTION_SENDTO, and this dialog then
 * closes. The message is only handed over, not sent from here, and no result goes back to the
 * caller. Cancel just closes.
 */
package com.synedex.cheshangtong.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synedex.cheshangtong.R;

/**
 * 自定义对话框.<br>
 */

public class EditSendSMSDialog extends Activity implements OnClickListener{

	
	public String title = "";
	public String sTel = "";
	EditText edtText;
	TextView txtTitle;
	Button btnOk,btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去掉dialog顶部的绿块
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_edit_text); 
		
		//取得由主activity传过来的信息
		Intent intent = this.getIntent(); 
		title = intent.getStringExtra("title");
		// Kept only to build the smsto: URI when OK is pressed; it is never shown on screen.
		sTel = intent.getStringExtra("sTel");
		
		
		//加载布局
		txtTitle = (TextView) findViewById(R.id.Dialog_price_title);
		txtTitle.setText(title);
		edtText = (EditText) findViewById(R.id.Dialog_price_editText);
		edtText.setHint("请输入要发送的内容");
		btnOk = (Button)findViewById(R.id.Dialog_price_btnOk);
		btnCancel = (Button) findViewById(R.id.Dialog_price_btnCancel);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// The field gets no setText, so it starts empty and the selection lands at position 0.
		edtText.setSelection(edtText.getText().length());
		edtText.setFocusable(true); 
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{ 
		case R.id.Dialog_price_btnOk: 
			//发短信
			String strSMS=edtText.getText() + "";
			// The number goes into the URI as given, so an sTel of "123" gives smsto:123; the
			// typed body travels separately in the "sms_body" extra.
			Intent intentSMS = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sTel));
			intentSMS.putExtra("sms_body", strSMS);
			startActivity(intentSMS);
			EditSendSMSDialog.this.finish();
			
		case R.id.Dialog_price_btnCancel: 
			//取消
			EditSendSMSDialog.this.finish();
			break; 
		} 
		
	}
	
}
