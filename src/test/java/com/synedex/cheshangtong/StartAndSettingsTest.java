/*
 * Exercises the app from launch to logout with Robolectric against the DealerServer from
 * StandInTest. It covers the welcome screens and version check, the login form and its error
 * messages, the home pages and left menu, password change, settings, and the logout path that ends
 * in System.exit. Tests move from screen to screen by taking the next started intent with next or
 * awaitStart and building that activity from it. They wait for server replies with awaitDialog or
 * waitUntil. AccountApi.set changes a server answer, such as the offered version, within one test,
 * because StandInTest resets the server before each test.
 */
package com.synedex.cheshangtong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.synedex.cheshangtong.activity.AboutECARActivity;
import com.synedex.cheshangtong.activity.AboutUsActivity;
import com.synedex.cheshangtong.activity.ChangePwdActivity;
import com.synedex.cheshangtong.activity.IndexActivity;
import com.synedex.cheshangtong.activity.IndexActivity2;
import com.synedex.cheshangtong.activity.ListGenjinActivity;
import com.synedex.cheshangtong.activity.ListNewsActivity;
import com.synedex.cheshangtong.activity.LoginActivity;
import com.synedex.cheshangtong.activity.MainCountActivity;
import com.synedex.cheshangtong.activity.MainListActivity;
import com.synedex.cheshangtong.activity.SettingActivity;
import com.synedex.cheshangtong.activity.WelcomeActivity;
import com.synedex.cheshangtong.activity.WelcomeActivityOld;
import com.synedex.cheshangtong.adapter.MyFragmentPagerAdapter;
import com.synedex.cheshangtong.grub.SwitchLayout;
import com.synedex.cheshangtong.service.UpdateService;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.SharedPreferencesTools;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountApi;

/** Start, update check, log in, home, settings and log out, against the stand-in server. */
public class StartAndSettingsTest extends StandInTest {

	@Test
	public void firstStartFillsDemoAndSecondStartFillsWhatWasSaved() throws Exception {
		// On a first start, the login form is filled with dealer E6 and user demo.
		LoginActivity login = start();
		assertEquals("E6", text(login, R.id.txtServicePath));
		assertEquals("demo", text(login, R.id.edtloginname));
		// A successful login at E8 as li is what saves the values that the second start shows.
		logIn(login, "E8", "li", "li2014");
		awaitStart(IndexActivity2.class);
		// 新进程：内存中的登录信息已不在
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Only the in-memory fields are cleared. The saved login stays, so the next start must
		// read it.
		app.setUsername(null);
		app.setServerName(null);
		login = start();
		assertEquals("E8", text(login, R.id.txtServicePath));
		assertEquals("li", text(login, R.id.edtloginname));
		// The password is not filled back in.
		assertEquals("", text(login, R.id.edtloginpwd));

		// 旧启动页：closeFlag 0 带着保存的用户直接进首页；左侧菜单注销后（closeFlag 1）进可用的登录页
		app.setUsername(null);
		oldStart();
		awaitStart(IndexActivity2.class);
		// The old start page restored both the user and the server path from what was saved.
		assertEquals("li " + server.base(), app.getUsername() + " " + app.getServerPath());
		// Writing closeFlag 1 has the same effect as a logout from the left menu.
		SharedPreferencesTools.getSPInstance(app).setSharedPreferences(java.util.Collections.singletonMap("closeFlag", "1"));
		oldStart();
		// The old start page opens LoginActivity instead of the home screen, and logging in there
		// still works.
		logIn(Robolectric.buildActivity(LoginActivity.class, awaitStart(LoginActivity.class)).setup().get(), "E8", "li", "li2014");
		awaitStart(IndexActivity2.class);
	}

