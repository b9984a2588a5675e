/*
 * Drives the car screens under Robolectric against the `server` fixture's car table. The three
 * list screens share one paging and filter scenario, the pickers answer through result codes and
 * extras, and the detail screen is checked for its fields, report page, share text, price review
 * and edit. Each test builds an activity, taps its views, then polls with waitUntil, because the
 * screens fill in only after the server replies. Where a tap must land before a reply, the test
 * holds the server's monitor while tapping. Results of started screens are fed back by hand with
 * receiveResult, and the helpers car, shown and click tie a row's model line to its seed car or
 * its list position.
 */
package com.synedex.cheshangtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synedex.cheshangtong.activity.CarInfoModifyActivity;
import com.synedex.cheshangtong.activity.CarViewActivity2;
import com.synedex.cheshangtong.activity.CustomerCarMatchingActivity;
import com.synedex.cheshangtong.activity.FilterCarBrandsActivity;
import com.synedex.cheshangtong.activity.FilterCarSeriesActivity;
import com.synedex.cheshangtong.activity.ListKuCunActivity;
import com.synedex.cheshangtong.activity.ListPingGuActivity;
import com.synedex.cheshangtong.activity.ListSalesActivity;
import com.synedex.cheshangtong.activity.PPCXActivity;
import com.synedex.cheshangtong.activity.webview.CarInspectionReportActivity;
import com.synedex.cheshangtong.activity.webview.ShenHeDingJiaActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Cars: the lists and their filters, the pickers, the detail screen and its actions. */
public class CarsTest extends StandInTest {
	/**
	 * Model lines as a car row shows them: brand, series and model joined by spaces. car() finds
	 * the seed car by this same join.
	 */
	private static final String COROLLA = "丰田 卡罗拉 2010款 卡罗拉 豪华版";
	private static final String GL8 = "别克 GL8 2013款 GL8 运动版";
	private static final String YIDONG = "长安 逸动 2016款 逸动 舒适版";

	@Test
	public void evaluationListFiltersAndPages() {
		// Rows are given newest first, so the last one gets the nine copies. Two seeds plus nine
		// copies make 11 cars, so page two brings just one.
		listFiltersAndPages(ListPingGuActivity.class, "dairuku", "pinggu", "10-20 万", "大众 帕萨特 2019款 帕萨特 舒适版", "本田 CR-V 2016款 CR-V 运动版");
	}

	@Test
	public void stockListFiltersAndPages() {
		// Three seed rows plus nine copies make 12 cars: ten on page one and two on page two.
		listFiltersAndPages(ListKuCunActivity.class, "zaiku", "kucun", "20-30 万", YIDONG, GL8, COROLLA);
	}

	@Test
	public void salesListFiltersAndPages() {
		listFiltersAndPages(ListSalesActivity.class, "yishou", "xiaoshou", "20-30 万", "宝马 3系 2019款 3系 舒适版", "奥迪 Q5 2016款 Q5 运动版");
	}

