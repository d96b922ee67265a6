package net.fensaria.islandtv;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

public class AsyncLoader
{
	private class LoadTask extends AsyncTask<Void, Void, String>
	{
		public AsyncLoader owner;

		public LoadTask(AsyncLoader loader)
		{
			owner = loader;
		}

		public String loadInBackground(Void... voids)
		{
			return null;
		}

		public void deliverResult(String data)
		{
			try
			{
				if(listener != null)
				{
					if(data != null)
						listener.onError(owner, data);
					else
						listener.onNoResult(owner);
				}
			}
			catch(LoaderException e)
			{
			}
		}

		@Override
		public String doInBackground(Void... voids)
		{
			try
			{
				return loadInBackground(voids);
			}
			catch(LoaderException e)
			{
				return null;
			}
		}

		@Override
		public void onPostExecute(String result)
		{
			try
			{
				deliverResult(result);
			}
			catch(LoaderException e)
			{
			}
		}
	}

	private class NotifyTask extends AsyncTask<Void, Void, String>
	{
		public AsyncLoader owner;

		public NotifyTask(AsyncLoader loader)
		{
			owner = loader;
		}

		public String loadInBackground(Void... voids)
		{
			return null;
		}

		public void deliverResult(String data)
		{
			if(listener != null)
			{
				if(data != null)
					listener.onResult(owner, data);
				else
					listener.onError(this.owner, StringTable.split(3135, "M%&+007'3!&$k\u0005\tn.3 ':'<\">77z==42*2$"));
			}
		}

		@Override
		public String doInBackground(Void... voids)
		{
			try
			{
				return loadInBackground(voids);
			}
			catch(LoaderException e)
			{
				return null;
			}
		}

		@Override
		public void onPostExecute(String result)
		{
			try
			{
				deliverResult(result);
			}
			catch(LoaderException e)
			{
			}
		}
	}

	public String label;
	public LoadListener listener;
	public Handler handler;
	public Activity activity;

	public AsyncLoader(Activity activity, String label)
	{
		this(activity, label, null);
	}

	public AsyncLoader(Activity activity, String label, LoadListener listener)
	{
		this.label = label;
		this.activity = activity;
		this.listener = listener;
		handler = new Handler();
	}

	public void setListener(LoadListener listener)
	{
		try
		{
			this.listener = listener;
		}
		catch(LoaderException e)
		{
		}
	}

	public void reset()
	{
	}

	public boolean isBusy()
	{
		return false;
	}

	public void release()
	{
	}
}
