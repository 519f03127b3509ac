package cn.rennolor.scyh_account.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

/**
 * A check box toggled by a tap, with a listener that gets the view and the new state.
 */
public class MaterialCheckBox extends CheckBox {

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean isChecked);
    }

    public void setOnCheckedChangedListener(OnCheckedChangeListener listener) {
        setOnCheckedChangeListener((button, isChecked) -> listener.onCheckedChanged(this, isChecked));
    }
}
