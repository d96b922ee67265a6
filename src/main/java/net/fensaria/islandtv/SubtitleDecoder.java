package net.fensaria.islandtv;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The root view's error and message screen: shows what failed over the screens below it.
 */
public class SubtitleDecoder extends FrameLayout {

    public enum DecoderKind { DEFAULT, LOAD_FAILED, CHECK_FAILED }

    private final TextView messageView;
    private DecoderKind kind = DecoderKind.DEFAULT;

    public SubtitleDecoder(AppCompatActivity activity) {
        super(activity);
        setBackgroundColor(Color.WHITE);
        messageView = new TextView(activity);
        messageView.setTextColor(Color.BLACK);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show(DecoderKind kind, String text) {
        this.kind = kind;
        messageView.setText(text);
    }

    public DecoderKind getKind() {
        return kind;
    }
}
