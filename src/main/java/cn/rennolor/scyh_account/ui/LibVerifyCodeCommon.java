/*
 * Shared base for screens that confirm a phone number with an SMS code through SMSSDK. A subclass
 * supplies the phone and code fields, the send button, a listener and its activity.
 * verifyCodeClick checks the number and calls startVerify, which registers a single event handler
 * and requests a code. SMS events are moved to the main thread: a sent code starts the 60-second
 * countdown, and an accepted code stops it and calls verifyPass. checkVFSend submits only while
 * isGet is true, which is the case from the first countdown tick until the countdown ends.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.utils.DialogUtil;
import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.mob.MobSDK;

import java.util.Locale;

public abstract class LibVerifyCodeCommon extends LibBridgeActivity {
    /**
     * True from the first countdown tick until the count reaches zero. While true it blocks new
     * code requests and allows submission.
     */
    private boolean isGet = false;
    /**
     * Set by verifyCodeClick and reused by startVerify and checkVFSend, so the code is submitted
     * for the number it was sent to rather than whatever the field holds now.
     */
    protected String phone;
    Handler handler = new Handler();
    public EventHandler eventHandler;
    /**
     * Countdown tick that reruns every 100 ms. The first run records startTime; each run computes
     * the remaining seconds as 60 minus the elapsed whole seconds. For example, 12.4 s elapsed
     * gives 60 - 12 = 48, shown as 48秒. At zero or below it restores the button and stops
     * rescheduling itself.
     */
    Runnable runnable = new Runnable() {
        int time;
        long startTime;

        @Override
        public void run() {
            if (!isGet) {
                isGet = true;
                getVerifyButton().setClickable(false);
                startTime = System.currentTimeMillis();
            }
            time = (int) (60 - (System.currentTimeMillis() - startTime) / 1000);
            getVerifyButton().setText(String.format(Locale.CHINA, "%d秒", time));
            if (time <= 0) {
                getVerifyButton().setText("重新获取");
                isGet = false;
                getVerifyButton().setClickable(true);
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a closed page must not answer the codes of the next one
        if (eventHandler != null) {
            SMSSDK.unregisterEventHandler(eventHandler);
        }
    }

    /**
     * Subclasses override this to gate sending on the user's agreement. The default returns false,
     * so verifyCodeClick never reaches startVerify.
     */
    protected boolean checkedAgreement() {
        return false;
    }

    /**
     * 确认输入手机号码无误后启动获取验证码流程
     */
    public void startVerify() {
        // Reports policy consent to MobSDK before any SMSSDK call is made.
        MobSDK.submitPolicyGrantResult(true, null);
        SMSSDK.setAskPermisionOnReadContact(false);//设置是否读取手机联系人列表
        // Unregistering the previous handler stops repeated requests from delivering each event
        // twice.
        if (eventHandler != null) {
            SMSSDK.unregisterEventHandler(eventHandler);
        }
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // afterEvent会在子线程被调用，因此如果后续有UI相关操作，需要将数据发送到UI线程
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                // Each event gets a Handler on the main looper, so toasts, dialogs and button
                // changes run on the UI thread.
                new Handler(Looper.getMainLooper(), msg1 -> {
                    int event1 = msg1.arg1;
                    int result1 = msg1.arg2;
                    Object data1 = msg1.obj;
                    if (event1 == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        if (result1 == SMSSDK.RESULT_COMPLETE) {//短信发送成功
                            ts("发送成功");
                            // The countdown starts only after the SDK confirms sending, so isGet
                            // stays false when sending fails.
                            handler.post(runnable);
                        } else {
                            // On failure, data is cast to Throwable and its message is shown in a
                            // dialog.
                            String message = ((Throwable) (data1)).getMessage();
                            DialogUtil.singleButtomDialog(getInstance(), "短信发送失败", message, (dialog, which) -> dialog.dismiss());
                        }
                    } else if (event1 == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        if (result1 == SMSSDK.RESULT_COMPLETE) {//提交验证码正确
                            // Removing the tick halts the countdown before the subclass continues.
                            handler.removeCallbacks(runnable);
                            getListener().verifyPass();
                        } else {
                            ((Throwable) data1).printStackTrace();
                            ts("验证码错误");
                        }
                    }
                    return false;
                }).sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
        // Uses the template code from the SMS config when it is present. Otherwise a toast reports
        // the failure and a fixed template code is used instead. Both paths send with country code
        // 86.
        if (ScyhAccountLib.getInstance().getSmsConfig() != null && !TextUtils.isEmpty(ScyhAccountLib.getInstance().getSmsConfig().getCode_())) {
            SMSSDK.getVerificationCode(ScyhAccountLib.getInstance().getSmsConfig().getCode_(), "86", phone);
        } else {//获取失败时使用默认短信模版
            ts("获取短信模版参数失败.");
            SMSSDK.getVerificationCode("14374586", "86", phone);
        }
    }

    /**
     * 获取验证码点击事件
     */
    public void verifyCodeClick(boolean isModify) {
        //1. 获取当前手机号码
        phone = getPhoneEdit().getText().toString().trim();
        //2.检查是否修改手机号码 而手机号码输入一致
        AccountModel loingAccount = ScyhAccountLib.getInstance().getLoingAccount();
        // When changing the number, sending to the current account's own phone is refused.
        if (isModify && loingAccount != null && phone.equals(loingAccount.getPhone())) {
            ts("请填写新的手机号");
            return;
        }
        //3.检查手机号格式是否正确
        if (isGet) {
            String verify = getVerifyButton().getText().toString();
            // Strips the trailing 秒 from the button label to show the seconds left; for example,
            // 48秒 becomes 48.
            ts("请在" + verify.substring(0, verify.length() - 1) + "秒后重试");
        } else if (!LibUtils.isMobile(phone)) {
            ts("手机号码格式不正确,请检查后重新输入");
        } else {
            //4.检查用户协议状态
            if (checkedAgreement()) {
                //5.通过以上 开始获取验证码
                startVerify();
            }
        }
    }

    /**
     * 发送验证码按钮点击事件
     */
    public void checkVFSend() {
        // Both fields must be non-empty, and a code must have been requested with its countdown
        // still running.
        if (getVerifyEdit().getText().toString().isEmpty() || getPhoneEdit().getText().toString().isEmpty()) {
            ts("验证码或手机号码不能为空");
            return;
        }
        if (!isGet) {
            ts("请先获取验证码");
            return;
        }
        // The result comes back through the registered eventHandler as
        // EVENT_SUBMIT_VERIFICATION_CODE.
        SMSSDK.submitVerificationCode("86", phone, getVerifyEdit().getText().toString()); // 提交用户输入的验证码
    }

    /**
     * Called on the main thread once the SDK accepts the submitted code.
     */
    abstract OnOperationListener getListener();

    abstract AutoCompleteTextView getVerifyEdit();

    abstract AutoCompleteTextView getPhoneEdit();

    abstract Button getVerifyButton();

    public interface OnOperationListener {
        void verifyPass();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            LibAppManager.getAppManager().finishActivity(getInstance());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Activity getInstance() {
        return instance();
    }

    /**
     * Supplies the activity behind getInstance, which is used as the context for dialogs.
     */
    abstract Activity instance();
}