	/**
	 * A list opened in a state shows its rows, newest first; nine more cars like the oldest fill a second
	 * page, which a failed load-more does not skip. Then the oldest car's brand and series, a price range
	 * holding only the newest car (whose row opens its detail), and the oldest car's series as keyword.
	 * The brand panel opened before the brand reply, then closed by the keyword tab, opens again.
	 */
	private void listFiltersAndPages(Class<? extends Activity> type, String state, String urltype, String price, String... rows) {
		loggedIn("demo");
		// names[0] is the brand and names[1] the series, because the row joins clpp, clcx and clxh
		// with single spaces.
		String oldest = rows[rows.length - 1];
		String[] names = oldest.split(" ");
		for (int i = 1; i <= 9; i++) {
			// Each copy is a new LinkedHashMap, so the seed car is never changed. Only id ("101"
			// to "109"), wtbh ("WT20150001" to "WT20150009") and two odd fields differ, so every
			// copy shows the oldest row's model line.
			Map<String, String> car = new LinkedHashMap<String, String>(car(oldest));
			car.put("id", "10" + i);
			car.put("wtbh", "WT2015000" + i);
			car.put("jianyishoujia", i == 1 ? "." : car.get("jianyishoujia")); // a price typed as "." is no price
			car.put("saletype", i == 2 ? "收购, " : car.get("saletype")); // a sale type with a trailing blank
			server.table("cars").add(car);
		}
		Activity list;
		synchronized (server) { // the stand-in answers once this is left: the brand panel opens before the brand reply
			list = Robolectric.buildActivity(type, new Intent().putExtra("state", state)).setup().get();
			list.findViewById(R.id.txtPinpai).performClick();
			// The keyword tab is tapped twice while no reply can come back. Later the brand tab
			// must still open its panel.
			list.findViewById(R.id.txtMore).performClick();
			list.findViewById(R.id.txtMore).performClick();
		}
		ListView cars = list.findViewById(R.id.lst_car_fragment);
		// Ten is a full first page: with the copies in, every list holds more than ten cars.
		waitUntil(() -> shown(cars).size() == 10);
		// Adapter position 1 is checked against rows[0], the newest car. Its second line must
		// carry that car's xslc followed by 万公里.
		View first = cars.getAdapter().getView(1, null, cars);
		assertTrue(text(first, R.id.txt_carinfo_line2).contains(car(rows[0]).get("xslc") + "万公里"));
		ImageView thumbnail = (ImageView) first.findViewById(R.id.carPicUrl);
		// The thumbnail counts as loaded only once the ImageView holds a BitmapDrawable.
		waitUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
		Map<String, String> broken = new LinkedHashMap<String, String>(car(oldest));
		broken.put("id", "x"); // the stand-in's list fails (500) while it holds a car id that is no number
		server.table("cars").add(broken);
		// The adapter's last position is the load-more row. Clicking its view asks for page two
		// while the broken car makes the request fail.
		cars.getAdapter().getView(cars.getAdapter().getCount() - 1, null, cars).performClick(); // 加载更多
		waitUntil(() -> "网络错误,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		server.table("cars").remove(broken);
		// With the broken car gone, the same click is repeated. If the failed try had moved the
		// page counter on, page two would be skipped and the rows below would not match.
		cars.getAdapter().getView(cars.getAdapter().getCount() - 1, null, cars).performClick();
		// Expected rows are every seed row but the oldest, then ten oldest lines (the seed and its
		// nine copies). For the stock list that is YIDONG, GL8 and ten COROLLA lines, twelve in
		// all.
		List<String> all = new ArrayList<String>(Arrays.asList(rows).subList(0, rows.length - 1));
		all.addAll(Collections.nCopies(10, oldest));
		waitUntil(() -> shown(cars).equals(all));

		list.findViewById(R.id.txtPinpai).performClick();
		// The brand panel must show here even though the brand tab was first tapped while replies
		// were held.
		assertEquals(View.VISIBLE, list.findViewById(R.id.initLayout_filter_CarBrands).getVisibility());
		click(list.findViewById(R.id.country_lvcountry), names[0]);
		// Series appear only after the brand's reply, so the test waits for names[1] before
		// clicking it.
		waitUntil(() -> shown(list.findViewById(R.id.country_lvcountry2)).contains(names[1]));
		click(list.findViewById(R.id.country_lvcountry2), names[1]);
		// Brand plus series leave exactly the oldest car's ten entries.
		waitUntil(() -> shown(cars).equals(Collections.nCopies(10, oldest)));
		list.findViewById(R.id.txtPinpai).performClick();
		list.findViewById(R.id.txt_noFilter).performClick();
		waitUntil(() -> !shown(cars).equals(Collections.nCopies(10, oldest))); // its reload is in before the price's
		list.findViewById(R.id.txtPrice).performClick();
		// The price range given to each list holds only rows[0], so the list shrinks to that one
		// row.
		click(list.findViewById(R.id.lst_price), price);
		waitUntil(() -> shown(cars).equals(Arrays.asList(rows[0])));
		click(cars, rows[0]);
		// The row click started the detail screen. Its id extra is the seed car's id, and urltype
		// is the list's own type.
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(CarViewActivity2.class.getName(), open.getComponent().getClassName());
		assertEquals(car(rows[0]).get("id"), open.getStringExtra("id"));
		assertEquals(urltype, open.getStringExtra("urltype"));
		list.findViewById(R.id.txtPrice).performClick();
		// 不限 clears the price filter so the keyword is applied to the full list.
		click(list.findViewById(R.id.lst_price), "不限");
		waitUntil(() -> shown(cars).size() == 10); // its reload is in before the keyword's
		list.findViewById(R.id.txtMore).performClick();
		((EditText) list.findViewById(R.id.edt_list_filter_keyBoard)).setText(names[1]);
		list.findViewById(R.id.btn_filter).performClick();
		// The oldest car's series used as keyword brings back the same ten entries as the brand
		// and series filter did.
		waitUntil(() -> shown(cars).equals(Collections.nCopies(10, oldest)));
	}

	@Test
	public void brandAndSeriesPickers() {
		loggedIn("demo");
		FilterCarBrandsActivity brands = Robolectric.buildActivity(FilterCarBrandsActivity.class).setup().get();
		ListView names = brands.findViewById(R.id.country_lvcountry);
		// The picker fills its eight brand names only after the reply.
		waitUntil(() -> shown(names).size() == 8);
		((EditText) brands.findViewById(R.id.filter_edit)).setText("b");
		assertEquals(Arrays.asList("宝马", "本田", "别克"), shown(names));
		click(names, "本田");
		// The brand picker answers with result code 513 and the name in rClpp. txt_noFilter
		// answers the same extra with 不限.
		assertEquals(513, shadowOf(brands).getResultCode());
		assertEquals("本田", shadowOf(brands).getResultIntent().getStringExtra("rClpp"));
		FilterCarBrandsActivity any = Robolectric.buildActivity(FilterCarBrandsActivity.class).setup().get();
		any.findViewById(R.id.txt_noFilter).performClick();
		assertEquals("不限", shadowOf(any).getResultIntent().getStringExtra("rClpp"));

		// The series picker takes the brand in rqclpp and the server base in rootPath. It lists
		// 所有车系 next to that brand's series.
		Intent audi = new Intent().putExtra("rqclpp", "奥迪").putExtra("rootPath", server.base());
		FilterCarSeriesActivity series = Robolectric.buildActivity(FilterCarSeriesActivity.class, audi).setup().get();
		ListView seriesNames = series.findViewById(R.id.country_lvcountry);
		waitUntil(() -> shown(seriesNames).size() == 4);
		assertTrue(shown(seriesNames).containsAll(Arrays.asList("所有车系", "A4L", "A6L", "Q5")));
		click(seriesNames, "Q5");
		// The series picker answers with 514 and rClcx, the same pair the edit test fakes by hand.
		assertEquals(514, shadowOf(series).getResultCode());
		assertEquals("Q5", shadowOf(series).getResultIntent().getStringExtra("rClcx"));

		// PPCXActivity picks both levels on one screen. A brand click loads list2, and a series
		// click answers 513 with both names in the 0xClpp and 0xClcx extras.
		PPCXActivity ppcx = Robolectric.buildActivity(PPCXActivity.class, new Intent().putExtra("rootPath", server.base())).setup().get();
		waitUntil(() -> shown(ppcx.findViewById(R.id.list1)).size() == 8);
		click(ppcx.findViewById(R.id.list1), "宝马");
		waitUntil(() -> shown(ppcx.findViewById(R.id.list2)).equals(Arrays.asList("所有车系", "3系", "5系", "X3")));
		click(ppcx.findViewById(R.id.list2), "X3");
		assertEquals(513, shadowOf(ppcx).getResultCode());
		assertEquals("宝马", shadowOf(ppcx).getResultIntent().getStringExtra("0xClpp"));
		assertEquals("X3", shadowOf(ppcx).getResultIntent().getStringExtra("0xClcx"));
	}

	@Test
	public void detailShowsTheCar() {
		CarViewActivity2 detail = detail();
		// detail() already waited for the header, so model and 收购价 are checked at once. The VIN
		// line comes in later.
		assertEquals("本田 CR-V 2016款 CR-V 运动版", text(detail, R.id.txt_car_ppxh));
		assertEquals("7.9万元", text(detail, R.id.txt_car_shougoujia));
		waitUntil(() -> text(detail, R.id.txt_car_Vin).equals("ＶＩＮ码:LSV00000000000003"));
		assertEquals("张先生", text(detail, R.id.txt_car_cheZhuXingMing));
		assertEquals("4.0万公里", text(detail, R.id.txt_car_xingshilicheng));
		GridView photos = detail.findViewById(R.id.id_gridview);
		waitUntil(() -> photos.getAdapter() != null);
		// The first photo URL is built from the server base, with the VIN as both folder and file
		// name.
		assertEquals(server.base() + "/upload/LSV00000000000003/LSV00000000000003.jpg", photos.getAdapter().getItem(0));
		ImageView photo = (ImageView) photos.getAdapter().getView(0, null, photos);
		waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable);

		detail.findViewById(R.id.tab_carview_other).performClick();
		// On the other tab, txt_car_discript shows the 整备描述 line and txt_car_zhengbeiMS the 车辆描述
		// line.
		waitUntil(() -> text(detail, R.id.txt_car_discript).equals("整备描述:已做全车清洗和打蜡。"));
		assertEquals("车辆描述:车况良好，一手车，按时保养。", text(detail, R.id.txt_car_zhengbeiMS));
		GridView configuration = detail.findViewById(R.id.gridview);
		waitUntil(() -> configuration.getAdapter() != null);
		// Car 3 has four configuration entries.
		assertEquals(4, configuration.getAdapter().getCount());
	}

