/*
 * Shows a paged customer list for the status passed in the launch intent, with pull-to-refresh,
 * automatic load-more and a keyword filter bar. loadList sends the account name, status, keyword,
 * page size and page number to the customer invoke object, along with a DataListHandler on the
 * main looper. The handler parses the reply's TableInfo array and either replaces the adapter's
 * rows (refresh) or appends to them (load more). The page field tracks the last page asked for and
 * is rolled back when a load-more fails. Tapping a row stores its JSON in the static customer
 * field and opens CustomerViewActivity with the row's ID.
 */
package com.synedex.cheshangtong.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.BaseActivity;
import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.SingleLayoutListView;
import com.synedex.cheshangtong.adapter.CustomerAdapter;
import com.synedex.cheshangtong.constant.Constant;
import com.synedex.cheshangtong.invoke.ICustomerInvoke;
import com.synedex.cheshangtong.invoke.impl.CustomerInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class ListCustomerActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * 过滤器：正常
     */
    public static final int FILTER_STATE_NORMAL = 0;// 普通
    /**
     * 过滤器：筛选
     */
    public static final int FILTER_STATE_FILTER = 1;// 筛选
    /**
     * Set on each row tap and kept afterwards; because it is static, it holds the last tapped
     * customer for any code that reads it.
     */
    public static JSONObject customer = null;
    public static JSONObject custInfo = null;

    /* 列表 */
    protected SingleLayoutListView baseListView = null;

    private MyApplication application = null;
    /**
     * Replaced on every loadList call. Each handler keeps its own request type, so a reply is
     * handled as the kind of request that sent it.
     */
    private DataListHandler handler = null;
    // 接口调用对象
    private ICustomerInvoke custInvoke = new CustomerInvokeImpl();
    /**
     * 筛选栏
     */
    Button btn_filter;
    EditText edtKeyBoard;
    LinearLayout initLayout_filter_listHint;
    /**
     * 过滤器:状态(普通、筛选)
     */
    public int filter_state = FILTER_STATE_NORMAL;

    LinearLayout ll_fragment_filter_KeyBoard;

    private CustomerAdapter adapter = null;
    /**
     * 列表页切换标识
     */
    private String status = "";

    String keyBoard = "";

    /**
     * The last page asked for. onListRefresh sets it to 1, onListLoadMore raises it before the
     * request, and a failed load-more lowers it again.
     */
    int page = 1;


    /**
     * Each call returns a new empty list, used as the first rows of a new adapter.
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
        // Type 1 tells the handler to replace the rows, not append to them.
        page = 1;
        loadList(1, 1);
    }

    public void onListLoadMore() {
        // The increment comes first, so after page 1 the request asks for page 2; the handler
        // undoes the increment if the request fails.
        page += 1;
        loadList(2, page);
    }

    public void onRefreshComplete() {
        baseListView.onRefreshComplete();
    }

    public void onLoadMoreComplete() {
        baseListView.onLoadMoreComplete();
    }

    // type: 1 刷新, 2 加载更多
    public void loadList(int type, int page) {
        // Adding an empty string turns the Editable into a String. The keyword in the box at
        // request time applies to every page, load-more included.
        keyBoard = edtKeyBoard.getText() + "";
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", application.getUsername());
        params.put("zt", status);
        params.put("Keyworldvalue", keyBoard);
        params.put("pageSize", String.valueOf(Constant.PAGE_SIZE));
        params.put("page", String.valueOf(page));

        // A new handler on the main looper for each request lets the reply update views on the UI
        // thread.
        handler = new DataListHandler(Looper.getMainLooper(), type);
        custInvoke.getCustomerList(application.getServerPath(), handler,
                params);
    }

    /**
     * 参数传递
     */
    public void initData() {
        status = getIntent().getStringExtra("status");
    }

    /**
     * 初始化：筛选栏
     */
    public void initFilterbar() {
        ll_fragment_filter_KeyBoard = (LinearLayout) findViewById(R.id.ll_fragment_filter_KeyBoard);
        // The keyword bar and the no-data hint both start hidden; the right button shows the bar,
        // and an empty first page shows the hint.
        ll_fragment_filter_KeyBoard.setVisibility(View.GONE);
        initLayout_filter_listHint = (LinearLayout) findViewById(R.id.initLayout_filter_listHint);
        initLayout_filter_listHint.setVisibility(View.GONE);
        btn_filter = (Button) findViewById(R.id.btn_filter);
        btn_filter.setOnClickListener(this);
        edtKeyBoard = (EditText) findViewById(R.id.edt_list_filter_keyBoard);

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRight:
                if (filter_state == FILTER_STATE_NORMAL) {
                    ll_fragment_filter_KeyBoard.setVisibility(View.VISIBLE);
                    filter_state = FILTER_STATE_FILTER;
                } else if (filter_state == FILTER_STATE_FILTER) {
                    ll_fragment_filter_KeyBoard.setVisibility(View.GONE);
                    filter_state = FILTER_STATE_NORMAL;
                }
                break;

            case R.id.btn_filter:
                // Reloads page 1 with the current keyword, then hides the bar and goes back to
                // NORMAL.
                onListRefresh();
                ll_fragment_filter_KeyBoard.setVisibility(View.GONE);
                filter_state = FILTER_STATE_NORMAL;
                break;

            default:
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_list_customer;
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
        return getResources().getString(R.string.string_main_kehuGuanLi);
    }

    @Override
    protected void initRight() {
        TextView btnRight = (TextView) findViewById(R.id.btnRight);
        btnRight.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Must be set before loadList, which reads the account name and server path from it.
        application = (MyApplication) this.getApplication();

        baseListView = (SingleLayoutListView) findViewById(R.id.lst_customer_fragment);
        // Starts with an empty adapter; the handler sets its own adapter once the first data
        // arrives.
        baseListView.setAdapter(new CustomerAdapter(
                ListCustomerActivity.this, getDataList()));


        // initData and initFilterbar must run before loadList, which reads status and edtKeyBoard.
        initData();
        initFilterbar();
        loadList(1, 1);

        baseListView
                .setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
                    public void onRefresh() {
                        onListRefresh();
                    }
                });
        baseListView
                .setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
                    public void onLoadMore() {
                        onListLoadMore();
                    }
                });

        // Both gestures are on. Auto load-more asks for the next page on its own, and the handler
        // turns load-more off when a short page arrives.
        baseListView.setCanLoadMore(getCanLoadMore());
        baseListView.setCanRefresh(getCanRefresh());
        baseListView.setAutoLoadMore(true);
        baseListView.setMoveToFirstItemAfterRefresh(false);
        baseListView.setDoRefreshOnUIChanged(false);
    }

    class DataListHandler extends Handler {
        private int type = 0;

        public DataListHandler(Looper loop, int type) {
            super(loop);
            this.type = type;
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ends whichever spinner this request started before looking at the result, so a
            // failure does not leave the list stuck in refresh or loading.
            if (2 == type) {
                onLoadMoreComplete();
            }
            if (1 == type) {
                onRefreshComplete();
            }
            // A what of 1 means success; any other value carries a message in obj, which is shown
            // as a toast.
            if (1 != msg.what) {
                if (2 == type) {
                    // Undoes the increment from onListLoadMore. For example, a failed request for
                    // page 3 leaves page at 2, so the next load-more asks for 3 again.
                    page--;
                }
                Toast.makeText(ListCustomerActivity.this, msg.obj.toString(),
                        Toast.LENGTH_SHORT).show();
            } else {
                if (msg.obj == null) {
                    Toast.makeText(ListCustomerActivity.this, "异常数据包", Toast.LENGTH_SHORT).show();
                } else {
                    List<JSONObject> datalist = new ArrayList<JSONObject>();
                    int total = 0;
                    // total is the row count before this reply; on a refresh it is forced to 0 and
                    // load-more is turned back on.
                    if (adapter != null && adapter.getDatalist() != null){
                        total = adapter.getDatalist().size();
                    }
                    if (1 == type) {
                        total = 0;
                        baseListView.setCanLoadMore(true);
                    }
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        JSONArray arr = json.getJSONArray("TableInfo");
                        // A reply whose size is not PAGE_SIZE means there are no more pages, so
                        // load-more is turned off; for example, fewer rows than PAGE_SIZE ends
                        // paging.
                        if (arr.length() != Constant.PAGE_SIZE) {
                            baseListView.setCanLoadMore(false);
                        }
                        // An empty first page shows the no-data hint and returns without touching
                        // the adapter, so its old rows stay while the list is hidden.
                        if (arr.length() == 0 && page == 1) {
                            initLayout_filter_listHint.setVisibility(View.VISIBLE);
                            baseListView.setVisibility(View.GONE);
                            return;
                        } else {
                            baseListView.setVisibility(View.VISIBLE);
                            initLayout_filter_listHint.setVisibility(View.GONE);
                            onLoadMoreComplete();
                        }
                        for (int k = 0; k < arr.length(); k++) {
                            datalist.add((JSONObject) arr.get(k));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ListCustomerActivity.this, "异常数据包", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Created on the first reply that parses; later replies reuse it.
                    if (null == adapter) {
                        adapter = new CustomerAdapter(ListCustomerActivity.this, getDataList());
                    }
                    if (2 == type) {
                        // Load-more appends the new rows to the existing ones. If the adapter is
                        // still empty after that, the hint replaces the list.
                        adapter.getDatalist().addAll(datalist);
                        adapter.notifyDataSetChanged();
                        if (adapter.getCount() == 0) {
                            initLayout_filter_listHint.setVisibility(View.VISIBLE);
                            baseListView.setVisibility(View.GONE);
                        }
                    } else {
                        // A refresh replaces all rows with this page.
                        adapter.setDatalist(datalist);
                        adapter.notifyDataSetChanged();
                    }
                    // The adapter is set again on every reply, which also replaces the empty
                    // adapter from init.
                    baseListView.setAdapter(adapter);
                    baseListView
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                public void onItemClick(
                                        AdapterView<?> parent,
                                        View view, int position, long id) {
                                    // Subtracts one to turn the list position into an adapter
                                    // index; for example, tapping position 1 reads item 0.
                                    customer = (JSONObject) adapter
                                            .getItem(position
                                                    - 1);
                                    String cstId = JsonUtil
                                            .getString(
                                                    customer,
                                                    "ID");
                                    Intent intent = new Intent();
                                    intent.putExtra("unionId",
                                            cstId);
                                    // Sent here as an int, while IndexActivity sends its targetId
                                    // extras as strings.
                                    intent.putExtra("targetId", 0);
                                    intent.setClass(ListCustomerActivity.this,
                                            CustomerViewActivity.class);
                                    startActivity(intent);
                                }
                            });
                    // Scrolls to the last row that existed before this reply. After appending to
                    // 20 rows it selects index 19, so the new rows begin just below it; after a
                    // refresh total is 0, which gives -1.
                    baseListView.setSelection(total - 1);
                }

            }

        }
    }
}
