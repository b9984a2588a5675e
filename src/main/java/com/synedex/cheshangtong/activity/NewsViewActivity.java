/*
 * Shows one news item. init reads the id extra, and loadData sends it together with the logged-in
 * user name to the server. DataHandler parses the reply on the main thread and fills the five text
 * views through jsonToPage. Title, layout and top-bar buttons come from the BaseActivity hooks.
 */
package com.synedex.cheshangtong.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.BaseActivity;
import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.invoke.IServerInvoke;
import com.synedex.cheshangtong.invoke.impl.ServerInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsViewActivity extends BaseActivity {
	TextView txt_news_author,txt_news_dept,txt_news_time,txt_news_title,txt_news_content;
	DataHandler handler;
	/**
	 * Set in init; loadData reads the user name and server path from it, so init has to run before
	 * loadData.
	 */
	private MyApplication application = null;
	private IServerInvoke invoke = new ServerInvokeImpl();
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_news_view;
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
		return "新闻公告";
	}

	@Override
	protected void initRight() {
		findViewById(R.id.btnright).setVisibility(View.GONE);
	}

	@Override
	protected void init() {
		application = (MyApplication) this.getApplication();
		
		txt_news_title = (TextView) findViewById(R.id.txt_news_title);
		txt_news_author = (TextView) findViewById(R.id.txt_news_author);
		txt_news_dept= (TextView) findViewById(R.id.txt_news_dept);
		txt_news_time= (TextView) findViewById(R.id.txt_news_time);
		txt_news_content = (TextView) findViewById(R.id.txt_news_content);
		String id = this.getIntent().getStringExtra("id");
		loadData(id);
	}

	public void loadData(String id){
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", application.getUsername());
		params.put("id", id);
		// Bound to the main looper, so handleMessage runs on the UI thread and can update the
		// views whatever thread the invoke posts from.
		handler = new DataHandler(Looper.getMainLooper());
		invoke.getNewsView(application.getServerPath(), handler, params);
	}

	/**
	 * json is one row of the TableInfo array; JsonUtil.getString reads each field by key, and the
	 * five keys fill the five views in order.
	 */
	public void jsonToPage(JSONObject json){
		String title = JsonUtil.getString(json, "TitleStr");
		String author = JsonUtil.getString(json, "UserName");
		String dept = JsonUtil.getString(json, "UserBuMen");
		String time = JsonUtil.getString(json, "TimeStr");
		String content = JsonUtil.getString(json, "ContentStr");
		txt_news_title.setText(title);
		txt_news_author.setText(author);
		txt_news_dept.setText(dept);
		txt_news_time.setText(time);
		txt_news_content.setText(content);
	}

	class DataHandler extends Handler {
		public DataHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj == null) {
				Toast.makeText(NewsViewActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				return;
			}
			// When what is not 1 the reply text itself is toasted, and the parse below is still
			// attempted.
			if (msg.what != 1) {
				Toast.makeText(NewsViewActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
			}
			// Expects an object whose TableInfo array holds the news row at index 0; any
			// JSONException leads to the bad-packet toast.
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				JSONArray jArray = json.getJSONArray("TableInfo");
				if (jArray.length() == 0) {
					Toast.makeText(NewsViewActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				}
				JSONObject textJson = (JSONObject) jArray.get(0);
				jsonToPage(textJson);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(NewsViewActivity.this, "异常数据包", Toast.LENGTH_LONG).show();
			}
		}
	}	
}
