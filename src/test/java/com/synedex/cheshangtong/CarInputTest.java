/*
 * Robolectric tests that drive the car entry form, the camera screen, a gallery pick and the
 * offline car list end to end against the server field inherited from the base class. They check
 * stored rows, uploaded pictures, dialogs and the screens opened next. Helpers fill the required
 * fields through their pickers, take photos through the camera activity's fake surface, and press
 * the popup and dialog buttons. The local car database is not reset between tests, so assertions
 * look up their own VIN rather than relying on row counts or positions.
 */
package com.synedex.cheshangtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synedex.cheshangtong.activity.CarInfoInstallActivity;
import com.synedex.cheshangtong.activity.CarViewLocalActivity;
import com.synedex.cheshangtong.activity.ListKuCunActivity;
import com.synedex.cheshangtong.activity.LocalCarlistActivity;
import com.synedex.cheshangtong.activity.TakePicUpLoadActivity;
import com.synedex.cheshangtong.dao.LocalData_CarInfo;
import com.synedex.cheshangtong.model.CarModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a car with photos and the offline car records, against the stand-in.
 * Robolectric's camera hands over an empty picture, which its legacy bitmaps take as an image.
 */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CarInputTest extends StandInTest {
	/**
	 * Each test uses its own VIN because the local database keeps rows from earlier tests.
	 */
	private static final String VIN = "LFV3A23C5F3000777";
	private static final String OFFLINE_VIN = "LFV3A23C5F3000888";
	private static final String LOCAL_VIN = "LFV3A23C5F3000999";
	private static final String PARTIAL_VIN = "LFV3A23C5F3000666";

	@Test
	public void carWithTwoPhotosIsStoredAndListed() throws Exception {
		CarInfoInstallActivity form = form("kucun");
		fill(form, VIN);
		form.findViewById(R.id.txt_carAddView_carWeiZhi).performClick();
		// Picks the second storage location, which the stored record shows as 一号车库.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		String first = takePhoto(form);
		Thread.sleep(5); // photos are named by the millisecond
		assertTrue(!first.equals(takePhoto(form)));
		((TextView) form.findViewById(R.id.txt_carAddView_proc_anQuan)).setText("ABS防抱死,"); // no level: 基本型, no options
		form.findViewById(R.id.btnSubmit).performClick();
		// The upload runs on other threads, so the test polls until both the success dialog and
		// both picture paths appear.
		waitUntil(() -> dialogSays("车辆信息新增成功..") && photosOf(VIN).length == 2);
		// Found by the upper-case VIN even though fill typed it in lower case.
		Map<String, String> car = server.find("cars", "vin", VIN);
		assertEquals("demo 在库 大众 帕萨特 2015款 1.8T 一号车库 基本型,", car.get("username") + " " + car.get("cyzt") + " "
				+ car.get("clpp") + " " + car.get("clcx") + " " + car.get("clxh") + " " + car.get("cangkuweizhi") + " " + car.get("clpz"));
		for (String path : photosOf(VIN)) {
			assertTrue(server.blobs.get(path).length > 0);
		}
		// Runs the pending main-thread posts so that upload progress reaches the progress bar
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((ProgressBar) form.findViewById(R.id.progressBar1)).getProgress() > 0);
		// The success dialog's negative button leads on to the car list.
		clickDialogButton();
		Intent list = shadowOf(form).getNextStartedActivity();
		assertEquals(ListKuCunActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("suoyou", list.getStringExtra("state"));
		// Builds the list screen from the very intent the form started, so its state extra is what
		// the list uses.
		ListView cars = Robolectric.buildActivity(ListKuCunActivity.class, list).setup().get().findViewById(R.id.lst_car_fragment);
		waitUntil(() -> !rows(cars).isEmpty());
		// The first line of a row joins brand, series and model.
		assertEquals("大众 帕萨特 2015款 1.8T", text(rows(cars).get(0), R.id.txt_carinfo_line1));
	}

	@Test
	public void carWithoutVinIsRefused() throws Exception {
		CarInfoInstallActivity form = form("pinggu");
		fill(form, null);
		// Row count before submitting, to show afterwards that nothing was stored.
		int cars = server.table("cars").size();
		form.findViewById(R.id.btnSubmit).performClick();
		assertEquals("带*项不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(cars, server.table("cars").size());
	}

	@Test
	public void takenAndPickedPicturesShowAsThumbnails() throws Exception {
		CarInfoInstallActivity form = form("pinggu");
		String taken = takePhoto(form);
		byte[] jpeg = Files.readAllBytes(new File(taken).toPath());
		assertTrue(taken.endsWith(".jpg") && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
		File picked = File.createTempFile("gallery", ".jpg");
		picked.deleteOnExit();
		// A 200x400 portrait JPEG in a temp file, which Gallery reports as the picked picture's
		// path.
		ImageIO.write(new BufferedImage(200, 400, BufferedImage.TYPE_INT_RGB), "jpg", picked);
		// Registers Gallery under the MediaStore authority so that the form's content URI lookup
		// reaches it.
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY).get().path = picked.getPath();
		popupButton(form, R.id.btn_pick_photo);
		// The gallery button starts an ACTION_PICK intent, and its result is supplied below with a
		// MediaStore image URI.
		Intent pick = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		ViewGroup thumbs = form.findViewById(R.id.linearlayout_images_carViewAdd);
		// One thumbnail for the taken photo and one for the picked picture.
		assertEquals(2, thumbs.getChildCount());
		Bitmap shown = ((BitmapDrawable) ((ImageView) thumbs.getChildAt(1).findViewById(R.id.photoshare_item_image))
				.getDrawable()).getBitmap();
		assertEquals("200x200", shown.getWidth() + "x" + shown.getHeight()); // portrait: the middle half
	}

	@Test
	public void refusedInsertAndNetworkErrorSaveTheCarLocally() throws Exception {
		CarInfoInstallActivity refused = form("pinggu");
		fill(refused, "LSV00000000000001"); // the server has this VIN already
		refused.findViewById(R.id.btnSubmit).performClick();
		// A refused insert falls back to saving locally, just as a network error does below.
		waitUntil(() -> dialogSays("本地信息保存成功.."));
		clickDialogButton();
		assertEquals(LocalCarlistActivity.class.getName(),
				shadowOf(refused).getNextStartedActivity().getComponent().getClassName());

		int closed;
		// Binding port 0 gets a free port. Closing the socket leaves nothing listening there, so
		// requests to that port fail to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		// Later requests from the form go to the closed port.
		loggedIn("demo").setServerPath("http://127.0.0.1:" + closed);
		CarInfoInstallActivity offline = Robolectric.buildActivity(CarInfoInstallActivity.class,
				new Intent().putExtra("urltype", "kucun")).setup().get();
		fill(offline, OFFLINE_VIN);
		offline.findViewById(R.id.btnSubmit).performClick();
		waitUntil(() -> dialogSays("本地信息保存成功.."));
		// Keyed by VIN so that rows from earlier runs do not disturb the check.
		Map<String, String> saved = new HashMap<String, String>(); // the local database outlives a test
		for (CarModel car : new LocalData_CarInfo(offline).getModelList()) {
			saved.put(car.getVin(), car.getUptype() + " " + car.getUploadState());
		}
		assertEquals("评估 待上传", saved.get("LSV00000000000001"));
		assertEquals("库存 待上传", saved.get(OFFLINE_VIN));
		// The offline car must not have reached the server.
		assertNull(server.find("cars", "vin", OFFLINE_VIN));
	}

	@Test
	public void localCarIsListedUploadedAndMarked() throws Exception {
		loggedIn("demo");
		LocalData_CarInfo local = new LocalData_CarInfo(RuntimeEnvironment.getApplication());
		// Inserts a complete record straight into the local database in state 待上传, including 豪华型
		// and three option lists.
		local.insert_carInfo("demo", "库存", "收购,", "轿车", "大众", "帕萨特", "2015款 1.8T", "自动", LOCAL_VIN, "FD7788",
				"李先生", "13900000000", "网络", "展厅", "2015-03-01", "2015-04-01", "3.5", "1.8", "T", "12.5", "11.8",
				"0.5", "更换轮胎", "豪华型", "ABS防抱死,", "真皮座椅,", "GPS导航,", "一手车", null, "demo",
				"2016-01-05 10:00:00", null, "待上传");
		LocalCarlistActivity list = Robolectric.buildActivity(LocalCarlistActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.localList);
		int at = 0; // the local database outlives a test
		// The position is found by VIN, not assumed to be 0.
		while (!LOCAL_VIN.equals(((CarModel) rows.getAdapter().getItem(at)).getVin())) {
			at++;
		}
		View row = rows.getAdapter().getView(at, null, rows);
		assertEquals("大众 帕萨特 2015款 1.8T", text(row, R.id.txt_carinfo_line1));
		assertEquals("待上传", text(row, R.id.txt_carinfo_state));
		assertEquals("录入时间：2016-01-05 10:00:00", text(row, R.id.txt_carinfo_line3));
		// Clicking the row opens the detail screen with the row's localId, which is read again at
		// the end.
		rows.performItemClick(row, at, at);
		Intent opened = shadowOf(list).getNextStartedActivity();
		CarViewLocalActivity car = Robolectric.buildActivity(CarViewLocalActivity.class, opened).setup().get();
		// The expected label uses full-width ＶＩＮ characters, so plain "VIN:" would not match.
		assertEquals("ＶＩＮ码:" + LOCAL_VIN, text(car.getWindow().getDecorView(), R.id.txt_car_Vin));
		assertEquals(3, ((GridView) car.findViewById(R.id.gridview)).getAdapter().getCount());
		car.findViewById(R.id.btnUpload).performClick();
		waitUntil(() -> dialogSays("车辆信息上传成功.."));
		Map<String, String> stored = server.find("cars", "vin", LOCAL_VIN);
		// The server record shows 在库 for a car saved locally as 库存, and kehubaojia carries the
		// 12.5 entered locally.
		assertEquals("在库 大众 12.5", stored.get("cyzt") + " " + stored.get("clpp") + " " + stored.get("kehubaojia"));
		clickDialogButton();
		assertEquals(ListKuCunActivity.class.getName(), shadowOf(car).getNextStartedActivity().getComponent().getClassName());
		// Uploading marks the local row 已上传. It is read back by the id the list passed on.
		assertEquals("已上传", local.findModelById(Integer.parseInt(opened.getStringExtra("localId"))).getUploadState());
	}

	@Test
	public void localCarWithoutPricesOrFullDatesShowsDashesAndUploads() throws Exception {
		loggedIn("demo");
		LocalData_CarInfo local = new LocalData_CarInfo(RuntimeEnvironment.getApplication());
		// Null prices, a null purchase date and the year-month-only date "2015-04" test the
		// empty-value handling. The picture column gets one path.
		local.insert_carInfo("demo", "库存", "收购,", "轿车", "大众", "帕萨特", "2015款 1.8T", "自动", PARTIAL_VIN, "FD7788",
				"李先生", "13900000000", "网络", "展厅", null, "2015-04", "3.5", "1.8", "T", null, null,
				null, "", "基本型", "", "", "", "", "/sdcard/DCIM/ECAR/1.jpg", "demo", "2016-01-05 10:00:00", null, "待上传");
		CarModel saved = null;
		for (CarModel car : local.getModelList()) {
			// Keeps the last row whose VIN matches.
			saved = PARTIAL_VIN.equals(car.getVin()) ? car : saved;
		}
		assertEquals("/sdcard/DCIM/ECAR/1.jpg", saved.getCheliangtupian());
		// The picture path must survive both the list read and the lookup by id.
		assertEquals("/sdcard/DCIM/ECAR/1.jpg", local.findModelById(saved.getId()).getCheliangtupian());
		CarViewLocalActivity car = Robolectric.buildActivity(CarViewLocalActivity.class,
				new Intent().putExtra("localId", saved.getId() + "")).setup().get();
		// Each missing price is shown as "--".
		assertEquals("-- -- --", text(car, R.id.txt_car_kehubaojia) + " " + text(car, R.id.txt_car_zhengbeiys) + " "
				+ text(car, R.id.txt_car_shougoujia));
		car.findViewById(R.id.btnUpload).performClick();
		waitUntil(() -> dialogSays("车辆信息上传成功.."));
		Map<String, String> stored = server.find("cars", "vin", PARTIAL_VIN);
		// Missing values are sent as empty strings. "2015-04" comes back as spnf 2015, spyf 04 and
		// an empty spr.
		assertEquals("[] [2015-04-] []", "[" + stored.get("kehubaojia") + "] [" + stored.get("spnf") + "-" + stored.get("spyf")
				+ "-" + stored.get("spr") + "] [" + stored.get("ccnf") + "]");
	}

	/** The form as the statistics' "+" opens it. */
	private CarInfoInstallActivity form(String urltype) {
		// The login comes before buildActivity because setup runs onCreate at once.
		loggedIn("demo");
		return Robolectric.buildActivity(CarInfoInstallActivity.class, new Intent().putExtra("urltype", urltype))
				.setup().get();
	}

	/** The starred fields through their pickers; no VIN when vin is null. */
	private void fill(Activity form, String vin) throws Exception {
		Intent brand = started(form, R.id.txt_carAddView_carPinPai);
		shadowOf(form).receiveResult(brand, 0x201, new Intent().putExtra("rClpp", "大众"));
		// The series picker opens only after the brand result, and the check below shows the brand
		// is passed on to it.
		Intent series = started(form, R.id.txt_carAddView_carCheXi);
		assertEquals("大众", series.getStringExtra("rqclpp"));
		shadowOf(form).receiveResult(series, 0x202, new Intent().putExtra("rClcx", "帕萨特"));
		type(form, R.id.txt_carAddView_carXingHao, "2015款 1.8T");
		if (vin != null) {
			// Typing in lower case lets the tests check the VIN that the server stores.
			type(form, R.id.txt_carAddView_carVin, vin.toLowerCase());
		}
	}

	/**
	 * 添加图片 → 拍照: the camera screen takes a shot and 完成 hands its path back. Robolectric's camera
	 * answers within takePicture, after which the screen's shutter stays locked: one shot a visit.
	 */
	private String takePhoto(Activity form) throws Exception {
		popupButton(form, R.id.btn_take_photo);
		Intent started = shadowOf(form).getNextStartedActivity();
		TakePicUpLoadActivity camera = Robolectric.buildActivity(TakePicUpLoadActivity.class, started).setup().get();
		// The fake surface holder is driven by hand: each registered callback gets surfaceCreated
		// and then surfaceChanged at 640x480.
		SurfaceView preview = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.preciew)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 640, 480);
		}
		camera.findViewById(R.id.camera_photo).performClick();
		// One thumbnail after the shot shows the picture was taken before 完成 is pressed.
		assertEquals(1, ((ViewGroup) camera.findViewById(R.id.linearlayout_images)).getChildCount());
		camera.findViewById(R.id.camera_ok).performClick();
		assertEquals(101, shadowOf(camera).getResultCode());
		// The result is passed to the form by hand, because Robolectric does not deliver results
		// between built activities on its own.
		shadowOf(form).receiveResult(started, 101, shadowOf(camera).getResultIntent());
		// The "imgs" extra holds the saved photo's path, which callers compare and read.
		return shadowOf(camera).getResultIntent().getStringExtra("imgs");
	}

	private void popupButton(Activity form, int button) {
		// Opens the add-picture popup, then presses the given button in the latest popup window.
		form.findViewById(R.id.txt_carAddView_addPic).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button)
				.performClick();
	}

	private static void clickDialogButton() {
		// Idling the main looper runs the work the click posted, such as starting the next
		// activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}


	private static String[] photosOf(String vin) {
		Map<String, String> car = server.find("cars", "vin", vin);
		// picurl holds comma-separated paths. An empty value or a missing car gives no photos,
		// because splitting "" would give one empty path.
		return car == null || car.get("picurl").isEmpty() ? new String[0] : car.get("picurl").split(",");
	}

	/** The system gallery's media provider, holding one picture. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by the test before the pick and returned for every query.
		 */
		String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Whatever the URI, returns one row whose only column, named as projected, holds path.
			// getAbsoluteImagePath reads the file path from that column.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