	@Test
	public void newerVersionDownloadsReleaseAndLoginWaits() throws Exception {
		// The server offers 1.0.1, which is above the app's V1.0.0 shown in the about test.
		AccountApi.set(server, "version", "1.0.1");
		synchronized (server) { // 服务器的回复等到第一个启动页已离开才发出
			// The first welcome screen finishes while the server's lock is held, so its version
			// reply comes only after it has gone. The count check below shows that this reply
			// opens no second dialog.
			Robolectric.buildActivity(WelcomeActivity.class).setup().get().finish();
		}
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		AlertDialog dialog = awaitDialog("\n修复若干问题\n优化列表速度");
		// Exactly one dialog is shown, the one from the second welcome screen.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("发现新版本  V1.0.1", ((TextView) dialog.findViewById(R.id.Dialog_title)).getText().toString());
		TextView upgrade = (TextView) dialog.findViewById(R.id.Dialog_btnOk);
		assertEquals("马上升级", upgrade.getText().toString());
		upgrade.performClick();
		// The start of the service is only recorded, so the test builds the service and runs its
		// start command itself.
		Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		// startCommand(0, 1) passes flags 0 and start id 1.
		Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
		File stored = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ECAR.apk");
		byte[] release = Files.readAllBytes(new File("stubs/server/data/ECAR.apk").toPath());
		// The download is polled until the file has the release's full length, and only then are
		// its bytes compared.
		waitUntil(() -> stored.length() == release.length);
		assertArrayEquals(release, Files.readAllBytes(stored.toPath()));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, awaitStart(LoginActivity.class)).setup().get();
		// While the upgrade runs, the login button only shows a toast.
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("客户端正在升级中，请稍候登录...", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// No activity is started, so the login did not go ahead.
		assertNull(next());
	}

