/*
 * Captures a screen the way a person would see it, for the tests to look at afterwards. It lays
 * the given root view out at a fixed 480x800 and draws it into an ARGB bitmap. It writes that
 * bitmap as a PNG under target/screens, then walks the tree depth-first to gather the text of
 * every shown TextView. For an activity that is a FragmentActivity, it also appends the simple
 * class name of each fragment its support manager holds. The result is printed and returned, so a
 * test can both save and assert on it.
 */
package net.fensaria.islandtv;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Prints the texts a screen shows and writes it to target/screens/NAME.png, as a person would see it. */
final class Screens {
    private Screens() {
    }

    /**
     * Starts from the window's decor view, so the capture and the texts cover the whole window.
     * The activity is passed on only so that its fragments can be named.
     */
    static String show(Activity activity, String name) throws IOException {
        return show(activity.getWindow().getDecorView(), activity, name);
    }

    static String show(Dialog dialog, String name) throws IOException {
        // Passing a null activity means no fragment names are appended for a dialog.
        return show(dialog.getWindow().getDecorView(), null, name);
    }

    private static String show(View root, Activity activity, String name) throws IOException {
        // EXACTLY specs force 480x800 whatever the layout params ask for. Measure and layout must
        // come before draw, or the views keep a zero size and draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The name is used as given. The path is relative to the working directory, and a repeated
        // name overwrites the earlier PNG.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        // instanceof is false for null, so dialogs skip this step.
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                texts.append(" <").append(fragment.getClass().getSimpleName()).append('>');
            }
        }
        // Texts look like "[Title][OK] <SomeFragment>": bracketed view texts first, then the
        // fragment names in angle brackets.
        System.out.println("Screen " + name + " (" + file + "): " + texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false when this view or any ancestor is not VISIBLE, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so blank labels add no "[]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
