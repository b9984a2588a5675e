/*
 * Lets the user change their password. Submit reads three text fields and checks them locally. It
 * then sends the login name with the old and new passwords through the user-info invoke to the
 * application's server path. The reply arrives as a Message on ChangeHandler, which runs on the
 * main thread and shows a toast or a result dialog. A success dialog leads to a second dialog that
 * opens LoginActivity and finishes this screen.
 */
package com.synedex.cheshangtong.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.BaseActivity;
import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.invoke.IUserinfoInvoke;
import com.synedex.cheshangtong.invoke.impl.UserInfoInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Set in init and read on submit for the username and server path, so init must run before any
     * click reaches onClick.
     */
    private MyApplication application = null;
    TextView txt_changePwd_old;
    TextView txt_changePwd_new;
    TextView txt_changePwd_qr;
    Button btnSubmit;
    /**
     * A new handler is created on every valid submit, so each request reports to its own instance.
     */
    ChangeHandler handler;
    IUserinfoInvoke invoke = new UserInfoInvokeImpl();
    /**
     * These hold the texts read at the last submit and are overwritten on each click; they are
     * empty strings until then.
     */
    String oldPwd = "";
    String newPwd = "";
    String qrnPwd = "";
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_pwd;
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
        return "修改密码";
    }

    @Override
    protected void initRight() {
        // This screen has no right-hand action, so the shared title-bar button is removed from the
        // layout.
        ImageView ivRight = (ImageView) findViewById(R.id.btnright);
        ivRight.setVisibility(View.GONE);
    }

    @Override
    protected void init() {
        application = (MyApplication) this.getApplication();
        txt_changePwd_old = (TextView) findViewById(R.id.txt_changePwd_old);
        txt_changePwd_new = (TextView) findViewById(R.id.txt_changePwd_new);
        txt_changePwd_qr = (TextView) findViewById(R.id.txt_changePwd_qr);

        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSubmit:
                // Prefixing "" turns the CharSequence from getText into a String so equals can
                // compare it with other Strings.
                oldPwd = "" + txt_changePwd_old.getText();
                newPwd = "" + txt_changePwd_new.getText();
                qrnPwd = "" + txt_changePwd_qr.getText();

                // The checks run in order and break at the first failure, so only one toast
                // appears. For example, old "a" and new "a" stop at the sameness check before the
                // confirmation field is examined.
                if(oldPwd.equals("")){
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
                    break;
                }

                if(newPwd.equals("")){
                    Toast.makeText(this, "新密码不能为空", Toast.LENGTH_LONG).show();
                    break;
                }

                if(newPwd.equals(oldPwd)){
                    Toast.makeText(this, "新密码不能和原密码相同", Toast.LENGTH_LONG).show();
                    break;
                }

                if(qrnPwd.equals("")){
                    Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_LONG).show();
                    break;
                }

                if(!qrnPwd.equals(newPwd)){
                    Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
                    break;
                }

                // Only the login name and the old and new passwords are sent; the confirmation
                // value is checked here and never leaves the screen.
                Map<String, String> map = new HashMap<>();
                map.put("loginname", application.getUsername());
                map.put("loginpassword", oldPwd);
                map.put("loginpasswordNew", newPwd);
                // Binding to the main looper makes handleMessage run on the UI thread, where
                // toasts and dialogs may be shown, whatever thread the invoke posts from.
                handler = new ChangeHandler(Looper.getMainLooper());
                invoke.changePassword(handler, map, application.getServerPath());
                break;
        }
    }

    class ChangeHandler extends Handler {

        public ChangeHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what other than 1 is treated as an error, and the text of obj is shown directly,
            // so such messages are expected to carry obj.
            if (1 != msg.what) {
                Toast.makeText(ChangePwdActivity.this, msg.obj.toString(),
                        Toast.LENGTH_SHORT).show();
            } else {
                if (msg.obj == null) {
                    Toast.makeText(ChangePwdActivity.this, "网络异常",
                            Toast.LENGTH_SHORT).show();
                } else {
                    String result = msg.obj.toString();
                    // Only the exact string "1" counts as success. "0" and any other reply give
                    // the same failure dialog.
                    if(result.equals("1")){
                        initDialog("密码修改成功！", 1);
                    }else if(result.equals("0")){
                        initDialog("密码修改失败！", 0);
                    }else{
                        initDialog("密码修改失败！", 0);
                    }
                }

            }
        }
    }

    /**
     * A state of 1 marks success: pressing the button closes this dialog and opens the re-login
     * prompt. Any other state only closes the dialog.
     */
    public void initDialog(String text, final int state){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_textview, null);
        TextView txtTitle = (TextView) view.findViewById(R.id.Dialog_title);
        TextView txtContent = (TextView) view.findViewById(R.id.Dialog_textContent);
        Button btnCommit = (Button) view.findViewById(R.id.Dialog_btnOk);
        Button btnCancel = (Button) view.findViewById(R.id.Dialog_btnCancel);

        btnCommit.setVisibility(View.VISIBLE);
        btnCommit.setText("我知道了");
        btnCancel.setVisibility(View.GONE);

        txtTitle.setText("系统提示");
        txtContent.setText(text);
        alertDialog.setView(view);

        // A touch outside does not close the dialog, so the user has to press the button, which is
        // where the success path continues.
        alertDialog.setCanceledOnTouchOutside(false);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(state==1){
                    alertDialog.dismiss();
                    initReturnDialog();
                }else{
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.show();
    }

    // Asks the user to log in again after the password was changed
    public void initReturnDialog(){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // This inflates the same dialog layout as initDialog, so the same view ids and the hidden
        // cancel button apply here.
        View view = inflater.inflate(R.layout.dialog_textview, null);
        TextView txtTitle = (TextView) view.findViewById(R.id.Dialog_title);
        TextView txtContent = (TextView) view.findViewById(R.id.Dialog_textContent);
        Button btnCommit = (Button) view.findViewById(R.id.Dialog_btnOk);
        Button btnCancel = (Button) view.findViewById(R.id.Dialog_btnCancel);

        btnCommit.setVisibility(View.VISIBLE);
        btnCommit.setText("重新登录");
        btnCancel.setVisibility(View.GONE);

        txtTitle.setText("系统提示");
        txtContent.setText("检测到账户密码已更改,是否重新登录");
        alertDialog.setView(view);

        alertDialog.setCanceledOnTouchOutside(false);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent1 = new Intent(ChangePwdActivity.this,LoginActivity.class);
                // LoginActivity receives the "upload" extra with the value "normal".
                intent1.putExtra("upload","normal");
                startActivity(intent1);
                alertDialog.dismiss();
                // Calling finish removes this activity from the back stack, so backing out of the
                // login screen does not return to the password form.
                finish();
            }
        });
        alertDialog.show();
    }
}
