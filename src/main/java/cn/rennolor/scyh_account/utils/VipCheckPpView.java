/*
 * Shows a centered, focusable popup built from the lib_vip_check layout, with a cancel text and a
 * pay button. A click on either is handed to the caller's listener, and then the popup closes.
 * Optional text replaces the message the layout shows by default.
 */
package cn.rennolor.scyh_account.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.rennolor.scyh_account.R;

public class VipCheckPpView extends PopupWindow implements OnClickListener{

    private static final String TAG = VipCheckPpView.class.getSimpleName();
    private View contentView;
    private Activity context;
    private OnClickListener callback;
    private TextView tv;
    private Button  btn;
    private  TextView tv_vip_show ;
    private  String  content ;
    /**
     * The context must be an Activity, because its window manager sizes the popup and its decor
     * view anchors it.
     */
    public VipCheckPpView(final Activity context,OnClickListener onGoOnClickListener ,String content) {
        this.callback = onGoOnClickListener;
        this.context = context;
        this.content = content;
        contentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.lib_vip_check, null);
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        setContentView(contentView);
        // Adds integer halves and thirds of the screen width, about five sixths, so 1080 pixels
        // gives 540 + 360 = 900.
        setWidth(w / 2 + w / 3);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // With outside touches off, taps outside the popup do not close it.
        setOutsideTouchable(false);
        update();
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(cd);
        setAnimationStyle(R.style.AnimationPreview);
        tv = contentView.findViewById(R.id.tv_pay_cancel);
        tv.setOnClickListener(this);

        btn = contentView.findViewById(R.id.btn_pay_vip);
        btn.setOnClickListener(this);
        tv_vip_show = contentView.findViewById(R.id.tv_vip_show);
        // With null or empty content, the layout's own text stays.
        if (!TextUtils.isEmpty(content)) {
            tv_vip_show.setText(this.content);
        }


    }
    /**
     * Acts as a toggle, so a call while the popup is shown dismisses it instead.
     */
    public void showPopup() {
        if (isShowing() == false){
            showAtLocation(context.getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
        }else{
            dismiss();
        }
    }

    public void showPopupWindow(View view,int x ,int y) {
        if (isShowing() == false){
            showAtLocation(view, Gravity.START, x/2,-30);
        } else {
            dismiss();
        }
        showDistanse() ;
    }
    private void showDistanse() {

    }
    @Override
    public void onClick(View v) {
        if (v != null) {
            callback.onClick(v);

        }
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