	@Test
	public void reportPageLoadsForTheCar() {
		CarViewActivity2 detail = detail();
		// The label ＶＩＮ码: is five characters, so a length above six means the VIN value itself has
		// arrived.
		waitUntil(() -> text(detail, R.id.txt_car_Vin).length() > 6);
		detail.findViewById(R.id.btnLookAtReport).performClick();
		// The intent the report button started is replayed into a real
		// CarInspectionReportActivity.
		CarInspectionReportActivity report = Robolectric.buildActivity(CarInspectionReportActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) report.findViewById(R.id.webview)).getLastLoadedUrl();
		// The report URL carries the car's entrust number and the logged-in user name.
		assertEquals(server.base() + "/json/car_report.aspx?wtbh=WT20140003&username=demo", url);
		// Only Back finishes the report page; any other key leaves it open.
		report.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(report.isFinishing());
		report.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(report.isFinishing());
	}

	@Test
	public void shareHandsTheCarsTextToTheChooser() {
		CarViewActivity2 detail = detail();
		detail.findViewById(R.id.txt_carShare).performClick();
		// The share button opens a popup window. Its WX button wraps an ACTION_SEND intent in a
		// chooser.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_shared_WX).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text joins model, 上牌时间, mileage and entrust number with Chinese commas.
		assertEquals("本田 CR-V 2016款 CR-V 运动版，上牌时间：2016-3，行驶里程：4.0万公里，委托编号：WT20140003",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void priceReviewIsStoredAndShown() {
		CarViewActivity2 detail = detail();
		Intent start = started(detail, R.id.txt_car_shenHeDingJia);
		ShenHeDingJiaActivity review;
		synchronized (server) { // OK tapped before the prices are in
			review = Robolectric.buildActivity(ShenHeDingJiaActivity.class, start).setup().get();
			review.findViewById(R.id.btnOk).performClick();
		}
		// Although OK was tapped early, the fields still fill from the reply: 7.9 收购价, 8.8 建议售价
		// and status 待审核.
		waitUntil(() -> text(review, R.id.edt_SHDJ_shouGouJiaGe).equals("7.9"));
		assertEquals("8.8", text(review, R.id.edt_SHDJ_jianYiShouJia));
		assertEquals("待审核", text(review, R.id.shifouShenHe));
		((EditText) review.findViewById(R.id.edt_SHDJ_shouGouJiaGe)).setText("7.5");
		review.findViewById(R.id.btnOk).performClick();
		waitUntil(review::isFinishing);
		assertEquals("价格信息更新成功！", ShadowToast.getTextOfLatestToast());
		// The new 收购价 is stored as the car's pinggujia.
		assertEquals("7.5", server.find("cars", "wtbh", "WT20140003").get("pinggujia"));
		// The review's result is handed back by hand, after which the header shows the new price
		// in 万元.
		shadowOf(detail).receiveResult(start, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());
		assertEquals("7.5万元", text(detail, R.id.txt_car_shougoujia));
	}

	@Test
	public void editIsStoredAndShown() {
		CarViewActivity2 detail = detail();
		Intent start = started(detail, R.id.btnright);
		CarInfoModifyActivity edit = edit(start);
		// The series field starts the series picker with the car's brand in rqclpp. Its answer is
		// faked with the picker's code 514 and a new rClcx.
		Intent pick = started(edit, R.id.txt_carAddView_carCheXi);
		assertEquals("本田", pick.getStringExtra("rqclpp"));
		shadowOf(edit).receiveResult(pick, 514, new Intent().putExtra("rClcx", "思域"));
		((TextView) edit.findViewById(R.id.txt_carAddView_cheZhuXingMing)).setText("赵先生");
		edit.findViewById(R.id.btnSubmit).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("车辆信息修改成功..", shadowOf(done).getMessage());
		// The negative button of the success dialog is what closes the form.
		done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitUntil(edit::isFinishing);
		// what the form did not change is stored as it was: level, 整备描述, displacement unit
		Map<String, String> car = server.find("cars", "id", "3");
		assertEquals("思域 赵先生 T 已做全车清洗和打蜡。", car.get("clcx") + " " + car.get("lxr") + " " + car.get("pqldw") + " " + car.get("pic1"));
		assertTrue(car.get("clpz"), car.get("clpz").startsWith("舒适型,"));
		shadowOf(detail).receiveResult(start, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// Only the series part of the model line changes, because clxh is stored as it was.
		assertEquals("本田 思域 2016款 CR-V 运动版", text(detail, R.id.txt_car_ppxh));
		assertEquals("8.6万元", text(detail, R.id.txt_car_xiaoshouyikoujia));
	}

	@Test
	public void refusedEditIsReported() {
		CarViewActivity2 detail = detail();
		CarInfoModifyActivity edit = edit(started(detail, R.id.btnright));
		// the server no longer knows the car by the entrust number the form holds: it answers "0"
		server.find("cars", "id", "3").put("wtbh", "WT20149999");
		edit.findViewById(R.id.btnSubmit).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("车辆修改失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// A refused edit leaves the stored series unchanged.
		assertEquals("CR-V", server.find("cars", "id", "3").get("clcx"));
	}

	@Test
	public void matchingListsCarsOnSaleOfTheCustomersBrand() {
		loggedIn("demo");
		CustomerCarMatchingActivity match = Robolectric.buildActivity(CustomerCarMatchingActivity.class,
				new Intent().putExtra("reClpp", "大众")).setup().get();
		ListView cars = match.findViewById(R.id.lst_customer_matchCarRes);
		// Only cars on sale of the brand in reClpp are listed, and opening one passes urltype
		// sales.
		waitUntil(() -> shown(cars).equals(Arrays.asList("大众 迈腾 2016款 迈腾 豪华版")));
		click(cars, "大众 迈腾 2016款 迈腾 豪华版");
		Intent open = shadowOf(match).getNextStartedActivity();
		assertEquals("11", open.getStringExtra("id"));
		assertEquals("sales", open.getStringExtra("urltype"));
	}

	/** The seed car a list row shows. */
	private static Map<String, String> car(String row) {
		// get(0) throws when no car matches. When the nine copies are present it returns whichever
		// match select lists first, and all of them share these three fields.
		return server.select("cars", car -> (car.get("clpp") + " " + car.get("clcx") + " " + car.get("clxh")).equals(row)).get(0);
	}

	/** Car 3 (本田 CR-V, 待入库) as the evaluation list opens it, once its header is filled. */
	private CarViewActivity2 detail() {
		loggedIn("demo");
		// picurl_Th carries the thumbnail URL a list row would pass along.
		Intent intent = new Intent().putExtra("urltype", "pinggu").putExtra("id", "3")
				.putExtra("picurl_Th", server.base() + "/upload/LSV00000000000003/LSV00000000000003.jpg");
		CarViewActivity2 detail = Robolectric.buildActivity(CarViewActivity2.class, intent).setup().get();
		waitUntil(() -> text(detail, R.id.txt_carCode).equals("委托编号:WT20140003"));
		return detail;
	}

	/** The edit form started from the detail screen, once it shows the car. */
	private static CarInfoModifyActivity edit(Intent start) {
		CarInfoModifyActivity edit = Robolectric.buildActivity(CarInfoModifyActivity.class, start).setup().get();
		// A filled VIN field shows the car reply has reached the form.
		waitUntil(() -> text(edit, R.id.txt_carAddView_carVin).equals("LSV00000000000003"));
		return edit;
	}


	/** What a list shows row by row: a picker's names, a car row's model line. */
	private static List<String> shown(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(list)) {
			// A picker row is itself a TextView or holds tv_item. Anything else is read as a car
			// row through its first line.
			View text = row instanceof TextView ? row : row.findViewById(R.id.tv_item) != null ? row.findViewById(R.id.tv_item)
					: row.findViewById(R.id.txt_carinfo_line1);
			texts.add(((TextView) text).getText().toString());
		}
		return texts;
	}

	private static void click(ListView list, String text) {
		// indexOf takes the first row with the text, so among duplicate lines the topmost one is
		// clicked.
		int row = shown(list).indexOf(text);
		assertTrue(text, row >= 0);
		// shown counts rows only, so the header count is added to reach the ListView position.
		list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
	}
}
