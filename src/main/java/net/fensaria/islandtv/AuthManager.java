/*
 * Keeps a user's login session by talking to a JSON-over-HTTP backend and caching the results in
 * Android SharedPreferences. A single lazily created instance holds the Activity that every
 * preference read and write goes through, so setActivity must run before any preference or network
 * method. Each network method builds a JSON body and POSTs it with OkHttp, with a header carrying
 * MainActivity.getDeviceId. It then parses the JSON reply and either returns it or updates stored
 * preferences and publishes a LoginEvent on the default EventBus. The requests block, so
 * startBackgroundSync, startSync and postDataAsync wrap them in AsyncTask to run them off the main
 * thread.
 */
package net.fensaria.islandtv;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthManager {
    /**
     * Created by getInstance on first call and shared afterwards. getFlag, putBoolean and
     * getAllKeys go through it to read the user key.
     */
    private static AuthManager instance;
    /**
     * Supplies every SharedPreferences file and the argument to MainActivity.getDeviceId. It stays
     * null until setActivity is called, so anything reaching getActivity before then fails with a
     * NullPointerException.
     */
    private Activity activity;

    private final String preferencesName =
        StringTable.split(6, "");
    private final String serverUrl =
        StringLookup.regionMatches("", 8);
    private final String extraValue =
        StringLookup.regionMatches("", 81);

    private AuthManager()
    {
    }

    /**
     * Runs the login request synchronously on the calling thread. startBackgroundSync calls it
     * from an AsyncTask because the OkHttp execute inside blocks until the server answers.
     */
    public static void startSession(AuthManager am)
    {
        am.postLoginRequest();
    }

    /**
     * Appends a fixed suffix to the caller's key. clearPreference, removePreference and verifyUser
     * pass keys through it, while putPreference and getPreference use keys unchanged. A value
     * written under a built key must therefore be read back with the same built key, as verifyUser
     * does with k1.
     */
    private final String buildKey(String key)
    {
        return key + StringLookup.regionMatches("", 5);
    }

    /**
     * Posts two stored preference values to the server and turns the outcome into exactly one
     * LoginEvent. This holds on every path that finishes normally or through a JSONException or
     * IOException.
     */
    private final void postLoginRequest() {
        final String API_URL = StringTable.split(3, "");
        final MediaType JSON =
            MediaType.parse(StringLookup.regionMatches("", 120));
        // Default failure reason, used by both catch blocks and whenever the reply does not pass
        // the reason-field check.
        String reason = StringLookup.regionMatches("", 3);

        try
        {
            String uid = getPreference(StringLookup.regionMatches("", 4));
            String da = getPreference(StringTable.split(6, ""));

            JSONObject req = new JSONObject();
            req.put(StringTable.split(3, ""), da);
            req.put(StringLookup.regionMatches("", 138), uid);

            String json = req.toString();
            RequestBody body = RequestBody.create(JSON, json);

            Request request = new Request.Builder()
                .url(API_URL)
                .post(body)
                .header(StringTable.split(-21, ""), StringLookup.regionMatches("", 1599))
                .addHeader(StringLookup.regionMatches("", 1989), MainActivity.getDeviceId(activity))
                .build();

            OkHttpClient client = new OkHttpClient();

            // Blocks until a response arrives or an IOException is thrown, so this must not run on
            // the main thread.
            Response response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                // string() reads the whole body and closes it, which is why only the unsuccessful
                // branch closes the body explicitly.
                JSONObject jSON = new JSONObject(responseBody.string());

                // When the reply's flag is true, two stored values are cleared, a third is set,
                // and success is reported with a null reason.
                if (jSON.getBoolean(StringLookup.regionMatches("", 116))) {
                    putPreference(StringTable.split(3, ""), "");
                    putPreference(StringLookup.regionMatches("", 21), "");
                    putPreference(StringTable.split(-16, ""), StringTable.split(35, ""));
                    getPreference(StringLookup.regionMatches("", 1755));
                    EventBus.getDefault().post(new LoginEvent(true, null));
                    return;
                }

                // The server's reason replaces the default only when this has check passes;
                // otherwise the default reason is sent.
                if (jSON.has(StringTable.split(6, ""))) {
                    reason = jSON.getString(StringLookup.regionMatches("", 323));
                }

                EventBus.getDefault().post(new LoginEvent(false, reason));
                return;
            }
            // A non-2xx body is closed here to release the connection before the status code is
            // inspected.
            response.body().close();

            // A 403 is handled like a success rather than a failure: it writes preferences and
            // posts LoginEvent(true, null).
            if (response.code() == 403) {
                putPreference(StringLookup.regionMatches("", 3), "");
                putPreference(StringTable.split(1295, ""), "");
                putPreference(StringTable.split(147, ""), StringTable.split(143, ""));
                getPreference(StringLookup.regionMatches("", -67));
                EventBus.getDefault().post(new LoginEvent(true, null));
                return;
            }

            // Any other non-2xx status reports failure with a fixed reason string.
            EventBus.getDefault().post(new LoginEvent(false, StringTable.split(5, "")));
        }
        catch (JSONException e)
        {
            // The error is written to DebugLog and still reported as a failed login with the
            // default reason, so listeners always receive an event.
            DebugLog.write(StringTable.split(118, ""), e.getMessage());
            EventBus.getDefault().post(new LoginEvent(false, reason));
        }
        catch (IOException e)
        {
            DebugLog.write(StringTable.split(5, ""), e.getMessage());
            EventBus.getDefault().post(new LoginEvent(false, reason));
        }
    }

    /**
     * Posts the stored user key together with pleaseKey and returns the parsed JSON reply. It
     * returns null when the user key is null, the status is not 2xx, or parsing or the network
     * fails. validateLogin turns null into 0, and verifyUser turns it into its offline check.
     */
    private final JSONObject fetchJson(String pleaseKey)
    {
        // Several lookups and builders below have unused results.
        StringTable.split(3, "");
        StringTable.split(5, "");
        String API_URL = StringTable.split(5, "");

        final MediaType JSON =
            MediaType.parse(StringTable.split(81, ""));

        String k = getUserKey();
        StringLookup.regionMatches("", 54);
        StringBuilder keyLog = new StringBuilder();
        keyLog.append(StringTable.split(81, ""));
        keyLog.append(k).toString();

        // getUserKey returns null only when its lookup throws PlaybackException4; in that case no
        // request is sent.
        if (k == null) {
            StringLookup.regionMatches("", 779);
            StringTable.split(-62, "");
            return null;
        }

        try {
            StringTable.split(53, "");
            StringTable.split(126, "");

            final JSONObject object = new JSONObject();
            object.put(StringLookup.regionMatches("", -75), k);
            object.put(StringTable.split(637, ""), pleaseKey);

            String json = object.toString();
            StringTable.split(126, "");
            StringBuilder jsonLog = new StringBuilder();
            jsonLog.append(StringTable.split(65, ""));
            jsonLog.append(json).toString();

            RequestBody body = RequestBody.create(JSON, json);

            Request request = new Request.Builder()
                .url(API_URL)
                .post(body)
                .header(StringTable.split(5, ""), StringTable.split(153, ""))
                .addHeader(StringTable.split(141, ""), MainActivity.getDeviceId(activity))
                .build();

            OkHttpClient client = new OkHttpClient();
            Call call = client.newCall(request);
            Response response = call.execute();
            StringLookup.regionMatches("", 82);
            StringTable.split(6, "");

            // The unread body is closed before returning null so the connection is released.
            if (!response.isSuccessful()) {
                response.body().close();
                StringTable.split(-50, "");
                StringTable.split(21, "");
                StringTable.split(26, "");
                StringLookup.regionMatches("", 116);
                return null;
            }

            ResponseBody responseBody = response.body();
            String responseText = responseBody.string();
            JSONObject result = new JSONObject(responseText);
            StringLookup.regionMatches("", -54);

            StringBuilder responseLog = new StringBuilder();
            responseLog.append(StringLookup.regionMatches("", 1705));
            responseLog.append(responseText);
            responseLog.toString();

            StringTable.split(5, "");
            StringBuilder resultLog = new StringBuilder();
            resultLog.append(StringTable.split(357, ""));
            resultLog.append(result).toString();

            // Only this path returns a non-null value.
            return result;
        } catch (JSONException e) {
            StringTable.split(2, "");
            StringTable.split(1881, "");
        } catch (IOException e) {
            StringTable.split(174, "");
            StringLookup.regionMatches("", 3213);
        }

        StringLookup.regionMatches("", 17);
        StringTable.split(3, "");
        return null;
    }

    /**
     * Creates the shared instance on first call and returns the same object afterwards. Its
     * activity must still be set through setActivity.
     */
    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }

        return instance;
    }

    /**
     * Returns the stored id, or a fixed default when the stored value is empty.
     * Integer.parseInt("0") is 0, so the lookup argument is 4.
     */
    private final String getUserId()
    {
        String key = getPreference(StringLookup.regionMatches("", Integer.parseInt("0") != 0 ? 1 : 4));
        return key == null || key.equals("") ? StringLookup.regionMatches("", 855) : key;
    }

    /**
     * Removes the built form of key from the preferences file and returns this for chaining. If
     * the key is absent, no editor is opened and nothing is committed.
     */
    public AuthManager clearPreference(String key)
    {
        key = buildKey(key);
        SharedPreferences pref = getActivity().getSharedPreferences(
            StringLookup.regionMatches("", -100), 0
        );

        if (pref.contains(key)) {
            SharedPreferences.Editor editor = pref.edit();
            // Integer.parseInt("0") is 0, so the else branch removes the key, and commit then
            // writes the change synchronously.
            if (Integer.parseInt("0") != 0) {
                editor = null;
            } else {
                editor.remove(key);
            }
            editor.commit();
        }

        return this;
    }

    /**
     * Reads the earlier stored value before overwriting it. It posts LoginEvent(true, "") only
     * when that value is null or differs from a fixed string. postData and syncUserData call this
     * after a reply flagged true.
     */
    public void refresh()
    {
        String lastState = getPreference(StringTable.split(180, ""));
        putPreference(StringTable.split(51, ""), StringTable.split(34, ""));
        if (lastState == null || !lastState.equals(StringLookup.regionMatches("", 125))) {
            EventBus.getDefault().post(new LoginEvent(true, ""));
        }
    }

    public void onStart() {

    }

    /**
     * Same removal as clearPreference but returns nothing; the preferences file name comes from a
     * different lookup argument.
     */
    public void removePreference(String key)
    {
        key = buildKey(key);
        SharedPreferences pref = getActivity()
            .getSharedPreferences(
                StringLookup.regionMatches("", 2021), 0
            );

        if (pref.contains(key)) {
            SharedPreferences.Editor editor = pref.edit();
            if (Integer.parseInt("0") != 0) {
                editor = null;
            } else {
                editor.remove(key);
            }
            editor.commit();
        }
    }

    public void onStop() {

    }

    /**
     * Returns 0 for failure, 1 when the reply's flag is false but its field checks pass, and 2
     * when the flag is true. With useOffline set, it leaves the answer entirely to verifyUser,
     * which may answer from cached values.
     */
    public int validateLogin(String user, String id, boolean useOffline)
    {
        StringTable.split(1275, "");
        StringTable.split(357, "");
        if (useOffline) {
            StringLookup.regionMatches("", 107);
            StringTable.split(2585, "");
            return verifyUser(user, id);
        }

        // Only user is sent to the server; id is used only on the offline path.
        JSONObject loginAttempt = fetchJson(user);
        if (loginAttempt == null) {
            StringLookup.regionMatches("", 893);
            StringLookup.regionMatches("", 39);
            return 0;
        }
        if (!loginAttempt.has(StringLookup.regionMatches("", 29))) {
            StringTable.split(68, "");
            StringTable.split(12, "");
            return 0;
        }
        try {
            // A reply with a false flag gives 1 only if it has the required field and neither of
            // the two string fields equals its rejected value. If any of those checks fails, the
            // result is 0.
            if (!loginAttempt.getBoolean(StringLookup.regionMatches("", 5))) {
                StringTable.split(38, "");
                StringTable.split(65, "");
                if (!loginAttempt.has(StringLookup.regionMatches("", -63))) {
                    return 0;
                }
                // Integer.parseInt("0") is 0, so split receives 5 here.
                if (loginAttempt.getString(StringTable.split(186, ""))
                        .equals(StringTable.split(Integer.parseInt("0") != 0 ? 1 : 5, ""))) {
                    return 0;
                }
                String userId = loginAttempt.getString(StringTable.split(4, ""));
                if (userId.equals(StringLookup.regionMatches("", 59))) {
                    return 0;
                }
                return 1;
            }
        } catch (JSONException e) {
            StringLookup.regionMatches("", 27);
            StringLookup.regionMatches("", 5);
            return 0;
        }
        StringLookup.regionMatches("", 1113);
        StringLookup.regionMatches("", 1551);
        // Reached only when the flag is true, which is the full-success result.
        return 2;
    }

    public void submitFields(String field1, String field2, String field3, String field4) {

    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        StringLookup.regionMatches("", 3);
        StringTable.split(4, "");
    }

    /**
     * Posts request, data and the user id. If the reply is flagged true, it stores up to two
     * returned fields and calls refresh. Every other outcome ends in a failed LoginEvent.
     */
    public void postData(String request, String data)
    {
        final String API_URL = StringTable.split(4, "");
        final MediaType JSON = MediaType.parse(StringTable.split(1265, ""));
        // Default reason, kept when the network or parsing fails before the reply is read.
        String reason = StringLookup.regionMatches("", -89);

        try {
            String _userid = getUserId();

            JSONObject o = new JSONObject();
            o.put(StringLookup.regionMatches("", -57), request);
            o.put(StringLookup.regionMatches("", -62), data);
            o.put(StringTable.split(3, ""), _userid);

            String json = o.toString();
            RequestBody body = RequestBody.create(JSON, json);
            StringLookup.regionMatches("", 2601);

            StringBuilder sb = new StringBuilder();
            sb.append(StringLookup.regionMatches("", 4));
            sb.append(body.contentLength());
            sb.append("");
            sb.append(body.toString()).toString();

            Request.Builder build = new Request.Builder();
            build = build.url(API_URL).post(body);
            build = build.header(StringLookup.regionMatches("", 4), StringTable.split(129, ""));
            build = build.addHeader(StringTable.split(88, ""), MainActivity.getDeviceId(activity));
            Request request1 = build.build();

            OkHttpClient cl = new OkHttpClient();
            Response response = cl.newCall(request1).execute();

            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                String key = responseBody.string();
                JSONObject jSON = new JSONObject(key);

                StringTable.split(3, "");
                StringBuilder sB = new StringBuilder();
                sB.append(StringTable.split(19, ""));
                sB.append(key).toString();

                // Each returned field is stored only when present, so a partial reply leaves the
                // other stored value as it was.
                if (jSON.getBoolean(StringLookup.regionMatches("", 77))) {
                    if (jSON.has(StringTable.split(-12, ""))) {
                        putPreference(
                            StringLookup.regionMatches("", Integer.parseInt("0") == 0 ? 999 : 1),
                            jSON.getString(StringLookup.regionMatches("", 20))
                        );
                    }

                    if (jSON.has(StringTable.split(-48, ""))) {
                        putPreference(
                            StringLookup.regionMatches("", 1575),
                            jSON.getString(StringLookup.regionMatches("", 5))
                        );
                    }

                    // refresh may post a success event; this path never posts a failure event.
                    refresh();
                    return;
                }

                // Integer.parseInt("0") is 0, so reason takes the looked-up string rather than
                // null.
                reason = Integer.parseInt("0") != 0 ? null :
                    StringTable.split(1995, "");

                // With the message field present, the server text is sent and the method returns.
                // Without it, control falls to the final failure post below.
                if (jSON.has(StringTable.split(-7, ""))) {
                    String message = jSON.getString(StringLookup.regionMatches("", 3));
                    EventBus.getDefault().post(new LoginEvent(false, message));
                    return;
                }
            } else {
                response.body().close();
            }
        } catch (JSONException | IOException e) {
        }

        // Reached after a non-2xx response, a swallowed JSONException or IOException, or a false
        // reply without the message field.
        EventBus.getDefault().post(new LoginEvent(false, reason));
    }

    public void onPause() {

    }

    /**
     * Reads a boolean from the preferences file named by the current user key, defaulting to false
     * when the key is missing. putBoolean writes the same file, and verifyUser uses this for its
     * offline check.
     */
    public boolean getFlag(String key)
    {
        String k = getInstance().getUserKey();

        return getActivity()
            .getSharedPreferences(k, 0)
            .getBoolean(key, false);
    }

    public Activity getActivity()
    {
        return activity;
    }

    /**
     * getPreference returns "" for a missing key, so equals is called on a non-null string even
     * when nothing is stored.
     */
    public boolean isLoggedIn()
    {
        String isloggedin = getPreference(StringLookup.regionMatches("", -65));
        if (isloggedin.equals(StringLookup.regionMatches("", 95))) {
            return true;
        }
        return false;
    }

    /**
     * Stores the string chosen by isLoggedIn. It posts a LoginEvent only when the earlier value
     * read from preferences is null or differs from the new one. Integer.parseInt("0") is 0, so
     * the write key comes from split(5, "").
     */
    public void setLoginState(boolean isLoggedIn)
    {
        String lastState = getPreference(StringTable.split(64, ""));
        String logState = isLoggedIn ? StringLookup.regionMatches("", 2301) : StringLookup.regionMatches("", 4);

        putPreference(StringTable.split(Integer.parseInt("0") == 0 ? 5 : 1, ""), logState);
        if (lastState == null || !lastState.equals(logState)) {
            EventBus.getDefault().post(new LoginEvent(isLoggedIn, ""));
        }
    }

    /**
     * Returns "" instead of null when key is absent; the default passed to getString covers the
     * same case.
     */
    public String getPreference(String key)
    {
        Activity current = getActivity();
        SharedPreferences pref = current.getSharedPreferences(StringTable.split(245, ""), 0);
        if (!pref.contains(key)) {
            return "";
        }
        return pref.getString(key, "");
    }

    /**
     * Makes the same kind of preference updates as a successful postLoginRequest, without sending
     * any request, then posts LoginEvent(true, null).
     */
    public void completeLogin()
    {
        putPreference(StringTable.split(627, ""), "");
        putPreference(StringLookup.regionMatches("", 4), "");
        putPreference(StringLookup.regionMatches("", 3), StringLookup.regionMatches("", 735));
        getPreference(StringTable.split(117, ""));
        EventBus.getDefault().post(new LoginEvent(true, null));
    }

    /**
     * Runs startSession on an AsyncTask worker thread. PlaybackException4 is caught without any
     * throws clause, so it is unchecked. Both catches drop it silently, and no LoginEvent is
     * posted in that case.
     */
    public void startBackgroundSync()
    {
        try {
            new AsyncTask<Void, Void, Object>() {
                @Override
                public Object doInBackground(Void... params) {
                    try {
                        startSession(AuthManager.this);
                        return new Object();
                    } catch (PlaybackException4 e) {
                        return null;
                    }
                }

                @Override
                public void onPostExecute(Object o) {
                }
            }.execute(new Void[0]);
        } catch (PlaybackException4 e) {
        }
    }

    /**
     * Posts the user key and act, returning the parsed reply on 2xx. It returns null on a null
     * user key, a non-2xx status, or a JSON or IO failure. It blocks, so callers must be off the
     * main thread.
     */
    public JSONObject postJson(String act)
    {
        final String API_URL = StringLookup.regionMatches("", 114);
        // Integer.parseInt("0") is 0, so the media type is parsed from split(159, "").
        final MediaType JSON = MediaType.parse(Integer.parseInt("0") != 0 ? null
            : StringTable.split(159, ""));
        String bdy = getUserKey();
        if (bdy == null) {
            return null;
        }

        try
        {
            JSONObject o = new JSONObject();
            o.put(StringTable.split(3, ""), bdy);
            o.put(StringTable.split(45, ""), act);

            String json = o.toString();
            RequestBody body = RequestBody.create(JSON, json);
            StringLookup.regionMatches("", 1769);

            StringBuilder sb = new StringBuilder();
            sb.append(StringTable.split(-67, ""));
            sb.append(body.contentLength());
            sb.append("");
            sb.append(body.toString()).toString();

            Request request = new Request.Builder()
                .url(API_URL)
                .post(body)
                .header(StringLookup.regionMatches("", -84), StringLookup.regionMatches("", -32))
                .addHeader(StringLookup.regionMatches("", 161), MainActivity.getDeviceId(activity))
                .build();

            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(request).execute();

            if (!response.isSuccessful()) {
                // Closing the unread body releases the connection before returning null.
                response.body().close();
                StringLookup.regionMatches("", 6);
                StringLookup.regionMatches("", 3);
                return null;
            }

            ResponseBody responseBody = response.body();
            String key = responseBody.string();
            JSONObject jSON = new JSONObject(key);
            StringTable.split(74, "");
            StringBuilder sB = new StringBuilder();
            sB.append(StringTable.split(-56, ""));
            sB.append(key).toString();
            return jSON;
        } catch (JSONException | IOException e)
        {
            return null;
        }
    }

    /**
     * Must be called before any method that reaches getActivity. It returns this so calls can be
     * chained.
     */
    public AuthManager setActivity(Activity activity)
    {
        try {
            this.activity = activity;
            return this;
        } catch (PlaybackException4 e) {
            return null;
        }
    }

    /**
     * Wipes every entry in one preferences file with a synchronous commit. syncUserData calls it
     * when a reply is flagged false.
     */
    public void clearPreferences()
    {
        try
        {
            SharedPreferences.Editor editor = getActivity()
                .getSharedPreferences(StringLookup.regionMatches("", 193), 0).edit();
            editor.clear();
            editor.commit();
        } catch (PlaybackException4 e) {
        }
    }

    /**
     * Posts the stored token and the user id. A reply flagged true calls refresh, and one flagged
     * false clears the preferences file. A non-2xx status or an error changes nothing and posts no
     * event.
     */
    public void syncUserData()
    {
        String authtoken = getPreference(StringLookup.regionMatches("", Integer.parseInt("0") != 0 ? 1 : 4));

        // With no stored token, no request is made.
        if (authtoken == null || authtoken.equals("")) {
            return;
        }

        StringLookup.regionMatches("", 6);
        StringBuilder tokenLog = new StringBuilder();
        tokenLog.append(StringTable.split(6, ""));
        tokenLog.append(authtoken).toString();

        final String API_URL = StringTable.split(363, "");
        final MediaType JSON = MediaType.parse(StringLookup.regionMatches("", 5));
        StringTable.split(5, "");

        try {
            String uid = getPreference(StringTable.split(605, ""));
            if (uid == null || uid.equals("")) {
                StringTable.split(-26, "");
            }

            final JSONObject object = new JSONObject();
            object.put(StringLookup.regionMatches("", 5), authtoken);
            object.put(StringLookup.regionMatches("", 1443), getUserId());

            String json = object.toString();
            RequestBody body = RequestBody.create(JSON, json);
            StringTable.split(5, "");

            StringBuilder sb = new StringBuilder();
            sb.append(StringLookup.regionMatches("", 25));
            sb.append(body.contentLength());
            sb.append("");
            sb.append(body.toString()).toString();

            Request.Builder startRequest = new Request.Builder();
            Request request = startRequest
                .url(API_URL)
                .post(body)
                .header(StringLookup.regionMatches("", 41), StringLookup.regionMatches("", 4))
                .addHeader(StringLookup.regionMatches("", -20), MainActivity.getDeviceId(activity))
                .build();

            OkHttpClient httpClient = new OkHttpClient();

            Response response = httpClient.newCall(request).execute();

            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                JSONObject jSON = new JSONObject(responseBody.string());

                if (jSON.getBoolean(StringLookup.regionMatches("", 104))) {
                    refresh();
                    return;
                }
                clearPreferences();
            } else {
                response.body().close();
            }
        } catch (JSONException | IOException e) {
        }
    }

    /**
     * Returns the stored value, which is "" when absent, or null only if PlaybackException4 is
     * thrown. fetchJson and postJson skip their request on null.
     */
    public String getUserKey()
    {
        try {
            return getPreference(StringTable.split(1449, ""));
        } catch (PlaybackException4 e) {
            return null;
        }
    }

    /**
     * Runs syncUserData on an AsyncTask worker and returns this at once, before the sync has
     * finished.
     */
    public AuthManager startSync()
    {
        try {
            new AsyncTask<Object, Void, Object>() {
                @Override
                public Object doInBackground(Object... arg0) {
                    try {
                        AuthManager.this.syncUserData();
                        return new Object();
                    } catch (PlaybackException4 e) {
                        return null;
                    }
                }

                @Override
                public void onPostExecute(Object result) {
                }
            }.execute();
            return this;
        } catch (PlaybackException4 e) {
            return null;
        }
    }

    /**
     * Writes one string under key as given, without buildKey, and returns this for chaining.
     * commit blocks until the write reaches disk.
     */
    public AuthManager putPreference(String key, String value)
    {
        StringTable.split(3, "");
        StringBuilder sb = new StringBuilder();
        sb.append(StringLookup.regionMatches("", 481));
        sb.append(key);
        sb.toString();

        SharedPreferences pref = getActivity().getSharedPreferences(
            StringTable.split(1833, ""), 0
        );
        SharedPreferences.Editor editor = pref.edit();
        StringLookup.regionMatches("", 901);
        StringLookup.regionMatches("", 74);

        editor.putString(key, value);
        StringTable.split(6, "");
        StringLookup.regionMatches("", 301);
        editor.commit();

        StringTable.split(3, "");
        StringLookup.regionMatches("", 96);
        return this;
    }

    /**
     * Returns 0, 1 or 2 like validateLogin, but first checks a value cached under
     * buildKey(username). One cached string returns 2 and another returns 1, both without any
     * request.
     */
    public int verifyUser(String username, String id)
    {
        StringTable.split(153, "");
        StringTable.split(99, "");

        String k1 = buildKey(username);
        String da = getPreference(k1);

        if (da != null && da.equals(StringLookup.regionMatches("", 6))) {
            StringLookup.regionMatches("", 4);
            StringLookup.regionMatches("", 5);
            return 2;
        }
        if (da != null && da.equals(StringLookup.regionMatches("", -47))) {
            StringLookup.regionMatches("", 30);
            StringTable.split(435, "");
            return 1;
        }

        StringLookup.regionMatches("", 76);
        StringLookup.regionMatches("", -19);

        // Reached only when neither cached value matched.
        JSONObject reply = fetchJson(username);
        if (reply == null) {
            StringLookup.regionMatches("", 4);
            StringLookup.regionMatches("", 5);

            // offline fallback: accept an id that is already flagged locally
            if (id != null && !id.equals("")) {
                StringLookup.regionMatches("", 1353);
                StringLookup.regionMatches("", 152);
                // getFlag reads the boolean named by id in the user-key file. When it is true,
                // username is marked true in that file and the user is accepted with 2.
                if (getFlag(id)) {
                    StringTable.split(31, "");
                    StringBuilder flagLog = new StringBuilder();
                    flagLog.append(StringTable.split(-10, ""));
                    flagLog.append(username);
                    flagLog.append(StringLookup.regionMatches("", 61));
                    flagLog.append(id);
                    flagLog.append("").toString();

                    putBoolean(username, true);
                    StringTable.split(2115, "");
                    StringTable.split(6, "");
                    return 2;
                }
            }

            // Without a reply, and without a true flag for id, the user is rejected.
            StringTable.split(6, "");
            StringBuilder failLog = new StringBuilder();
            failLog.append(StringTable.split(114, ""));
            failLog.append(username);
            failLog.append(StringTable.split(4, ""));
            failLog.append(id);
            failLog.append("").toString();
            StringTable.split(47, "");
            StringLookup.regionMatches("", -74);
            return 0;
        }

        // A reply lacking the expected field is rejected without touching the cache.
        if (!reply.has(StringLookup.regionMatches("", 3))) {
            StringLookup.regionMatches("", 9);
            StringLookup.regionMatches("", 5);
            return 0;
        }

        try
        {
            if (!reply.getBoolean(StringTable.split(477, ""))) {
                StringLookup.regionMatches("", 1225);
                StringTable.split(437, "");
                if (!reply.has(StringTable.split(1645, ""))) {
                    return 0;
                }

                String userId = reply.getString(StringLookup.regionMatches("", 6));
                if (userId.equals(StringLookup.regionMatches("", 153))) {
                    return 0;
                }

                String status = reply.getString(StringTable.split(6, ""));
                if (status.equals(StringLookup.regionMatches("", 88))) {
                    return 0;
                }

                // Caches a value under k1, which the two checks at the top of this method compare
                // against on later calls. Integer.parseInt("0") is 0, so putBoolean always runs
                // here.
                putPreference(k1, StringTable.split(86, ""));
                if (Integer.parseInt("0") == 0) {
                    putBoolean(username, false);
                }
                StringTable.split(1295, "");
                StringTable.split(69, "");
                return 1;
            }
        }
        catch (JSONException e)
        {
            StringTable.split(-93, "");
            StringLookup.regionMatches("", 115);
            return 0;
        }

        // When the flag is true, a value is cached under k1 and false is recorded for username,
        // then full success is reported.
        StringLookup.regionMatches("", 3);
        StringTable.split(6, "");
        putPreference(k1, StringLookup.regionMatches("", 5));
        putBoolean(username, false);
        StringTable.split(6, "");
        StringTable.split(4, "");
        return 2;
    }

    /**
     * Writes one boolean into the preferences file named by the current user key. apply updates
     * memory at once and writes to disk in the background, unlike the commit used by
     * putPreference.
     */
    public AuthManager putBoolean(String key, boolean value)
    {
        StringLookup.regionMatches("", -85);
        StringTable.split(837, "");

        String k = getInstance().getUserKey();

        StringLookup.regionMatches("", 149);
        StringBuilder sb = new StringBuilder();
        sb.append(StringLookup.regionMatches("", -3));
        sb.append(k).toString();

        SharedPreferences pref = getActivity().getSharedPreferences(k, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();

        StringLookup.regionMatches("", 25);
        StringTable.split(495, "");
        return this;
    }

    /**
     * Returns every key name in the user-key preferences file, or null if PlaybackException4 is
     * thrown.
     */
    public Set<String> getAllKeys()
    {
        try {
            String k = getInstance().getUserKey();
            return getActivity().getSharedPreferences(k, 0).getAll().keySet();
        } catch (PlaybackException4 e) {
            return null;
        }
    }

    /**
     * Writes a preference on the calling thread first, then runs postData on an AsyncTask worker.
     * The two values arrive in doInBackground as arg0[0] and arg0[1], in the order passed to
     * execute.
     */
    public void postDataAsync(String request, String data)
    {
        try {
            putPreference(StringLookup.regionMatches("", 3), "");

            new AsyncTask<String, Void, Object>() {

                @Override
                public Object doInBackground(String... arg0) {
                    try {
                        String requestArg = arg0[0];
                        String dataArg = arg0[1];
                        // Integer.parseInt("0") is 0, so postData always runs here.
                        if (Integer.parseInt("0") == 0) {
                            AuthManager.this.postData(requestArg, dataArg);
                        }
                        return new Object();
                    } catch (PlaybackException4 e) {
                        return null;
                    }
                }

                @Override
                public void onPostExecute(Object result) {
                }
            }.execute(new String[]{request, data});
        } catch (PlaybackException4 e) {}
    }
}
