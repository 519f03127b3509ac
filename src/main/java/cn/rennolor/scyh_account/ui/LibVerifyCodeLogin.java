/*
 * Login screen that signs a user in with a phone number and an SMS code, building on the
 * verification flow in LibVerifyCodeCommon. It binds the phone and code fields, the send button
 * and an agreement checkbox that must be checked before a code is requested. Once the SDK accepts
 * the code, getListener runs submit. submit asks the server to log in, stores the account, VIP
 * state and credentials, starts an avatar download when a portrait is set, and returns
 * RESULT_CODE_LOGIN_SUCCESS to the caller.
 */
package cn.rennolor.scyh_account.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.model.account.Pojo_AccountResponse;
import cn.rennolor.scyh_account.net.AvatorGetter;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.rennolor.scyh_account.utils.MaterialCheckBox;

import java.io.File;

public class LibVerifyCodeLogin extends LibVerifyCodeCommon {
	private AutoCompleteTextView mPhoneNumEdit;
	private AutoCompleteTextView mVerifyCodeEdit;
	private Button mGetCode;//获取验证码
	private MaterialCheckBox mCheck;//协议选择框
	private TextView tv_agree_read_and_check;//同意阅读协议提示
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_page_verify_code_login);
		
		Toolbar toolbar = findViewById(R.id.toolBar);
		setSupportActionBar(toolbar);
		
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		initView();
	}
	
	private void initView() {
		// The phone number is read from the view with id email.
		mPhoneNumEdit = findViewById(R.id.email);
		mVerifyCodeEdit = findViewById(R.id.code);
		mGetCode = findViewById(R.id.get_verifycode);
		Button emailSignInButton = findViewById(R.id.email_sign_in_button);
		TextView tv_use_provision = findViewById(R.id.use_provision);
		TextView tv_use_statement = findViewById(R.id.use_statement);
		mCheck = findViewById(R.id.scb_setting_remind_alarm);
		tv_agree_read_and_check = findViewById(R.id.tv_agree_read_and_check);
		// false marks this as a login, so the check for re-entering the current number is skipped.
		mGetCode.setOnClickListener(v -> verifyCodeClick(false));
		emailSignInButton.setOnClickListener(v -> checkVFSend());
		// Both agreement texts are read from LibSpCache when tapped.
		tv_use_provision.setOnClickListener(v -> LibAgreements.start("软件使用协议", LibSpCache.getInstance(getInstance()).
				getClause(), getInstance()));
		tv_use_statement.setOnClickListener(v -> LibAgreements.start("隐私政策", LibSpCache.getInstance(getInstance())
				.getPlicy(), getInstance()));
		// Only the prompt text changes here; checkedAgreement reads the checkbox state itself.
		mCheck.setOnCheckedChangedListener((v, checked) -> {
			if (checked) {
				tv_agree_read_and_check.setText("我已阅读并同意[");
			} else {
				tv_agree_read_and_check.setText("请先阅读[");
			}
		});
	}
	
	/**
	 * 验证码提交
	 */
	private void submit() {
		//验证码验证通过,向服务器发送登录请求
		new NetTrafficImpl(getInstance()).loginVerifyCode(new NetTrafficImpl.ITrafficCallback<Pojo_AccountResponse>() {
			@Override
			public void onSuccess(Pojo_AccountResponse data) {
				//  保存账户信息
				AccountModel accountModel = new AccountModel(data);
				
				ScyhAccountLib.getInstance().saveLoginAccount(accountModel);
				ScyhAccountLib.getInstance().saveVip(data.getVip());
				
				LibSpCache.getInstance(getInstance()).setUserName(phone);
				LibSpCache.getInstance(getInstance()).setUserPass(data.getPassword_());
				
				// Shows a hint when the password equals the phone number after its first five
				// characters; for an 11-digit number that is the last six digits.
				if (!TextUtils.isEmpty(data.getPassword_()) && data.getPassword_().equals(phone.substring(5)))
					ts("您的密码为手机号后6位,请牢记...");
				
				if (!TextUtils.isEmpty(data.getPortrait_())) {//开启线程获取用户头像
					// The avatar file path is the app files dir, then avator, then the account id.
					String savePath = getInstance().getFilesDir().getAbsolutePath() + File.separator + "avator" + File.separator + accountModel.getId();
					String portraitUrl = ScyhAccountLib.getPortraitPathStart() + accountModel.getAvator();
					// The download runs on its own thread, with avatorGetter passed in as its
					// handler.
					new Thread(new AvatorGetter(avatorGetter, savePath, portraitUrl)).start();
				}
				// The starting intent is returned with login_success set to true.
				Intent intent = getIntent();
				intent.putExtra("login_success", true);
				setResult(LibUtils.RESULT_CODE_LOGIN_SUCCESS, intent);
				LibAppManager.getAppManager().finishActivity(LibVerifyCodeLogin.this);
			}
			
			@Override
			public void onFailure(String msg) {
				LibUtils.toast(getInstance(), msg);
			}
		}, phone, ScyhAccountLib.getInstance().getAppId());
		
	}
	
	@Override
	protected boolean checkedAgreement() {
		// Gate used by verifyCodeClick: when unchecked, a toast is shown and no code is sent.
		if (mCheck.isChecked()) {
			return true;
		} else {
			ts("请先阅读并勾选协议");
			return false;
		}
	}
	
	@Override
	Button getVerifyButton() {
		return mGetCode;
	}
	
	@Override
	AutoCompleteTextView getPhoneEdit() {
		return mPhoneNumEdit;
	}
	
	@Override
	LibVerifyCodeCommon.OnOperationListener getListener() {
		// submit runs as verifyPass once the code is accepted.
		return this::submit;
	}
	
	@Override
	AutoCompleteTextView getVerifyEdit() {
		return mVerifyCodeEdit;
	}
	
	@Override
	Activity instance() {
		return this;
	}
	@SuppressLint("HandlerLeak")
	private Handler avatorGetter = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 123) {
				AccountModel accountModel = ScyhAccountLib.getInstance().getLoingAccount();
				if (accountModel != null) {
					LibSpCache.getInstance(getInstance()).saveAvator(accountModel.getAccount(), ScyhAccountLib.getInstance()
							.getLoginAccountId());
				}
			}
		}
	};
}
