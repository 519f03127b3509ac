/*
 * Shows the logged-in user's settings page and routes each row tap to its action: logout, profile
 * editing, sharing, store rating, feedback, update check and account deletion. onCreate loads the
 * current account and closes the page at once if there is none, so every later handler can rely on
 * user being set. Results reach the caller through setResult: the up button reports whether a
 * profile edit succeeded, logout sends RESULT_CODE_LOGOUT, and a completed deletion sends
 * RESULT_CODE_UNREGISTER. onActivityResult links the child screens back in, either by updating
 * modify_success or by closing this page.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.floatingeditor.Editor_Callback;
import cn.rennolor.scyh_account.floatingeditor.Editor_FloatActivity;
import cn.rennolor.scyh_account.floatingeditor.Editor_Holder;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.DialogUtil;
import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.rennolor.scyh_account.view.SharePopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class LibUserCenterSub extends LibBaseActivity implements View.OnClickListener {
	private AccountModel user;
	private Button btnLogOut;
	private RelativeLayout rlShare, rlLove, rlFeedback, rlCheckUpdate, rlCommondApp, rlDeleteAccount;
	/**
	 * Set only when the profile edit screen returns success, and passed back to the caller when
	 * the up button closes this page.
	 */
	private boolean modify_success = false;
	/**
	 * These request codes let onActivityResult tell the profile edit result apart from the
	 * deletion flow.
	 */
	private final static int REQUEST_CODE_MODIFY_USER = 101;
	private final static int REQUEST_CODE_DELETE_USER = 102;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_page_usercenter_sub);
		
		Toolbar toolbar = findViewById(R.id.toolBar);
		setSupportActionBar(toolbar);
		
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		// The page needs a logged-in account, and feedback later reads its id and phone.
		user = ScyhAccountLib.getInstance().getLoingAccount();
		
		if (user == null) {
			LibUtils.toast(getInstance(), "用户信息为空");
			// Returning here skips all view setup, so no listeners are attached to a page that is
			// already closing.
			LibAppManager.getAppManager().finishActivity(this);
			return;
		}
		
		btnLogOut = findViewById(R.id.btn_log_out);
		btnLogOut.setOnClickListener(this);
		
		RelativeLayout modifyUser = findViewById(R.id.user_rl_modifyuser);
		
		rlShare = findViewById(R.id.user_rl_share);
		rlLove = findViewById(R.id.user_rl_love);
		rlFeedback = findViewById(R.id.user_rl_feedback);
		rlCheckUpdate = findViewById(R.id.user_rl_update);
		rlCommondApp = findViewById(R.id.user_rl_recommond);
		rlDeleteAccount = findViewById(R.id.user_rl_unregister);
		
		modifyUser.setOnClickListener(this);
		rlShare.setOnClickListener(this);
		rlLove.setOnClickListener(this);
		rlFeedback.setOnClickListener(this);
		rlCheckUpdate.setOnClickListener(this);
		rlCommondApp.setOnClickListener(this);
		rlDeleteAccount.setOnClickListener(this);
		
		((TextView) findViewById(R.id.tv_usercenter_update_sub)).setText(String.format("v:%s", getVersionCode()));
	}
	
	/**
	 * Reads versionName from this package's PackageInfo. If the lookup throws
	 * NameNotFoundException, it logs the error and returns the fixed fallback string below
	 * instead.
	 */
	private String getVersionCode() {
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "beat_1.0";
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the toolbar up button is handled here. It returns RESULT_OK with the modify_success
		// flag on the starting intent, and the call still falls through to super.
		if (item.getItemId() == android.R.id.home) {
			Intent intent = getIntent();
			intent.putExtra("modify_success", modify_success);
			setResult(RESULT_OK, intent);
			LibAppManager.getAppManager().finishActivity(this);
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void loginOut() {
		// Nothing is cleared until the user confirms in this dialog.
		DialogUtil.doubleButtomDialog(getInstance(), "提示:", getString(R.string.libstr_app_sign_out_hint), (dialog, which) -> {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Confirming wipes the LibSpCache store, then reports RESULT_CODE_LOGOUT on
					// the starting intent and closes the page.
					LibSpCache.getInstance(getInstance().getApplicationContext()).clear();
					setResult(LibUtils.RESULT_CODE_LOGOUT, getIntent());
					LibAppManager.getAppManager().finishActivity(getInstance());
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
			}
		});
		
	}
	
	/**
	 * Builds the share popup from the app's json_share_ field. That field must be non-empty JSON
	 * with at least one key, and its text_ value is shown in a SharePopupWindow anchored at the
	 * bottom of rlShare. If any step is missing, shareTextExit stays false and a toast says there
	 * is nothing to share.
	 */
	private void shareDefault() {
		boolean shareTextExit = false;
		Pojo_AppModel app = ScyhAccountLib.getInstance().getApp();
		if (app != null) {
			String json_share_ = app.getJson_share_();
			if (json_share_ != null && !json_share_.isEmpty()) {
				JSONObject parseObject = JSON.parseObject(json_share_);
				if (parseObject != null && !parseObject.isEmpty()) {
					shareTextExit = true;
					String text_ = parseObject.getString("text_");
					SharePopupWindow sharePopupWindow = new SharePopupWindow(this, text_);
					sharePopupWindow.showAtLocation(rlShare, Gravity.BOTTOM, 0, 0);
				}
			}
		}
		if (!shareTextExit) {
			ts("当前没有可以分享的内容");
		}
	}
	
	
	@Override
	public void onClick(View view) {
		// Ids are compared against the views found in onCreate. The modify row is matched by its
		// resource id because no field holds that view.
		if (view.getId() == btnLogOut.getId()) {
			loginOut();
		} else if (view.getId() == R.id.user_rl_modifyuser) {
			startActivityForResult(new Intent(getInstance(), LibAccountModify.class), REQUEST_CODE_MODIFY_USER);
		} else if (view.getId() == rlShare.getId()) {
			shareDefault();
		} else if (view.getId() == rlCheckUpdate.getId()) {
			// No version request is made: after a one-second delay a toast reports that the app is
			// current.
			new Handler().postDelayed(() -> ts("当前已经是最新版本"), 1000);
		} else if (view.getId() == rlFeedback.getId()) {
			feedback();
		} else if (view.getId() == rlLove.getId()) {
			// Opens the store listing for this package through a market URI. If no app can handle
			// it, ActivityNotFoundException is caught and a toast is shown instead.
			Uri uri = Uri.parse("market://details?id=" + getInstance().getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				ts("无法启动应用市场");
			}
		} else if (view.getId() == rlCommondApp.getId()) {
			LibUtils.toast(getInstance(), "敬请期待...");
		} else if (view.getId() == rlDeleteAccount.getId()) {
			// Deletion takes two steps: first this warning dialog, then the LibUnRegisterWarning
			// screen, whose outcome is read in onActivityResult. The dialog is dismissed whichever
			// button is pressed.
			DialogUtil.doubleButtomDialog(getInstance(), "警告", "注销账户即为删除当前账户,删除后所有数据将消失且不可挽回,请单击取消返回", (dialog, which) -> {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					startActivityForResult(new Intent(getInstance(), LibUnRegisterWarning.class), REQUEST_CODE_DELETE_USER);
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the success code from the edit screen sets the flag; any other result leaves it
		// unchanged.
		if (requestCode == REQUEST_CODE_MODIFY_USER && resultCode == LibUtils.RESULT_CODE_MODIFY_USER_SUCCESS) {
			modify_success = true;
		}
		// Deletion is judged by the login account being gone, not by resultCode, so leaving the
		// warning screen with the account intact keeps this page open.
		if (requestCode == REQUEST_CODE_DELETE_USER && ScyhAccountLib.getInstance().getLoingAccount() == null) {
			setResult(LibUtils.RESULT_CODE_UNREGISTER, data);
			LibAppManager.getAppManager().finishActivity(getInstance());
		}
	}
	
	/**
	 * Opens the floating editor with the write layout and its cancel, send and text ids. On
	 * submit, a non-empty text is sent along with the user's id, the app id and the phone. Empty
	 * input sends nothing, and a false success result shows no toast.
	 */
	private void feedback() {
		Editor_Callback editor_callback = new Editor_Callback() {
			@Override
			public void onCancel() {
			}
			
			@Override
			public void onSubmit(String inputText) {
				if (!TextUtils.isEmpty(inputText)) {
					new NetTrafficImpl(getInstance()).feedback(new NetTrafficImpl.ITrafficCallback<Boolean>() {
						@Override
						public void onSuccess(Boolean data) {
							if (data) {
								ts("反馈成功");
							}
						}
						
						@Override
						public void onFailure(String msg) {
							// Failure messages from the network call are shown exactly as
							// received.
							ts(msg);
						}
					}, user.getId(), ScyhAccountLib.getInstance().getAppId(), inputText, user.getPhone());
				}
			}
			
			@Override
			public void onAttached(ViewGroup rootview) {
			
			}
		};
		Editor_FloatActivity.openEditor(getApplicationContext(), editor_callback,
				new Editor_Holder(R.layout.lib_view_component_write, R.id.tv_cancel, R.id.tv_send, R.id.et_write), "");
	}
	
	@Override
	public Activity getInstance() {
		return this;
	}
}
