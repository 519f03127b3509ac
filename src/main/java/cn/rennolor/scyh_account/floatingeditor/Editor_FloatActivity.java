package cn.rennolor.scyh_account.floatingeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * A small window over the page with the holder's layout: submit hands the text to the callback,
 * cancel tells it; both close the window.
 */
public class Editor_FloatActivity extends Activity {
    private static final String EXTRA_TEXT = "editor_text";
    // A callback can't travel in an Intent, so the open editor's callback and holder wait here.
    private static Editor_Callback callback;
    private static Editor_Holder holder;

    public static void openEditor(Context context, Editor_Callback callback, Editor_Holder holder, String text) {
        Editor_FloatActivity.callback = callback;
        Editor_FloatActivity.holder = holder;
        Intent intent = new Intent(context, Editor_FloatActivity.class);
        intent.putExtra(EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup root = (ViewGroup) getLayoutInflater().inflate(holder.layoutId, null);
        setContentView(root);
        EditText editText = root.findViewById(holder.editTextId);
        editText.setText(getIntent().getStringExtra(EXTRA_TEXT));
        root.findViewById(holder.cancelId).setOnClickListener(v -> {
            callback.onCancel();
            finish();
        });
        root.findViewById(holder.submitId).setOnClickListener(v -> {
            callback.onSubmit(editText.getText().toString());
            finish();
        });
        callback.onAttached(root);
    }
}
