/*
 * Launch screen that loads two logos with Glide, then settles storage access before opening
 * HomePage and closing itself. init either asks for read and write storage permission through a
 * dialog or, once both are granted or the user has declined, starts HomePage. The permission
 * callback and the return from the settings screen both lead back into init. So the check repeats
 * until one of those two states is reached.
 */
package com.welvaria.designer.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.welvaria.app.base.BasePage;
import com.welvaria.designer.R;
import com.welvaria.designer.app.pages.HomePage;
import com.welvaria.util.file.FileUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.widget.dialog.HxDialog;

public class Main extends AppCompatActivity {
	/**
	 * Set when the user declines in the dialog; from then on init skips the permission check for
	 * the life of this activity instance.
	 */
	private boolean refuse_authorization = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ImageView app_logo = findViewById(R.id.app_logo);
		ImageView hx_logo = findViewById(R.id.hx_logo);
		Glide.with(this).load(R.drawable.ic_launcher).into(app_logo);
		Glide.with(this).load(R.drawable.hengxing).into(hx_logo);
		init();
	}

	private void init() {
		if (!refuse_authorization && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
			HxDialog.from(this)
				.setTitle("申请权限")
				.setContent(FileUtils.readAssets(this, "permission.txt"))
				.setButton1("同意并开始授权", (builder, view) -> {
					builder.dismiss();
					requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				})
				.setButton2("不同意并继续使用", (builder, view) -> {
					builder.dismiss();
					ViewUtils.postText(this, "没有权限可能会导致应用运行异常");
					refuse_authorization = true;
					init();
				}).show();
		} else {
			// finish removes this launch screen, so backing out of HomePage does not return to it.
			BasePage.createPage(this, new HomePage(), new Intent());
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// From Android 11 (R) on, broad file access needs the all-files-access grant. Without it,
		// the settings screen for this package is opened, and its return with request code 1
		// reaches onActivityResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			if (Environment.isExternalStorageManager()) {
				init();
			} else {
				Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
				intent.setData(Uri.fromParts("package", getPackageName(), null));
				startActivityForResult(intent, 1);
			}
		} else {
			init();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			init();
		}
	}
}
