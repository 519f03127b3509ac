package cn.rennolor.scyh_account.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * A toggle; its listener fires on each change, by a tap or by setChecked.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener((button, isChecked) -> listener.onCheckedChanged(this, isChecked));
    }
}
