/*
 * Shows a modal dialog with an optional title, message, image and one or two buttons, plus a
 * container where a banner ad is shown each time the dialog appears. Callers configure it with
 * chained setters and then call show. onCreate inflates the layout and binds the views.
 * refreshView copies the stored fields into the views at creation and after every show, so setter
 * changes made before a later show take effect. Button taps go to the listener, and the close icon
 * dismisses the dialog.
 */
package cn.rennolor.module_ad.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rennolor.module_ad.R;

import com.zalbetia.togetherad.core.helper.AdHelperBanner;

public class AdDialog extends Dialog {

    private Button negtiveBn;
    private Button positiveBn;
    private TextView titleTv;
    private TextView messageTv;
    private ImageView imageIv;
    private FrameLayout adContainer;
    private View columnLineView;
    protected ImageView close;

    /**
     * This is the default title. Setting it to null or empty hides the title view.
     */
    private String title = "温馨提示";
    private String message;
    private String positive;
    private String negtive;
    /**
     * A value of -1 means no image, and refreshView then hides the image view.
     */
    private int imageResId = -1;

    /**
     * When true, the negative button and its divider line are hidden, which leaves a single
     * button.
     */
    private boolean isSingle = false;
    public OnClickBottomListener onClickBottomListener;
    protected Activity activity;

    public AdDialog(Activity activity) {
        super(activity, R.style.CustomDialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_layout);
        // Tapping outside the dialog does not cancel it.
        this.setCanceledOnTouchOutside(false);
        initView();
        refreshView();
        initEvent();
    }


    /**
     * Without a listener, the positive and negative buttons do nothing. Neither button dismisses
     * the dialog on its own.
     */
    private void initEvent() {
        //确定按钮交互
        positiveBn.setOnClickListener(view -> {
            if (null != onClickBottomListener) {
                onClickBottomListener.onPositiveClick();
            }
        });

        //取消按钮交互
        negtiveBn.setOnClickListener(view -> {
            if (null != onClickBottomListener) {
                onClickBottomListener.onNegtiveClick();
            }
        });
        close.setOnClickListener(view -> AdDialog.this.dismiss());
    }

    private void refreshView() {
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        // An empty message leaves the text view as it is, so it shows whatever the layout or an
        // earlier call set.
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }
        // Null or empty button text falls back to the fixed default labels.
        if (!TextUtils.isEmpty(positive)) {
            positiveBn.setText(positive);
        } else {
            positiveBn.setText("确定");
        }
        if (!TextUtils.isEmpty(negtive)) {
            negtiveBn.setText(negtive);
        } else {
            negtiveBn.setText("取消");
        }

        if (imageResId != -1) {
            imageIv.setImageResource(imageResId);
            imageIv.setVisibility(View.VISIBLE);
        } else {
            imageIv.setVisibility(View.GONE);
        }

        if (isSingle) {
            columnLineView.setVisibility(View.GONE);
            negtiveBn.setVisibility(View.GONE);
        } else {
            negtiveBn.setVisibility(View.VISIBLE);
            columnLineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first display, so the views are bound before the
        // banner and refreshView use them.
        super.show();

        // The banner is shown into adContainer on every show call, not only the first.
        AdHelperBanner.INSTANCE.show(adContainer);
        refreshView();
    }

    /**
     * This must run after setContentView, because each lookup searches the inflated layout.
     */
    protected void initView() {
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        imageIv = findViewById(R.id.image);
        columnLineView = findViewById(R.id.column_line);
        adContainer = findViewById(R.id.adContainer);
        close = findViewById(R.id.close);
    }

    public interface OnClickBottomListener {
        /**
         * 点击确定按钮事件
         */
        void onPositiveClick();

        /**
         * 点击取消按钮事件
         */
        void onNegtiveClick();
    }

    /**
     * Each setter returns this so calls can be chained. A field change reaches the views only at
     * the next refreshView, which runs on creation or show.
     */
    public AdDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public AdDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public AdDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public AdDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegtive() {
        return negtive;
    }

    public AdDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public int getImageResId() {
        return imageResId;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public AdDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public AdDialog setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }
}
