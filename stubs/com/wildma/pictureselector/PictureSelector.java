// Stand-in for the picture selector library: starts PictureSelectActivity for a result. Not the real library.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

public class PictureSelector {
    private final Activity activity;
    private final int requestCode;

    private PictureSelector(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    public void selectPicture(boolean cut, int width, int height, int aspectX, int aspectY) {
        activity.startActivityForResult(new Intent(activity, PictureSelectActivity.class).putExtra("cut", cut)
                .putExtra("width", width).putExtra("height", height)
                .putExtra("aspectX", aspectX).putExtra("aspectY", aspectY), requestCode);
    }
}
