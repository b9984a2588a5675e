/*
 * Shows the paged news and notice list using the same refresh/load-more scheme as the other list
 * screens: loadList sends the user and page, and a DataListHander bound to the main looper, marked
 * 1 for refresh or 2 for load-more, ends the spinner, rolls back page on failure, and replaces or
 * appends rows in the adapter. Tapping a row stores it in the static newsInfo and opens
 * NewsViewActivity with the row's id.
 */
package com.synedex.cheshangtong.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.BaseActivity;
import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.SingleLayoutListView;
import com.synedex.cheshangtong.adapter.SystemNewsAdapter;
import com.synedex.cheshangtong.constant.Constant;
import com.synedex.cheshangtong.invoke.IServerInvoke;
import com.synedex.cheshangtong.invoke.impl.ServerInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListNewsActivity extends BaseActivity {
	protected SingleLayoutListView baseListView;
	TextView ll_txt_hint;
	private DataListHander handler;
	MyApplication application = null;
	private IServerInvoke invoke = new ServerInvokeImpl();
	int page = 1;
	private SystemNewsAdapter adapter = null;

	/**
	 * Static, so it keeps the most recently tapped row across instances; only the id travels in
	 * the Intent.
	 */
	public static JSONObject newsInfo;// 最后点击的新闻

	/**
	 * 获取数据集合
	 * @return
	 */
	public List<JSONObject> getDataList() {
		return new ArrayList<JSONObject>();
	}

	
	public boolean getCanLoadMore() {
		return true;
	}

	public boolean getCanRefresh() {
		return true;
	}

	public void onListRefresh() {
		page = 1;
		loadList(1, 1);
	}

	public void onListLoadMore() {

		 // With page at 1 this requests page 2; a failed response sets page back to 1.
		 loadList(2, ++page);

	}

	public void onRefreshComplete() {
		baseListView.onRefreshComplete();
	}

	public void onLoadMoreComplete() {
		baseListView.onLoadMoreComplete();

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_news_list;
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
		// Opens IndexActivity2 on top of this screen without finishing it.
		ImageView btnRight = (ImageView) findViewById(R.id.btnright);
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ListNewsActivity.this,
						IndexActivity2.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void init() {
		application = (MyApplication) getApplication();
		ll_txt_hint=(TextView)findViewById(R.id.ll_txt_hint);
		baseListView = (SingleLayoutListView) findViewById(R.id.lst_singlelist);
		
		baseListView
				.setAdapter(new SystemNewsAdapter(this,getDataList()));
		
		loadList(1, 1);
		
		baseListView
				.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						onListRefresh();
					}
				});
		baseListView
				.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						 onListLoadMore();
					}
				});
		baseListView.setCanLoadMore(getCanLoadMore());
		baseListView.setCanRefresh(getCanRefresh());
		baseListView.setAutoLoadMore(true);
		baseListView.setMoveToFirstItemAfterRefresh(false);
		baseListView.setDoRefreshOnUIChanged(false);
		
	}

	/**
	 * Unlike the follow-up list, no filter parameters are sent, only the user, page size and page.
	 */
	public void loadList(int type, int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", application.getUsername());
		map.put("pageSize", String.valueOf(Constant.PAGE_SIZE));
		map.put("page", String.valueOf(page));
		this.handler = new DataListHander(Looper.getMainLooper(), type);
		invoke.getSystemNews(application.getServerPath(), this.handler,
				map);
	}
	
	class DataListHander extends Handler {
		private int type = 0;
		public DataListHander(Looper looper, int type) {
			super(looper);
			this.type = type;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 2: 加载更多, 1: 刷新
			if (2 == type) {
				onLoadMoreComplete();
			}
			if (1 == type) {
				onRefreshComplete();
			}

			// what other than 1 means failure: the msg.obj text is toasted and a load-more gives
			// its page back.
			if (1 != msg.what) {
				if (2 == type) {
					page--;
				}
				Toast.makeText(ListNewsActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			} else {
				if (msg.obj == null) {
					Toast.makeText(ListNewsActivity.this, "异常数据包",
							Toast.LENGTH_SHORT).show();
				} else {

					List<JSONObject> datalist = new ArrayList<JSONObject>();

					int total = 0;

					// total counts the rows held before this response and is used at the end to
					// set the selection.
					if (adapter == null || adapter.getDatalist() == null) {

					} else {
						
						total = adapter.getDatalist().size();
					}

					// A refresh counts from zero and re-allows load-more until the size check
					// below decides.
					if (1 == type) {
						total = 0;
						baseListView.setCanLoadMore(true); // 如果重新刷新,就允许加载更多
					}

					try {

						JSONObject returnJo = new JSONObject(msg.obj.toString());

						JSONArray arr = returnJo.getJSONArray("TableInfo");

						// Any page length other than PAGE_SIZE stops further load-more requests.
						if (arr.length() != Constant.PAGE_SIZE) {
							baseListView.setCanLoadMore(false);
						}

						// An empty first page shows the hint and returns before the adapter is
						// changed.
						if (arr.length() == 0 && page == 1) {
							ll_txt_hint.setVisibility(View.VISIBLE);
							baseListView.setVisibility(View.GONE);
							return;

						}

						onLoadMoreComplete();

						for (int i = 0; i < arr.length(); i++) {
							datalist.add((JSONObject) arr.get(i));
						}
						
					} catch (Exception e) {
						Toast.makeText(ListNewsActivity.this, "异常数据包",
								Toast.LENGTH_SHORT).show();
						// Parse or cast failures leave the adapter as it was and discard the rows
						// read so far.
						return;
					}

					if (adapter == null) {
						adapter = new SystemNewsAdapter(ListNewsActivity.this,
								getDataList());
					}
					// Type 2 appends to the existing list; any other type replaces it.
					if (2 == type) {
						adapter.getDatalist().addAll(datalist);
						adapter.notifyDataSetChanged();

					} else {
						adapter.setDatalist(datalist);
						adapter.notifyDataSetChanged();
					}
					baseListView.setAdapter(adapter);
					
					// Registered again on every successful response; it reads the adapter field,
					// so it always sees the current rows.
					baseListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long _id) {

							// position 含列表头部, 需减一
							newsInfo = (JSONObject) adapter
									.getItem(position - 1);

							// The id is read through JsonUtil.getString from the row just stored
							// in newsInfo and passed as the "id" extra.
							String id = JsonUtil.getString(newsInfo, "id");
							Intent intent = new Intent(ListNewsActivity.this,
									NewsViewActivity.class);
							intent.putExtra("id", id);
							startActivity(intent);

						}

					});
					// Points at the last row held before this response, e.g. 19 after a second
					// page of 20 is appended.
					baseListView.setSelection(total - 1);
				}
			}
		}
	}
	
	
	

}
