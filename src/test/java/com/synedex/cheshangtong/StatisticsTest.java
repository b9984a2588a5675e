/*
 * Checks the count dashboard, the customer statistics by date, the tabbed main list and the old
 * home screen, each fed by the server that StandInTest provides. The screens fill their figures in
 * after setup, so assertions on loaded data go through waitUntil on text read back from adapters
 * and views. The helpers fold a screen's state into one comma-joined string, row values for a list
 * or key=value pairs for the statistics, so one comparison checks a whole screen. Activity starts
 * are checked by popping the next started intent from the Robolectric shadow and comparing its
 * component and extras.
 */
package com.synedex.cheshangtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synedex.cheshangtong.activity.CarInfoInstallActivity;
import com.synedex.cheshangtong.activity.CustomerInsertActivity;
import com.synedex.cheshangtong.activity.CustomerStatisticsActivity;
import com.synedex.cheshangtong.activity.IndexActivity;
import com.synedex.cheshangtong.activity.ListCustomerActivity;
import com.synedex.cheshangtong.activity.ListKuCunActivity;
import com.synedex.cheshangtong.activity.ListPingGuActivity;
import com.synedex.cheshangtong.activity.ListSalesActivity;
import com.synedex.cheshangtong.activity.LocalCarlistActivity;
import com.synedex.cheshangtong.activity.LocalCustomlistActivity;
import com.synedex.cheshangtong.activity.MainCountActivity;
import com.synedex.cheshangtong.activity.MainListActivity;
import com.synedex.cheshangtong.activity.PriceQueryActivity;
import com.synedex.cheshangtong.adapter.MyFragmentPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The statistics screens and the old home, over the stand-in's stored cars and customers. */
public class StatisticsTest extends StandInTest {

	/** The intent IndexPageFragment_1's tiles give MainCountActivity. */
	private Intent countIntent(String targetId) {
		// targetId goes in as a String, which is how the index tiles send it; rootPath is the
		// server's base address.
		return new Intent().putExtra("targetId", targetId).putExtra("username", "demo").putExtra("rootPath", server.base());
	}

