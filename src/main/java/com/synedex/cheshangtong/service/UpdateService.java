/*
 * Handles two kinds of start: a download request and the package installer's status reply. A
 * request creates the notification, checks for a download folder, then a worker thread downloads
 * the file, updating the shared builder and notification, and installs it. The install commits a
 * session whose status intent starts this service again with ACTION_INSTALL_STATUS. Each start
 * ends with stopSelf for its own start id.
 */
package com.synedex.cheshangtong.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.synedex.cheshangtong.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本并安装。Started with the extras "Key_App_Name" (notification title and file name)
 * and "Key_Down_Url". The file is downloaded on a worker thread while a notification shows the
 * percentage, then handed to the system installer: from Android 7 on through a PackageInstaller
 * session whose status comes back to this service (the user then confirms in the system screen),
 * before that by opening the file.
 */
public class UpdateService extends Service {
	/**
	 * One id for progress and result, so the result notice replaces the progress notice.
	 */
	private static final int NOTIFY_ID = 0x1001;
	private static final String CHANNEL_ID = "update";
	/**
	 * Marks the installer's status reply, which is routed back to onStartCommand.
	 */
	private static final String ACTION_INSTALL_STATUS = "com.synedex.cheshangtong.INSTALL_STATUS";

	private NotificationManager notificationManager;
	/**
	 * Set up in onStartCommand and later changed from the worker thread by download and
	 * showResult.
	 */
	private Notification.Builder builder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// START_NOT_STICKY means the system does not restart the service with a null intent, so
		// intent is set whenever this runs.
		if (ACTION_INSTALL_STATUS.equals(intent.getAction())) {
			// 安装器要求用户确认：打开系统确认界面
			if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
					== PackageInstaller.STATUS_PENDING_USER_ACTION) {
				Intent confirm = (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT);
				confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(confirm);
			}
			// Other statuses, such as success or failure, only stop the service.
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// The app name also names the file, so a later download with the same name overwrites the
		// earlier one.
		final String appName = intent.getStringExtra("Key_App_Name");
		final String downUrl = intent.getStringExtra("Key_Down_Url");

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// From Android 8 a notification must belong to a channel; creating an existing channel
		// again has no effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		// Ongoing so the progress notice cannot be swiped away until showResult lifts it.
		builder.setContentTitle(appName).setSmallIcon(android.R.drawable.stat_sys_download)
				.setOngoing(true);

		// The app's own external download folder; it is null when external storage is not
		// available.
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			showResult(getString(R.string.insert_card));
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final File apkFile = new File(dir, appName + ".apk");
		builder.setContentText(getString(R.string.is_downing) + " 0%").setProgress(100, 0, false);
		notificationManager.notify(NOTIFY_ID, builder.build());

		// Network I/O may not run on the main thread, so download and install run on a worker.
		new Thread() {
			@Override
			public void run() {
				try {
					download(downUrl, apkFile);
					showResult(getString(R.string.down_sucess));
					// An IOException from install also ends up in the catch below, replacing the
					// success text with the failure text.
					install(apkFile);
				} catch (IOException e) {
					e.printStackTrace();
					showResult(getString(R.string.down_fail));
				}
				// stopSelf with this id is ignored if a newer start, such as the installer's
				// status, has arrived since.
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	/**
	 * Writes the body of url to file, updating the notification whenever the percentage changes
	 * (an answer without a length shows a running bar).
	 */
	private void download(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		// Any status other than 200, including redirects, aborts the download.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		// -1 when the server sends no length.
		long total = conn.getContentLength();
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[8192];
		long count = 0;
		int lastPercent = 0;
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
			count += n;
			// Example: total 5,000,000 and count 1,250,000 give 25.
			int percent = total > 0 ? (int) (count * 100 / total) : 0;
			// Only a change of whole percent notifies, at most about 100 times; with an unknown
			// length every read notifies and the bar is indeterminate.
			if (total <= 0 || percent != lastPercent) {
				lastPercent = percent;
				builder.setContentText(getString(R.string.is_downing) + " " + percent + "%")
						.setProgress(100, percent, total <= 0);
				notificationManager.notify(NOTIFY_ID, builder.build());
			}
		}
		out.close();
		in.close();
		conn.disconnect();
	}

	private void showResult(String text) {
		// Drops the bar and makes the notice dismissable and removed by a tap.
		builder.setContentText(text).setProgress(0, 0, false).setOngoing(false).setAutoCancel(true)
				.setSmallIcon(android.R.drawable.stat_sys_download_done);
		notificationManager.notify(NOTIFY_ID, builder.build());
	}

	private void install(File apkFile) throws IOException {
		// Before Android 7 the file is opened directly with the package archive type and the
		// installer screen takes over.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return;
		}
		// file:// URIs may not leave the app from Android 7 on, so the file goes through a session
		PackageInstaller installer = getPackageManager().getPackageInstaller();
		// The session flow is create, open, write the whole file, then commit; the system installs
		// only after commit.
		int sessionId = installer.createSession(new PackageInstaller.SessionParams(
				PackageInstaller.SessionParams.MODE_FULL_INSTALL));
		PackageInstaller.Session session = installer.openSession(sessionId);
		// The name only labels the stream inside the session; the length tells the installer the
		// size up front.
		OutputStream out = session.openWrite("app.apk", 0, apkFile.length());
		InputStream in = new FileInputStream(apkFile);
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		out.close();
		Intent status = new Intent(this, UpdateService.class).setAction(ACTION_INSTALL_STATUS);
		PendingIntent pending = PendingIntent.getService(this, 0, status,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		session.commit(pending.getIntentSender());
		// Closing releases this handle; the committed install carries on.
		session.close();
	}
}
