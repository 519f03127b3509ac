/*
 * Builds and shows Android AlertDialogs with the app launcher icon: a plain item list, one-, two-
 * and three-button prompts, and a three-option picker. The prompts replace any null or empty
 * button label with a fixed default label. The short public overloads pass empty labels and null
 * cancel and dismiss listeners to the full versions. Those callers therefore get the default
 * labels and one shared OnClickListener that must tell buttons apart by its which argument.
 * multiplePickDialog instead sends clicks through the private Listener, which turns the button id
 * into a call on one OnThreeOptionListener method. Each dialog is shown at once and nothing is
 * returned, so callers keep no handle to it.
 */
package cn.rennolor.scyh_account.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.rennolor.scyh_account.R;

/**
 * 对话框的创建工具
 */

public class DialogUtil {
    /**
     * Shows the given strings as a list with no title or buttons; the listener's which argument is
     * the index of the tapped item in lists, so 0 means the first string.
     */
    public static void showListDialog(DialogInterface.OnClickListener listener, Activity activity, String... lists) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(lists, listener);
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    public static void singleButtomDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        // The empty label makes the full version fall back to its default confirm text, and no
        // cancel or dismiss listener is attached.
        singleButtomDialog(context, title, message, "", null, null, listener);
    }

    private static void singleButtomDialog(Context context, String title, String message, String sureButtomText, DialogInterface.OnCancelListener cancelListener, DialogInterface.OnDismissListener dismissListener, DialogInterface.OnClickListener listener) {
        String buttom;
        // Null and empty both select the default, so the "" passed by the public overload never
        // becomes a blank button.
        if (sureButtomText == null || sureButtomText.isEmpty()) {
            buttom = "好的";
        } else {
            buttom = sureButtomText;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setOnCancelListener(cancelListener);
        builder.setOnDismissListener(dismissListener);
        // setCancelable(false) stops the back key and outside taps from closing the dialog, so the
        // user closes it with its button, which calls listener with BUTTON_POSITIVE.
        builder.setIcon(R.mipmap.ic_launcher)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttom, listener)
        ;
        builder.show();
    }

    public static void doubleButtomDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        // Both labels are passed empty, so each button gets its default text.
        doubleButtomDialog(context, title, message, "", "", null, null, listener);
    }

    private static void doubleButtomDialog(Context context, String title, String message, String sureButtomText, String cancelButtomText, DialogInterface.OnCancelListener cancelListener, DialogInterface.OnDismissListener dismissListener, DialogInterface.OnClickListener listener) {
        String buttom;
        String cancelButtom;
        if (cancelButtomText == null || cancelButtomText.isEmpty()) {
            cancelButtom = "取消";
        } else {
            cancelButtom = cancelButtomText;
        }
        if (sureButtomText == null || sureButtomText.isEmpty()) {
            buttom = "确定";
        } else {
            buttom = sureButtomText;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setOnCancelListener(cancelListener);
        builder.setOnDismissListener(dismissListener);
        // Both buttons share one listener, so it must check which: BUTTON_POSITIVE for the confirm
        // label, BUTTON_NEGATIVE for the cancel label.
        builder.setIcon(R.mipmap.ic_launcher)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttom, listener)
                .setNegativeButton(cancelButtom, listener);


        builder.show();
    }

    public static void threeButtomDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        threeButtomDialog(context, title, message, "", "", "", null, null, listener);
    }

    /**
     * Labels map to buttons crosswise: sureButtomText goes on the positive button,
     * cancelButtomText on the neutral one and deleteButtomText on the negative one; each null or
     * empty label takes its default.
     */
    public static void threeButtomDialog(Context context, String title, String message,
                                         String sureButtomText, String deleteButtomText, String cancelButtomText,
                                         DialogInterface.OnCancelListener cancelListener, DialogInterface.OnDismissListener dismissListener,
                                         DialogInterface.OnClickListener listener) {
        String cancel;
        String delete;
        String sure;
        if (cancelButtomText == null || cancelButtomText.isEmpty()) {
            cancel = "取消";
        } else {
            cancel = cancelButtomText;
        }
        if (deleteButtomText == null || deleteButtomText.isEmpty()) {
            delete = "不保存";
        } else {
            delete = deleteButtomText;
        }
        if (sureButtomText == null || sureButtomText.isEmpty()) {
            sure = "保存";
        } else {
            sure = sureButtomText;
        }

        // The anonymous subclass forces setCancelable(false) inside create(), which show() runs,
        // so the dialog cannot be cancelled whatever was set on the builder earlier.
        AlertDialog.Builder builder = new AlertDialog.Builder(context) {
            @Override
            public AlertDialog create() {
                setCancelable(false);
                return super.create();
            }
        };
        builder.setOnCancelListener(cancelListener);
        builder.setOnDismissListener(dismissListener);
        builder.setIcon(R.mipmap.ic_launcher)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(sure, listener)
                .setNeutralButton(cancel, listener)
                .setNegativeButton(delete, listener)
        ;


        builder.show();
    }

    /**
     * The title argument is set as the dialog's message and no title is set; cancelable stays at
     * the builder default, so pressing back closes the dialog without calling any
     * OnThreeOptionListener method.
     */
    public static void multiplePickDialog(Context context, String title, String positive, String neutral, String negative, OnThreeOptionListener listener) {


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.ic_launcher);

        builder.setMessage(title);
        // Each button gets its own Listener around the same callback; the which value alone
        // decides which callback method runs.
        builder.setPositiveButton(positive, new Listener(listener));
        builder.setNeutralButton(neutral, new Listener(listener));
        builder.setNegativeButton(negative, new Listener(listener));

        builder.show();
    }


    /**
     * Adapts the platform click callback to OnThreeOptionListener; any id other than the three
     * button constants falls into the default branch and is ignored.
     */
    private static class Listener implements DialogInterface.OnClickListener {
        OnThreeOptionListener op;

        private Listener(OnThreeOptionListener op) {
            this.op = op;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    op.positive(dialog);
                    break;
                case AlertDialog.BUTTON_NEUTRAL:
                    op.neutral(dialog);
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    op.negative(dialog);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Callback for multiplePickDialog with one method per button; each method receives the clicked
     * dialog.
     */
    public interface OnThreeOptionListener {

        void positive(DialogInterface dialog);

        void neutral(DialogInterface dialog);

        void negative(DialogInterface dialog);
    }
}
