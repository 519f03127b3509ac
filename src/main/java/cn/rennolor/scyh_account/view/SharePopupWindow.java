package cn.rennolor.scyh_account.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.rennolor.scyh_account.R;

/**
 * A popup showing the text to share; its button hands the text to the system share sheet.
 */
public class SharePopupWindow extends PopupWindow {

    public SharePopupWindow(Activity activity, String text) {
        super(LayoutInflater.from(activity).inflate(R.layout.lib_popup_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_share_text)).setText(text);
        view.findViewById(R.id.btn_share).setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(send, "分享"));
            dismiss();
        });
        view.findViewById(R.id.btn_share_cancel).setOnClickListener(v -> dismiss());
    }
}
