/*
 * Shows the consequences of deleting an account and keeps the next button disabled for a
 * ten-second countdown before it opens the unregister page. A Handler reposts one Runnable that
 * recomputes the remaining time from the start timestamp. Any result from the unregister page
 * closes this page too.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.utils.LibAppManager;

/**
 * 注销账户前的提示页，倒计时结束后才能进入下一步
 */
public class LibUnRegisterWarning extends LibBaseActivity {

    private TextView tv;
    private Button btn;
    private long startTime;
    private int time;
    private Handler handler = new Handler();
    /**
     * Remaining seconds come from wall-clock time, not from counting ticks. After 3500 ms: 3500 /
     * 1000 = 3, and 10 - 3 = 7, so the label shows 7 seconds. It repeats every 100 ms until the
     * value reaches 0 or below, then enables the button and stops reposting.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            time = (int) (10 - (System.currentTimeMillis() - startTime) / 1000);
            btn.setText("下一步(" + time + "秒)");
            if (time <= 0) {
                btn.setText("下一步");
                btn.setClickable(true);
                return;
            }
            handler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_unregister_warning);
        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        tv = findViewById(R.id.tv_delete_tag);
        tv.setText(buildTip());
        btn = findViewById(R.id.btn_wait_delete);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getInstance(), LibUnRegister.class);
                // Request code 789 is not checked in onActivityResult; any returned result
                // finishes this page.
                startActivityForResult(intent, 789);
            }
        });
        startTime = System.currentTimeMillis();
        // Must come after setOnClickListener, because setting a click listener makes an Android
        // view clickable again.
        btn.setClickable(false);
        // The first tick runs after one second, so the label first shows 9 seconds.
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks so the runnable does not touch the button after the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LibAppManager.getAppManager().finishActivity(getInstance());
    }

    private String buildTip() {
        StringBuffer sb = new StringBuffer();
        // Lines are joined with \r\n, and the last item has no trailing separator.
        sb.append("注销用户后").append("\r\n");
        sb.append("1:当前用户的所有信息将消失").append("\r\n");
        sb.append("2:当前用户的会员功能也会随之消失").append("\r\n");
        sb.append("3:此操作为不可逆操作，数据将永远无法找回").append("\r\n");
        sb.append("4:本系统设计为通用账户,即注册一个账户可登录本系列所有产品App，如果您的账户已经登录过多个App，那本次删除只能删除当前账户和当前App的绑定状态，实际的账户信息不会被删除，要登录每个App逐个删除后，账户信息将会自动删除。").append("\r\n");
        sb.append("5:有问题联系客服");
        return sb.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the page through the app manager, then the call still goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            LibAppManager.getAppManager().finishActivity(getInstance());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
