/*
 * Builds and posts an Android notification from a JSON payload. init resets every field and calls
 * parse, which reads body, id, sound and priority from a required nested object and keeps one
 * other top-level value as an intent extra. parseBody turns the body into display text and may
 * choose an icon. postNotification then builds a NotificationCompat notification from this state
 * and posts it. getInstance shares one instance and re-initialises it on each call.
 */
package net.fensaria.islandtv;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationConfig {

    public static final String EMPTY_TEXT = "";
    public static final String EMPTY_ID = "";

    /**
     * Shared by every getInstance caller, so each call re-initialises the object that earlier
     * callers still hold.
     */
    private static NotificationConfig instance;

    private Context context;
    private String rawJson;
    private String text = EMPTY_TEXT;
    private String jsonBody = EMPTY_ID;
    /**
     * -1 means no id was given. Any value of 0 or more makes postNotification use request code -1,
     * and 0 also clears all of the app's notifications first.
     */
    private int notifyId = -1;
    private String soundName = EMPTY_ID;
    private Uri sound = null;
    private int priority = 0;
    private int icon = 0;
    /**
     * Grows by one for each post without an id. init never resets it, so request codes keep rising
     * across re-initialisations.
     */
    private int nextRequestCode = 0;
    private String extra;

    public NotificationConfig() {
    }

    public NotificationConfig(Context context, String json) throws Exception {
        init(context, json);
    }

    /**
     * Any exception from construction or init gives null. Since init clears fields before parsing,
     * a failed re-init leaves the shared instance partly reset.
     */
    public static NotificationConfig getInstance(Context context, String json) {
        try {
            if (instance == null) {
                instance = new NotificationConfig(context, json);
            } else {
                instance.init(context, json);
            }
            return instance;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * text starts as the raw body, so a body that is not valid JSON is shown as is. The
     * JSONException is swallowed in that case.
     */
    public void parseBody() {
        text = jsonBody;
        try {
            JSONObject json = new JSONObject(jsonBody);

            if (!json.isNull(StringDecoder.regionMatches("", 3))) {
                String key = json.getString(TextDecoder.split(6, ""));
                int id = context.getResources().getIdentifier(key, TextDecoder.split(99, ""), context.getPackageName());
                // An id of 0 means no string resource has that name, so the text stays as the raw
                // body.
                if (id > 0) {
                    text = context.getString(id);
                }
                if (!json.isNull(StringDecoder.regionMatches("", 6))) {
                    JSONArray array = json.getJSONArray(StringDecoder.regionMatches("", 95));
                    // replaceAll treats its first argument as a regex. quoteReplacement keeps $
                    // and \ in the arguments literal. For example, with ["red","3"], "1" plus the
                    // suffix becomes red, and "2" plus the suffix becomes 3.
                    for (int i = 0; i < array.length(); i++) {
                        text = text.replaceAll(EMPTY_ID + (i+1) + StringDecoder.regionMatches(EMPTY_TEXT, 122), Matcher.quoteReplacement(array.getString(i)));
                    }
                }
            } else if (!json.isNull(TextDecoder.split(1189, ""))){
                text = json.getString(StringDecoder.regionMatches("", 98));
            }
            if (!json.isNull(TextDecoder.split(1, ""))) {
                String iconName = json.getString(StringDecoder.regionMatches("", -26));
                int iconId = context.getResources().getIdentifier(iconName, TextDecoder.split(14, ""), context.getPackageName());
                // The default icon from init is replaced only when the named drawable exists.
                if (iconId > 0) {
                    icon = iconId;
                }
            }
        } catch (JSONException e) {
            // NOP
        }
    }

    public void postNotification(Intent notificationIntent, boolean isBroadcast) {
		// Returns without posting when no id, body or sound name was set.
		if (notifyId < 0 && jsonBody.equals(EMPTY_ID) && soundName.equals(EMPTY_ID)) {
			return;
		}

        int titleId = context.getResources().getIdentifier(TextDecoder.split(12, ""), TextDecoder.split(3, ""), context.getPackageName());
        if (extra != null) {
            notificationIntent.putExtra(StringDecoder.regionMatches("", 5), extra);
        }
        // Posts with an id all use request code and notification id -1, so each one replaces the
        // last. Posts without an id get a fresh code, so they stack.
        int requestCode = -1;
        if (notifyId >= 0) {
            notificationIntent.putExtra(TextDecoder.split(5, ""), -1);
        } else {
            requestCode = nextRequestCode;
            notificationIntent.putExtra(StringDecoder.regionMatches(EMPTY_ID, 1265), nextRequestCode);
            ++nextRequestCode;
        }

        int colorId = context.getResources().getIdentifier(StringDecoder.regionMatches(EMPTY_ID, 741), TextDecoder.split(9, ""), context.getPackageName());
        int color = 0;
        if (colorId > 0) {
            // The two-argument getColor exists only from API 23, Marshmallow.
            color = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ?
                    context.getResources().getColor(colorId) :
                    context.getResources().getColor(colorId, null);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext());



        notificationBuilder.setSmallIcon(icon);
        notificationBuilder.setTicker(context.getString(titleId));
        notificationBuilder.setNumber(notifyId);

        notificationBuilder.setContentTitle(context.getString(titleId));
        notificationBuilder.setContentText(text);
        // FLAG_UPDATE_CURRENT puts this intent's extras into any existing PendingIntent that has
        // the same request code.
        notificationBuilder.setContentIntent(isBroadcast ?
                PendingIntent.getBroadcast(context, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT) :
                PendingIntent.getActivity(context, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        notificationBuilder.setWhen(System.currentTimeMillis());
        // A resolved resource URI takes precedence. A sound name with no matching resource falls
        // back to the system default sound.
        if (sound == null) {
            if (!soundName.equals(EMPTY_ID)) {
                notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
            }
        } else {
            notificationBuilder.setSound(sound);
        }

        if (colorId > 0) {
            notificationBuilder.setColor(color);
        }

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

        Notification notification = notificationBuilder.build();

        if(notifyId == 0) {
            notificationManager.cancelAll();
        }
        notificationManager.notify(requestCode, notification);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    /**
     * context must already be set, so call init first. A name with no matching resource, or one
     * equal to the excluded value, leaves sound null. postNotification treats that as the default
     * sound.
     */
    public void setSoundName(String soundName) {
        this.soundName = soundName;
        sound = null;
        if (!soundName.equals(EMPTY_ID) && !soundName.equals(TextDecoder.split(-115, ""))) {
            int soundId = context.getResources().getIdentifier(soundName, TextDecoder.split(60, ""), context.getPackageName());
            if (soundId > 0) {
                StringBuilder builder = new StringBuilder();
                builder.append(StringDecoder.regionMatches(EMPTY_TEXT, 148))
                        .append(context.getPackageName())
                        .append(EMPTY_TEXT)
                        .append(soundId);
                sound = Uri.parse(builder.toString());
            }
        }
    }

    public void showNotification(Intent intent) {
        postNotification(intent, false);
    }

    public Object getExtra() {
        return extra;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public String getText() {
        return text;
    }

    public String getRawJson() {
        return rawJson;
    }

    public int getPriority() {
        return priority;
    }

    public int getIcon() {
        return icon;
    }

    public String getSoundName() {
        return soundName;
    }

    public Uri getSound() {
        return sound;
    }

    /**
     * The nested object must exist, because getJSONObject throws otherwise. Every JSONException
     * becomes a plain Exception. The setters are used so that the body text and the sound URI are
     * resolved as they are read.
     */
    public void parse() throws Exception {
        try {
            JSONObject json = new JSONObject(rawJson);
            JSONObject deftext = json.getJSONObject(StringDecoder.regionMatches("", -11));
            if (!deftext.isNull(StringDecoder.regionMatches("", 6))) {
                setJsonBody(deftext.getString(StringDecoder.regionMatches("", 4)));
                parseBody();
            }
            if (!deftext.isNull(StringDecoder.regionMatches("", -83))) {
                setNotifyId(deftext.getInt(StringDecoder.regionMatches("", 3)));
            }
            if (!deftext.isNull(StringDecoder.regionMatches("", -58))) {
                setSoundName(deftext.getString(StringDecoder.regionMatches("", 1323)));
            }
            if (!deftext.isNull(StringDecoder.regionMatches("", 63))) {
                setPriority(deftext.getInt(StringDecoder.regionMatches("", 5)));
            }
            // The first other top-level value is passed on as the intent extra.
            JSONArray nameList = json.names();
            for (int i = 0; i < nameList.length(); i++) {
                String name = nameList.getString(i);
                if (!name.equals(TextDecoder.split(3, ""))) {
                    extra = json.getString(name);
                    break;
                }
            }
        } catch (JSONException e) {
            throw new Exception(TextDecoder.split(3249, ""));
        }
    }

    /**
     * Resetting every field before parse stops values from a previous payload from carrying over.
     * The default icon is looked up by name and is 0 if it is missing.
     */
    public void init(Context context, String json) throws Exception {
        this.context = context;
        rawJson = json;
        text = EMPTY_TEXT;
        jsonBody = EMPTY_ID;
        notifyId = -1;
        soundName = EMPTY_ID;
        sound = null;
        priority = 0;
        icon = context.getResources().getIdentifier(StringDecoder.regionMatches("", 193), TextDecoder.split(57, ""), context.getPackageName());
        extra = null;
        parse();
    }
}
