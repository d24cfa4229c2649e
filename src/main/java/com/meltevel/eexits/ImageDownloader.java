package com.meltevel.eexits;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches an image off the UI thread and sets it on the view when it arrives. A failed fetch
 * leaves the view as it was.
 */
public class ImageDownloader {

	public void download(String url, ImageView imageView) {
		new BitmapDownloaderTask(imageView).execute(url);
	}

	class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		private final ImageView imageView;

		BitmapDownloaderTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			try {
				InputStream is = new URL(urls[0]).openStream();
				try {
					return BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
