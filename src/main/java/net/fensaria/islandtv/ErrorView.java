/*
 * Shows a full-screen white panel with a centred message and a bottom retry button. show records
 * the kind and text and sets the message, but leaves visibility to the caller. retry hides the
 * panel, then asks SessionController to redo whatever the recorded kind and text point to.
 */
package net.fensaria.islandtv;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The root view's error and message screen: shows what failed over the screens below it. Its retry button hides it
 * and runs again what failed: the start-up check, the category list it names, or the top page.
 */
public class ErrorView extends FrameLayout {

    /**
     * DEFAULT means a plain message that retry only hides; the other two kinds also choose what
     * retry reruns.
     */
    public enum ErrorKind { DEFAULT, LOAD_FAILED, CHECK_FAILED }

    private final TextView messageView;
    private ErrorKind kind = ErrorKind.DEFAULT;
    /**
     * Serves two roles: the shown message, and for LOAD_FAILED the argument that retry passes to
     * sync.
     */
    private String text;

    public ErrorView(AppCompatActivity activity) {
        super(activity);
        setBackgroundColor(Color.WHITE);
        messageView = new TextView(activity);
        messageView.setTextColor(Color.BLACK);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button retryButton = new Button(activity);
        retryButton.setText(R.string.retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry();
            }
        });
        addView(retryButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
    }

    public void retry() {
        setVisibility(INVISIBLE);
        // Kinds are checked in this order. CHECK_FAILED reruns check(null). LOAD_FAILED with text
        // calls sync(text), and LOAD_FAILED without text calls loadCatalog. DEFAULT falls through
        // every branch and only hides.
        if (kind == ErrorKind.CHECK_FAILED) {
            SessionController.getInstance().check(null);
        } else if (kind == ErrorKind.LOAD_FAILED && text != null) {
            SessionController.getInstance().sync(text);
        } else if (kind == ErrorKind.LOAD_FAILED) {
            SessionController.getInstance().loadCatalog();
        }
    }

    public void show(ErrorKind kind, String text) {
        this.kind = kind;
        this.text = text;
        // Null text with a non-default kind shows that kind's stock string. DEFAULT with null text
        // passes null straight to setText.
        if (text == null && kind != ErrorKind.DEFAULT) {
            messageView.setText(kind == ErrorKind.CHECK_FAILED ? R.string.check_failed : R.string.load_failed);
        } else {
            messageView.setText(text);
        }
    }

    public ErrorKind getKind() {
        return kind;
    }
}
