/*
 * Installs a process-wide uncaught exception handler that turns a crash into a text report of
 * device details, app version and the stack trace. The report is written to a timestamped file and
 * passed in an Intent to the nested crash activity, after which the crashing process is killed. If
 * building or showing the report fails, the handler that was in place before init ran takes over.
 * The crash activity shows the report as selectable text and can copy it. Pressing back there
 * relaunches the app's launcher entry.
 */
package com.welvaria.app.util;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.welvaria.util.view.ViewUtils;
import com.welvaria.widget.text.HxTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler {
	
	/**
	 * Captured when the class is initialised, which happens before either init runs, so it holds
	 * the handler that init later replaces; it may be null.
	 */
	public static final Thread.UncaughtExceptionHandler
			DEFAULT_UNCAUGHT_EXCEPTION_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

	public static void init(Application application) {
		// A null directory makes the handler fall back to a crash folder under the app's external
		// files directory.
		init(application,null);
	}

	public static void init(final Application application,final String crashDir) {
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				// Any failure while reporting hands the original throwable to the previous
				// handler, so the crash is not silently swallowed.
				try {
					tryUncaughtException(t, e);
				} catch (Throwable ee) {
					ee.printStackTrace();
					if (DEFAULT_UNCAUGHT_EXCEPTION_HANDLER != null) {
						DEFAULT_UNCAUGHT_EXCEPTION_HANDLER.uncaughtException(t, e);
					}
				}
			}

			private void tryUncaughtException(Thread t, Throwable e) {
				// 获取时间以便生成日志文件名
				String timestamp = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss")
						.format(new Date());

				// When crashDir is null or empty, the default crash folder is used instead.
				File fileInstance;
				if (!TextUtils.isEmpty(crashDir)) {
					fileInstance = new File(crashDir);
				} else {
					fileInstance = new File(application.getExternalFilesDir(null),"crash");
				}

				// 日志文件
				File logFile = new File(fileInstance, "crash_" + timestamp + ".txt");

				// 获取应用版本信息
				String versionName = "unknown";
				// These defaults remain if the package lookup fails; API 28 and later read the
				// long version code, older releases the int field.
				long versionCode = 0L;
				try {
					PackageInfo pi = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
					versionName = pi.versionName;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
						versionCode = pi.getLongVersionCode();
					} else {
						versionCode = pi.versionCode;
					}
				} catch (PackageManager.NameNotFoundException ignored) {
				}

				// 获取异常堆栈
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				// Renders the full trace, causes included, into one string used both for the file
				// and for the Intent extra.
				e.printStackTrace(pw);
				String errorStackTrace = sw.toString();
				pw.close();

				String crashLog = "************* 崩溃信息 ****************" + "\n" +
						"崩溃时间-----> " + timestamp + "\n" +
						"设备制造商---> " + Build.MANUFACTURER + "\n" +
						"设备型号-----> " + Build.MODEL + "\n" +
						"安卓版本-----> " + android.os.Build.VERSION.RELEASE + "\n" +
						"SDK版本------> " + Build.VERSION.SDK_INT + "\n" +
						"应用版本名称-> " + versionName + "\n" +
						"应用版本-----> " + versionCode + "\n" +
						"************* 崩溃日志 ****************" + "\n" +"\n" +errorStackTrace;

				// 写入日志文件
				try {
					// A write failure is ignored so the crash screen is still requested.
					writeFile(logFile, crashLog);
				} catch (IOException ignored) {
				}

				Intent intent = new Intent(application, CrashActiviy.class);
				// NEW_TASK is required to start an activity from the application context;
				// CLEAR_TASK drops the crashed task's activities.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra(CrashActiviy.EXTRA_CRASH_INFO, crashLog);
				try {
					application.startActivity(intent);
					// The process is killed right after the request so the crashed state stops
					// running; the crash screen relies on the system starting it anew.
					Process.killProcess(Process.myPid());
					System.exit(0);
				} catch (ActivityNotFoundException notFound) {
					// Raised when CrashActiviy is not declared in the manifest; the previous
					// handler then processes the crash as usual.
					notFound.printStackTrace();
					if (DEFAULT_UNCAUGHT_EXCEPTION_HANDLER != null) {
						DEFAULT_UNCAUGHT_EXCEPTION_HANDLER.uncaughtException(t, e);
					}
				}
			}

			private void writeFile(File file, String string) throws IOException {
				final File parentFile = file.getParentFile();
				// Missing folders are created first; any later IOException propagates to the
				// caller, which ignores it.
				if (null != parentFile && !parentFile.exists()) {
					parentFile.mkdirs();
				}
				file.createNewFile();
				FileOutputStream outputStream = new FileOutputStream(file);
				try {
					// getBytes uses the platform default charset, which is UTF-8 on Android.
					outputStream.write(string.getBytes());
				} finally {
					// 搞定，刷入文件
					try {
						outputStream.close();
					} catch (IOException ignored) {
					}
				}
			}
		});
	}
	
	public static final class CrashActiviy extends AppCompatActivity implements MenuItem.OnMenuItemClickListener {
		/**
		 * Private, yet the enclosing handler can read it because nested classes share access.
		 */
		private static final String EXTRA_CRASH_INFO = "crashInfo";
		private String mLog ;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setTitle("应用崩溃日志");
			// Kept for the copy menu item; it is null if the activity is opened without the extra.
			mLog = getIntent().getStringExtra(EXTRA_CRASH_INFO);
			HxTextView textView = new HxTextView(this);
			ScrollView scrollView = new ScrollView(this);
			scrollView.setFillViewport(true);
			int padding = dp2px(16);
			textView.setPadding(padding, padding, padding, padding);
			textView.setText(mLog);
			textView.setTextIsSelectable(true);
			scrollView.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			setContentView(scrollView);
		}
		
		@Override
		public void onBackPressed() {
			// 简单返回正常重启，不崩溃
			restart();
		}
		
		/**
		 * 简单的APP重启
		 */
		private void restart() {
			// 通过启动入口Activity重启应用
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			// With no launcher activity in the package, only finish and the kill run, which closes
			// the app.
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
			// 结束
			finish();
			Process.killProcess(Process.myPid());
			System.exit(0);
		}
		
		private int dp2px(float dpValue) {
			Resources resources = Resources.getSystem();
			// Uses the system display density, and adding 0.5 rounds to the nearest pixel; for
			// example, 16dp at density 1.3 gives 20.8 + 0.5 = 21.3, so 21.
			return (int) (dpValue * resources.getDisplayMetrics().density + 0.5f);
		}
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Item ids 0 and 1 are the values onMenuItemClick switches on.
			menu.add(0, 0, 0, "复制").setOnMenuItemClickListener(this);
			menu.add(0, 1, 0, "联系作者").setOnMenuItemClickListener(this);
			return true;
		}
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch (item.getItemId()) {
				case 0: {
					ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					// The clip label is the package name and the clip text is the full report.
					cmb.setPrimaryClip(ClipData.newPlainText(getPackageName(), mLog));
					break;
				}
				case 1: {
					final String QQNO = "123456789";
					final String email = "author@mail.example";
					// Contact text is shown in a dialog whose positive button copies the same
					// text.
					String authorInfo = "作者：SampleDev(示例)" + "\n" + "QQ：" + QQNO + "\n" + "邮箱：" + email;
					AlertDialog.Builder builder = new AlertDialog.Builder(CrashActiviy.this);
					builder.setTitle("联系作者");
					builder.setMessage(authorInfo);
					builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								com.welvaria.util.text.TextUtils.setCopyText(CrashActiviy.this,"作者：SampleDev(示例)" + "\n" + "QQ：" + QQNO + "\n" + "邮箱：" + email);
							} catch (Throwable e) {
								// If copying throws anything, a message asking the user to take a
								// screenshot is posted instead.
								ViewUtils.postText(CrashActiviy.this,"连复制都报错了，自己截图看吧");
							}
						}
					});
					builder.create().show();
					break;
				}
				default: {
					break;
				}
			}
			
			// Returning false leaves the event unconsumed, so normal options-item handling still
			// runs.
			return false;
		}
	}
}
