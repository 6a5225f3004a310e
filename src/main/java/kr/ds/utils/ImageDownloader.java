/*
 * download starts one AsyncTask per call. The task opens the URL and decodes the stream into a
 * Bitmap off the main thread, then sets it on the given ImageView in onPostExecute. Any exception
 * produces null, which leaves the view's current image unchanged.
 */
package kr.ds.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches an image off the main thread and sets it on an ImageView.
 */
public class ImageDownloader {

	public void download(String url, ImageView imageView) {
		new BitmapDownloaderTask(imageView).execute(url);
	}

	class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView mImageView;

		BitmapDownloaderTask(ImageView imageView) {
			mImageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			try (InputStream in = new URL(params[0]).openStream()) {
				return BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				mImageView.setImageBitmap(bitmap);
			}
		}
	}
}
