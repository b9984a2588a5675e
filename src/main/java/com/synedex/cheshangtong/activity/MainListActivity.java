/*
 * Hosts four tab fragments declared in the layout and switches among them, showing one and hiding
 * the rest. The static id arrays are parallel: index i gives the tab button, its top strip, its
 * frame and its fragment container. After onCreate, TAB_TITLE_ARR gives the title at the same
 * index. onCreate loads the titles, binds the tab clicks, reads the intent extras in initTopBar
 * and then shows the tab chosen by targetId. A tab click calls setCurrentFragment, which resets
 * every tab's selected state and the top-bar title.
 */
package com.synedex.cheshangtong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.synedex.cheshangtong.R;

/**
 * @description 核心功能列表项Activity
 * 
 */
public class MainListActivity extends FragmentActivity {
	
	/**
	 * Parallel arrays: the same index names the same tab in all four, so a new tab needs an entry
	 * at the same position in each, and a matching title in init_TitleArr.
	 */
	private static final int[] TAB_ITEM_ARRAY = new int[]{R.id.tab_btn_pinggu, R.id.tab_btn_kucun, R.id.tab_btn_sales, R.id.tab_btn_kehu};
	private static final int[] TAB_LAYOUT_TOP = new int[] {R.id.tab_btn_pinggu_topbg, R.id.tab_btn_kucun_topbg, R.id.tab_btn_sales_topbg, R.id.tab_btn_kehu_topbg};
	private static final int[] TAB_LAYOUT_ARR = new int[] {R.id.tab_btn_layout_pinggu, R.id.tab_btn_layout_kucun, R.id.tab_btn_layout_sale, R.id.tab_btn_layout_kehu};
	private static final int[] TAB_FRAGMENT_ARR = new int[]{R.id.fragment_Pinggu,R.id.fragment_Kucun,R.id.fragment_Sales,R.id.fragment_Kehu};
	/**
	 * Empty until onCreate replaces it; being static, it is shared by every instance and holds the
	 * titles loaded last.
	 */
	private static String[] TAB_TITLE_ARR = new String[] {};
	
	private FragmentManager frmManager;
	ImageView btnleft, btnRight;
	TextView txtTitle;
	String username = "";
	String rootPath = "";
	/**
	 * Tab index taken from the targetId extra, 0 when absent; it indexes TAB_FRAGMENT_ARR
	 * directly, so it has to be 0 to 3.
	 */
	int targetId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_main);
		frmManager = getSupportFragmentManager();
	
		// Titles must be loaded and initTopBar must run before setDefaultFragment, which reads
		// TAB_TITLE_ARR, txtTitle and targetId.
		TAB_TITLE_ARR = init_TitleArr();
		bindClickListener();

		initTopBar();
		setDefaultFragment();
	}

	/**
	 * The order must match the tab arrays, because setCurrentFragment reads the title with the
	 * same index it uses for the fragment.
	 */
	public String[] init_TitleArr() {
		String pinggu = getResources().getString(R.string.string_main_listPinggu);
		String kucun = getResources().getString(R.string.string_main_listKucun);
		String sales = getResources().getString(R.string.string_main_listSale);
		String custom = getResources().getString(R.string.string_main_listCustom);
		return new String[] {pinggu,kucun,sales,custom};
	}

	public void initTopBar() {
		// username and rootPath are not used on this screen; they are only forwarded to
		// IndexActivity by the right button.
		username = getIntent().getStringExtra("username");
		rootPath = getIntent().getStringExtra("rootPath");
		targetId = getIntent().getIntExtra("targetId", 0);

		btnleft = (ImageView) findViewById(R.id.btnleft);
		btnRight = (ImageView) findViewById(R.id.btnright);
		btnleft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnRight.setVisibility(View.VISIBLE);
		// Opens IndexActivity with the same username and rootPath, then finishes this activity so
		// it does not stay under the new one.
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("username", username);
				intent.putExtra("rootPath", rootPath);
				intent.setClass(MainListActivity.this, IndexActivity.class);
				startActivity(intent);
				finish();
			}
		});
		txtTitle = (TextView) findViewById(R.id.txttitle);
	}

	private void setDefaultFragment() {
		// Example: targetId 2 picks R.id.fragment_Sales, and setCurrentFragment shows that
		// fragment with the third title, the sales string.
		this.setCurrentFragment(TAB_FRAGMENT_ARR[targetId]);
	}

	/**
	 * Visits every tab: the one whose fragment id equals id is shown, titled and marked selected,
	 * and every other one is hidden and deselected. If id matches no entry, all four fragments are
	 * hidden and the title is left unchanged.
	 */
	private void setCurrentFragment(int id) {
		int len = TAB_ITEM_ARRAY.length;
		for (int i = 0; i < len; i++) {
			Fragment fragment;
			fragment = frmManager.findFragmentById(TAB_FRAGMENT_ARR[i]);
			final TextView btn = (TextView) this.findViewById(TAB_ITEM_ARRAY[i]);
			final TextView top = (TextView) this.findViewById(TAB_LAYOUT_TOP[i]);
			FrameLayout flt = (FrameLayout) this.findViewById(TAB_LAYOUT_ARR[i]);
			
			if (TAB_FRAGMENT_ARR[i] == id) {
				// Each show or hide runs as its own committed transaction, one per tab for each
				// call.
				frmManager.beginTransaction().show(fragment).commit();
				txtTitle.setText(TAB_TITLE_ARR[i]);
				btn.setSelected(true);
				flt.setSelected(true);
				top.setSelected(true);
			} else {
				frmManager.beginTransaction().hide(fragment).commit();
				btn.setSelected(false);
				flt.setSelected(false);
				top.setSelected(false);
			}
		}
	}
	
	private void bindClickListener() {
		int len = TAB_ITEM_ARRAY.length;
		for (int i = 0; i < len; i++) {
			bindClickListener(TAB_ITEM_ARRAY[i],TAB_FRAGMENT_ARR[i],TAB_LAYOUT_ARR[i],TAB_LAYOUT_TOP[i]);
		}
	}

	/**
	 * Only the tab button gets a listener; the frame and the top strip just follow its selected
	 * state.
	 */
	private void bindClickListener(int tabId, final int frmId,int tabLayoutID,int tabTopId) {
		final TextView btn = (TextView) this.findViewById(tabId);
		final TextView top = (TextView) this.findViewById(tabTopId);
		final FrameLayout flt = (FrameLayout) this.findViewById(tabLayoutID);
		
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentFragment(frmId);
				// These three calls set again what setCurrentFragment has already set for this
				// tab.
				btn.setSelected(true);
	            flt.setSelected(true);
	            top.setSelected(true);
			}
		});
	}
}
