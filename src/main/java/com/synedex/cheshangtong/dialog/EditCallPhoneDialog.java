/*
 * Shows a title and an editable number, both prefilled from the launching intent's "title" and
 * "msg" extras. On OK it places a call to whatever text is in the field, then closes; Cancel only
 * closes. onCreate binds every view that onClick later reads, so the layout must contain all four
 * ids.
 */
package com.synedex.cheshangtong.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synedex.cheshangtong.R;

/**
 * 拨打电话对话框.<br>
 */

public class EditCallPhoneDialog extends Activity implements OnClickListener{

	
	/**
	 * Overwritten in onCreate by getStringExtra, which gives null when the caller did not put that
	 * extra.
	 */
	public String title = "";
	public String msg = "";
	EditText edtNumber;
	TextView txtTitle;
	Button btnOk,btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去掉dialog顶部的绿块
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because Android refuses window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_edit_numeric); 
		
		//取得由主activity传过来的信息
		Intent intent = this.getIntent(); 
		title = intent.getStringExtra("title");
		msg = intent.getStringExtra("msg");
		
		
		//加载布局
		txtTitle = (TextView) findViewById(R.id.Dialog_price_title);
		txtTitle.setText(title);
		edtNumber = (EditText) findViewById(R.id.Dialog_price_editText);
		edtNumber.setText(msg);
		btnOk = (Button)findViewById(R.id.Dialog_price_btnOk);
		btnCancel = (Button) findViewById(R.id.Dialog_price_btnCancel);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// Moves the cursor to the end of the prefilled number so typing appends to it; the length
		// is read from the field itself, so this works on whatever text setText left there.
		edtNumber.setSelection(edtNumber.getText().length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{ 
		case R.id.Dialog_price_btnOk: 
			//拨打输入的号码
			String strTel=edtNumber.getText() + "";
			// ACTION_CALL dials straight away with no confirmation screen, and Android only allows
			// it when the app holds the CALL_PHONE permission.
			Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strTel));
			startActivity(intentCall);
			EditCallPhoneDialog.this.finish();
			
		case R.id.Dialog_price_btnCancel: 
			//取消
			EditCallPhoneDialog.this.finish();
			break; 
		} 
		
	}
	
}
