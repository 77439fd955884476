/*
 * Started service that downloads an APK from the "url" extra into a file named by "apkName", shows
 * progress in notification 8000, and opens the installer when done. onStart resets the shared
 * count, builds the notification and begins a Handler poll every 500 ms, then starts an AsyncTask.
 * On its worker thread, that task writes the percentage into the volatile count. When the poll
 * sees count reach 100, it shows 100%, toasts, launches the install view for apkFile and removes
 * the notification. A failed download instead stops the poll and removes the notification.
 */
package com.welbelor.fuqidao.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.utils.FileUtil;
import com.welbelor.fuqidao.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownFileService extends Service{
	private Context mContext;
	private static String TAG="DownFile";
	private String downLoadUrl = "";	//要下载的apk的地址
	private String apkName = "";
	private File apkFile;
	/**
	 * Ranges from 0 to 100, and 100 doubles as the completion signal the poll waits for.
	 */
	private volatile int count;	//下载的进度（后台任务写，主线程的刷新任务读）
	private NotificationManager downloadNM;		//通知管理器
	private Notification downloadNotification = null;
	/**
	 * Created inside upDateProgressBar, so it posts to the looper of the thread that calls
	 * onStart.
	 */
	private Handler uphandler;	// 定义handler
	private Runnable progressRunnable;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			this.downLoadUrl = intent.getStringExtra("url");
			this.apkName = intent.getStringExtra("apkName");
			// Reset before the poll starts; otherwise its first tick could see 100 from a previous
			// download and launch the installer at once.
			this.count = 0;	//上次下载的进度清零
			// showNF must run before the task starts, because it creates the notification, the
			// handler and the runnable that onPostExecute removes on failure.
			showNF();
			updateAsyncTask updateAsyncTask = new updateAsyncTask();
			updateAsyncTask.execute(downLoadUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void showNF(){
		downloadNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		//启动notification
		downloadNotification = new Notification(R.drawable.logo, apkName + "下载中...", System.currentTimeMillis());
		
		downloadNotification.contentView=new RemoteViews(this.getPackageName(), R.layout.notification);
		//设置progressBar--100-当前的数量-是否是模糊   
	    downloadNotification.contentView.setProgressBar(R.id.nf_probar, 100, 0, false);
		downloadNotification.contentView.setTextViewText(R.id.nf_name,apkName);
		downloadNotification.contentView.setTextViewText(R.id.nf_tv_probar,"0%");
		// With this flag the notification is dismissed when the user taps it.
		downloadNotification.flags=Notification.FLAG_AUTO_CANCEL;
		
		Intent notificationIntent=new Intent();
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent=PendingIntent.getActivity(this,0,notificationIntent,0);
		downloadNotification.contentIntent=contentIntent;
		
		//下拉显示
		downloadNM.notify(8000, downloadNotification);
		
		upDateProgressBar();	// 初始化
	}
	
	public void upDateProgressBar(){ 
		uphandler=new Handler(); //开始下载时 定义它
		progressRunnable=new Runnable(){
			public void run() {
				// Below 100 the runnable reposts itself every 500 ms; at 100 it does not repost,
				// which ends the poll.
				if(!(count>=100)){
					downloadNotification.contentView.setProgressBar(R.id.nf_probar, 100, count, false);
					downloadNotification.contentView.setTextViewText(R.id.nf_tv_probar, count + "%");
					downloadNM.notify(8000, downloadNotification);
					uphandler.postDelayed(progressRunnable, 500);
				} else {
					downloadNotification.contentView.setProgressBar(R.id.nf_probar, 100, 100, false);
					downloadNotification.contentView.setTextViewText(R.id.nf_tv_probar, 100 + "%");
					downloadNM.notify(8000, downloadNotification);
					Toast.makeText(DownFileService.this, "成功", Toast.LENGTH_SHORT).show();
					
					Intent i = new Intent(Intent.ACTION_VIEW);  
		            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            // apkFile is assigned by the background task before count becomes 100, so it
		            // is set by the time this branch runs.
		            i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		            mContext.startActivity(i);
					
					downloadNM.cancel(8000);
				}
			}
		};
		uphandler.postDelayed(progressRunnable, 500);
	}
	
	class updateAsyncTask extends AsyncTask<String, Integer, Boolean>{
		@Override
		protected Boolean doInBackground(String... params) {
			try{
				FileUtil fileutil = new FileUtil();
				apkFile = fileutil.creatSDFile(apkName);
				apkFile.createNewFile();
				
				URL url = new URL(params[0]);
				
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				// 180000 ms is a three-minute connect timeout; no read timeout is set, so a
				// stalled read can block the task.
				connection.setConnectTimeout(180000);
				// HttpURLConnection reports -1 when the server sends no length, and the guard
				// below then skips the percentage.
				int contentlength=connection.getContentLength();
				LogUtil.d(TAG,"contentlength:"+contentlength);
				InputStream inputStream = connection.getInputStream();
				
				FileOutputStream outputStream = new FileOutputStream(apkFile);
				try {
					//开始下载
					byte[] buffer = new byte[1024];
					int x=0;	// 已下载的字节数
					
					while (true) {
						int current = inputStream.read(buffer);
						if(current==-1){
							//读取结束
							break;
						}else{
							outputStream.write(buffer, 0, current);
						}
						x+=current;
						if(contentlength>0)	//服务器未给出长度时无法计算进度
							count = (int) (((long) x * 100) / contentlength);	//count是一个全局变量--进度
						outputStream.flush();
					}
				} finally {
					inputStream.close();
					outputStream.close();
				}
				// Set only after both streams close; when the length is unknown the bar stays at
				// 0% until this jump to 100.
				count = 100;	//下载完成
				return true;

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached for a malformed URL or any I/O failure; the exception is only printed.
			return false;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Success needs no action here, because the poll itself sees count reach 100 and
			// finishes.
			if(!result){
				//下载失败：停止刷新进度，移除通知
				uphandler.removeCallbacks(progressRunnable);
				downloadNM.cancel(8000);
			}
		}

	}
	
}
