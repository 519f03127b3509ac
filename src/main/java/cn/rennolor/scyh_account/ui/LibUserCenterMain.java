/*
 * Shows the logged-in account's profile and VIP status, and lets the user change gender, email,
 * phone and avatar or open related pages. `onCreate` sets up the toolbar, then `initView` loads
 * the account, binds the views and fills the labels, then `refreshVipFromApp` fills the VIP card;
 * that order matters because the VIP code uses views bound in `initView`. Each edit goes to the
 * server through `NetTrafficImpl` or `UploadUtil`, and only on success updates the label and the
 * library's cached account via `refreshAccount`. Sub-pages are started for a result, and
 * `onActivityResult` reloads the affected fields or passes logout and unregister results back to
 * the caller. `returnedIt` gathers the extras handed back when the page is left by back or the
 * toolbar's up button.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.floatingeditor.Editor_Callback;
import cn.rennolor.scyh_account.floatingeditor.Editor_FloatActivity;
import cn.rennolor.scyh_account.floatingeditor.Editor_Holder;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.model.vip.VipLimitsModel;
import cn.rennolor.scyh_account.model.vip.VipResponseModel;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.rennolor.scyh_account.utils.SwitchButton;
import cn.rennolor.scyh_account.utils.UploadUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.itheima.roundedimageview.RoundedImageView;
import com.wildma.pictureselector.FileUtils;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LibUserCenterMain extends LibBridgeActivity implements View.OnClickListener {
    private RoundedImageView mHeadPortrait;
    private ImageView mIVSign_out;
    private RelativeLayout mRLEmail, mRLPhone, mKefu;
    private TextView mTVNickName;
    private TextView mTVSignature;
    private TextView mTVEmail;
    private TextView mTVPhone;
    private TextView mTVGender;
    private RelativeLayout mRlAbout, mRlPolicy, mRlClause;
    private SwitchButton mSBGender,mSBVip;
    private RelativeLayout mRlOpenVip;
    private CardView cdvVip;
    private TextView tv_vip_sub, tv_vip_title;
    private ImageView mVipHead;

    /**
     * Key of a boolean extra put into `returnedIt` as true once `setPicToView` shows a new photo,
     * so the caller can tell the avatar changed.
     */
    public static final String IS_UPDATE_HEAD_PORTRAIT = "is_update_head_portrait";
    private boolean is_update = false;
    /**
     * One result Intent shared by `onBackPressed` and the home button, so extras added at any
     * point while the page is open reach the caller either way.
     */
    private Intent returnedIt = new Intent();

    /**
     * Request codes for pages started for a result. The picture selector uses the literal 21
     * instead, which is matched separately at the top of `onActivityResult`.
     */
    private static final int REQUEST_IMAGE_GET = 3003;
    private static final int REQUEST_OPEN_VIP = 3000;
    private static final int REQUEST_TO_MORE_SETTING = 3001;
    private static final int REQUEST_RESET_PHONE = 3002;

    /**
     * Snapshot of the logged-in account. `initView` requires it to be non-null, and it is reloaded
     * after the phone-reset and more-settings pages return.
     */
    private AccountModel user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_usercenter_main);
        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initView();

        refreshVipFromApp();
    }

    private void initView() {
        // A missing login throws and ends the activity, so callers must open this page only after
        // an account is logged in.
        user = ScyhAccountLib.getInstance().getLoingAccount();
        if (user == null) {
            throw new RuntimeException("没有用户信息");
        }

        mHeadPortrait = findViewById(R.id.login_rounded_view);
        mIVSign_out = findViewById(R.id.user_sign_out);
        mRLEmail = findViewById(R.id.user_rl_email);
        mRLPhone = findViewById(R.id.user_rl_phone);
        mKefu = findViewById(R.id.user_rl_kefu);
        mTVNickName = findViewById(R.id.user_tv_nick_name);
        mTVSignature = findViewById(R.id.user_tv_signature);
        mTVEmail = findViewById(R.id.user_tv_email);
        mTVGender = findViewById(R.id.user_tv_gender);
        mTVPhone = findViewById(R.id.user_tv_phone);
        mRlAbout = findViewById(R.id.rl_usercenter_about);
        mRlPolicy = findViewById(R.id.rl_usercenter_policy);
        mRlClause = findViewById(R.id.rl_usercenter_clause);
        cdvVip = findViewById(R.id.usercenter_cdv_vip);
        tv_vip_sub = findViewById(R.id.tv_usercenter_vip_sub);
        tv_vip_title = findViewById(R.id.tv_usercenter_vip);
        mVipHead = findViewById(R.id.vip_head);

        mRlOpenVip = findViewById(R.id.rl_open_vip);

        mSBGender = findViewById(R.id.user_sb_gender);
        // Toggling the switch first sends the new gender to the server. The label and the cached
        // account change only when the server reports true; a failure just shows the message.
        mSBGender.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                new NetTrafficImpl(getInstance()).modifyGender(new NetTrafficImpl.ITrafficCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            // Checked means 1 and "男", unchecked means 2 and "女", the same mapping
                            // `initView` uses to set the initial state.
                            if (isChecked) {
                                mTVGender.setText("男");
                            } else {
                                mTVGender.setText("女");
                            }

                            // Updating the cached account keeps `getLoingAccount` in step, so the
                            // page shows the new gender when it is opened again.
                            ScyhAccountLib.getInstance().refreshAccount("sex", isChecked ? 1 : 2);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        LibUtils.toast(getInstance(), message);

                    }
                }, user.getId(), isChecked ? 1 : 2);
            }
        });
        mSBVip = findViewById(R.id.sb_vip);

        mHeadPortrait.setOnClickListener(this);
        mIVSign_out.setOnClickListener(this);
        mRLEmail.setOnClickListener(this);
        mRLPhone.setOnClickListener(this);
        mSBGender.setOnClickListener(this);
        mKefu.setOnClickListener(this);
        mRlAbout.setOnClickListener(this);
        mRlOpenVip.setOnClickListener(this);
        mRlPolicy.setOnClickListener(this);
        mRlClause.setOnClickListener(this);

        mTVSignature.setText(user.getSign());
        mTVNickName.setText(user.getNickname());
        mTVEmail.setText(user.getEmail());
        // Any sex value other than 1 or 2 shows "未知" with the switch off. For example, sex 0
        // displays unknown, and switching it on then sends 1.
        if (user.getSex() == 1) {
            mTVGender.setText("男");
            mSBGender.setChecked(true);
        } else if(user.getSex() == 2) {
            mTVGender.setText("女");
            mSBGender.setChecked(false);
        }else{
            mTVGender.setText("未知");
            mSBGender.setChecked(false);
        }
        mTVPhone.setText(user.getPhone());


        showAvator();

    }

    /**
     * Reads only a local copy of the avatar: `files/avator/<name>`, where the name is the one
     * `LibSpCache` stored for this account. Nothing is drawn if the account's avatar field is
     * empty or the file is missing. The upload branch of `onActivityResult` writes both the file
     * and that stored name.
     */
    private void showAvator() {
        if (user != null && !TextUtils.isEmpty(user.getAvator())) {
            String avatorName = LibSpCache.getInstance(getInstance()).getAvator(user.getAccount());
            String savePath = getInstance().getFilesDir().getAbsolutePath() + File.separator + "avator" + File.separator + avatorName;
            File avatorFile = new File(savePath);
            if (avatorFile.exists()) {
                mHeadPortrait.setImageBitmap(LibUtils.getLoacalBitmap(avatorFile.getAbsolutePath()));
            }
        }
    }

    /**
     * Takes the bitmap from the `data` extra and saves it as a full-quality JPEG in the cache
     * directory, but only while external storage is mounted. When it is not mounted, `file` stays
     * null and the view is left unchanged. A write error is only printed, so the image view and
     * result flag are still updated.
     */
    private void setPicToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            File file = null;
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String rootPath = LibUtils.getCacheDir("", getInstance());
                File rootFile = new File(rootPath);
                if (!rootFile.exists()) {
                    boolean checked = rootFile.mkdirs();
                    if (!checked) {
                        Log.e("test", "文件夹创建失败");
                    } else {
                        Log.e("test", "文件夹创建成功");
                    }
                }

                // The file is named from the current millisecond time, so successive saves do not
                // overwrite each other.
                file = new File(rootFile, System.currentTimeMillis() + ".jpg");
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (file == null) {
                return;
            }
            mHeadPortrait.setImageBitmap(photo);
            is_update = true;
            returnedIt.putExtra(IS_UPDATE_HEAD_PORTRAIT, true);
        }
    }

    @Override
    public void onBackPressed() {

        setResult(RESULT_OK, returnedIt);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        // The picture selector reports back under request code 21. Only a cropped result is
        // uploaded, in `onActivityResult`.
        if (v.getId() == R.id.login_rounded_view) {//提供图片选择功能
            PictureSelector.create(LibUserCenterMain.this, 21).selectPicture(true, 200, 200, 1, 1);
        } else if (v.getId() == R.id.user_sign_out) {//更多设置
            Intent intent = new Intent(this, LibUserCenterSub.class);
            startActivityForResult(intent, REQUEST_TO_MORE_SETTING);
        } else if (v.getId() == R.id.user_rl_kefu) {//客服
            Intent intent = new Intent(this, LibKefu.class);
            // `app` comes from the base activity. The customer-service page gets its title, code
            // and phone number from that configuration.
            intent.putExtra("title", app.getKefu_name_());
            intent.putExtra("code", app.getKefu_code_());
            intent.putExtra("tel", app.getTelephone_());

            startActivity(intent);
        } else if (v.getId() == R.id.rl_open_vip) {//开通vip
            // The VIP purchase page opens only when the app's VIP support flag is 1. An OK result
            // from it re-runs `refreshVipFromApp`.
            if (app.getVip_support_() == 1) {
                Intent intent = new Intent(getInstance(), LibPay.class);
                startActivityForResult(intent, REQUEST_OPEN_VIP);
            } else {
                ts("当前App暂无会员功能");
            }
        } else if (v.getId() == mRlAbout.getId()) {
            Intent intent = new Intent(getInstance(), LibAbout.class);
            // About is started with `REQUEST_OPEN_VIP`, so an OK result from About also refreshes
            // the VIP card.
            startActivityForResult(intent, REQUEST_OPEN_VIP);
        } else if (v.getId() == mRlClause.getId()) {
            LibAgreements.start("软件使用协议", LibSpCache.getInstance(getInstance()).getClause(), getInstance());
        } else if (v.getId() == mRlPolicy.getId()) {
            LibAgreements.start("隐私政策", LibSpCache.getInstance(getInstance()).getPlicy(), getInstance());
        } else if (v.getId() == mRLEmail.getId()) {
            popupEditor(v.getId());
        } else if (v.getId() == mRLPhone.getId()) {
            Intent intent = new Intent(getInstance(), LibResetPhone.class);
            startActivityForResult(intent, REQUEST_RESET_PHONE);
        }
    }

    /**
     * Pre-fills the floating editor with the current email. On submit it sends the new value with
     * `modifyEmail`, and the label and cached account are updated as soon as `onSuccess` is
     * called. Cancel and attach do nothing.
     */
    private void popupEditor(final int id) {
        String text = "";
        if (id == R.id.user_rl_email) {
            text = mTVEmail.getText().toString();
        }

        Editor_Callback callback = new Editor_Callback() {
            @Override
            public void onSubmit(final String content) {
                if (id == R.id.user_rl_email) {
                    new NetTrafficImpl(getInstance()).modifyEmail(new NetTrafficImpl.ITrafficCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            mTVEmail.setText(content);
                            ScyhAccountLib.getInstance().refreshAccount("email", content);
                        }

                        @Override
                        public void onFailure(String message) {
                            LibUtils.toast(getInstance(), message);
                        }
                    }, user.getId(), content);
                }
            }

            @Override
            public void onAttached(ViewGroup view) {
            }

            @Override
            public void onCancel() {
            }
        };


        // Arguments are the editor layout, then the ids of its cancel button, send button and
        // input field.
        Editor_Holder holder = new Editor_Holder(R.layout.lib_view_component_write, R.id.tv_cancel, R.id.tv_send, R.id.et_write);

        // The application context opens the editor, while the callback still refers to this
        // activity's views and account.
        Editor_FloatActivity.openEditor(getApplicationContext(), callback, holder, text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            setResult(RESULT_OK, returnedIt);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When VIP support is not 1, the card and crown are hidden. Otherwise the card is shown and
     * filled by the account's VIP state: above 0 is active, below 0 is expired, and 0 uses the
     * app's own title and subtitle when they are non-empty. A null VIP model leaves the layout's
     * default text.
     */
    private void refreshVipFromApp() {
        if (app.getVip_support_() == 1) {
            cdvVip.setVisibility(View.VISIBLE);
            VipResponseModel vip = ScyhAccountLib.getInstance().getVip();
            if (vip != null) {
                if (vip.getVip() > 0) {
                    mVipHead.setImageResource(R.drawable.libic_golden_crown);
                    if (vip.isCaculate()) {
                        // Builds one line per product. Example: products A with 3 left in unit 次
                        // and B with 5 left in unit 天 give "A剩3次#B剩5天" once the trailing `#` is
                        // dropped. Then `\r\nvip<:` and the limit are appended, and each `#`
                        // becomes a line break, giving three lines. A `#` inside a product name is
                        // also turned into a line break.
                        StringBuffer stringBuffer = new StringBuffer();
                        Map<Integer, VipLimitsModel> products = vip.getProducts();
                        Set<Map.Entry<Integer, VipLimitsModel>> entries = products.entrySet();
                        for (Map.Entry<Integer, VipLimitsModel> entry : entries) {
                            VipLimitsModel value = entry.getValue();
                            stringBuffer.append(value.getProduct() + "剩" + value.getLeft() + value.getUnit() + "#");
                        }

                        // drop the trailing separator, if any product was appended
                        if (stringBuffer.length() > 0) {
                            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                        }
                        stringBuffer.append("\r\nvip<:" + vip.getLimit());
                        tv_vip_sub.setText(stringBuffer.toString().replace("#", "\r\n"));

                    } else {
                        tv_vip_sub.setText("vip<:" + vip.getLimit());
                    }
                    tv_vip_title.setText(vip.getName());

                    // The VIP switch is only set on in the active case. No branch here sets it
                    // off.
                    mSBVip.setChecked(true);
                } else if (vip.getVip() < 0) {
                    tv_vip_title.setText(vip.getName());
                    tv_vip_sub.setText("vip已过期(" + vip.getLimit() + ")");
                } else {
                    if (app != null) {
                        if (app.getVip_title_() != null && !app.getVip_title_().isEmpty()) {
                            tv_vip_title.setText(app.getVip_title_());
                        }

                        if (app.getVip_sub_() != null && !app.getVip_sub_().isEmpty()) {
                            tv_vip_sub.setText(app.getVip_sub_());
                        }
                    }
                }
            }
        } else {
            cdvVip.setVisibility(View.GONE);
            mVipHead.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 21 is the request code used for the picture selector
        if (requestCode == 21 && data != null) {
            final PictureBean pictureBean = data.getParcelableExtra("picture_result");
            if (pictureBean.isCut()) {
                File file = new File(pictureBean.getPath());
                // Posts the cropped file under the form field `avator` to the server's upload path
                // for the logged-in account id, with no extra parameters.
                UploadUtil.getInstance().uploadFile(file, "avator", ScyhAccountLib.getServerRoot() + "/account-server/api/common/upload_avator/" + ScyhAccountLib.getInstance().getLoginAccountId(), new HashMap<String, String>());
                UploadUtil.getInstance().setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
                    @Override
                    public void initUpload(int fileSize) {
                    }

                    @Override
                    public void onUploadProcess(int uploadSize) {
                    }

                    @Override
                    public void onUploadDone(int responseCode, String message) {
                        // Response code 1 with a non-empty body is treated as delivered, and JSON
                        // `code` 0 as accepted. A nonzero `code` shows the server's `message`. A
                        // transport failure or empty JSON shows the raw message and deletes the
                        // selector's cached images.
                        if (responseCode == 1 && !TextUtils.isEmpty(message)) {
                            JSONObject jsonObject = JSON.parseObject(message);
                            if (jsonObject != null && !jsonObject.isEmpty()) {
                                int code = jsonObject.getIntValue("code");
                                if (code == 0) {
                                    // The saved file is named after the login account id, and that
                                    // name is stored under the account in `LibSpCache`, which is
                                    // where `showAvator` looks next time. A new upload replaces
                                    // the previous file for the same id.
                                    String avatorName = ScyhAccountLib.getInstance().getLoginAccountId();
                                    String savePath = getInstance().getFilesDir().getAbsolutePath() + File.separator + "avator" + File.separator + avatorName;
                                    mHeadPortrait.setImageBitmap(BitmapFactory.decodeFile(pictureBean.getPath()));
                                    LibUtils.copyFile(pictureBean.getPath(), savePath);//本地保存头像
                                    LibSpCache.getInstance(getInstance()).saveAvator(user.getAccount(), avatorName);
                                    ScyhAccountLib.getInstance().refreshAccount("avator", avatorName);

                                } else {
                                    ts(jsonObject.getString("message"));
                                }
                            } else {
                                ts(message);
                                FileUtils.deleteAllCacheImage(getInstance());
                            }
                        } else {
                            ts(message);
                            FileUtils.deleteAllCacheImage(getInstance());
                        }
                    }
                });
                return;
            }
        }


        switch (requestCode) {
            case REQUEST_IMAGE_GET:
                if (data == null) return;
                break;
            case REQUEST_OPEN_VIP:
                if (resultCode == RESULT_OK) {
                    refreshVipFromApp();
                }
                break;
            case REQUEST_RESET_PHONE:
                // The phone-reset result code is ignored; the account is reloaded every time so
                // the phone label matches the cache.
                user = ScyhAccountLib.getInstance().getLoingAccount();
                if (user != null) {
                    mTVPhone.setText(user.getPhone());
                }
                break;
            case REQUEST_TO_MORE_SETTING:
                if (resultCode == RESULT_OK) {
                    // Only a `modify_success` flag from more-settings triggers reloading the
                    // nickname and signature from the cached account.
                    if (data != null && data.getBooleanExtra("modify_success", false)) {

                        // 返回当前页面刷新基本信息
                        user = ScyhAccountLib.getInstance().getLoingAccount();
                        mTVSignature.setText(user.getSign());
                        mTVNickName.setText(user.getNickname());
                    }
                } else if (resultCode == LibUtils.RESULT_CODE_LOGOUT || resultCode == LibUtils.RESULT_CODE_UNREGISTER) {
                    setResult(resultCode, getIntent());
                    LibAppManager.getAppManager().finishActivity(getInstance());
                }
                break;
        }
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
