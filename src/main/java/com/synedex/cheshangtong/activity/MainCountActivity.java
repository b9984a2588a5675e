/*
 * Hosts four statistics pages in a ViewPager, one Fragment each, with a matching row of tab
 * headers. The starting page comes from the "targetId" extra. Tab taps and swipes both go through
 * the pager's page-change listener, which updates currIndex and refreshes the tab highlight and
 * title via setCurrentTexiao. currIndex also decides what the right-hand title button opens, and
 * that button is hidden on the third page.
 */
package com.synedex.cheshangtong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.activity.fragment.CountCustomerFragment;
import com.synedex.cheshangtong.activity.fragment.CountKuCunFragment;
import com.synedex.cheshangtong.activity.fragment.CountPingGuFragment;
import com.synedex.cheshangtong.activity.fragment.CountSalesFragment;
import com.synedex.cheshangtong.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;

public class MainCountActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * These four arrays run parallel by tab position (0 pinggu, 1 kucun, 2 sales, 3 kehu) and must
	 * stay in the same order as the fragments added in initViewPager.
	 */
	private static final int[] TAB_ITEM_ARRAY = {
			R.id.tab_btn_pinggu, R.id.tab_btn_kucun, R.id.tab_btn_sales,
			R.id.tab_btn_kehu };
	private static final int[] TAB_LAYOUT_TOP = {
			R.id.tab_btn_pinggu_topbg, R.id.tab_btn_kucun_topbg,
			R.id.tab_btn_sales_topbg, R.id.tab_btn_kehu_topbg };
	private static final int[] TAB_LAYOUT_ARR = {
			R.id.tab_btn_layout_pinggu, R.id.tab_btn_layout_kucun,
			R.id.tab_btn_layout_sale, R.id.tab_btn_layout_kehu };
	private static final int[] TAB_TITLE_ARR = {
			R.string.string_count_pinggu, R.string.string_count_kuCun,
			R.string.string_count_Sale, R.string.string_count_kehu };

	private TextView title;
	private ImageView btnleft;
	private ImageView btnright;

	private ViewPager mPager;
	private ArrayList<Fragment> fragmentList;

	private TextView view1;
	private TextView view2;
	private TextView view3;
	private TextView view4;

	/**
	 * Set from the intent, then updated on each page selection; onClick's right-button branch
	 * reads it.
	 */
	private int currIndex;
	/**
	 * offset and bmpW only feed the animation step width in MyOnPageChangeListener.
	 */
	private int offset;
	private int bmpW;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_count_2);
		// The extra must be a decimal string; a missing or non-numeric value makes parseInt throw
		// and onCreate fail.
		currIndex = Integer.parseInt(getIntent().getStringExtra("targetId"));
		initBars();
		initViewPager(currIndex);
	}

	public void initBars() {
		title = (TextView) findViewById(R.id.txttitle);
		btnleft = (ImageView) findViewById(R.id.btnleft);
		btnright = (ImageView) findViewById(R.id.btnright);
		view1 = (TextView) findViewById(R.id.tab_btn_pinggu);
		view2 = (TextView) findViewById(R.id.tab_btn_kucun);
		view3 = (TextView) findViewById(R.id.tab_btn_sales);
		view4 = (TextView) findViewById(R.id.tab_btn_kehu);

		// Each tab's index matches its fragment's position in fragmentList.
		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));
		view3.setOnClickListener(new txListener(2));
		view4.setOnClickListener(new txListener(3));
		mPager = (ViewPager) findViewById(R.id.viewpager);

		btnleft.setOnClickListener(this);
		btnright.setOnClickListener(this);
	}

	public void initViewPager(int index) {

		fragmentList = new ArrayList<Fragment>();

		Fragment pingguCountFragment = new CountPingGuFragment();
		Fragment kucunCountFragment = new CountKuCunFragment();
		Fragment saleCountFragment = new CountSalesFragment();
		Fragment kehuCountFragment = new CountCustomerFragment();

		fragmentList.add(pingguCountFragment);
		fragmentList.add(kucunCountFragment);
		fragmentList.add(saleCountFragment);
		fragmentList.add(kehuCountFragment);
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentList));
		// The page-change listener is not registered yet, so setCurrentTexiao is called directly
		// to highlight the starting tab.
		mPager.setCurrentItem(index);
		setCurrentTexiao(index);

		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 根据id设置当前效果
	 * 
	 * @param id
	 */
	private void setCurrentTexiao(int id) {
		// For each tab it finds the label, top bar and frame by position and selects or deselects
		// all three. For example, id 1 selects the kucun views, sets the kucun title and shows the
		// right button, while tabs 0, 2 and 3 are deselected. An id outside 0–3 deselects every
		// tab and leaves the title unchanged.
		int len = TAB_ITEM_ARRAY.length;
		for (int i = 0; i < len; i++) {
			TextView btn = (TextView) findViewById(TAB_ITEM_ARRAY[i]);
			TextView top = (TextView) findViewById(TAB_LAYOUT_TOP[i]);
			FrameLayout flt = (FrameLayout) findViewById(TAB_LAYOUT_ARR[i]);
			if (i == id) {// 当前点击的为该条目
				if (i == 2) {
					// 设置第3项的时候隐藏掉右边的按钮
					btnright.setVisibility(View.GONE);
				} else {
					btnright.setVisibility(View.VISIBLE);
				}

				btn.setSelected(true);
				top.setSelected(true);
				flt.setSelected(true);
				title.setText(TAB_TITLE_ARR[i]);// 设置标题名
			} else {
				btn.setSelected(false);
				top.setSelected(false);
				flt.setSelected(false);
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnleft:
			MainCountActivity.this.finish();
			break;

		case R.id.btnright:

			// 0 and 1 open CarInfoInstallActivity with different "urltype" values, and 3 opens
			// CustomerInsertActivity. Index 2 needs no branch because the button is hidden on that
			// page.
			if (currIndex == 0) {
				Intent intent = new Intent(MainCountActivity.this,
						CarInfoInstallActivity.class);
				intent.putExtra("urltype", "pinggu");
				startActivity(intent);
			} else if (currIndex == 1) {
				Intent intent = new Intent(MainCountActivity.this,
						CarInfoInstallActivity.class);
				intent.putExtra("urltype", "kucun");
				startActivity(intent);
			} else if (currIndex == 3) {
				Intent intent = new Intent(MainCountActivity.this,
						CustomerInsertActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Switching the pager page lets onPageSelected do the highlighting, so a tap and a swipe
	 * follow the same path.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Computed once, when the listener is built, from the offset and bmpW values at that
		 * moment.
		 */
		private int one = offset * 2 + bmpW;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// The start position must use the previous currIndex, so the animation is created
			// before currIndex is updated on the next line. Moving from page 1 to page 3
			// translates from one*1 to one*3.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* index, 0, 0);
			currIndex = index;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			setCurrentTexiao(index);

		}
	}
}
