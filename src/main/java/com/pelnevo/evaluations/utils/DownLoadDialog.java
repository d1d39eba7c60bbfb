/*
 * Downloads a file from a URL into a chosen directory while showing a progress dialog that cannot
 * be cancelled, then opens the file as an Android package. The constructor sets everything up and
 * shows the dialog, so it must run on the main thread, and then starts a thread running
 * download(). That thread posts progress, completion and failure through mHandler, so all dialog
 * updates and the install intent run on the main thread.
 */
package com.pelnevo.evaluations.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包的进度对话框：创建即显示并开始下载，下载完成后打开系统安装界面。
 * 有 SD 卡时保存到公共下载目录，没有 SD 卡时保存到应用内部目录
 */
public class DownLoadDialog {
	private static final String TAG = "DownLoadDialog";

	private Context mContext;
	private String mUrl;
	private File mFile;
	private ProgressDialog mProgressDialog;
	/**
	 * Bound to the main looper, so posts from the download thread run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 下载到 SD 卡的公共下载目录
	 */
	public DownLoadDialog(Context context, String url, String fileName) {
		this(context, url, fileName, false);
	}

	/**
	 * @param noSdCard 为 true 时（没有 SD 卡）下载到应用内部目录
	 */
	public DownLoadDialog(Context context, String url, String fileName, boolean noSdCard) {
		mContext = context;
		mUrl = url;
		File dir;
		if (noSdCard) {
			dir = context.getFilesDir();
		} else {
			// If the directory cannot be created, opening the output stream in download() throws
			// and the failure path runs.
			dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		// An existing file of the same name is overwritten once the download opens it.
		mFile = new File(dir, fileName);

		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setTitle("正在下载新版本");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		// Neither back nor an outside touch closes the dialog, so it closes only when download()
		// posts success or failure.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	/**
	 * 下载线程：把安装包写入 mFile，并按已下载的百分比更新进度
	 */
	private void download() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(mUrl).openConnection();
			// Separate 15-second limits for connecting and for each wait between reads; a stalled
			// transfer ends in the catch block.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.connect();
			// Any status other than 200 goes to the failure path.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException("response code " + connection.getResponseCode());
			}
			// getContentLength returns -1 when the length is unknown; total is then not positive
			// and the bar stays at 0 until the dialog closes.
			long total = connection.getContentLength();
			InputStream is = connection.getInputStream();
			FileOutputStream fos = new FileOutputStream(mFile);
			try {
				byte[] buffer = new byte[8192];
				long loaded = 0;
				int read;
				while ((read = is.read(buffer)) != -1) {
					fos.write(buffer, 0, read);
					loaded += read;
					if (total > 0) {
						// Multiplying before dividing keeps precision, and long arithmetic avoids
						// overflow on large files; 3,000,000 of 12,000,000 bytes gives 25.
						final int percent = (int) (loaded * 100 / total);
						// One post per buffer read; the final local gives each runnable the
						// percent from its own read.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mProgressDialog.setProgress(percent);
							}
						});
					}
				}
			} finally {
				// Closing in finally releases the streams even when the loop throws, before the
				// outer catch deletes the file.
				fos.close();
				is.close();
			}
			// 内部目录里的文件需要让安装程序可读
			mFile.setReadable(true, false);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mProgressDialog.dismiss();
					// Install starts only after the dialog is dismissed, on the main thread.
					install();
				}
			});
		} catch (Exception e) {
			L.e(TAG, "download failed: " + e.getMessage());
			// Deleting the partial file means a later attempt starts from nothing.
			mFile.delete();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mProgressDialog.dismiss();
					Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			});
		} finally {
			if (connection != null) {
				// Runs on both success and failure.
				connection.disconnect();
			}
		}
	}

	/**
	 * 打开系统安装界面
	 */
	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
		// NEW_TASK lets the intent start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			L.e(TAG, "cannot open installer: " + e.getMessage());
			Toast.makeText(mContext, "无法打开安装包", Toast.LENGTH_SHORT).show();
		}
	}
}
