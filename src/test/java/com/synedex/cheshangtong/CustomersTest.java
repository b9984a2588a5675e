/*
 * Runs the customer screens under Robolectric against the `server` fixture's customer and
 * follow-up tables. Each test opens an activity, acts on its views, waits for the reply, and
 * checks both what the screen shows and what the server stored. Moves between screens go through
 * follow, which builds the activity the last screen started from that screen's own intent, so
 * tests walk list, view, form and back as the app does. Failure paths come from pointing the
 * login's server path at a closed local port, or from changing a stored row before a screen reads
 * it.
 */
package com.synedex.cheshangtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.synedex.cheshangtong.activity.CustomRecordEditActivity;
import com.synedex.cheshangtong.activity.CustomerCarMatchingActivity;
import com.synedex.cheshangtong.activity.CustomerInsertActivity;
import com.synedex.cheshangtong.activity.CustomerModifyActivity;
import com.synedex.cheshangtong.activity.CustomerViewActivity;
import com.synedex.cheshangtong.activity.CustomerViewLocalActivity;
import com.synedex.cheshangtong.activity.ListCustomerActivity;
import com.synedex.cheshangtong.activity.ListGenjinActivity;
import com.synedex.cheshangtong.activity.LocalCustomlistActivity;
import com.synedex.cheshangtong.dialog.EditCallPhoneDialog;
import com.synedex.cheshangtong.dialog.EditSendSMSDialog;
import com.synedex.cheshangtong.filter.SortModel;
import com.synedex.cheshangtong.invoke.impl.CustomerInvokeImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The customer jobs against the stand-in: list, view, add, edit, call, follow-ups, offline save, SMS. */
public class CustomersTest extends StandInTest {

