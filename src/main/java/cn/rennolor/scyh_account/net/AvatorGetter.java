/*
 * Downloads an image on whatever thread runs it and stores it as a JPEG file. run fetches and
 * decodes the URL with getHttpBitmap, then passes the result to saveBitmapFile, which writes
 * nothing when the bitmap is null. The Handler only ever receives message 123, which is sent after
 * decoding and before the file is written.
 */
package cn.rennolor.scyh_account.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AvatorGetter implements Runnable {
	private String path;
	private String url;
	private Handler handler;
	public AvatorGetter(Handler handler, String path, String url) {
		this.path = path;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		// A malformed URL or an IOException leaves this null, which turns the save step into a
		// no-op.
		Bitmap bm = getHttpBitmap(url);
		saveBitmapFile(path, bm);
	}

	/**
	 * 获取网落图片资源
	 */
	public Bitmap getHttpBitmap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			// Allows up to 15000 ms for connecting and another 15000 ms for reading.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			// This message is sent even when decodeStream returns null, so it marks a finished
			// read rather than a usable image.
			handler.sendEmptyMessage(123);
		} catch (IOException e) {

			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 将bitmap文件转换为文件
	 */
	public void saveBitmapFile(String Path, Bitmap bm) {
		// nothing to save when the download or decoding failed
		if (bm == null) {
			return;
		}
		File file = new File(Path);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			// Quality 100 is the highest JPEG setting. JPEG keeps no alpha channel, so
			// transparency in the image is lost.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
