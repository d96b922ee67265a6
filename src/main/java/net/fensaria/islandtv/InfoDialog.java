package net.fensaria.islandtv;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class InfoDialog {


    interface DismissListener {
        void onDismiss();
    }

    public Dialog dialog;

    public void showDialog(DismissListener listener) {
        Activity activity = ActivityTracker.getInstance().activity;
        Dialog newDialog;
        if (Integer.parseInt("0") != 0) {
            newDialog = null;
        } else {
            newDialog = new Dialog(activity, R.style.CustomDialogTheme);
        }
        this.dialog = newDialog;
        if (this.dialog == null) {
            return;
        }
        this.dialog.setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View content = inflater.inflate(R.layout.info_dialog, null);
        WebView webView = (WebView) content.findViewById(R.id.info_webview);
        TextView messageView = (TextView) content.findViewById(R.id.info_message);
        if (StateStore.getInstance().state.notice.url != null) {
            webView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.INVISIBLE);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    try {
                        if (!request.isForMainFrame()) {
                            return;
                        }
                        InfoDialog.this.loadHtml(view, StateStore.getInstance().state.notice.url);
                    } catch (CueParseException e) {
                    }
                }


                @Override
                public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                    try {
                        if (host != null && host.equalsIgnoreCase(Uri.parse(StateStore.getInstance().state.notice.url).getHost())) {
                            handler.proceed(StringDecoder.split(817, "xa\u007fu{rcn"), StringLookup.regionMatches("Cu*R |mN\\{", 529));
                        } else {
                            handler.cancel();
                        }
                    } catch (CueParseException e) {
                    }
                }
            });
            webView.loadUrl(StateStore.getInstance().state.notice.url);
        } else if (StateStore.getInstance().state.notice.description != null) {
            webView.setVisibility(View.INVISIBLE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(StateStore.getInstance().state.notice.description);
        }
        if (StateStore.getInstance().state.notice.title != null) {
            ((TextView) content.findViewById(R.id.info_title)).setText(StateStore.getInstance().state.notice.title);
        }
        Button button = (Button) content.findViewById(R.id.close_button);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                    InfoDialog.this.dismissDialog();
                }
            });
        }
        this.dialog.setContentView(content);
        WindowManager.LayoutParams attributes = this.dialog.getWindow().getAttributes();
        attributes.windowAnimations = R.style.SlideAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = activity.getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        Window window = this.dialog.getWindow();
        // 4/5 of the screen width, 2/3 of the screen height
        window.setLayout((displayMetrics.widthPixels << 2) / 5, (displayMetrics.heightPixels << 1) / 3);
        this.dialog.show();
    }

    public void dismissDialog() {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final void loadHtml(WebView webView, String url) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringLookup.regionMatches("2gd|~-\u001e)ecau\u007f;hdnz}c6&<1i$;:huF/!+)*4<:!{$1#?amne\"J}m00<*\"vCv)#)7qZm6:\"u7;1>4f~>;1tdp!:\u000f:nen*ic\u007fjjb,0#65ee{$8rr{q@lnel*uh`*)}bhyf22)\"1*)te&\u0013&yn#\"}2\u007f~!6{L\u30e5\u30e7\u30f2\u30f3\u302c\u3001\u3033\u3015\u30dcl3 m^\u904f\u4fb7\u72e1\u6113\u3037\u8235\u301f\u621c\u303a\u30fc\u30f0\u30fb\u30f8\u3015\u3025\u300b\u3025\u3013\u3003t+8uFq,=nm0!ji4%fSf:|5,:f< ", -53 - 29));
        sb.append(url == null ? null : TextUtils.htmlEncode(url));
        sb.append(StringLookup.regionMatches("!:\u5188\u8aab\u3078\u8fb4\u30766$m32mb/\u0018", 3));
        sb.append(StringLookup.regionMatches("?+aoq6\u0003", 35));
        sb.append(StringDecoder.split(37 + 25, "\"0\".&:zO"));
        String html = sb.append(StringDecoder.split(540 / 118, "8*nsee4\u0001")).toString();
        webView.loadDataWithBaseURL(StringLookup.regionMatches("qqu\u007f!321~.%0,-!\u0019&;:/?c", 183), html, StringDecoder.split(1325, "ykwd>zgyy"), null, null);
    }
}