	@Test
	public void listFiltersByStatusAndKeywordAndLoadsASecondPage() {
		loggedIn("demo");
		// In the seed data, status qianzai lists three customers.
		ListCustomerActivity list = open(ListCustomerActivity.class, new Intent().putExtra("status", "qianzai"));
		waitUntil(() -> rows(list.findViewById(R.id.lst_customer_fragment)).size() == 3);
		assertTrue(texts(list.findViewById(R.id.lst_customer_fragment)).contains("徐鹏"));

		server.find("customers", "ID", "2").put("jiage1", ""); // 王芳's price range was never filled in
		// An empty status lists every customer, and the first page holds ten.
		ListCustomerActivity all = open(ListCustomerActivity.class, new Intent().putExtra("status", ""));
		ListView lv = (ListView) all.findViewById(R.id.lst_customer_fragment);
		waitUntil(() -> rows(all.findViewById(R.id.lst_customer_fragment)).size() == 10);
		// 尾部“加载更多”：先失败一次，再加载时仍是第 2 页
		loggedIn("demo").setServerPath("http://127.0.0.1:1");
		lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
		waitUntil(() -> "网络错误,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// Calling loggedIn again before the retry is what lets the second load-more reach the
		// server; port 1 on the loopback address refused the first.
		loggedIn("demo");
		lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
		// The count is twelve customers plus two adapter positions that are not customers, which
		// shows the retry loaded page two and not page three.
		waitUntil(() -> lv.getAdapter().getCount() == 12 + 2);
		for (View row : rows(lv)) {
			// A customer whose jiage1 is empty shows 不详 as the price need.
			if (text(row, R.id.item_line_1l).equals("王芳")) {
				assertEquals("价格需求:不详", text(row, R.id.item_line_4l));
			}
		}

		// btnRight opens the keyword panel. A brand as keyword leaves the two customers who want
		// it.
		all.findViewById(R.id.btnRight).performClick();
		((EditText) all.findViewById(R.id.edt_list_filter_keyBoard)).setText("宝马");
		all.findViewById(R.id.btn_filter).performClick();
		waitUntil(() -> rows(all.findViewById(R.id.lst_customer_fragment)).size() == 2);
		assertTrue(texts(lv).contains("需求品牌:宝马 3系"));
	}

	@Test
	public void viewShowsACustomerAndItsFollowUps() {
		loggedIn("demo");
		ListCustomerActivity list = open(ListCustomerActivity.class, new Intent().putExtra("status", "daigenjin"));
		waitUntil(() -> rows(list.findViewById(R.id.lst_customer_fragment)).size() == 3);
		ListView lv = (ListView) list.findViewById(R.id.lst_customer_fragment);
		// Header count plus 2 is the third customer row.
		lv.performItemClick(null, lv.getHeaderViewsCount() + 2, 0);
		CustomerViewActivity view = (CustomerViewActivity) follow(list);

		waitUntil(() -> text(view, R.id.txt_customer_view_name).equals("王芳"));
		assertEquals("Tel:13912340002", text(view, R.id.txt_customer_view_Tel));
		assertEquals(View.VISIBLE, view.findViewById(R.id.btnright).getVisibility());
		// The price range joins both stored bounds with one decimal and the 万 unit.
		waitUntil(() -> text(view, R.id.txt_customer_view_carPrice).equals("6.0-11.0万"));
		view.findViewById(R.id.tab_item_genjinjilu).performClick();
		// Follow-ups load only after the record tab is opened.
		waitUntil(() -> rows(view.findViewById(R.id.lst_custview_recode)).size() == 2);
		// 新的在前：第8次无提醒时间 → 已过期；第2次提醒在 2099 年 → 未处理
		List<View> records = rows(view.findViewById(R.id.lst_custview_recode));
		assertEquals("第8次跟进：客户暂无意向", text(records.get(0), R.id.txt_customer_record_linkResult));
		assertEquals("已过期", text(records.get(0), R.id.txt_customer_record_isChuli));
		assertEquals("第2次跟进：电话沟通价格", text(records.get(1), R.id.txt_customer_record_linkResult));
		assertEquals("未处理", text(records.get(1), R.id.txt_customer_record_isChuli));

		// 价格区间为空的客户：详情页报错，而不是不声不响地只填一半
		server.find("customers", "ID", "7").put("jiage1", "");
		open(CustomerViewActivity.class, new Intent().putExtra("unionId", "7"));
		waitUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void addedCustomerIsListedAndNameAndPhoneAreRequired() {
		loggedIn("demo");
		// A phone without a name is refused before any request, since the toast is checked at once
		// without waiting.
		CustomerInsertActivity phoneOnly = open(CustomerInsertActivity.class, new Intent());
		type(phoneOnly, R.id.txt_custinsert_keHuTelphone, "13700000001");
		phoneOnly.findViewById(R.id.btnSubmit).performClick();
		assertEquals("客户姓名或电话未填写...", ShadowToast.getTextOfLatestToast());
		CustomerInsertActivity form = open(CustomerInsertActivity.class, new Intent());
		type(form, R.id.txt_custinsert_keHuMingcheng, "钱多多");
		// The reset makes the same refusal text come from a new toast, not the one left by the
		// first form.
		ShadowToast.reset();
		form.findViewById(R.id.btnSubmit).performClick();
		assertEquals("客户姓名或电话未填写...", ShadowToast.getTextOfLatestToast());

		type(form, R.id.txt_custinsert_keHuTelphone, "13700000001");
		// The status field opens a choice dialog, and item 1 is 待跟进.
		form.findViewById(R.id.txt_custinsert_kehuZhuangTai).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("待跟进", text(form, R.id.txt_custinsert_kehuZhuangTai));
		form.findViewById(R.id.btnSubmit).performClick();
		waitUntil(() -> dialogSays("恭喜你，客户信息新增成功.."));
		// The new row keeps the phone in TelStr and the status in ZhuangTai.
		assertEquals("13700000001", server.find("customers", "CustomName", "钱多多").get("TelStr"));
		assertEquals("待跟进", server.find("customers", "CustomName", "钱多多").get("ZhuangTai"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// Closing the success dialog starts the customer list, where the new customer comes first.
		ListCustomerActivity list = (ListCustomerActivity) follow(form);
		waitUntil(() -> rows(list.findViewById(R.id.lst_customer_fragment)).size() == 10);
		assertEquals("钱多多", text(rows(list.findViewById(R.id.lst_customer_fragment)).get(0), R.id.item_line_1l));
	}

	@Test
	public void editedFieldIsStored() {
		loggedIn("demo");
		CustomerViewActivity view = open(CustomerViewActivity.class, new Intent().putExtra("unionId", "2"));
		waitUntil(() -> text(view, R.id.txt_customer_view_name).equals("王芳"));
		// btnright on the view starts the modify form for the same customer.
		view.findViewById(R.id.btnright).performClick();
		CustomerModifyActivity form = (CustomerModifyActivity) follow(view);

		waitUntil(() -> text(form, R.id.txt_custinsert_keHuMingcheng).equals("王芳"));
		type(form, R.id.txt_custinsert_keHuMingcheng, "王芳芳");
		type(form, R.id.txt_custinsert_kehuMS, "想换七座车");
		type(form, R.id.txt_custinsert_clxh, "GL8 商务版");
		// Typing must not pop any dialog, and the submit button must stay visible.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(View.VISIBLE, form.findViewById(R.id.btnSubmit).getVisibility());
		form.findViewById(R.id.btnSubmit).performClick();
		waitUntil(() -> dialogSays("恭喜你，客户信息修改成功.."));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// The description field is stored as BackInfoD and the model field as clxh.
		assertEquals("想换七座车", server.find("customers", "ID", "2").get("BackInfoD"));
		assertEquals("GL8 商务版", server.find("customers", "ID", "2").get("clxh"));
		// Closing the dialog starts a fresh view, which reads the changed name back.
		CustomerViewActivity again = (CustomerViewActivity) follow(form);
		waitUntil(() -> text(again, R.id.txt_customer_view_name).equals("王芳芳"));

		// 接口层的修改调用也改客户本身
		Map<String, String> params = new HashMap<String, String>(server.find("customers", "ID", "2"));
		params.put("username", "demo");
		params.put("zhiling", "update");
		params.put("CustomName", "王小芳");
		// Only the stored row is checked, not what the Handler receives.
		new CustomerInvokeImpl().ModifyCustomerInfo(server.base(), new Handler(Looper.getMainLooper()), params);
		waitUntil(() -> server.find("customers", "ID", "2").get("CustomName").equals("王小芳"));
	}

	@Test
	public void followUpEditKeepsItsHandledStatusAndTurnsAnOffReminderOn() {
		loggedIn("demo");
		Bundle data = new Bundle();
		// Keys and values sit side by side. The record is handled (rcdIsChuli 1) with its reminder
		// off (rcdIsTixing 0) and no reminder text or time.
		String[] record = { "rcdCode", "4", "rcdLinkType", "微信", "rcdLinkResult", "第4次跟进：客户暂无意向", "rcdSJJD", "议价谈判",
				"rcdIsChuli", "1", "rcdTimeStr", "2014-06-13", "rcdIsTixing", "0", "rcdTiXingContent", "", "rcdTiXingTime", "" };
		// Steps by two, putting each key with the value after it, so the array must have even
		// length.
		for (int i = 0; i < record.length; i += 2) {
			data.putString(record[i], record[i + 1]);
		}
		CustomRecordEditActivity edit = open(CustomRecordEditActivity.class,
				new Intent().putExtra("unionId", "4").putExtra("OperationType", "update").putExtra("data", data));
		assertEquals("已处理", text(edit, R.id.txt_custRecord_chuLiZhuangTai));
		// With the reminder off, its detail block starts hidden.
		assertEquals(View.GONE, edit.findViewById(R.id.ll_customer_add_tiXingXiangQing).getVisibility());
		// Ticking the box turns the reminder on. The commit must keep IsChuli at 1 and store
		// IsTiXing 1, even with empty reminder text and time.
		edit.findViewById(R.id.chk_custinsert_shiFouTiXing).performClick();
		edit.findViewById(R.id.btn_custRecord_commit).performClick();
		waitUntil(() -> dialogSays("跟进记录修改成功.."));
		assertEquals("1", server.find("genjin", "ID", "4").get("IsChuli"));
		assertEquals("1", server.find("genjin", "ID", "4").get("IsTiXing"));
	}

	@Test
	public void addedFollowUpShowsOnTheRecordTabAndUnderItsRule() {
		loggedIn("demo");
		CustomerViewActivity view = open(CustomerViewActivity.class, new Intent().putExtra("unionId", "7"));
		// The add button is waited for rather than assumed before it is clicked.
		waitUntil(() -> view.findViewById(R.id.txt_addRecord_btn) != null);
		view.findViewById(R.id.txt_addRecord_btn).performClick();
		CustomRecordEditActivity record = (CustomRecordEditActivity) follow(view);

		// The content field opens an input dialog whose view is an EditText.
		record.findViewById(R.id.txt_custRecord_genJinNeiRong).performClick();
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(input).getView()).setText("客户约周六试驾");
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the positive button posted, so the content is in the
		// form before commit.
		shadowOf(Looper.getMainLooper()).idle();
		record.findViewById(R.id.btn_custRecord_commit).performClick();
		waitUntil(() -> dialogSays("跟进记录新增成功.."));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// The screen started after the dialog is the customer's view. Its record list holds the
		// new follow-up, marked unhandled.
		CustomerViewActivity back = (CustomerViewActivity) follow(record);
		waitUntil(() -> rows(back.findViewById(R.id.lst_custview_recode)).size() == 1);
		View first = rows(back.findViewById(R.id.lst_custview_recode)).get(0);
		assertEquals("客户约周六试驾", text(first, R.id.txt_customer_record_linkResult));
		assertEquals("未处理", text(first, R.id.txt_customer_record_isChuli));
		((ViewPager) back.findViewById(R.id.viewpager)).setCurrentItem(0); // swiped back to the first page: only its dot is lit
		assertEquals(R.drawable.dot_normal, shadowOf(back.findViewById(R.id.v_dot1).getBackground()).getCreatedFromResId());

		// The follow-up list shows ten rows on its first page. Rule item 2 retitles the screen and
		// lists four unhandled records, the new one among them.
		ListGenjinActivity genjin = open(ListGenjinActivity.class, new Intent());
		waitUntil(() -> rows(genjin.findViewById(R.id.lst_genjin)).size() == 10);
		genjin.findViewById(R.id.btnright).performClick();
		genjin.findViewById(R.id.txt_filter_rule).performClick();
		ListView rules = (ListView) genjin.findViewById(R.id.lst_genjin_Type);
		rules.performItemClick(null, 2, 0);
		assertEquals("未处理的跟进", text(genjin, R.id.txttitle));
		waitUntil(() -> rows(genjin.findViewById(R.id.lst_genjin)).size() == 4);
		assertTrue(texts(genjin.findViewById(R.id.lst_genjin)).contains("客户约周六试驾"));
	}

	@Test
	public void callIsRefusedForABadNumberAndDialsAGoodOne() {
		loggedIn("demo");
		// A five-digit number fails the phone check: the toast comes at once and no call screen is
		// started.
		server.find("customers", "ID", "2").put("TelStr", "12345");
		CustomerViewActivity bad = open(CustomerViewActivity.class, new Intent().putExtra("unionId", "2"));
		waitUntil(() -> text(bad, R.id.txt_customer_view_Tel).equals("Tel:12345"));
		bad.findViewById(R.id.txt_customer_view_call).performClick();
		assertEquals("电话号码格式不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(bad).getNextStartedActivity());

		CustomerViewActivity good = open(CustomerViewActivity.class, new Intent().putExtra("unionId", "7"));
		waitUntil(() -> text(good, R.id.txt_customer_view_Tel).equals("Tel:13912340007"));
		good.findViewById(R.id.txt_customer_view_call).performClick();
		// A good number opens the call dialog as an activity, and its OK button starts ACTION_CALL
		// with a tel: URI.
		EditCallPhoneDialog dialog = (EditCallPhoneDialog) follow(good);
		Intent call = started(dialog, R.id.Dialog_price_btnOk);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13912340007", call.getDataString());
	}

	@Test
	public void localCustomerIsListedUploadedAndMarked() {
		loggedIn("demo");
		CustomerInsertActivity form = open(CustomerInsertActivity.class, new Intent());
		type(form, R.id.txt_custinsert_keHuMingcheng, "孔明");
		type(form, R.id.txt_custinsert_keHuTelphone, "13700000002");
		// btnSave stores the customer on the device without a request, so its dialog is there at
		// once.
		form.findViewById(R.id.btnSave).performClick();
		assertTrue(dialogSays("本地信息保存成功.."));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		LocalCustomlistActivity local = (LocalCustomlistActivity) follow(form);
		ListView lv = (ListView) local.findViewById(R.id.localList);
		int at = named(lv, "孔明");
		View row = rows(lv).get(at);
		// A local row not yet sent shows 待上传 and the time it was entered.
		assertEquals("待上传", text(row, R.id.item_line_1r));
		assertTrue(text(row, R.id.item_line_6).startsWith("录入时间:"));
		lv.performItemClick(row, lv.getHeaderViewsCount() + at, 0);
		CustomerViewLocalActivity detail = (CustomerViewLocalActivity) follow(local);
		assertEquals("孔明", text(detail, R.id.txt_customer_view_name));
		detail.findViewById(R.id.btnUpload).performClick();
		// 回复之前不能再点一次上传
		assertFalse(detail.findViewById(R.id.btnUpload).isEnabled());
		waitUntil(() -> dialogSays("恭喜你，客户信息上传成功.."));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// A successful upload leads on to the server customer list.
		assertTrue(follow(detail) instanceof ListCustomerActivity);

		LocalCustomlistActivity after = open(LocalCustomlistActivity.class, new Intent());
		ListView afterList = after.findViewById(R.id.localList);
		// Reopening the local list shows the same row as 已上传, and the server now holds the
		// customer.
		assertEquals("已上传", text(rows(afterList).get(named(afterList, "孔明")), R.id.item_line_1r));
		assertFalse(server.select("customers", c -> c.get("CustomName").equals("孔明")).isEmpty());
	}

	@Test
	public void insertFallsBackToALocalSaveWhenTheServerIsDown() {
		// With the server unreachable, submit falls back to the local save and shows the same
		// dialog btnSave does.
		loggedIn("demo").setServerPath("http://127.0.0.1:1");
		CustomerInsertActivity form = open(CustomerInsertActivity.class, new Intent());
		type(form, R.id.txt_custinsert_keHuMingcheng, "刘备");
		type(form, R.id.txt_custinsert_keHuTelphone, "13700000003");
		form.findViewById(R.id.btnSubmit).performClick();
		waitUntil(() -> dialogSays("本地信息保存成功.."));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		LocalCustomlistActivity local = (LocalCustomlistActivity) follow(form);
		ListView lv = local.findViewById(R.id.localList);
		assertEquals("待上传", text(rows(lv).get(named(lv, "刘备")), R.id.item_line_1r));
	}

	@Test
	public void matchingHidesItsEmptyHintAndTakesABrandOnlyWithItsSeries() {
		loggedIn("demo");
		ActivityController<CustomerCarMatchingActivity> shown = Robolectric.buildActivity(CustomerCarMatchingActivity.class,
				new Intent().putExtra("reClpp", "无此品牌")).create();
		// Only create has run, so the brand tap below lands before the screen is started.
		CustomerCarMatchingActivity match = shown.get();
		// 品牌列表请求之前就点开品牌
		match.findViewById(R.id.txtPinpai).performClick();
		shown.start().resume().visible();
		View hint = match.findViewById(R.id.initLayout_filter_listHint);
		// An unknown brand matches nothing, so the empty hint shows. 不限 then lists the four cars
		// on sale and hides the hint.
		waitUntil(() -> hint.getVisibility() == View.VISIBLE);
		match.findViewById(R.id.txt_noFilter).performClick();
		ListView cars = match.findViewById(R.id.lst_customer_matchCarRes);
		waitUntil(() -> rows(cars).size() == 4);
		assertEquals(View.GONE, hint.getVisibility());

		// 选了品牌却没选车系就去选价格：列表仍不按品牌筛选（多出一台在售奥迪以认出新回复）
		match.findViewById(R.id.txtPinpai).performClick();
		ListView brands = match.findViewById(R.id.country_lvcountry);
		// Brand rows are found through the adapter's SortModel items and clicked by adapter
		// position.
		for (int i = 0; i < brands.getAdapter().getCount(); i++) {
			if (((SortModel) brands.getAdapter().getItem(i)).getName().equals("大众")) {
				brands.performItemClick(null, i, 0);
			}
		}
		server.find("cars", "id", "15").put("cyzt", "在售");
		match.findViewById(R.id.txtPrice).performClick();
		((ListView) match.findViewById(R.id.lst_price)).performItemClick(null, 0, 0);
		// Five rows means the new reply is in and not filtered by brand. The brand tab keeps its
		// plain label because no series completed the choice.
		waitUntil(() -> rows(cars).size() == 5);
		assertEquals("品牌", text(match, R.id.txtPinpai));
	}

	@Test
	public void smsDialogHandsTheTextToTheSmsApp() {
		// The SMS dialog is an activity that takes its title and number as extras.
		EditSendSMSDialog sms = open(EditSendSMSDialog.class,
				new Intent().putExtra("title", "发送短信").putExtra("sTel", "13912340002"));
		((EditText) sms.findViewById(R.id.Dialog_price_editText)).setText("您好，新到一台宝马3系");
		Intent send = started(sms, R.id.Dialog_price_btnOk);
		assertEquals(Intent.ACTION_SENDTO, send.getAction());
		assertEquals("smsto:13912340002", send.getDataString());
		// The text travels in the sms_body extra of an ACTION_SENDTO intent with an smsto: URI.
		assertEquals("您好，新到一台宝马3系", send.getStringExtra("sms_body"));
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup runs the full sequence from create to resume, so the returned activity is live and
		// visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Builds the activity that this one started last, with its intent. */
	private static Activity follow(Activity from) {
		// Idling first runs any start posted to the main looper. getNextStartedActivity then
		// consumes the intent, so each started screen can be followed only once.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			// If nothing was started, next is null and this throws a NullPointerException. A class
			// that is not an Activity fails in asSubclass.
			return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			// The checked exception becomes an AssertionError, so the tests need no throws clause.
			throw new AssertionError(e);
		}
	}

	/** Which of a list's rows has the name on its name line (local rows stay in the app's database between tests). */
	private static int named(ListView list, String name) {
		List<View> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			// The first row with the name wins, and a missing name fails the test.
			if (text(rows.get(i), R.id.item_line_1l).equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Every text the list's rows show. */
	private static List<String> texts(ListView list) {
		List<String> out = new ArrayList<String>();
		for (View row : rows(list)) {
			collect(row, out);
		}
		return out;
	}

	private static void collect(View view, List<String> out) {
		// Depth first in child order: every TextView, EditText included, adds its text, and any
		// other leaf view adds nothing.
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
