/*
 * Shows a page of agreement text whose title and body come from Intent extras, which start()
 * fills. Newlines in the body become <br> before Html.fromHtml, because the HTML parser would
 * otherwise fold them into spaces.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.utils.LibAppManager;

public class LibAgreements extends LibBaseActivity {
    public static final String CONTENT = "content";
    public static final String CONTENT_TAG = "content_tag";
    private TextView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_agreements);
        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        mContent = findViewById(R.id.provision_content);
        Intent intent = getIntent();
        if (intent == null) {
            LibAppManager.getAppManager().finishActivity(this);
        }
        String msg_tag = intent.getStringExtra(CONTENT_TAG);
        // The toolbar title is replaced only by a non-empty tag. Otherwise the default title
        // stays.
        if (getSupportActionBar() != null && msg_tag != null && !msg_tag.isEmpty()) {
            getSupportActionBar().setTitle(msg_tag);
        }
        String msg_content = intent.getStringExtra(CONTENT);
        // A missing or empty body leaves the layout's text in place.
        if (msg_content != null && !msg_content.isEmpty()) {
            msg_content = msg_content.replace("\n", "<br>");
            mContent.setText(Html.fromHtml(msg_content));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, not only home, closes the page.
        LibAppManager.getAppManager().finishActivity(this);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes the title and body under CONTENT_TAG and CONTENT, the keys onCreate reads.
     */
    public static void start(String msg_tag, String msg_content, Activity activity) {
        Intent in = new Intent(activity, LibAgreements.class);
        in.putExtra(CONTENT_TAG, msg_tag);
        in.putExtra(CONTENT, msg_content);
        activity.startActivity(in);
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
