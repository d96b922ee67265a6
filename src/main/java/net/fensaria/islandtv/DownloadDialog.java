package net.fensaria.islandtv;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDialog {
    interface DownloadDialogListener {
        void onItemSelected(int which);
        void onCancel();
    }

    public String title;
    public String subtitle;
    public ArrayList<String> items;

    // Size label for a byte count, scaled to GB, MB or KB above each threshold; empty for zero
    public static String formatSize(long size) {
        if (size == 0) {
            return "";
        }
        if (size > 1024 * 1024 * 1024) {
            StringBuilder builder = new StringBuilder();
            builder.append("(");
            builder.append(String.format(StringDecoder.split(4, "!+7a"), (double) size / (1024 * 1024 * 1024)));
            builder.append(StringLookup.regionMatches("CG/", 946 / 229));
            return builder.toString();
        }
        if (size > 1024 * 1024) {
            StringBuilder builder = new StringBuilder();
            builder.append("(");
            builder.append(String.format(StringDecoder.split(29, "80.f"), (double) size / (1024 * 1024)));
            builder.append(StringLookup.regionMatches("\r\u0003k", (-66) + 2));
            return builder.toString();
        }
        if (size > 1024) {
            StringBuilder builder = new StringBuilder();
            builder.append("(");
            builder.append(String.format(StringLookup.regionMatches("#)9o", 166), (double) size / 1024));
            builder.append(StringDecoder.split((-54) + 55, "J@*"));
            return builder.toString();
        }
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        builder.append(String.valueOf(size));
        builder.append(StringLookup.regionMatches("Z`n~o4", 56));
        return builder.toString();
    }

    public DownloadDialog(String title, String subtitle, String[] items) {
        this.title = title;
        this.subtitle = subtitle;
        this.items = new ArrayList<>(Arrays.asList(items));
    }

    public DownloadDialog(String type, long size, int itemCount) {
        this.title = StringLookup.regionMatches("\u3081\u30e4\u30b0\u30a9\u30b9\u308f", 97);
        String message;
        if (itemCount > 0) {
            message = StringDecoder.split(5, "\u3047\u306e") + Integer.toString(itemCount)
                    + StringLookup.regionMatches("\u56db\u30c6\u30a1\u30fb\u30e4\u30f6\u30c2\u306b\u3040\u3070\u3056", 5);
        } else {
            message = "";
        }
        this.subtitle = message;

        this.items = new ArrayList<>();
        this.items.add(type + formatSize(size));
    }

    public DownloadDialog(JSONArray playlist, int itemCount) {
        this.title = StringLookup.regionMatches("\u30dd\u30b8\u30ec\u30ed\u30fd\u30cb", 2205);
        String message;
        if (itemCount > 0) {
            message = StringLookup.regionMatches("\u301f\u3036", 93) + Integer.toString(itemCount)
                    + StringDecoder.split(4, "\u56da\u30c5\u30a0\u30f4\u30e5\u30f5\u30c3\u306c\u3041\u3073\u3057");
        } else {
            message = "";
        }
        this.subtitle = message;

        this.items = new ArrayList<>();
        try {
            Pattern pattern = Pattern.compile(StringLookup.regionMatches("Z/Tm!#P#Rk;8-;_i[k_0XG5", 6));
            for (int i = 0; i < playlist.length(); i++) {
                JSONObject item = playlist.getJSONObject(i);
                if (item.has(StringDecoder.split(127, "1alg"))) {
                    String text = item.getString(StringDecoder.split(3, "mehc"));
                    if (item.has(StringLookup.regionMatches("|ykw", 1295))) {
                        int fileSize = item.getInt(StringLookup.regionMatches("xewk", 1035));
                        if (fileSize > 0) {
                            String shortText = formatSize(fileSize);
                            Matcher matcher = pattern.matcher(text);
                            if (matcher.find()) {
                                text = text.substring(0, matcher.start(0)) + shortText +
                                        text.substring(matcher.end(0), text.length());
                            } else {
                                text += shortText;
                            }
                        }
                    }
                    this.items.add(text);
                }
            }
        } catch (JSONException e) {
            Logger.e(StringLookup.regionMatches("AipfeejhIgn|~u3~fyy8i{iox>zrsmq", 5), e.getLocalizedMessage());
        }
    }

    public final int dpToPx(Activity activity, int dp) {
        DisplayMetrics metrics = null;
        if (Integer.parseInt("0") == 0) {
            metrics = activity.getResources().getDisplayMetrics();
        }
        return (int)(dp * metrics.density + 0.5f);
    }

    public void show(final DownloadDialogListener listener) {

        final Activity activity = ActivityTracker.getInstance().activity;
        final Dialog dialog = new Dialog(activity, R.style.CustomDialogTheme);
        dialog.setCancelable(false);

        LayoutInflater inflater = null;
        if (Integer.parseInt("0") == 0) {
            inflater = activity.getLayoutInflater();
        }
        View dialogView = inflater.inflate(R.layout.download_dialog, null);

        ViewGroup rootView = (ViewGroup) dialogView;
        TextView titleView = rootView.findViewById(R.id.title1);
        titleView.setText(title);
        TextView subtitleView = rootView.findViewById(R.id.title2);
        if (subtitle != null && !subtitle.equals("")) {
            subtitleView.setText(subtitle);
        } else {
            rootView.removeView(subtitleView);
        }
        ListView listView = dialogView.findViewById(R.id.item_list_view);
        ArrayAdapter<String> listAdapter = null;
        if (Integer.parseInt("0") == 0) {
            listAdapter = new ArrayAdapter<String>(activity, R.layout.download_dialog_list_item, items);
        }
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    listener.onItemSelected(position);
                    dialog.dismiss();
                } catch (NetworkException e) {
                }
            }
        });

        Button closeButton = null;
        if (Integer.parseInt("0") == 0) {
            closeButton = dialogView.findViewById(R.id.close_button);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    listener.onCancel();
                    dialog.dismiss();
                } catch (NetworkException e) {
                }
            }
        });

        dialog.setContentView(dialogView);

        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = dpToPx(activity, 280);
        dialog.getWindow().setAttributes(attributes);

        (Integer.parseInt("0") == 0 ? dialog.getWindow().getAttributes() : null).windowAnimations = R.style.DownloadDialogAnimation;
        dialog.show();
    }
}
