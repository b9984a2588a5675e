/*
 * Base activity that removes the window title and keeps itself as the context for short toasts.
 * upperStory closes the screen, and its View parameter matches an onClick handler set in layout
 * XML.
 */
package com.synedex.cheshangtong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

public class BaseActivity_noUsed extends Activity {

    private Dialog dialog;
    private Context ctx;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Stored so printToast can show toasts with this activity as their context.
        ctx = this;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    public void upperStory(View v) {
        finish();
    }

    public void printToast(String content) {
        Toast.makeText(ctx, content, Toast.LENGTH_SHORT).show();
    }



    public void addRelase(Context ctx,String content) {
    }
    public void closeDialog(){
        dialog.dismiss();
    }


}
