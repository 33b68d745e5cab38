/*
 * Downloads an APK over HTTP into the app's external files directory on a background thread while
 * a progress dialog is shown, then opens the system package installer for it. install(String)
 * builds the dialog and resets the static keepDownloading flag, which the download loop checks
 * after each read. The dialog's cancel button clears that flag, deletes the partial file and
 * reports EXIT. A download error also reports EXIT through SDKLibPlatform.callback and calls the
 * factory's exit. The class can also read the host app's version name and check whether one
 * package is installed.
 */
package com.quadania.websdk.payment.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.quadania.websdk.payment.common.CommonCallback;
import com.quadania.websdk.payment.common.PayCallbackInfo;
import com.quadania.websdk.payment.common.SDKLibPlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ApkUtil {

	protected static final String TAG = "ApkUtil";

	private Activity activity;

	private ProgressDialog pd;

	public ApkUtil(Activity activity) {
		super();
		this.activity = activity;
	}
	
	/**
	 * Runs on a worker thread and dismisses the dialog itself once getFile returns or fails.
	 */
	private class DownLoadFileThreadTask implements Runnable{

		private  String path;
		private  String filepath;
		private  ProgressDialog pd;
		
		public DownLoadFileThreadTask(String path ,String filepath ,ProgressDialog pd){
			super();
			this.path = path;
			this.filepath = filepath;
			this.pd = pd;
		}
		
		@Override
		public void run() {
			try {
				File file = getFile(path, filepath,pd);
				pd.dismiss();
				// A cancelled download still returns the file, so the flag is checked again before
				// installing; a non-200 reply makes getFile return null, file.exists() throws, and
				// the catch reports EXIT.
				if(file.exists() && keepDownloading){
					install(file);
				}
			} catch (Exception e) {
				e.printStackTrace();
				PayCallbackInfo info = new PayCallbackInfo();
				info.setOrder3rd(GammPayFactory.getInstance().get("order3rd"));
				info.setExceptionMsg("微信客户端下载失败");
				SDKLibPlatform.callback(CommonCallback.EXIT, info);
				pd.dismiss();
				GammPayFactory.getInstance().exit();
			}
		}
	}
	

	/**
	 * Static and volatile so a cancel click on the UI thread is seen by the download thread; all
	 * instances share it.
	 */
	public static volatile boolean keepDownloading = true;
	
	/**
	 * Returns null for any status other than 200, with a 5000 ms connect timeout; progress uses a
	 * long product to avoid int overflow, e.g. 512000 of 1024000 bytes gives 512000*100/1024000 =
	 * 50.
	 */
	public static File getFile(String path, String filepath,ProgressDialog pd) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5000);
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			int total = conn.getContentLength();
			pd.setMax(100);

			InputStream is = conn.getInputStream();
			File file = new File(filepath);
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int process = 0;
			int len = 0;
			// The flag is tested after each read of up to 1024 bytes, so a cancel stops the copy
			// within one more buffer.
			while ((len = is.read(buffer)) != -1 && keepDownloading) {
				fos.write(buffer, 0, len);
				process += len;
				pd.setProgress((int) (process * 100L / total));
			}
			fos.flush();
			fos.close();
			is.close();

			return file;
		} else {
			return null;
		}
	}

	/** 安装apk **/
	private void install(File file) {
		// Hands the file to the system installer by its APK MIME type through a file URI.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	/** 获取当前APP版本号 **/
	public String getVersion() {
		// Falls back to the text 版本号未知 when the package lookup throws.
		String version = "";
		try {
			PackageManager manager = activity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(),
					0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			version = "版本号未知";
		}
		return version;
	}

	/** 判断是否已安装指定应用 **/
	public static boolean isInstall(Context context) {
		// Scans every installed package, including those GET_UNINSTALLED_PACKAGES adds, for the
		// exact name giant.activity.
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packinfos = pm
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo info : packinfos) {
			if (info.packageName.equals("giant.activity")) {
				return true;
			}
		}
		return false;
	}

	@SuppressLint("SimpleDateFormat")
	public void install(String path) {

		// Without mounted external storage only a toast appears and no callback is sent.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
			// The seconds-resolution timestamp gives each download its own file name under the
			// app's external files directory.
			String filename = "gaint_" + sdf.format(new Date())+".apk";
			final String filepath = activity.getExternalFilesDir(null).getAbsolutePath() + "/" + filename;

			pd = new ProgressDialog(activity);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("正在下载...");
			// Back and outside touches cannot close it, so the negative button is the only way out
			// during a download.
			pd.setCancelable(false);
			// Reset before the thread starts so a cancel from an earlier download does not stop
			// this one.
			keepDownloading = true;
			pd.setButton(DialogInterface.BUTTON_NEGATIVE, "取消" , new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					keepDownloading = false;
					File file = new File(filepath);
					if(file.exists()){
						file.delete();
					}
					PayCallbackInfo info = new PayCallbackInfo();
					info.setOrder3rd(GammPayFactory.getInstance().get("order3rd"));
					info.setExceptionMsg("取消下载插件");
					SDKLibPlatform.callback(CommonCallback.EXIT, info);
					dialog.dismiss();
					GammPayFactory.getInstance().exit();
				}
			});
			pd.show();
			DownLoadFileThreadTask task = new DownLoadFileThreadTask(path, filepath, pd);
			new Thread(task).start();

		} else {
			Toast.makeText(activity, "sd卡不可用", Toast.LENGTH_SHORT).show();
		}
	}

}
