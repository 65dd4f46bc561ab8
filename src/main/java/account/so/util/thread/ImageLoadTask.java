/*
 * Loads a product icon in the background from the first url passed to execute and decodes it into
 * a Drawable. Back on the UI thread it sets the Drawable on the ImageView and keeps it in the
 * AppEntity's imageDrawable for later use.
 */
package account.so.util.thread;

import account.so.clock.android.update.AppEntity;
import account.so.util.net.HttpClient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * 后台下载产品图标, 显示并保存到产品项
 */
public final class ImageLoadTask extends AsyncTask<String, Void, Drawable> {
	private final Context context;
	private final ImageView imageView;
	private final AppEntity entry;

	public ImageLoadTask(Context context, ImageView imageView, AppEntity entry) {
		this.context = context;
		this.imageView = imageView;
		this.entry = entry;
	}

	protected Drawable doInBackground(String... urls) {
		byte[] data = new HttpClient().get(urls[0]);
		// decodeByteArray returns null for bytes it cannot decode, so a failed download and an
		// undecodable image both end as null.
		Bitmap bitmap = data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
		return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
	}

	protected void onPostExecute(Drawable drawable) {
		// A null result leaves both the ImageView and the entry unchanged, so a failed load keeps
		// whatever icon was already shown.
		if (drawable != null) {
			entry.imageDrawable = drawable;
			imageView.setImageDrawable(drawable);
		}
	}
}