	@Test
	public void demoLogsInToHomeWhosePagesAndMenuOpenTheirScreens() {
		LoginActivity login = start();
		// The default fields, demo at E6, are enough to log in.
		login.findViewById(R.id.btnLogin).performClick();
		IndexActivity2 home = Robolectric.buildActivity(IndexActivity2.class, awaitStart(IndexActivity2.class)).setup().get();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // 正在登录… closes with the login screen
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Idling lets the pager create its fragments' views, which are read next.
		shadowOf(Looper.getMainLooper()).idle();
		MyFragmentPagerAdapter pages = (MyFragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter();
		assertEquals(2, pages.getCount());
		View page1 = pages.getItem(0).getView(), page2 = pages.getItem(1).getView();
		// The four count tiles open MainCountActivity with targetId "0" to "3", passed as string
		// extras.
		int[] counts = { R.id.txt_index_tv1, R.id.txt_index_tv2, R.id.txt_index_tv3, R.id.txt_index_tv4 };
		for (int i = 0; i < counts.length; i++) {
			page1.findViewById(counts[i]).performClick();
			// Each call takes one started intent, so the screen it names belongs to the tap just
			// before.
			Intent count = next();
			assertEquals(MainCountActivity.class.getName(), count.getComponent().getClassName());
			assertEquals(String.valueOf(i), count.getStringExtra("targetId"));
			assertEquals("demo", count.getStringExtra("username"));
			assertEquals(server.base(), count.getStringExtra("rootPath"));
		}
		page1.findViewById(R.id.txt_index_tv5).performClick();
		assertEquals(ListGenjinActivity.class.getName(), next().getComponent().getClassName());
		page1.findViewById(R.id.txt_index_tv6).performClick();
		assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
		page2.findViewById(R.id.txt_index_tv1).performClick();
		assertEquals(ListNewsActivity.class.getName(), next().getComponent().getClassName());
		page2.findViewById(R.id.txt_index_tv2).performClick();
		assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
		// 第二页 tv3 不打开任何页面
		page2.findViewById(R.id.txt_index_tv3).performClick();
		assertNull(next());

		// Tapping the user picture opens the left menu.
		home.findViewById(R.id.ll_index_userpic).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.menu_frame).getVisibility());
		assertEquals("demo", text(home, R.id.txt_leftMenu_username));
		home.findViewById(R.id.txt_leftMenu_username).performClick();
		assertEquals("当前用户名：demo", ShadowToast.getTextOfLatestToast());
		// Each row holds a menu group, the entry that tapping the group reveals, and the int
		// targetId that the entry passes. The ids 0, 1 and 3 go to MainListActivity, unlike the
		// string ids of the count screens.
		int[][] entries = { { R.id.txt_leftMenu_carPinggu, R.id.txt_leftMenu_pinggulist, 0 },
				{ R.id.txt_leftMenu_carKuCun, R.id.txt_leftMenu_KuCunGuanli, 1 },
				{ R.id.txt_leftMenu_KeHuGuanLi, R.id.txt_leftMenu_KeHuXinXi, 3 } };
		for (int[] entry : entries) {
			home.findViewById(entry[0]).performClick();
			// The entry is shown only after its group has been tapped.
			assertTrue(home.findViewById(entry[1]).isShown());
			home.findViewById(entry[1]).performClick();
			Intent list = next();
			assertEquals(MainListActivity.class.getName(), list.getComponent().getClassName());
			assertEquals(entry[2], list.getIntExtra("targetId", -1));
			assertEquals("demo", list.getStringExtra("username"));
		}
	}

	/** 引导页滑过最后一页、版本查询失败，都进登录页；首页第一次返回已处理，只提示 */
	@Test
	public void failedVersionCheckAndLastGuidePageOpenLoginAndIndexBackWarnsFirst() {
		SwitchLayout guide = (SwitchLayout) oldStart().findViewById(R.id.switchLayoutID);
		// Snapping to an index equal to the child count moves past the last guide page, which
		// opens the login screen.
		guide.snapToScreen(guide.getChildCount());
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

		// The host points nowhere only while this welcome screen is built. It is restored right
		// after, and the failed check must still lead to login.
		System.setProperty("cheshangtong.host", "http://127.0.0.1:1");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		System.setProperty("cheshangtong.host", server.base());
		awaitStart(LoginActivity.class);
		assertTrue(welcome.isFinishing());

		loggedIn("demo");
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// The back key press is consumed by the home screen.
		assertTrue(index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The first back press only warns and leaves the screen open.
		assertFalse(index.isFinishing());
	}

	@Test
	public void failedLoginsShowTheAppsMessages() {
		LoginActivity login = start();
		// Each case gives dealer, user, password and the start of the expected message. The last
		// case, dealer E9, draws the address error.
		String[][] cases = { { "E6", "demo", "wrong", "密码错误，请重新输入" },
				{ "E6", "nobody", "x", "用户名填写错误，请重新输入" },
				{ "E6", "", "", "用户名不能为空" },
				{ "E9", "demo", "x", "服务器地址解析错误.." } };
		for (String[] c : cases) {
			logIn(login, c[0], c[1], c[2]);
			// Dismissing the dialog lets the next case's dialog be found, because awaitDialog
			// accepts only a showing dialog.
			awaitDialog(c[3]).dismiss();
		}
		// None of the failed logins opened a screen.
		assertNull(next());
	}

	@Test
	public void changedPasswordLogsInAndOldOneNoLonger() {
		loggedIn("demo");
		settings().findViewById(R.id.txt_changePwd).performClick();
		ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, awaitStart(ChangePwdActivity.class)).setup().get();
		// A wrong old password is refused first, which shows the failure message.
		changePassword(change, "wrong", "new-secret");
		awaitDialog("密码修改失败！").findViewById(R.id.Dialog_btnOk).performClick();
		// With the current password, the change goes through.
		changePassword(change, "PASSWORD_PLACEHOLDER", "new-secret");
		AlertDialog done = awaitDialog("密码修改成功！");
		done.findViewById(R.id.Dialog_btnOk).performClick();
		// After the success dialog is confirmed, the app asks for a new login.
		AlertDialog again = awaitDialog("检测到账户密码已更改,是否重新登录");
		again.findViewById(R.id.Dialog_btnOk).performClick();
		// Both dialogs have closed.
		assertFalse(done.isShowing() || again.isShowing());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, awaitStart(LoginActivity.class)).setup().get();
		// The login form still holds the old password, which the server now rejects.
		login.findViewById(R.id.btnLogin).performClick();
		awaitDialog("密码错误，请重新输入").dismiss();
		// Only the new password leads to the home screen.
		logIn(login, "E6", "demo", "new-secret");
		awaitStart(IndexActivity2.class);
	}

	@Test
	public void clearCacheEmptiesTheCacheFolder() throws Exception {
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		// A subfolder with a file in it checks that clearing also removes nested content.
		new File(cache, "img").mkdirs();
		Files.write(new File(cache, "img/1.jpg").toPath(), new byte[] { 1, 2 });
		Files.write(new File(cache, "list.json").toPath(), new byte[] { 3 });
		settings().findViewById(R.id.txt_clearCache).performClick();
		awaitDialog("你确定要清理缓存吗？").findViewById(R.id.Dialog_btnOk).performClick();
		// Nothing is left in the cache folder, including the subfolder.
		assertEquals(0, cache.listFiles().length);
		assertEquals("本地缓存清理成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionCheckSaysLatestOrOffersTheUpdate() {
		SettingActivity settings = settings();
		settings.findViewById(R.id.txt_checkVersion).performClick();
		AlertDialog latest = awaitDialog("当前版本为最新版，无需更新\n版本号： V1.0.0");
		// When the app is up to date, the dialog hides its upgrade button and leaves only cancel.
		assertEquals(View.GONE, latest.findViewById(R.id.Dialog_btnOk).getVisibility());
		latest.findViewById(R.id.Dialog_btnCancel).performClick();
		// The offered version is raised, and the same settings screen checks again.
		AccountApi.set(server, "version", "1.0.2");
		settings.findViewById(R.id.txt_checkVersion).performClick();
		TextView upgrade = (TextView) awaitDialog("发现新版本 V1.0.2\n修复若干问题").findViewById(R.id.Dialog_btnOk);
		assertEquals("马上升级", upgrade.getText().toString());
		upgrade.performClick();
		Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		// The download address is the server's base plus /android/ECAR.apk.
		assertEquals(server.base() + "/android/ECAR.apk", update.getStringExtra("Key_Down_Url"));
	}

	@Test
	public void aboutScreensShowVersionAndUs() {
		SettingActivity settings = settings();
		settings.findViewById(R.id.txt_aboutECAR).performClick();
		Activity about = Robolectric.buildActivity(AboutECARActivity.class, awaitStart(AboutECARActivity.class)).setup().get();
		assertEquals("当前版本  V1.0.0", text(about, R.id.txt_aboutECAR_version));
		settings.findViewById(R.id.txt_aboutUS).performClick();
		Activity us = Robolectric.buildActivity(AboutUsActivity.class, awaitStart(AboutUsActivity.class)).setup().get();
		assertEquals("关于我们", text(us, R.id.txttitle));
	}

	/** 设置页、首页左侧菜单和 IndexActivity 的重新登录都结束进程，登录页随后可再登录 */
	@Test
	public void eachLogOutLeadsToAWorkingLogin() {
		loggedIn("demo");
		// Logging out from settings shows the confirmation dialog that exitAndLogInAgain accepts.
		settings().findViewById(R.id.txt_setting_logout).performClick();
		exitAndLogInAgain();

		// The home screen is built after the previous login, so the left menu's logout has a user
		// to act on.
		IndexActivity2 home = Robolectric.buildActivity(IndexActivity2.class, new Intent()).setup().get();
		home.findViewById(R.id.ll_index_userpic).performClick();
		home.findViewById(R.id.txt_leftMenu_logout).performClick();
		exitAndLogInAgain();

		Robolectric.buildActivity(IndexActivity.class).setup().get().findViewById(R.id.btnright).performClick();
		exitAndLogInAgain();
	}

	/** Confirms the latest "重新登录" dialog; its System.exit(0) is stopped, then the login it started must work. */
	private void exitAndLogInAgain() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// This security manager allows every permission but turns System.exit into a
		// SecurityException, so the test JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling runs the exit if the dialog posts it rather than calling it directly.
			shadowOf(Looper.getMainLooper()).idle();
			// This line is reached only if no exit happened.
			fail("no System.exit");
		} catch (SecurityException e) {
			assertEquals("System.exit(0)", e.getMessage());
		} finally {
			// Removing the manager in finally lets later tests exit and check permissions as
			// usual.
			System.setSecurityManager(null);
		}
		// The login screen was started before the exit, and logging in again with its default
		// fields must reach the home screen.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, awaitStart(LoginActivity.class)).setup().get();
		login.findViewById(R.id.btnLogin).performClick();
		awaitStart(IndexActivity2.class);
	}

	/** A start at the launcher with the version the server offers: the login screen it opens (the splash finishes). */
	private LoginActivity start() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The welcome screen must start the login screen and finish itself.
		Intent login = awaitStart(LoginActivity.class);
		assertTrue(welcome.isFinishing());
		return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
	}

	/** WelcomeActivityOld, once its logo has faded in (3 s). */
	private static Activity oldStart() {
		Activity old = Robolectric.buildActivity(WelcomeActivityOld.class).setup().get();
		// Advancing the looper clock by 4 s runs the tasks that were delayed for the 3 s fade-in.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		return old;
	}

	private SettingActivity settings() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/**
	 * Fills in the three fields and taps login without waiting; callers wait for a dialog or a
	 * started screen afterwards.
	 */
	private static void logIn(Activity login, String server, String name, String password) {
		((TextView) login.findViewById(R.id.txtServicePath)).setText(server);
		((TextView) login.findViewById(R.id.edtloginname)).setText(name);
		((TextView) login.findViewById(R.id.edtloginpwd)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
	}

	/**
	 * The same new password goes into both the new field and the confirmation field, so they
	 * match.
	 */
	private static void changePassword(Activity change, String old, String fresh) {
		((TextView) change.findViewById(R.id.txt_changePwd_old)).setText(old);
		((TextView) change.findViewById(R.id.txt_changePwd_new)).setText(fresh);
		((TextView) change.findViewById(R.id.txt_changePwd_qr)).setText(fresh);
		change.findViewById(R.id.btnSubmit).performClick();
	}


	private static Intent next() {
		// The application's shadow records starts made from any activity. Each call takes one
		// intent off the record and returns null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The next started activity, which must be of this class. */
	private static Intent awaitStart(Class<? extends Activity> type) {
		// A one-element array lets the lambda store the intent it polled.
		Intent[] started = new Intent[1];
		// The assignment is made inside the condition, so the first started intent is kept. A
		// different class then fails the assertion instead of being waited past.
		waitUntil(() -> (started[0] = next()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** The showing dialog whose text (dialog_textview's content or the plain message) starts so. */
	private static AlertDialog awaitDialog(String text) {
		AlertDialog[] dialog = new AlertDialog[1];
		waitUntil(() -> {
			dialog[0] = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog[0] == null || !dialog[0].isShowing()) {
				return false;
			}
			// Dialogs built on the app's own layout show their text in Dialog_textContent. Others
			// show a plain message, and startsWith lets callers pass only the first part of it.
			TextView content = (TextView) dialog[0].findViewById(R.id.Dialog_textContent);
			return String.valueOf(content == null ? shadowOf(dialog[0]).getMessage() : content.getText()).startsWith(text);
		});
		return dialog[0];
	}
}
