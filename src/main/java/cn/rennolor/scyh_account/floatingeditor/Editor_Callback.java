package cn.rennolor.scyh_account.floatingeditor;

import android.view.ViewGroup;

public interface Editor_Callback {
    /** The text, when the user submits. */
    void onSubmit(String content);

    /** The editor's root view, once shown. */
    void onAttached(ViewGroup view);

    void onCancel();
}
