/*
 * Shows a paged list of follow-up records fetched from the server, with a filter panel for a
 * status code and a keyword. Every fetch goes through loadList, which sends the current
 * genjinStats, keywordValue and page and creates a DataListHandler bound to the main looper that
 * remembers whether the request was a refresh (1) or a load-more (2). The handler then ends the
 * list's spinner, rolls back page on failure, and either replaces or appends rows in the shared
 * adapter. The panel toggles, the rule list and the search button change only the filter fields
 * and then start a refresh.
 */
package com.synedex.cheshangtong.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.BaseActivity;
import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.SingleLayoutListView;
import com.synedex.cheshangtong.adapter.GenjinListAdapter;
import com.synedex.cheshangtong.constant.Constant;
import com.synedex.cheshangtong.invoke.ICustomerInvoke;
import com.synedex.cheshangtong.invoke.impl.CustomerInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListGenjinActivity extends BaseActivity implements View.OnClickListener {
	protected SingleLayoutListView baseListView;
	LinearLayout ll_genjin_filter;
	TextView txt_filter_rule, ll_txt_hint;
	TextView txt_filter_keyword;
	LinearLayout ll_filter_rule, ll_filter_keyword;
	EditText edt_list_filter_keyBoard;
	ListView lst_genjin_Type;
	Button btn_filter_completed;
	/**
	 * Each pair of constants is a two-state flag, 0 for closed and 1 for open, for one of three
	 * panels.
	 */
	public final static int FILTER_LAYOUT_NORMAL = 0;
	public final static int FILTER_LAYOUT_CLICK = 1;
	public final static int KEYWORD_FILTER_NORMAL = 0;
	public final static int KEYWORD_FILTER_CLICK = 1;
	public final static int CHANGGUI_FILTER_NORMAL = 0;
	public final static int CHANGGUI_FILTER_CLICK= 1;
	/**
	 * filter_right_status tracks the outer panel, btn_filter_normal the status-rule list and
	 * btn_filter_keyword the keyword box.
	 */
	int filter_right_status = FILTER_LAYOUT_NORMAL;
	int btn_filter_normal = CHANGGUI_FILTER_NORMAL;
	int btn_filter_keyword = KEYWORD_FILTER_NORMAL;
	/**
	 * loadList reads keywordValue and genjinStats on every request, so a filter stays in force
	 * across refreshes and load-mores until changed, and the two filters combine.
	 */
	String keywordValue = "";
	/**
	 * The order of these labels must match the switch in initRuleFilter, because the tapped
	 * position picks both the label and the status code.
	 */
	private String[] filterArr = { "全部跟进记录", "已处理的跟进", "未处理的跟进", "已过期的跟进",
			"无跟进计划", "领导已点评的跟进"};
	private DataListHandler handler;
	private MyApplication application = null;
	private ICustomerInvoke invoke = new CustomerInvokeImpl();
	/**
	 * page holds the last page requested: onListLoadMore raises it before the request and the
	 * handler lowers it again when a load-more fails.
	 */
	int page = 1;
	String urltype = "genjinlist";
	String genjinStats = "";

	/**
	 * Stays null until the first successful response; the adapter set in init is a separate empty
	 * one.
	 */
	private GenjinListAdapter adapter = null;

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

		 // Pre-increment: with page at 1 this requests page 2 and leaves page at 2; if that
		 // request fails the handler sets it back to 1, so the next attempt asks for page 2 again.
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
		return R.layout.activity_list_genjin;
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
		return "跟进管理";
	}

	@Override
	protected void initRight() {
		TextView btnRight = (TextView) findViewById(R.id.btnright);
		btnRight.setText("查询");
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggles the outer filter panel; the flag must change together with the
				// visibility or the next tap would act the wrong way.
				if (filter_right_status == FILTER_LAYOUT_NORMAL) {
					ll_genjin_filter.setVisibility(View.VISIBLE);
					filter_right_status = FILTER_LAYOUT_CLICK;
				} else if (filter_right_status == FILTER_LAYOUT_CLICK) {
					ll_genjin_filter.setVisibility(View.GONE);
					filter_right_status = FILTER_LAYOUT_NORMAL;
				}

			}
		});
	}

	@Override
	protected void init() {
		application = (MyApplication) getApplication();
		ll_txt_hint = (TextView) findViewById(R.id.ll_txt_hint);
		baseListView = (SingleLayoutListView) findViewById(R.id.lst_genjin);
		// A placeholder so the list has an adapter before the first response arrives; the handler
		// later installs the adapter field in its place.
		baseListView.setAdapter(new GenjinListAdapter(this, getDataList()));// 空
		// The first load is sent as type 1, so its response is handled like a pull-to-refresh.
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
		initFilterLayout();
		initRuleFilter();

	}

	public void initFilterLayout() {
		ll_genjin_filter = (LinearLayout) findViewById(R.id.ll_genjin_filter);
		txt_filter_rule = (TextView) findViewById(R.id.txt_filter_rule);
		txt_filter_rule.setOnClickListener(this);

		txt_filter_keyword = (TextView) findViewById(R.id.txt_filter_keyword);
		txt_filter_keyword.setOnClickListener(this);
		ll_filter_keyword = (LinearLayout) findViewById(R.id.ll_filter_keyword);
		// Both sub-panels start hidden, matching their flags' initial NORMAL values.
		ll_filter_keyword.setVisibility(View.GONE);
		edt_list_filter_keyBoard = (EditText) findViewById(R.id.edt_list_filter_keyBoard);
		btn_filter_completed = (Button) findViewById(R.id.btn_filter);
		btn_filter_completed.setOnClickListener(this);

		ll_filter_rule = (LinearLayout) findViewById(R.id.ll_filter_rule);
		ll_filter_rule.setVisibility(View.GONE);
	}

	/**
	 * The parameter page shadows the field, so callers pass the number to request. Each call
	 * creates a new handler carrying its own type, so a slow earlier response is still handled
	 * with the type it was sent with.
	 */
	public void loadList(int type, int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", application.getUsername());
		params.put("zt", genjinStats);
		params.put("Keyworldvalue", keywordValue);
		params.put("pageSize", String.valueOf(Constant.PAGE_SIZE));
		params.put("page", String.valueOf(page));
		this.handler = new DataListHandler(Looper.getMainLooper(), type);
		invoke.GenjinList(application.getServerPath(), this.handler, params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the rule tab toggles its own list and always closes the keyword box, so at most
		// one sub-panel is open at a time.
		case R.id.txt_filter_rule:
			if (btn_filter_normal == CHANGGUI_FILTER_NORMAL) {
				txt_filter_rule.setSelected(true);
				btn_filter_normal = CHANGGUI_FILTER_CLICK;
				ll_filter_rule.setVisibility(View.VISIBLE);
			} else if (btn_filter_normal == CHANGGUI_FILTER_CLICK) {
				txt_filter_rule.setSelected(false);
				btn_filter_normal = CHANGGUI_FILTER_NORMAL;
				ll_filter_rule.setVisibility(View.GONE);
			}
			txt_filter_keyword.setSelected(false);
			btn_filter_keyword = KEYWORD_FILTER_NORMAL;
			ll_filter_keyword.setVisibility(View.GONE);
			break;
		case R.id.txt_filter_keyword:
			if (btn_filter_keyword == KEYWORD_FILTER_NORMAL) {
				txt_filter_keyword.setSelected(true);
				btn_filter_keyword = KEYWORD_FILTER_CLICK;
				ll_filter_keyword.setVisibility(View.VISIBLE);
			} else if (btn_filter_keyword == KEYWORD_FILTER_CLICK) {
				txt_filter_keyword.setSelected(false);
				btn_filter_keyword = KEYWORD_FILTER_NORMAL;
				ll_filter_keyword.setVisibility(View.GONE);
			}
			txt_filter_rule.setSelected(false);
			btn_filter_normal = CHANGGUI_FILTER_NORMAL;
			ll_filter_rule.setVisibility(View.GONE);

			break;
		case R.id.btn_filter:
			// Submitting an empty box sets keywordValue to an empty string, which is then sent as
			// Keyworldvalue.
			keywordValue = "" + edt_list_filter_keyBoard.getText();
			// Must run after keywordValue is set, since loadList reads the field; it also resets
			// page to 1.
			onListRefresh();
			// Only the keyword box closes; the outer panel stays visible and filter_right_status
			// is unchanged.
			ll_filter_keyword.setVisibility(View.GONE);
			txt_filter_keyword.setSelected(false);
			btn_filter_keyword = KEYWORD_FILTER_NORMAL;
			// Clearing the box leaves keywordValue unchanged, so the keyword stays in force.
			edt_list_filter_keyBoard.setText("");
			break;
		default:
			break;
		}

	}

	public void initRuleFilter() {
		lst_genjin_Type = (ListView) findViewById(R.id.lst_genjin_Type);
		lst_genjin_Type.setAdapter(new ArrayAdapter(this,
				R.layout.layout_filter_list_item, R.id.tv_item, filterArr));
		lst_genjin_Type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every case follows the same steps: for example, position 2 sets genjinStats to
				// "weichuli", shows filterArr[2] as the title and refreshes from page 1 with the
				// keyword unchanged.
				switch (position) {
				case 0:
					genjinStats = "quanbu";
					txtTitle.setText(filterArr[position]);
					onListRefresh();
					break;
				case 1:
					genjinStats = "yichuli";
					txtTitle.setText(filterArr[position]);
					onListRefresh();
					break;
				case 2:
					genjinStats = "weichuli";
					txtTitle.setText(filterArr[position]);
					onListRefresh();
					break;
				case 3:
					genjinStats = "guoqi";
					txtTitle.setText(filterArr[position]);
					onListRefresh();
					break;
				case 4:
					genjinStats = "wugenjinjihua";
					txtTitle.setText(filterArr[position]);
					onListRefresh();
					break;
				case 5:
					genjinStats = "lingdaodianping";
					txtTitle.setText(filterArr[position]);
					onListRefresh();
					break;
				default:
					break;

				}
				// Runs after any tap, even one outside the switch, closing the rule list and the
				// outer panel and resetting both flags so the next press of the right button opens
				// the panel again.
				txt_filter_rule.setSelected(false);
				ll_filter_rule.setVisibility(View.GONE);
				btn_filter_normal = CHANGGUI_FILTER_NORMAL;
				ll_genjin_filter.setVisibility(View.GONE);
				filter_right_status = FILTER_LAYOUT_NORMAL;
			}
		});
	}

	/**
	 * One instance per request. handleMessage treats msg.what == 1 as success, with the response
	 * text in msg.obj, and runs on the main thread because the handler is bound to the main
	 * looper.
	 */
	class DataListHandler extends Handler {
		private int type = 0;

		public DataListHandler(Looper looper, int type) {
			super(looper);
			this.type = type;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// 2: 加载更多, 1: 刷新
			if (2 == type) {
				// The spinner is stopped before the result is checked, so it ends on both success
				// and failure.
				onLoadMoreComplete();
			}
			if (1 == type) {
				onRefreshComplete();
			}
			// Failure path: the text in msg.obj is shown as a toast, and a failed load-more gives
			// back the page it had claimed.
			if (1 != msg.what) {
				if (2 == type) {
					page--;
				}
				Toast.makeText(ListGenjinActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			} else {
				if (msg.obj == null) {
					Toast.makeText(ListGenjinActivity.this, "异常数据包",
							Toast.LENGTH_SHORT).show();
				} else {

					List<JSONObject> datalist = new ArrayList<JSONObject>();

					int total = 0;

					// total is the number of rows already held before this response; it stays 0
					// when there is no adapter or list yet.
					if (adapter == null || adapter.getDataList() == null) {

					} else {

						total = adapter.getDataList().size();
					}

					// A refresh starts over: total drops to 0 and load-more is re-enabled, though
					// the page-size check below may turn it off again.
					if (1 == type) {
						total = 0;
						baseListView.setCanLoadMore(true);// 如果重新刷新,就允许加载更多
					}

					try {

						JSONObject returnJo = new JSONObject(msg.obj.toString());

						JSONArray arr = returnJo.getJSONArray("TableInfo");

						// A page of any size other than PAGE_SIZE ends paging; a full page leaves
						// load-more on, so a last page of exactly PAGE_SIZE rows costs one more
						// request that comes back short.
						if (arr.length() != Constant.PAGE_SIZE) {
							baseListView.setCanLoadMore(false);
						}

						// page here is the activity field. An empty first page shows the hint and
						// returns before the adapter is touched, so earlier rows are hidden rather
						// than cleared.
						if (arr.length() == 0 && page == 1) {
							ll_txt_hint.setVisibility(View.VISIBLE);
							baseListView.setVisibility(View.GONE);
							return;

						}

						// Undoes the hint state that an earlier empty result may have set.
						ll_txt_hint.setVisibility(View.GONE);
						baseListView.setVisibility(View.VISIBLE);

						onLoadMoreComplete();

						for (int i = 0; i < arr.length(); i++) {
							// An element that is not a JSONObject throws ClassCastException here,
							// which the catch below turns into the same toast.
							datalist.add((JSONObject) arr.get(i));
						}

					} catch (Exception e) {
						// Any parse or cast error drops the partly built datalist and leaves the
						// adapter unchanged.
						Toast.makeText(ListGenjinActivity.this, "异常数据包",
								Toast.LENGTH_SHORT).show();
						return;
					}

					if (adapter == null) {
						adapter = new GenjinListAdapter(
								ListGenjinActivity.this, getDataList());
					}
					// Load-more appends to the adapter's existing list; refresh swaps in the new
					// list.
					if (2 == type) {
						adapter.getDataList().addAll(datalist);
						adapter.notifyDataSetChanged();

					} else {
						adapter.setDataList(datalist);
						adapter.notifyDataSetChanged();
					}
					baseListView.setAdapter(adapter);
					// Selects the last row held before the append: with 20 rows shown and 20 more
					// appended, this passes 19.
					baseListView.setSelection(total - 1);

				}
			}
		}
	}

}
