package net.fensaria.islandtv;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ActivityTracker {
    public ViewGroup container;
    public AppCompatActivity activity;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Dialog dialog;
    private static ActivityTracker instance;
    private IndicatorView indicator;
    private ErrorView errorView;
    private static String tag;

    static {
        try {
            tag = StringDecoder.split(6, "Thg}\\bizM`~e`|xyse");
        } catch (UiException p) {
        }
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
          return instance;
    }



    public ActivityTracker attach(AppCompatActivity appCompatActivity) {
        DebugLog.write(tag, StringLookup.regionMatches("&3#\u0019:.2*4*&", 341));
        activity = appCompatActivity;
        instance.container = (ViewGroup) appCompatActivity.findViewById(android.R.id.content);
        indicator = new IndicatorView(appCompatActivity);
        indicator.setVisibility(View.INVISIBLE);
        instance.container.addView(indicator);

        errorView = new ErrorView(appCompatActivity);
        errorView.setVisibility(View.INVISIBLE);
        instance.container.addView(errorView);
        return this;
    }

    public void updateIndicator(boolean enable) {
        DebugLog.write(tag, StringDecoder.split(170, "ycczOldxdz`l_y|pyzhrl?\"-- /\u0010\u000fgui") + enable);
        indicator.setTouchable(enable);
        indicator.setIndicatorText("");
        indicator.setVisibility(View.VISIBLE);
        container.bringChildToFront(indicator);
    }

    public void hideIndicatorAsync() {
        try {
            DebugLog.write(tag, StringDecoder.split(1357, "%'+5\u00101'=#?#!\u00104?5>?+/3"));
            container.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        indicatorOf(ActivityTracker.this).setVisibility(View.INVISIBLE);
                    } catch (UiException p) {
                    }
                }
            });
        } catch (UiException p) {
        }
    }

    public void hideIndicator() {
        try {
            indicator.setVisibility(View.INVISIBLE);
        } catch (UiException p) {
        }
    }

    public boolean isIndicatorVisible() {
        return indicator.getVisibility() == View.VISIBLE;
    }



    public void showError(final ErrorView.ErrorKind kind, final String text) {
        try {
            container.post(new Runnable() {
                @Override
                public void run() {
                    container.bringChildToFront(errorViewOf(ActivityTracker.this));
                    errorViewOf(ActivityTracker.this).show(kind, text);
                    errorViewOf(ActivityTracker.this).setVisibility(View.VISIBLE);
                    Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(StringLookup.regionMatches("ptigt`", 3));
                    if (fragment != null) {
                        container.bringChildToFront(fragment.getView());
                    }
                }
            });
        } catch (UiException p) {
        }
    }

    public static ErrorView errorViewOf(ActivityTracker tracker) {
        return tracker.errorView;
    }

    public static IndicatorView indicatorOf(ActivityTracker tracker) {
        return tracker.indicator;
    }

    public void attachView(final BaseView fragment, boolean switchedToFullscreen) {
        fragment.beforeAttach(switchedToFullscreen);

        container.addView(fragment.view);

        if (indicator.getVisibility() == View.VISIBLE) {
            container.bringChildToFront(indicator);
        }
        Fragment chat = activity.getSupportFragmentManager().findFragmentByTag(StringDecoder.split(7, "txekxd"));
        if (chat != null) {
            container.bringChildToFront(chat.getView());
        }

        fragment.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        fragment.afterAttach(switchedToFullscreen);
    }

    public void detach(BaseView fragment) {
        fragment.beforeDetach();

        container.removeView(fragment.view);

        fragment.afterDetach();
    }

    public void hideError() {
        try {
            errorView.setVisibility(View.INVISIBLE);
        } catch (UiException p) {
        }
    }
    public boolean isErrorVisible() {
        return errorView.getVisibility() == View.VISIBLE;
    }

    public ErrorView getErrorView() {
        return errorView;
    }

    public IndicatorView getIndicator() {
        return indicator;
    }

    public boolean hasDialog() {
        return dialog != null && dialog.isShowing();
    }

    public Dialog getDialog() {
        return dialog;
    }
}
