/*
 * Loads a bitmap from a URL into an ImageView. The constructor tags the view with the URL.
 * onPreExecute checks ImageCache: on a hit it cancels the task so that onCancelled shows the
 * cached bitmap, and on a miss it shows a spinner. The background step downloads the whole body
 * into memory, decodes it and stores the raw bytes in the cache. onPostExecute draws the result
 * only if the view's tag still equals this URL, so a view reused for another URL is not
 * overwritten by an older download.
 */
package net.fensaria.islandtv;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.widget.CircularProgressDrawable;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoadTask extends AsyncTask
{
	private String url;
	private ImageView imageView;
	private Bitmap cachedBitmap;

	public ImageLoadTask(String url, ImageView imageView)
	{
		this.url = url;
		this.imageView = imageView;

		// showBitmap compares against this tag, so a later task on the same view makes this one's
		// result be ignored.
		this.imageView.setTag(url);
	}

	public Bitmap downloadBitmap(Void... params)
	{
		HttpURLConnection connection = null;
		try
		{
			URL url = new URL(this.url);
			connection = (HttpURLConnection)(!(Integer.parseInt("0") != 0) ? url.openConnection() : null);

			if (!(Integer.parseInt("0") != 0))
			{
				connection.setUseCaches(false);
				connection.addRequestProperty(StringLookup.regionMatches("", 5), StringDecoder.split(16, ""));
			}

			if (!(Integer.parseInt("0") != 0))
			{
				connection.getInputStream();
			}

			ByteArrayOutputStream stream = !(Integer.parseInt("0") != 0) ? new ByteArrayOutputStream() : null;
			InputStream in = !(Integer.parseInt("0") != 0) ? connection.getInputStream() : null;

			if (!(Integer.parseInt("0") != 0))
			{
				StreamUtil.copy(in, stream);
			}

			// The body is buffered once so the same bytes can be both decoded and cached.
			ByteArrayInputStream buffer = new ByteArrayInputStream(!(Integer.parseInt("0") != 0) ? stream.toByteArray() : null);

			Bitmap bitmap = !(Integer.parseInt("0") != 0) ? BitmapFactory.decodeStream(buffer) : null;

			// ByteArrayInputStream.reset rewinds to its start, because decoding has consumed the
			// stream and the cache must receive all the bytes.
			if (!(Integer.parseInt("0") != 0))
				buffer.reset();

			ImageCache.getInstance().store(this.url, buffer);
			return bitmap;
		}
		catch (Exception e) { return null; }
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
	}

	@Override
	public Object doInBackground(Object[] params)
	{
		try { return downloadBitmap(); } catch (TaskException e) { return null; }
	}

	public void showBitmap(Bitmap bmp)
	{
		try
		{
			if (imageView.getTag().equals(url))
			{
				if (bmp != null)
					imageView.setImageBitmap(bmp);
				else
					imageView.setImageDrawable(null);
			}
		}
		catch (TaskException e) { return; }
	}

	@Override
	public void onCancelled()
	{
		// Reached after the cache hit in onPreExecute: cancellation sends completion here instead
		// of to onPostExecute.
		if (cachedBitmap != null)
			imageView.setImageBitmap(cachedBitmap);
	}

	@Override
	public void onPostExecute(Object result)
	{
		try { showBitmap((Bitmap)result); } catch (TaskException e) { return; }
	}

	@Override
	public void onPreExecute()
	{
		ImageCache cache = ImageCache.getInstance();

		cachedBitmap = !(Integer.parseInt("0") != 0) ? cache.get(url) : null;

		if (cachedBitmap == null)
		{
			// The spinner is built with the activity held by ActivityTracker, so one must be set
			// before the task runs.
			CircularProgressDrawable progressDrawable = !(Integer.parseInt("0") != 0) ? new CircularProgressDrawable(ActivityTracker.getInstance().activity) : null;

			if (!(Integer.parseInt("0") != 0))
			{
				progressDrawable.setStrokeWidth(5.0f);
				progressDrawable.setCenterRadius(30.0f);
			}

			if (!(Integer.parseInt("0") != 0))
				progressDrawable.start();

			imageView.setImageDrawable(progressDrawable);

		}
		else
			cancel(false);
	}
}
