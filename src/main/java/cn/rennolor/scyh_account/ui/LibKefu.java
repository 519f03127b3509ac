/*
 * Contact page that shows a title, a code and a phone line, all taken from Intent extras under
 * "title", "code" and "tel". Two buttons copy the code or the phone line to the clipboard. A
 * missing or empty extra leaves that view's layout text.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.utils.LibAppManager;

public class LibKefu extends LibBaseActivity implements View.OnClickListener {
    private TextView tv_title, tv_code, tv_tel;
    private Button btn_not_vip, btn_vip;
    private LinearLayout ly_vip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_kefu);
        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        tv_title = findViewById(R.id.tv_kefu_name);
        tv_code = findViewById(R.id.tv_kefu_code);
        tv_tel = findViewById(R.id.tv_kefu_vip_code);
        ly_vip = findViewById(R.id.ly_kefu_vip);
        btn_not_vip = findViewById(R.id.btn_copy_not_vip);
        btn_vip = findViewById(R.id.btn_copy_vip);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        if (title != null && !title.isEmpty()) {
            tv_title.setText(title);
        }
        String code = intent.getStringExtra("code");
        if (code != null && !code.isEmpty()) {
            tv_code.setText(code);
        }

        // The VIP section is set only when getVip() is non-zero. For a value of 0, the layout's
        // default visibility stays.
        if (ScyhAccountLib.getInstance().getVip().getVip() != 0) {
            String tel = intent.getStringExtra("tel");
            // Example: a VIP user with no "tel" extra gets the section hidden, and a non-empty
            // number shows it.
            if (tel != null && !tel.isEmpty()) {
                tv_tel.setText(tel);
                ly_vip.setVisibility(View.VISIBLE);
            } else {
                ly_vip.setVisibility(View.GONE);
            }
        }

        btn_vip.setOnClickListener(LibKefu.this);
        btn_not_vip.setOnClickListener(LibKefu.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            LibAppManager.getAppManager().finishActivity(getInstance());
        }
        return super.onOptionsItemSelected(item);
    }

    private void copy(String msg) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Replaces the current clipboard content with plain text labelled "Label".
        cmb.setPrimaryClip(ClipData.newPlainText("Label", msg));
        ts("复制成功");
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by button id. The non-VIP button copies the code, and the VIP
        // button copies the shown phone text.
        if (v.getId() == btn_not_vip.getId()) {
            copy(tv_code.getText().toString().trim());
        } else if (v.getId() == btn_vip.getId()) {
            // Copies whatever tv_tel shows, which is its layout text if no number was set.
            copy(tv_tel.getText().toString().trim());
        }
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
