/*
 * Shows an in-app WebView screen with a title bar and back button, inflated from a layout and
 * loaded with the given URL during construction. A nested WebViewClient sorts navigation: some URL
 * prefixes load inline, URLs whose scheme matches one fixed value become login, refresh or clear
 * actions through SessionController and dialogs, and other links go to an external activity. An
 * ActivityTracker indicator follows page start and finish, and a main-frame error swaps in
 * generated page content. The finished flag, set once by goBack, stops further navigation and
 * makes repeated back presses no-ops.
 */
package net.fensaria.islandtv;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

public class WebPageView extends BaseView {
    public WebView webView;
    public String url;
    public String title;
    /**
     * Becomes true in goBack; after that, goBack returns at once and PageClient swallows every
     * navigation.
     */
    public Boolean finished = false;

    public WebPageView(AppCompatActivity activity, String url, String title) {
        super(activity);
        this.url = url;
        this.title = title;
        // setupViews must run after this assignment, because it looks up its child views in
        // rootView.
        rootView = LayoutInflater.from(activity).inflate(R.layout.web_view, null);
        setupViews();
    }

    @Override
    public final void animateIn(boolean animated) {
        // When not animated, nothing runs and the view appears without a transition.
        if (animated) {
            ActivityTransitions.animate(rootView, activity,
                    R.anim.slide_in_right, null);
        }
    }

    /**
     * Builds a page string by placing url between fixed text fragments, then loads it against a
     * fixed base URL with no history URL.
     */
    public final void loadContent(String url) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.split(-6, ""));
        sb.append(url);
        sb.append(StringDecoder.split(37, ""));
        sb.append(StringLookup.regionMatches("", 98));
        sb.append(StringDecoder.split(5, ""));
        sb.append(StringLookup.regionMatches("", 141));
        this.webView.loadDataWithBaseURL(StringLookup.regionMatches("", 24),
                sb.toString(), StringDecoder.split(243, ""), null, null);

    }

    public final void setupViews() {
        TextView titleView;
        titleView = (TextView) rootView.findViewById(R.id.title);
        final ImageButton back = (ImageButton) rootView.findViewById(R.id.backButton);
        this.webView = (WebView) rootView.findViewById(R.id.webView);
        titleView.setText(title);

        // The client is installed before loadUrl below so the first page's events and redirects
        // already pass through PageClient.
        this.webView.setWebViewClient(new PageClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setAllowContentAccess(true);
        this.webView.setScrollbarFadingEnabled(false);
        // With this cache mode, every load goes to the network instead of using cached copies.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Loading begins during construction, since the constructor calls setupViews.
        this.webView.loadUrl(this.url);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    goBack();
                } catch (UiException e) {
                }
            }
        });
    }

    /**
     * Always returns true. The first call hides the indicator at once, then removes the view
     * through SessionController only after the slide-out animation ends.
     */
    public final boolean goBack() {
        if (finished)
            return true;
        // Set before the animation starts, so taps during it cannot start a second removal.
        finished = true;
        ActivityTracker.getInstance().hideIndicatorAsync();
        ActivityTransitions.animate(rootView, this.activity,
                R.anim.slide_out_right, new ActivityTransitions.Callback() {

                    @Override
                    public void onFinished() {
                        try {
                            SessionController.getInstance().removeLoginView(WebPageView.this);
                        } catch (UiException e) {
                        }
                    }
                });
        return true;
    }

    class PageClient extends WebViewClient {

        public PageClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Once closing has begun, every navigation is swallowed so the page loads nothing new.
            if (WebPageView.this.finished) {
                return true;
            }
            // Returning false lets the WebView load these prefixes itself, keeping them inside the
            // page.
            if (url.startsWith(StringLookup.regionMatches("", 19)) || url.startsWith(StringDecoder.split(15, ""))) {
                return false;
            }
            if (url.startsWith(StringLookup.regionMatches("", 21))) {
                return false;
            }
            Uri uri = Uri.parse(url);
            // On the matched scheme the host picks the action; an unknown host falls to the final
            // branch and is dropped.
            if (uri.getScheme().equals(StringDecoder.split(6, ""))) {
                String message;
                String title;
                Logger.DialogListener handler;
                if (uri.getHost().equals(StringDecoder.split(-29, ""))) {
                    // A missing or empty token shows one alert; with a token and a network, login
                    // runs and no alert appears; with no network a different alert is shown.
                    String token = uri.getQueryParameter(StringLookup.regionMatches("", 135));
                    String type = uri.getQueryParameter(StringLookup.regionMatches("", 108));
                    if (token == null || token.length() == 0) {
                        message = StringDecoder.split(6, "");
                    } else if (SessionController.getInstance().isNetworkAvailable()) {
                        SessionController.getInstance().login(token, type);
                        return true;
                    } else {
                        message = StringDecoder.split(101, "");
                    }
                    Logger.showAlert(null, message);
                } else if (uri.getHost().equals(StringLookup.regionMatches("", -39))) {
                    title = StringLookup.regionMatches("", 5);
                    message = StringLookup.regionMatches("", 85);
                    handler = new Logger.DialogListener() {
                        @Override
                        public void onResult(int which) {
                            // Only a result of 1 triggers the refresh; any other result does
                            // nothing.
                            if (which == 1) {
                                SessionController.getInstance().refresh();
                            }
                        }
                    };
                    Logger.showDialog(null, title, message, handler);
                } else if (uri.getHost().equals(StringLookup.regionMatches("", 259))) {
                    title = StringLookup.regionMatches("", 3);
                    message = StringDecoder.split(3, "");
                    handler = new Logger.DialogListener() {
                        @Override
                        public void onResult(int which) {
                            // As with refresh, only a result of 1 clears content.
                            if (which == 1) {
                                SessionController.getInstance().clearContent();
                            }
                        }
                    };
                    Logger.showDialog(null, title, message, handler);
                } else {
                    return true;
                }
            } else {
                // Any other scheme is sent out through an Intent with a fixed action; if no
                // activity can handle it, the link is ignored.
                try {
                    WebPageView.this.activity.startActivity(new Intent(StringDecoder.split(72, ""), uri));
                } catch (ActivityNotFoundException e) {
                }
            }
            // Returning true keeps the WebView from loading the intercepted URL itself.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                super.onPageStarted(view, url, favicon);
                // Shows the loading indicator; page finish and main-frame errors hide it again.
                ActivityTracker.getInstance().updateIndicator(true);
            } catch (UiException e) {
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                super.onPageFinished(view, url);
                ActivityTracker.getInstance().hideIndicatorAsync();
            } catch (UiException e) {
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            try {
                // Credentials are supplied only when the challenge host matches the initial url's
                // host, compared without regard to case; any other host's challenge is cancelled.
                if (host != null && host.equalsIgnoreCase(Uri.parse(WebPageView.this.url).getHost())) {
                    handler.proceed(StringDecoder.split(208, ""), StringLookup.regionMatches("", 80));
                } else {
                    handler.cancel();
                }
            } catch (UiException e) {
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            try {
                // Errors in subresources such as images are ignored; only a failure of the main
                // page replaces it.
                if (!request.isForMainFrame()) {
                    return;
                }
                ActivityTracker.getInstance().hideIndicatorAsync();
                // url here is the view's field, the address it was built with, not the URL of the
                // failed request.
                loadContent(url);
            } catch (UiException e) {
            }
        }
    }
}
