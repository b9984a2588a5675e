/*
 * Home screen with a two-page ViewPager and a left menu held in menu_frame, which starts hidden.
 * Tapping the avatar toggles the frame's visibility, and the back key closes it before leaving the
 * screen. The menu fragment is added once and stays attached while hidden.
 */
package com.synedex.cheshangtong.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.activity.fragment.IndexPageFragment_1;
import com.synedex.cheshangtong.activity.fragment.IndexPageFragment_2;
import com.synedex.cheshangtong.activity.fragment.LeftBottomFragment;
import com.synedex.cheshangtong.adapter.MyFragmentPagerAdapter;
import com.synedex.cheshangtong.uplus.MyApplication;

import java.util.ArrayList;

/**
 * 首页：两页功能入口（IndexPageFragment_1/_2）和左侧菜单（LeftBottomFragment）。
 * 菜单是盖在页面上的面板，点标题栏左边的头像打开或关闭，返回键先关闭菜单。
 */
public class IndexActivity2 extends FragmentActivity implements View.OnClickListener {

	private ViewPager mPager;
	private View menuFrame;
	private MyApplication application = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_index2);
		application = (MyApplication) getApplication();
		// LeftBottomFragment 从宿主的 Intent 读取 username 和 rootPath，登录页启动首页时不带这两个值，
		// 所以在菜单创建前放入当前登录的值
		getIntent().putExtra("username", application.getUsername());
		getIntent().putExtra("rootPath", application.getServerPath());
		initBars();
		initViewPager();
	}

	public void initBars() {
		findViewById(R.id.ll_index_userpic).setOnClickListener(this);
		menuFrame = findViewById(R.id.menu_frame);
		// Starts hidden on every creation, including recreation, whatever it showed before.
		menuFrame.setVisibility(View.GONE);
		// 重建时菜单 fragment 已由 FragmentManager 恢复，不再重复添加
		if (getSupportFragmentManager().findFragmentById(R.id.menu_frame) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.menu_frame, new LeftBottomFragment()).commit();
		}
	}

	public void initViewPager() {
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new IndexPageFragment_1());
		fragmentList.add(new IndexPageFragment_2());
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_index_userpic:
			// 打开或关闭左侧菜单
			if (menuFrame.getVisibility() == View.VISIBLE) {
				// Only visibility changes and the fragment is never removed, so the menu keeps its
				// state between openings.
				menuFrame.setVisibility(View.GONE);
			} else {
				menuFrame.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open menu and stays on this screen; with the menu closed it behaves
		// normally.
		if (menuFrame.getVisibility() == View.VISIBLE) {
			menuFrame.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}
}