	/** The value column of the rows of a count list. */
	private static String values(ListView list) {
		StringBuilder sb = new StringBuilder();
		if (list.getAdapter() == null) {
			return ""; // the counts are not in yet
		}
		// getView with no convertView builds each row afresh from the adapter, so rows the
		// ListView has not laid out are read too; rows showing 4, 2 and 1 give "4,2,1".
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			sb.append(i > 0 ? "," : "").append(((TextView) row.findViewById(R.id.item_value)).getText());
		}
		return sb.toString();
	}

	/** The view of a count page of MainCountActivity. */
	private static View page(FragmentActivity a, int page) {
		// The getView() of the fragment that getItem returns is null until that fragment's view
		// exists, and the findViewById that follows would then throw.
		return ((MyFragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter()).getItem(page).getView();
	}

	@Test
	public void dashboardTabsShowTheStoredCountsAndRowsOpenTheirLists() {
		loggedIn("demo");
		MainCountActivity a = Robolectric.buildActivity(MainCountActivity.class, countIntent("0")).setup().get();
		// Parallel arrays indexed by tab: the button, the title it shows, the expected row values,
		// the state each row sends and the list activity its rows open.
		int[] tabs = { R.id.tab_btn_pinggu, R.id.tab_btn_kucun, R.id.tab_btn_sales, R.id.tab_btn_kehu };
		String[] titles = { "评估统计", "库存统计", "销售统计", "客户统计" };
		String[] counts = { "4,2,1", "6,3,1,1,1,4,2", "4,2", "12,2,2,2,3,3,2" };
		String[] states = { "suoyou,dairuku,weidingjia", "suoyou,zaiku,zaitu,yushou,yiyuding,putongcheyuan,youzhicheyuan",
				"zaishou,yishou", ",yiyuding,yichengjiao,zhanbai,daigenjin,qianzai,chengjiaojieduan" };
		Class<?>[] lists = { ListPingGuActivity.class, ListKuCunActivity.class, ListSalesActivity.class, ListCustomerActivity.class };
		for (int t = 0; t < 4; t++) {
			a.findViewById(tabs[t]).performClick();
			// Lets the work that the tab click posted run before the title and the selection are
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(titles[t], ((TextView) a.findViewById(R.id.txttitle)).getText().toString());
			assertTrue(a.findViewById(tabs[t]).isSelected());
			final ListView list = (ListView) page(a, t).findViewById(R.id.lst_manager_customer);
			final String expected = counts[t];
			waitUntil(() -> expected.equals(values(list)));
			// The customer string starts with a comma, so its first row expects an empty status;
			// each tab has as many states as counts, for example seven for 库存.
			String[] rowStates = states[t].split(",", -1);
			for (int row = 0; row < rowStates.length; row++) {
				// A null view is enough: the click reaches the item listener with position and id
				// both equal to row.
				list.performItemClick(null, row, row);
				Intent next = shadowOf(a).getNextStartedActivity();
				assertEquals(lists[t].getName(), next.getComponent().getClassName());
				// The customer list takes its filter as "status", the other three as "state".
				assertEquals(rowStates[row], next.getStringExtra(t == 3 ? "status" : "state"));
			}
		}
		// 客户 tab: "+" adds a customer, the chart button opens the statistics by date
		a.findViewById(R.id.btnright).performClick();
		// getNextStartedActivity removes the intent it returns, so each call checks a single
		// start.
		assertEquals(CustomerInsertActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The chart button lives in the customer page's view, not in the activity's title bar.
		page(a, 3).findViewById(R.id.img_btn_count).performClick();
		assertEquals(CustomerStatisticsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// 销售 tab has no "+"; 评估 tab's adds an evaluated car
		a.findViewById(R.id.tab_btn_sales).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.btnright).getVisibility());
		a.findViewById(R.id.tab_btn_pinggu).performClick();
		Intent add = started(a, R.id.btnright);
		assertEquals(CarInfoInstallActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("pinggu", add.getStringExtra("urltype"));
	}

	/** Picks a date in the picker the date box opens. */
	private static void pick(Activity a, int box, int year, int month, int day) {
		a.findViewById(box).performClick();
		// The cast fails if the latest dialog is not a DatePickerDialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 6 is passed as 5, June.
		picker.updateDate(year, month - 1, day);
		// The positive button hands the date to the screen's listener; idling then runs what that
		// listener posted.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The six statistics rows joined as key=value, for example "新增客户=5,潜在客户=1,..." after the June
	 * range is queried.
	 */
	private static String counts(Activity a) {
		int[] keys = { R.id.txtCountKey1, R.id.txtCountKey2, R.id.txtCountKey3, R.id.txtCountKey4, R.id.txtCountKey5, R.id.txtCountKey6 };
		int[] values = { R.id.txtCountValue1, R.id.txtCountValue2, R.id.txtCountValue3, R.id.txtCountValue4, R.id.txtCountValue5, R.id.txtCountValue6 };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			sb.append(i > 0 ? "," : "").append(((TextView) a.findViewById(keys[i])).getText()).append('=').append(((TextView) a.findViewById(values[i])).getText());
		}
		return sb.toString();
	}

	@Test
	public void customerStatisticsForARangeAndAStartAfterTheEndRefused() {
		loggedIn("demo");
		final Activity a = Robolectric.buildActivity(CustomerStatisticsActivity.class).setup().get();
		// the seed's customers came in 2014-06-01 .. 2014-06-12; this month has none
		waitUntil(() -> counts(a).startsWith("新增客户=0,"));
		pick(a, R.id.txt_startDate, 2014, 6, 1);
		pick(a, R.id.txt_endDate, 2014, 6, 5);
		// The right button runs the query for the two picked dates.
		a.findViewById(R.id.btnright).performClick();
		waitUntil(() -> counts(a).equals("新增客户=5,潜在客户=1,待跟进=1,已预订=1,已战败=1,已成交=1"));
		// Only the start moves, now past the end date, so the next query is refused with a toast.
		pick(a, R.id.txt_startDate, 2014, 7, 1);
		a.findViewById(R.id.btnright).performClick();
		assertEquals("起始时间不能大于终止时间", ShadowToast.getTextOfLatestToast());
		// The refused start stays in its box, written without zero padding, and the counts below
		// keep the last accepted query's figures.
		assertEquals("2014-7-1", ((TextView) a.findViewById(R.id.txt_startDate)).getText().toString());
		assertTrue(counts(a).startsWith("新增客户=5,"));
	}

	@Test
	public void mainListOpensOnTheTabItsCallerAsksFor() {
		loggedIn("demo");
		// as the left menu's 库存管理 starts it
		Intent menu = new Intent().putExtra("username", "demo").putExtra("rootPath", server.base()).putExtra("targetId", 1);
		MainListActivity a = Robolectric.buildActivity(MainListActivity.class, menu).setup().get();
		assertEquals("库存列表", ((TextView) a.findViewById(R.id.txttitle)).getText().toString());
		assertTrue(a.findViewById(R.id.tab_btn_kucun).isSelected());
		int[] fragments = { R.id.fragment_Pinggu, R.id.fragment_Kucun, R.id.fragment_Sales, R.id.fragment_Kehu };
		for (int i = 0; i < 4; i++) {
			// Only the stock fragment, index 1, is shown; the other three are hidden.
			assertEquals(i == 1, !a.getSupportFragmentManager().findFragmentById(fragments[i]).isHidden());
		}
		final ListView stock = (ListView) a.getSupportFragmentManager().findFragmentById(R.id.fragment_Kucun).getView().findViewById(R.id.lst_manager_customer);
		// The first row's 6 matches the first count the dashboard's 库存 tab shows.
		waitUntil(() -> values(stock).startsWith("6,"));
		a.findViewById(R.id.tab_btn_kehu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("客户列表", ((TextView) a.findViewById(R.id.txttitle)).getText().toString());
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragment_Kucun).isHidden());
		assertTrue(!a.getSupportFragmentManager().findFragmentById(R.id.fragment_Kehu).isHidden());
		// In this screen the right button starts IndexActivity and finishes the list.
		a.findViewById(R.id.btnright).performClick();
		assertEquals(IndexActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void indexTilesOpenTheirScreens() {
		loggedIn("demo");
		IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
		int[] tiles = { R.id.txt_index_tv1, R.id.txt_index_tv2, R.id.txt_index_tv3, R.id.txt_index_tv4, R.id.txt_index_tv5,
				R.id.txt_index_tv6, R.id.txt_index_tv7, R.id.txt_index_tv8, R.id.txt_index_tv9, R.id.txt_index_tv10 };
		Class<?>[] screens = { MainCountActivity.class, MainCountActivity.class, MainCountActivity.class, MainCountActivity.class,
				CarInfoInstallActivity.class, CustomerInsertActivity.class, PriceQueryActivity.class, CustomerStatisticsActivity.class,
				LocalCarlistActivity.class, LocalCustomlistActivity.class };
		Intent pinggu = null, sales = null;
		for (int i = 0; i < tiles.length; i++) {
			a.findViewById(tiles[i]).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Only the four statistics tiles send a targetId, "0" to "3" as Strings; the rest send
			// none, so the extra reads null.
			assertEquals(i < 4 ? String.valueOf(i) : null, next.getStringExtra("targetId"));
			// Keeps the intents of the 车辆评估 and 车辆销售 tiles for the checks below.
			pinggu = i == 0 ? next : pinggu;
			sales = i == 2 ? next : sales;
		}
		// Each tile started exactly one activity, so the queue is now empty.
		assertNull(shadowOf(a).getNextStartedActivity());
		// the 车辆评估 tile's statistics load their counts for the logged-in user
		MainCountActivity evaluation = Robolectric.buildActivity(MainCountActivity.class, pinggu).setup().get();
		ListView list = (ListView) page(evaluation, 0).findViewById(R.id.lst_manager_customer);
		// These are the same evaluation counts that the dashboard test expects on its first tab.
		waitUntil(() -> "4,2,1".equals(values(list)));
		// the 车辆销售 tile opens the statistics on the sales tab
		MainCountActivity count = Robolectric.buildActivity(MainCountActivity.class, sales).setup().get();
		assertEquals("销售统计", ((TextView) count.findViewById(R.id.txttitle)).getText().toString());
	}
}
