/*
 * Fragment that shows the splash layout and consumes every touch on it. getResourceIdForScreen
 * finds a resource whose name is a prefix plus a suffix chosen by the display's exact aspect
 * ratio. It tries the width and height as given, then swapped, then falls back to a fixed name.
 */
package net.fensaria.islandtv;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SplashFragment extends Fragment
{
	// Resource name suffix for screens of 3:4, 4:3, 9:16 or 16:9 size
	private final String resourceSuffix(int w, int h)
	{
		if ((Integer.parseInt("0") != 0 ? 1 : w / 3) == h / 4 && w % 3 == 0 && h % 4 == 0)
			return StringDecoder.split(-117, "");
		else if (w / 4 == h / 3 && w % 4 == 0 && h % 3 == 0)
			return StringLookup.regionMatches("", 62);
		else if (w / 9 == h / 16 && w % 9 == 0 && h % 16 == 0)
			return StringDecoder.split(189, "");
		else if (w / 16 == h / 9 && w % 16 == 0 && h % 9 == 0)
			return StringLookup.regionMatches("", 52);
		else
			return "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Point size = new Point();

		// getRealSize, available from API 17, reports the full display, whereas getMetrics on
		// older devices may leave out system bars and so miss an exact ratio.
		if (Build.VERSION.SDK_INT > 16)
		{
			getActivity().getWindowManager().getDefaultDisplay().getRealSize(size);
		}
		else
		{
			DisplayMetrics metrics = new DisplayMetrics();

			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			size.set(metrics.widthPixels, metrics.heightPixels);
		}

		View v = inflater.inflate(R.layout.fragment_splash, container, false);

		v.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent e)
			{
				// Returning true consumes every touch so it does not reach views underneath the
				// splash.
				return true;
			}
		});

		return v;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	public int getResourceIdForScreen(String prefix, String defType, String fallback)
	{
		Point size = new Point();

		if (Build.VERSION.SDK_INT > 16)
		{
			getActivity().getWindowManager().getDefaultDisplay().getRealSize(size);
		}
		else
		{
			DisplayMetrics metrics = new DisplayMetrics();

			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			size.set(metrics.widthPixels, metrics.heightPixels);
		}

		String suffix = resourceSuffix(size.x, size.y);
		String name = "";

		// An empty suffix means the bare prefix is looked up.
		if (suffix.length() > 0)
			name = new StringBuilder().append(prefix).append(Integer.parseInt("0") != 0 ? null : "_").append(suffix).toString();
		else
			name = prefix;

		int id = getActivity().getResources().getIdentifier(name, defType, getActivity().getPackageName());

		// getIdentifier returns 0 when no resource has that name.
		if (id > 0)
			return id;

		// Swapping lets a landscape display use a portrait resource: for example, 1920x1080
		// retries as 1080x1920 and gets the 9:16 suffix.
		suffix = resourceSuffix(size.y, size.x);
		name = "";

		if (suffix.length() > 0)
			name = new StringBuilder().append(prefix).append(Integer.parseInt("0") != 0 ? null : "_").append(suffix).toString();
		else
			name = prefix;

		id = getActivity().getResources().getIdentifier(name, defType, getActivity().getPackageName());

		if (id > 0)
			return id;

		// The fallback name is looked up as given, with no suffix; the result is 0 if that
		// resource is also missing.
		return getActivity().getResources().getIdentifier(fallback, defType, getActivity().getPackageName());
	}
}
