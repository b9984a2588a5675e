/*
 * Drives the news list, a news article and the price query screen through Robolectric against the
 * DealerServer that StandInTest starts, checking what the app's rows and fields show. Each test
 * sets the logged-in user with loggedIn, builds the activity, and then polls with waitUntil until
 * the app's background requests have posted their replies to the main looper. It reads list
 * contents through rows and text. The user decides what is shown: demo reads news but is refused
 * prices, while admin sees prices.
 */
package com.synedex.cheshangtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.synedex.cheshangtong.activity.IndexActivity2;
import com.synedex.cheshangtong.activity.ListNewsActivity;
import com.synedex.cheshangtong.activity.NewsViewActivity;
import com.synedex.cheshangtong.activity.PriceQueryActivity;
import com.synedex.cheshangtong.filter.SortModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** News list and article (IndexPageFragment_2 → 新闻公告); price query (IndexActivity → tv7). */
public class NewsAndPricesTest extends StandInTest {

	@Test
	public void newsListPagesAndArticle() {
		loggedIn("demo");
		// setup() runs the activity through create, start and resume, which sends the request for
		// the first news page; an empty Intent is enough for this screen.
		ListNewsActivity list = Robolectric.buildActivity(ListNewsActivity.class, new Intent()).setup().get();
		ListView lv = list.findViewById(R.id.lst_singlelist);
		// rows leaves out the footer, so the count reaches 10 only once the first page's reply has
		// filled the adapter.
		waitUntil(() -> rows(lv).size() == 10);
		assertEquals("公告第12期：价格调整说明", text(rows(lv).get(0), R.id.txt_sysNews_title));
		assertEquals("浏览次数 0", text(rows(lv).get(0), R.id.txt_sysNews_count));
		// 尾部"点击加载更多" → 第二页(3条)，之后不能再加载；先失败一次，再加载时仍是第二页
		View foot = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		// With the server path set to a port nothing answers on, the footer's load fails and the
		// app shows its network error toast.
		loggedIn("demo").setServerPath("http://127.0.0.1:1");
		foot.performClick();
		waitUntil(() -> "网络错误,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// Calling loggedIn again puts the server's real path back for the retry on the same footer
		// view.
		loggedIn("demo");
		foot.performClick();
		// 10 + 3: the second page appends three items to the first ten.
		waitUntil(() -> rows(lv).size() == 13);
		// Once every item is loaded, the load_more part of the footer is hidden, so no further
		// page can be asked for.
		assertEquals(View.GONE, foot.findViewById(R.id.load_more).getVisibility());
		assertEquals("浏览次数 2", text(rows(lv).get(11), R.id.txt_sysNews_count));
		assertEquals("demo 2014-02-03 09:00:00", text(rows(lv).get(10), R.id.txt_sysNews_sends));

		// The same number is passed as both position and id. With no header, row 11 is the second
		// item of the second page.
		lv.performItemClick(null, 11, 11);
		// Robolectric records the intent instead of launching the activity, so the test builds
		// NewsViewActivity from that intent itself.
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(NewsViewActivity.class.getName(), open.getComponent().getClassName());
		Activity view = Robolectric.buildActivity(NewsViewActivity.class, open).setup().get();
		// The article arrives asynchronously, so the title is polled before the content and
		// department are read.
		waitUntil(() -> text(view, R.id.txt_news_title).equals("公告第2期：新车型到店通知"));
		assertEquals("各位同事：本期公告内容第2条，请按时阅读并执行。", text(view, R.id.txt_news_content));
		assertEquals("销售部", text(view, R.id.txt_news_dept));

		// btnright leads back to the home screen.
		list.findViewById(R.id.btnright).performClick();
		assertEquals(IndexActivity2.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void priceListByBrandAndPrice() throws Exception {
		// admin is the user allowed to query prices; the last test shows that demo is refused.
		loggedIn("admin");
		PriceQueryActivity price = Robolectric.buildActivity(PriceQueryActivity.class, new Intent()).setup().get();
		// No toast has been shown, so admin gets no permission refusal.
		assertNull(ShadowToast.getTextOfLatestToast());
		// 品牌表来自经销商的 Get_Clpp.ashx：回复之前品牌面板只有一个空名字
		price.findViewById(R.id.txtPinpai).performClick();
		ListView lv = price.findViewById(R.id.lst_price_query);
		// The first price page of ten rows loads on its own, before any brand is chosen.
		waitUntil(() -> rows(lv).size() == 10);
		ListView brands = price.findViewById(R.id.country_lvcountry);
		// Each poll taps the brand button, which toggles the panel. The loop therefore stops on a
		// tap that left the panel open after the brand reply had filled its eight entries.
		waitUntil(() -> {
			price.findViewById(R.id.txtPinpai).performClick(); // closes the panel, or opens it again
			return price.findViewById(R.id.initLayout_filter_CarBrands).getVisibility() == View.VISIBLE
					&& brands.getAdapter().getCount() == 8; // 所有品牌 and the seven brands of the series table
		});
		// The brand is found by name, since its position depends on how the panel sorts the
		// SortModel items.
		for (int i = 0; i < brands.getAdapter().getCount(); i++) {
			if (((SortModel) brands.getAdapter().getItem(i)).getName().equals("宝马")) {
				brands.performItemClick(null, i, i);
			}
		}
		assertEquals("当前品牌:宝马", text(price, R.id.txt_clpp_alert));
		// 只选品牌(车系不限)：更多 → 筛选
		price.findViewById(R.id.txtMore).performClick();
		price.findViewById(R.id.btn_filter).performClick();
		// Filtering by brand alone leaves three rows, and each of them names 宝马.
		waitUntil(() -> rows(lv).size() == 3);
		for (int i = 0; i < 3; i++) {
			assertTrue(text(rows(lv).get(i), R.id.txt_priceQuery_tv1).startsWith("宝马 "));
		}
		// a further page is empty: the three rows stay shown
		price.onListLoadMore();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(3, rows(lv).size());

		price.findViewById(R.id.txtPrice).performClick();
		ListView prices = price.findViewById(R.id.lst_price);
		prices.performItemClick(null, 5, 5); // 30-40 万
		assertEquals("30-40 万", text(price, R.id.txtPrice));
		// Brand and price range together leave one row, which is checked with its purchase and
		// sale prices.
		waitUntil(() -> rows(lv).size() == 1);
		assertEquals("宝马 X3 2010款 X3 运动版", text(rows(lv).get(0), R.id.txt_priceQuery_tv1));
		assertEquals("收购价/销售价\n29.7万 / 33.0万", text(rows(lv).get(0), R.id.txt_priceQuery_tv5));
	}

	@Test
	public void notAdminIsToldAndSeesNoPrices() throws Exception {
		loggedIn("demo");
		// The refusal toast is already shown during setup.
		PriceQueryActivity price = Robolectric.buildActivity(PriceQueryActivity.class, new Intent()).setup().get();
		assertEquals("对不起，你没有权限，请联系管理员", ShadowToast.getTextOfLatestToast());
		Thread.sleep(1000); // time for a price reply, were one asked for
		shadowOf(Looper.getMainLooper()).idle();
		// The list stays empty, so no price rows were ever loaded for demo.
		assertTrue(rows((ListView) price.findViewById(R.id.lst_price_query)).isEmpty());
	}
}
