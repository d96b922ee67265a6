package net.fensaria.islandtv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class IndicatorView extends RelativeLayout
{

	private TextView textView;
	private boolean touchable;

	public IndicatorView(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.activity_indicator_view, this);
		textView = (TextView)findViewById(R.id.textView);
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				try {
					// The flag is read on each event, so setTouchable takes effect without
					// reattaching the listener.
					return IndicatorView.isTouchable(IndicatorView.this);
				} catch (ViewException e) {
					return false;
				}
			}
		});
	}

	public static boolean isTouchable(IndicatorView indicatorView) {
        return indicatorView.touchable;
    }

	public void setTouchable(boolean touchable)
	{
        try {
            this.touchable = touchable;
        } catch (ViewException unused) {
        }
    }

	public void setIndicatorText(String message)
	{
        try {
            textView.setText(message);
        } catch (ViewException unused) {
        }
    }

	@Override
	public boolean performClick()
	{
		return super.performClick();
	}
}
