/*
 * Builds the settings screen: it sends every row click to one handler, shows the cache size and
 * app version, and mirrors the sound and Wi-Fi-only preferences held by TMUserCenter in two
 * switches. A click either opens another screen through Route, flips a stored preference, opens a
 * confirm dialog that clears the local feed tables and cache folders, or shows an upgrade dialog.
 * The upgrade row only acts after refreshData has stored a VersionInfo from a finished
 * getUpdateVersion task. Until then lastVersionInfo is null and the click does nothing.
 */
package com.callenor.tweemee.controller.setting;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.DeviceUtil;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.setting.versionupgrade.VersionUpgradeHelper;
import com.callenor.tweemee.dataaccess.TMDataAccess;
import com.callenor.tweemee.service.models.VersionInfo;
import com.callenor.tweemee.utils.DataCleanManager;
import com.callenor.tweemee.widget.CenterCustomDialog;
import com.callenor.tweemee.widget.VersionUpdateDialog;

import java.io.File;

/**
 * @ClassName: SettingActivity
 * @Description: 设置界面
 */
public class SettingActivity extends TMTurnaroundBaseActivity implements
		View.OnClickListener {
	/**
	 * Shared by the clear-cache confirmation and the upgrade dialog. Each click replaces it, and
	 * the clear-cache listener dismisses whatever instance the field holds when its button is
	 * pressed.
	 */
	private CenterCustomDialog dialog;
	private Switch switch_warn;// 声音切换按钮
	private Switch switch_wifi;// wi-fi模式切换按钮
	private TextView cache_size;// 用于显示缓存
	/**
	 * Starts as true, so until refreshData runs, the upgrade click is gated only by
	 * lastVersionInfo being non-null.
	 */
	private boolean hasNewVersion = true;//保存是否有新版本
	/**
	 * Stays null until a getUpdateVersion result arrives in refreshData.
	 */
	private VersionInfo lastVersionInfo;//获取最新的版本信息
	private TextView tv_version;//显示更新的内容

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}

	private void initView() {
		initTitleBar("设置");
		// 切换到用户资料界面
		findViewById(R.id.btn_user_info).setOnClickListener(this);
		// 切换到关于界面
		findViewById(R.id.btn_about).setOnClickListener(this);
		// 声音开启关闭的切换
		findViewById(R.id.btn_warn).setOnClickListener(this);
		// 切换到修改密码界面
		findViewById(R.id.btn_modify_pwd).setOnClickListener(this);
		// 切换到反馈界面
		findViewById(R.id.btn_feedback).setOnClickListener(this);
		// 切换到版本更新的提示
		findViewById(R.id.btn_upgrade).setOnClickListener(this);
		// 切换到清除缓存
		findViewById(R.id.btn_clear).setOnClickListener(this);
		
		// The switch itself also reports clicks, separately from its surrounding row, so both ids
		// have their own case in onClick.
		switch_warn = (Switch) findViewById(R.id.switch_warn);
		// 声音的具体实现事件
		switch_warn.setOnClickListener(this);
		// wifi的切换
		findViewById(R.id.btn_wifi_only).setOnClickListener(this);
		switch_wifi = (Switch) findViewById(R.id.switch_wifi);
		// wifi的具体实现事件
		switch_wifi.setOnClickListener(this);
		
		// 显示缓存大小
		cache_size = (TextView) findViewById(R.id.cache_size);
		// Computed once at creation. cleanCache later overwrites the text directly instead of
		// measuring again.
		cache_size.setText(calculateCacheSize());
		// 显示当前的版本号
		((TextView) findViewById(R.id.version_name)).setText(DeviceUtil.getAppVersionName(this));
		
		// The sound switch shows the inverse of isWarn, so checked means warnings are off. onClick
		// writes back with the same inversion.
		switch_warn.setChecked(!TMUserCenter.getInstance().isWarn());
		switch_wifi.setChecked(TMUserCenter.getInstance().isOlnyDownloadPicInWifi());
		
		tv_version = (TextView) findViewById(R.id.tv_version);
		
	}

	@Override
	public void onClick(View v) {
		
		// Row clicks toggle the switch themselves and then store the result. A click on the Switch
		// itself has already toggled the widget before its listener runs, so those cases only
		// store the new state.
		switch (v.getId()) {
		case R.id.btn_user_info:
			//点击切换到用户资料界面
			Route.route().nextController(this, UserDataActivity.class.getName(), Route.WITHOUT_RESULTCODE,"getUserInfo", null);
			break;
		case R.id.btn_modify_pwd:
			//点击切换到修改密码界面
			Route.route().nextController(this, ToChangePasswordActivity.class.getName(), Route.WITHOUT_RESULTCODE);
			break;
		case R.id.btn_warn:
			//声音的切换
			switch_warn.toggle();
			// Example: the switch was unchecked, the toggle makes it checked, and setWarn(false)
			// is stored.
			TMUserCenter.getInstance().setWarn(!switch_warn.isChecked()?true:false);
			break;
		case R.id.switch_warn:
			TMUserCenter.getInstance().setWarn(!switch_warn.isChecked()?true:false);
			break;
		case R.id.btn_wifi_only:
			//wifi的网络切换
			switch_wifi.toggle();
			TMUserCenter.getInstance().setOlnyShowPicInWifi(switch_wifi.isChecked());
			break;
		case R.id.switch_wifi:
			TMUserCenter.getInstance().setOlnyShowPicInWifi(switch_wifi.isChecked());//设置wifi的网络状态
			break;
		case R.id.btn_clear:
			//清除缓存
			dialog = new CenterCustomDialog(this,
					new CenterCustomDialog.CenterCustomDialogListener() {
						@Override
						public void onPositiveClick(int func) {
							dialog.dismiss();
							// 清除缓存
							cleanCache();
						}
						@Override
						public void onNeutralClick(int func) {
							dialog.dismiss();
						}
						@Override
						public void onNegativeClick(int func) {
							dialog.dismiss();
						}
						@Override
						public void onInitDown(int func) {
							dialog.setClearStr("你确定清除所有缓存吗？");
						}
						@Override
						public void onCancelClick(int func) {
							dialog.dismiss();
						}
					}, CenterCustomDialog.FUNC_DIALOG_CLEAR_HISTORY);
			dialog.showDialog(0, 0);
			break;
		case R.id.btn_feedback:
			//切换到反馈界面
			Route.route().nextController(this, FeedBackActivity.class.getName(), Route.WITHOUT_RESULTCODE);
			break;
		case R.id.btn_upgrade:
			//软件升级
			if(hasNewVersion&&lastVersionInfo!=null){
				// Reached only when a fetched version exists and was judged newer. The dismiss
				// listener takes no action.
				VersionUpgradeHelper helper = new VersionUpgradeHelper();
				dialog = helper.getUpgradeDialog(this, lastVersionInfo, new VersionUpdateDialog.OnDialogDismissListener() {
					@Override
					public void onDissmiss() {
					}
				});
				dialog.showDialog(0, 0);
			}
			break;
		case R.id.btn_about:
			//关于
			Route.route().nextController(this, AboutActivity.class.getName(), Route.WITHOUT_RESULTCODE);
			break;
		}
		
	}

	@Override
	public void refreshData(TaskToken token) {
		//刷新页面信息
		if(token.method.equals("getUpdateVersion")){//获取新的版本信息
			// The version comes from the shared base view model, cast to TMBaseViewModel.
			lastVersionInfo = ((TMBaseViewModel)baseViewModel).version;
			// False shows "已是最新版本". True shows the name of the version, so a versionName of "2.1"
			// gives "点击升级 V2.1".
			hasNewVersion = new VersionUpgradeHelper().hasNewVersion(lastVersionInfo, this);
			if(!hasNewVersion){
				tv_version.setText("已是最新版本");
			}else{
				tv_version.setText("点击升级 V" + lastVersionInfo.versionName);
			}
		}
		// The base class handles the token after the label has been updated.
		super.refreshData(token);
	}
	
	/**
	 * 清除缓存
	 */
	private void cleanCache() {
		//清除本地数据库关于首页
		TMDataAccess acc = new TMDataAccess(false);
		// Both local home-feed tables are cleared and the database is closed before the cache and
		// file folders are deleted.
		acc.clearRecommend();
		acc.clearFollow();
		acc.closeDataBase();
		// 清除缓存
		DataCleanManager.cleanInternalCache(this);
		// 清除文件
		DataCleanManager.cleanFiles(this);
		// 清除外部缓存
		DataCleanManager.cleanExternalCache(this);
		// 重新显示
		cache_size.setText("0.0Byte");
	}

	/**
	 * 计算缓存的大小
	 * 
	 * @return
	 */
	private String calculateCacheSize() {
		// Stays empty if any size lookup throws, which leaves the cache label blank.
		String sizeStr = "";
		try {
			// Adds the internal cache and files folders, plus the external cache only when the
			// storage state is MEDIA_MOUNTED.
			long fileSize = 0;
			// 获取内部缓存的目录大小
			File filesDir = getCacheDir();
			// 获取当前目录大小
			fileSize += DataCleanManager.getFolderSize(filesDir);
			// 获取内部文件的目录大小
			filesDir = getFilesDir();
			// 获取当前目录大小
			fileSize += DataCleanManager.getFolderSize(filesDir);
			// 获取外部存储的大小
			// 判断外部存储卡是否存在
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 获取外部缓存的目录
				filesDir = getExternalCacheDir();
				// 获取当前目录大小
				fileSize += DataCleanManager.getFolderSize(filesDir);
			}
			// 格式化缓存大小
			sizeStr = DataCleanManager.getFormatSize(fileSize);
		} catch (Exception e) {
			// The error is only printed, and the method still returns the empty string.
			e.printStackTrace();
		}
		return sizeStr;
	}

}
