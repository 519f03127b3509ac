// Stand-in for the picture selector library's page: asks the system picker for an image and returns it as a cached JPEG. Not the real library.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PictureSelectActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(RESULT_CANCELED);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent in = getIntent();
            boolean cut = in.getBooleanExtra("cut", false);
            try (InputStream is = getContentResolver().openInputStream(data.getData())) {
                Bitmap bm = BitmapFactory.decodeStream(is);
                if (bm == null) throw new IOException("not an image");
                if (cut) {
                    int ax = in.getIntExtra("aspectX", 1), ay = in.getIntExtra("aspectY", 1);
                    int w = Math.min(bm.getWidth(), bm.getHeight() * ax / ay), h = Math.min(bm.getHeight(), w * ay / ax);
                    bm = Bitmap.createBitmap(bm, (bm.getWidth() - w) / 2, (bm.getHeight() - h) / 2, w, h);
                    bm = Bitmap.createScaledBitmap(bm, in.getIntExtra("width", w), in.getIntExtra("height", h), true);
                }
                File dir = FileUtils.cacheDir(this);
                FileUtils.createOrExistsDir(dir.getPath());
                File file = new File(dir, System.currentTimeMillis() + ".jpg");
                try (OutputStream os = new FileOutputStream(file)) {
                    bm.compress(Bitmap.CompressFormat.JPEG, 90, os);
                }
                setResult(RESULT_OK, new Intent().putExtra("picture_result", new PictureBean(file.getPath(), cut)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
