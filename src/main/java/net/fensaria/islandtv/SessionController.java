/*
 * Coordinates the app's screens, sign-in and server requests from one lazily created instance that
 * registers itself on the EventBus. It keeps the current activity and whichever overlay views are
 * open (main banner view, config overlay, login web page, detail view, tutorial), attaches them
 * through ActivityTracker, and nulls each field when its view is taken down so it can be recreated
 * later. Requests are JSON POSTs sent by postAsync on a background task running postSync with
 * OkHttp; answers can be cached in the activity's preferences and are turned into events
 * dispatched to StateStore. EventBus handlers for login, download, file and stream events update
 * state and the loading indicator, and setActivity must run before start, preferences or any view
 * creation.
 */
package net.fensaria.islandtv;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionController {
    /**
     * Shared instance created on the first getInstance call; the private constructor keeps other
     * code from making more.
     */
    private static SessionController instance;
    /**
     * Created lazily in logEvent on its first call that has an activity, and then kept for later
     * calls.
     */
    private FirebaseAnalytics analytics;
    /**
     * Holds the notice dialog shown by start when the server notice has text and its date differs
     * from the last stored one.
     */
    private InfoDialog noticeDialog;
    /**
     * Context for every view, preference read and write, UI-thread hop and the device id header;
     * replaced through setActivity.
     */
    private MainActivity activity;
    /**
     * Each view field below holds the view currently attached, or null when it is not shown; the
     * show and ensure methods test for null so a second call does not attach a duplicate, and
     * onBackPressed consults them in a fixed order.
     */
    private DetailsView detailView;
    private ConfigView configView;
    private TutorialView welcomeView;
    private UpdateDialog promoDialog;
    private WebPageView loginView;
    private TopBannerView mainView;
    /**
     * Set by login before the server answers, persisted and announced by finishLogin, and restored
     * from preferences by loadUser.
     */
    private String userId;
    /**
     * Created with the controller and not reset by clear, so downloaded content survives an
     * activity change.
     */
    private DownloadCoordinator contentStore = new DownloadCoordinator();

    private SessionController() {
        // Registering here is what lets the @Subscribe methods receive events; the instance is
        // unregistered only in finalize.
        EventBus.getDefault().register(this);
    }

    /**
     * Static accessor so inner classes and other classes can reach the login view; returns null
     * when none is open.
     */
    public static WebPageView getLoginView(SessionController controller) {
        return controller.loginView;
    }

    /**
     * Posts the JSON body and hands the answer to the callback. A successful answer is cached under
     * cacheKey; on failure the cached copy is used instead.
     */
    private final void postSync(String url, JSONObject json, String cacheKey, ResponseCallback callback) {
        // The integer locals here act as step flags: a step runs when its flag is non-zero and
        // then resets or advances it, while later steps test Integer.parseInt of a string that
        // stays "0". Parsing "0" gives 0, so each request-building step runs in order.
        int i2 = 3;
        int i3 = 1;
        String result = null;
        try {
            // Offline, a ConnectException is thrown before any request is built and lands in the
            // generic catch, so a cached answer can still be delivered. isNetworkAvailable can
            // pause twice for 150 ms, another reason this method runs on a background thread.
            if (!isNetworkAvailable()) {
                throw new ConnectException(StringLookup.regionMatches("", 55));
            }
            String s3;
            int i4;
            String s4;
            // Parsing "0" gives 0, so the else branch runs: s3 receives the media type text and i4
            // becomes 5, which makes the next step create the body.
            if (Integer.parseInt("0") != 0) {
                s4 = "0";
                s3 = "";
                i4 = 7;
            } else {
                s3 = StringLookup.regionMatches("", -3);
                s4 = "0";
                i4 = 5;
            }
            int i5 = 0;
            RequestBody body;
            if (i4 != 0) {
                // The body is the whole JSON object serialized as text with the looked-up media
                // type; the flag is then reset to 0 and the next step adds 14.
                body = RequestBody.create(MediaType.parse(s3), json.toString());
                s4 = "0";
                i4 = 0;
            } else {
                i4 += 8;
                body = null;
            }
            int parseInt = Integer.parseInt(s4);
            int i6 = 15;
            Request.Builder builder;
            if (parseInt != 0) {
                i4 += 15;
                body = null;
                builder = null;
            } else {
                builder = new Request.Builder();
                i4 += 14;
                s4 = "0";
            }
            if (i4 != 0) {
                // The URL is used exactly as the caller passes it; resolveUrl is not applied to
                // request addresses.
                builder = builder.url(url).post(body);
                s4 = "0";
                i4 = 0;
            } else {
                i4 += 14;
            }
            int i7;
            int i8;
            String s5;
            if (Integer.parseInt(s4) != 0) {
                i4 += 4;
                s5 = null;
                i7 = 0;
                i8 = 0;
            } else {
                s5 = "";
                i7 = 113;
                i8 = 24;
                i4 += 12;
                s4 = "0";
            }
            String s6;
            if (i4 != 0) {
                // Header name index: 113 + 24 = 137.
                s5 = StringLookup.regionMatches(s5, i7 + i8);
                s4 = "0";
                s6 = "";
                i4 = 0;
            } else {
                i4 += 6;
                s6 = null;
            }
            int i9;
            int i10;
            if (Integer.parseInt(s4) != 0) {
                i9 = i4 + 7;
                i10 = 1;
            } else {
                i10 = -75;
                i9 = i4 + 15;
                s4 = "0";
            }
            if (i9 != 0) {
                // First header is added; its value comes from lookup index -75.
                builder = builder.header(s5, StringLookup.regionMatches(s6, i10));
                s5 = "";
                s4 = "0";
                i9 = 0;
            } else {
                i9 += 9;
            }
            int i11;
            int i12;
            if (Integer.parseInt(s4) != 0) {
                i11 = i9 + 15;
                i12 = 1;
            } else {
                i12 = 1925;
                i11 = i9 + 15;
                s4 = "0";
            }
            MainActivity provider;
            if (i11 != 0) {
                // Second header name comes from index 1925; provider is taken from this.activity,
                // so setActivity must have run before any request.
                s5 = StringLookup.regionMatches(s5, i12);
                provider = this.activity;
                s4 = "0";
                i11 = 0;
            } else {
                i11 += 12;
                provider = null;
            }
            Request request;
            if (Integer.parseInt(s4) != 0) {
                i11 += 13;
                request = null;
            } else {
                // The second header carries the device id from MainActivity.getDeviceId for the
                // current activity; build() freezes the request.
                request = builder.addHeader(s5, MainActivity.getDeviceId(provider)).build();
                i11 += 7;
                s4 = "0";
            }
            OkHttpClient client;
            if (i11 != 0) {
                // Each call builds its own OkHttpClient rather than sharing one between requests.
                client = new OkHttpClient();
                s4 = "0";
            } else {
                client = null;
                request = null;
            }
            // execute() runs the call synchronously, blocking this thread until the response
            // headers arrive or an IOException is thrown, which the generic catch handles like an
            // offline case.
            Response response = (Integer.parseInt(s4) != 0 ? null : client.newCall(request)).execute();
            // Any non-2xx status is logged together with the error body and then turned into an
            // exception, so the caller never sees a failed answer's body as data.
            if (!response.isSuccessful()) {
                String s7 = Integer.parseInt("0") != 0 ? null : StringTable.split(3, "");
                StringBuilder builder1 = new StringBuilder();
                String s8;
                int i13;
                int i14;
                String s9;
                if (Integer.parseInt("0") != 0) {
                    s8 = "0";
                    i13 = 0;
                    i6 = 5;
                    i14 = 0;
                    s9 = null;
                } else {
                    s9 = "";
                    i13 = 34;
                    i14 = 116;
                    s8 = "0";
                }
                if (i6 != 0) {
                    // Log prefix index: 34 + 116 = 150; i6 is 15, so the prefix is appended and i5
                    // stays 0 until the body step adds 13, letting the log call run.
                    builder1.append(StringLookup.regionMatches(s9, i13 + i14));
                    s8 = "0";
                } else {
                    i5 = i6 + 5;
                }
                String s10;
                if (Integer.parseInt(s8) != 0) {
                    i5 += 10;
                    s10 = null;
                } else {
                    // The error body is read here, before the status check below; an OkHttp body
                    // can be read only once.
                    s10 = response.body().string();
                    i5 += 13;
                }
                if (i5 != 0) {
                    DebugLog.log(s7, builder1.append(s10).toString());
                }
                // A 403 gets its own exception so the catch below can restart sign-in instead of
                // falling back to the cache.
                if (response.code() == 403) {
                    throw new ForbiddenException();
                }
                // Other error statuses become a ConnectException and share the cache fallback with
                // network failures.
                throw new ConnectException(StringTable.split(1287, ""));
            }
            // Only a successful answer is written to the cache, and only when a cache key was
            // given, so the fallback below returns the last good answer text exactly.
            result = response.body().string();
            if (cacheKey != null) {
                writePreference(cacheKey, result);
            }
        } catch (ForbiddenException e) {
            // On 403 the callback is not called at all; AuthManager.completeLogin takes over and
            // the caller's callback waits for nothing.
            AuthManager.getInstance().completeLogin();
            return;
        } catch (Exception e) {
            // Every other failure (offline, non-403 status, I/O error) is logged and then the
            // cached copy for this key is tried.
            DebugLog.log(StringLookup.regionMatches("", Integer.parseInt("0") != 0 ? 1 : i2), e.toString());
            if (cacheKey != null) {
                result = readPreference(cacheKey, null);
            }
            // The error reaches the callback only when there is no cached copy; with a cached copy
            // the stale text is parsed below and passed with a null error, so callers cannot tell
            // cached from fresh data.
            if (result == null) {
                callback.onResponse(null, e);
                return;
            }
        }
        // Parsing happens after both paths so fresh and cached text go through the same
        // conversion; a parse failure gives the callback a null response and the JSONException.
        try {
            callback.onResponse(new JSONObject(result), null);
        } catch (JSONException e) {
            String s3;
            if (Integer.parseInt("0") != 0) {
                s3 = null;
            } else {
                // i3 becomes -35, the log tag index for the parse failure.
                i3 = -35;
                s3 = "";
            }
            DebugLog.log(StringTable.split(i3, s3), e.toString());
            callback.onResponse(null, e);
        }
    }

    /**
     * Static bridge that lets code outside the instance run postSync on whatever thread it uses;
     * an AuthError2 escaping postSync, for example from the callback, is dropped.
     */
    public static void runPost(SessionController controller, String url, JSONObject json, String cacheKey,
            ResponseCallback callback) {
        try {
            controller.postSync(url, json, cacheKey, callback);
        } catch (AuthError2 e) {}
    }

    /**
     * Runs after a successful sign-in reported to onAuthResult: it persists and announces the
     * user, loads the catalog, closes the config and detail views, returns the main view to home,
     * and shows a dialog whose button fades out and detaches the login view.
     */
    private final void finishLogin() {
        AuthManager authManager = AuthManager.getInstance();
        int parseInt = Integer.parseInt("0");
        int i2 = 11;
        int i3 = 1;
        int i4;
        String s;
        int i5;
        if (parseInt != 0) {
            i4 = 5;
            s = "0";
            i5 = 1;
        } else {
            i5 = -20;
            s = "0";
            i4 = 11;
        }
        int i6 = 0;
        int i7;
        if (i4 != 0) {
            // i4 is 11 here, so AuthManager drops the preference at index -20; i7 becomes 0 and
            // then 13 for the next step.
            authManager.removePreference(StringLookup.regionMatches("", i5));
            s = "0";
            i7 = 0;
        } else {
            i7 = i4 + 13;
        }
        String s1;
        SessionController controller;
        int i8;
        if (Integer.parseInt(s) != 0) {
            i7 += 13;
            s1 = null;
            controller = null;
            i8 = 0;
        } else {
            s1 = "";
            i8 = 78;
            i7 += 13;
            s = "0";
            controller = this;
        }
        if (i7 != 0) {
            // Key index for the stored user id: 78 - 8 = 70.
            i8 -= 8;
            s1 = StringLookup.regionMatches(s1, i8);
            s = "0";
        } else {
            i6 = i7 + 14;
        }
        if (Integer.parseInt(s) != 0) {
            i6 += 7;
        } else {
            // Writes the userId that login stored; if login was never called this writes whatever
            // userId holds, possibly null.
            controller.writePreference(s1, userId);
            i6 += 3;
        }
        StateStore stateStore;
        LoggedInEvent userEvent;
        if (i6 != 0) {
            // i6 is 3 after the write, so the store and a LoggedInEvent carrying the user id are
            // always created here.
            stateStore = StateStore.getInstance();
            userEvent = new LoggedInEvent(userId);
        } else {
            stateStore = null;
            userEvent = null;
        }
        // State is marked signed in first, then the catalog request goes out in the background and
        // returns through its own callback.
        stateStore.dispatch(userEvent);
        loadCatalog();
        if (configView != null) {
            // The config overlay shown at start for signed-out users is detached and forgotten so
            // a later ensureOverlay builds a new one.
            ActivityTracker.getInstance().detach(configView);
            configView = null;
        }
        if (detailView != null) {
            // Any open detail view is detached too, so after sign-in the user lands on the main
            // view.
            ActivityTracker.getInstance().detach(detailView);
            detailView = null;
        }
        if (this.mainView != null) {
            this.mainView.selectHome();
        }
        WebPageView view = loginView;
        if (Integer.parseInt("0") == 0 && view != null) {
            // The login view is flagged as finished before the field is cleared; the view itself
            // stays attached until the fade-out ends.
            view.finished = true;
        }
        // Captured before loginView is nulled so the dialog callback can still animate and detach
        // the same view while hasLoginView already reports false.
        WebPageView closingView = loginView;
        String s2 = "0";
        if (Integer.parseInt("0") != 0) {
            i2 = 4;
        } else {
            loginView = null;
            s2 = "0";
        }
        if (i2 != 0) {
            // i2 is 11, so the dialog text index becomes 171.
            i3 = 171;
            s2 = "0";
        }
        // Fades the login view out once the dialog is closed, then removes it.
        Logger.showDialog(null, Integer.parseInt(s2) != 0 ? null
                : StringTable.split(i3,
                ""), null, new Logger.DialogListener() {
            @Override
            public void onResult(int button) {
                // Runs when the dialog button is pressed; parsing "0" gives 0, so the fade-out
                // animation is loaded and i10 becomes 15.
                SessionController controller2 = SessionController.this;
                int i10;
                Animation animation;
                if (Integer.parseInt("0") != 0) {
                    i10 = 9;
                    animation = null;
                } else {
                    // The fade is loaded from the activity the controller holds at the moment the
                    // button is pressed.
                    animation = AnimationUtils.loadAnimation(SessionController.getActivity(controller2), R.anim.fade_out);
                    i10 = 15;
                }
                if (i10 != 0) {
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation endedAnimation) {
                            // Detaching is posted to the container's queue rather than done inside
                            // onAnimationEnd, so the view tree is not changed while the animation
                            // end callback is still being dispatched.
                            if (closingView != null) {
                                ActivityTracker.getInstance().container.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // PlayerRuntimeException2 from detaching is swallowed.
                                            ActivityTracker.getInstance().detach(closingView);
                                        } catch (PlayerRuntimeException2 e) {}
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}

                        @Override
                        public void onAnimationStart(Animation animation) {}
                    });
                } else {
                    animation = null;
                }
                // With no login view captured, no animation is started and nothing is detached.
                if (closingView != null) {
                    closingView.rootView.startAnimation(animation);
                }
            }
        });
    }

    /**
     * Returns at once; PostTask runs postSync off the calling thread and the callback fires later
     * on that worker, not on the UI thread. AuthError2 thrown while starting the task is dropped.
     */
    private final void postAsync(String url, JSONObject json, String cacheKey, ResponseCallback callback) {
        try {
            new PostTask(this, url, json, cacheKey, callback).execute(new Void[0]);
        } catch (AuthError2 e) {}
    }

    /**
     * Static setter used from outside the instance; returns the stored view, or null if AuthError2
     * is thrown.
     */
    public static TutorialView setWelcomeView(SessionController controller, TutorialView view) {
        try {
            controller.welcomeView = view;
            return view;
        } catch (AuthError2 e) {
            return null;
        }
    }

    /**
     * Static accessor for inner classes; returns whatever setActivity last stored.
     */
    public static MainActivity getActivity(SessionController controller) {
        return controller.activity;
    }

    public static DetailsView getDetailView(SessionController controller) {
        return controller.detailView;
    }

    /**
     * Lists the stored file names from the content store on the calling thread and publishes them
     * to StateStore as a ListEvent; start calls this before the main view is built.
     */
    private final void publishContentList() {
        DownloadCoordinator store = contentStore;
        int parseInt = Integer.parseInt("0");
        ArrayList<String> list = null;
        StateStore stateStore;
        if (parseInt != 0) {
            stateStore = null;
        } else {
            list = store.listFileNames();
            stateStore = StateStore.getInstance();
        }
        stateStore.dispatch(new ListEvent(list));
    }

    /**
     * Gives inner classes and helpers access to the controller's single DownloadCoordinator.
     */
    public static DownloadCoordinator getContentStore(SessionController controller) {
        return controller.contentStore;
    }

    /**
     * Static setter, used by closeDetailView with null after the view is detached.
     */
    public static DetailsView setDetailView(SessionController controller, DetailsView view) {
        try {
            controller.detailView = view;
            return view;
        } catch (AuthError2 e) {
            return null;
        }
    }

    /**
     * Static bridge so the LoginEvent handler's inner runnable can call the private finishLogin.
     */
    public static void performFinishLogin(SessionController controller) {
        controller.finishLogin();
    }

    /**
     * Created on first call and then reused; creation has no lock, and each created instance
     * registers itself on the EventBus in its constructor.
     */
    public static SessionController getInstance() {
        if (instance == null) {
            instance = new SessionController();
        }
        return instance;
    }

    /**
     * When AuthManager reports a signed-in user, restores userId from preferences and dispatches a
     * LoggedInEvent; start calls this before it reads state.loggedIn.
     */
    private final void loadUser() {
        try {
            if (AuthManager.getInstance().isLoggedIn()) {
                int parseInt = Integer.parseInt("0");
                StateStore stateStore = null;
                int i2;
                int i3;
                int i4;
                String s;
                String s1;
                if (parseInt != 0) {
                    i2 = 11;
                    i3 = 256;
                    i4 = 0;
                    s = "0";
                    s1 = null;
                } else {
                    s1 = "";
                    i3 = 209;
                    i4 = 52;
                    i2 = 9;
                    s = "0";
                }
                String s2;
                if (i2 != 0) {
                    // Integer division: 209 / 52 = 4 is the key index for the stored user id here.
                    s1 = StringLookup.regionMatches(s1, i3 / i4);
                    s2 = "";
                    s = "0";
                } else {
                    s2 = null;
                }
                if (Integer.parseInt(s) == 0) {
                    // The default is an empty string, so userId becomes "" rather than null when
                    // nothing was stored.
                    userId = readPreference(s1, s2);
                    stateStore = StateStore.getInstance();
                }
                stateStore.dispatch(new LoggedInEvent(userId));
            }
        } catch (AuthError2 e) {}
    }

    /**
     * Startup sequence: restore the user, publish local content, build the main view, then show
     * sign-in, tutorial and notice as needed. check() calls it again, so every step guards against
     * double work through the view fields.
     */
    public final void start() {
        loadUser();
        int parseInt = Integer.parseInt("0");
        InfoDialog dialog = null;
        SessionController controller;
        if (parseInt != 0) {
            controller = null;
        } else {
            publishContentList();
            controller = this;
        }
        // The main view is attached first and without animation so later overlays stack above it;
        // ensureMainView does nothing when one already exists.
        controller.ensureMainView();
        boolean signedIn = StateStore.getInstance().state.loggedIn;
        int i2 = 3;
        int i3 = 13;
        int i4 = 4;
        int i5 = 1;
        // Signed-out users get the config overlay and the login web page above it.
        if (!signedIn) {
            ensureOverlay();
            int i6;
            String s;
            String s1;
            SessionController controller2;
            int i7;
            if (Integer.parseInt("0") != 0) {
                i6 = 6;
                s = "0";
                s1 = null;
                controller2 = null;
                i7 = 0;
            } else {
                controller2 = this;
                s1 = "";
                s = "0";
                i7 = 13;
                i6 = 4;
            }
            if (i6 != 0) {
                // Title index 13 * 11 = 143; the URL index on the next call is 3 * 3 = 9.
                s1 = StringLookup.regionMatches(s1, i7 * 11);
                s = "0";
            }
            String s2;
            int i8;
            int i9;
            if (Integer.parseInt(s) != 0) {
                s2 = null;
                i8 = 1;
                i9 = 1;
            } else {
                s2 = "";
                i8 = 3;
                i9 = 3;
            }
            controller2.showLoginView(s1, StringLookup.regionMatches(s2, i8 * i9), true);
        }
        String s;
        int i6;
        if (Integer.parseInt("0") != 0) {
            s = "0";
            i4 = 5;
            i6 = 1;
        } else {
            i6 = 127;
            s = "0";
        }
        String s1;
        if (i4 != 0) {
            // i4 is still 4 and i6 is 127, so the tutorial flag is read from preferences with an
            // empty-string default.
            s1 = readPreference(StringLookup.regionMatches("", i6), "");
            s = "0";
        } else {
            s1 = null;
        }
        // i2 is 3; when the stored value differs from that table entry the tutorial is built and
        // attached.
        boolean equals = s1.equals(StringTable.split(Integer.parseInt(s) != 0 ? 1 : i2, ""));
        int i7 = 14;
        if (!equals) {
            TutorialView view = new TutorialView(activity);
            TutorialView view2;
            if (Integer.parseInt("0") != 0) {
                view2 = null;
            } else {
                welcomeView = view;
                view2 = welcomeView;
                i3 = 14;
            }
            // i3 is 14 here, so a WelcomeListener bound to this controller is always installed as
            // the finish listener.
            view2.setOnFinishListener(i3 != 0 ? new WelcomeListener(this) : null);
            // Attached without animation, above the main view and any login view already open.
            ActivityTracker.getInstance().attachView(welcomeView, false);
        }
        // A notice with an image takes the UpdateDialog path and skips the date check; one with
        // only a title or description uses InfoDialog below.
        if (StateStore.getInstance().state.notice.imageUrl != null) {
            promoDialog = new UpdateDialog();
            promoDialog.show();
        } else if (StateStore.getInstance().state.notice.title != null
                || StateStore.getInstance().state.notice.description != null) {
            String s2;
            if (Integer.parseInt("0") != 0) {
                s2 = null;
            } else {
                // i5 becomes -102, the key index for the last shown notice date; i7 becomes 5 so
                // the read happens.
                i5 = -102;
                s2 = "";
                i7 = 5;
            }
            String s3 = i7 != 0 ? readPreference(StringTable.split(i5, s2), "") : null;
            // A notice with no date is shown on every start; one with a date is shown until that
            // date has been stored on dismiss.
            if (StateStore.getInstance().state.notice.date == null
                    || !StateStore.getInstance().state.notice.date.equals(s3)) {
                InfoDialog dialog2 = new InfoDialog();
                if (Integer.parseInt("0") == 0) {
                    noticeDialog = dialog2;
                    dialog = noticeDialog;
                }
                // Remembers the shown notice so it is not offered again.
                dialog.showDialog(new InfoDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        SessionController controller3 = SessionController.this;
                        int i2;
                        int i3;
                        if (Integer.parseInt("0") != 0) {
                            i2 = 15;
                            i3 = 1;
                        } else {
                            // i3 = 2025 is the key index for the stored notice date; i2 = 9 makes
                            // the lookup run.
                            i3 = 2025;
                            i2 = 9;
                        }
                        String s = null;
                        StateStore stateStore;
                        if (i2 != 0) {
                            s = StringTable.split(i3, "");
                            stateStore = StateStore.getInstance();
                        } else {
                            stateStore = null;
                        }
                        // Stores the notice's current date from StateStore at dismiss time, not
                        // the date seen when the dialog opened.
                        controller3.writePreference(s, stateStore.state.notice.date);
                    }
                });
            }
        }
    }

    /**
     * Redraws item views on the main view; does nothing before ensureMainView has run.
     */
    public final void reloadMain() {
        if (mainView != null) {
            mainView.refreshItemViews();
        }
    }

    /**
     * Clears the field at once and posts the detach, but detaches the view passed in, not the
     * field's old value; when the field is already null nothing is detached.
     */
    public final void removeLoginView(WebPageView view) {
        try {
            if (this.loginView != null) {
                int parseInt = Integer.parseInt("0");
                ViewGroup group = null;
                if (parseInt == 0) {
                    this.loginView = null;
                    group = ActivityTracker.getInstance().container;
                }
                group.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ActivityTracker.getInstance().detach(view);
                        } catch (AuthError2 e) {}
                    }
                });
            }
        } catch (AuthError2 e) {}
    }

    /**
     * Drops the references to the main, detail, login and config views and the user id without
     * detaching anything; welcomeView, the dialogs, analytics and contentStore are kept.
     */
    public final void clear() {
        String s = "0";
        int i2;
        if (Integer.parseInt("0") != 0) {
            i2 = 15;
        } else {
            // Parsing "0" gives 0, so mainView is cleared and i2 becomes 12, letting detailView be
            // cleared next.
            this.mainView = null;
            i2 = 12;
            s = "0";
        }
        if (i2 != 0) {
            detailView = null;
            s = "0";
        }
        if (Integer.parseInt(s) == 0) {
            loginView = null;
        }
        configView = null;
        userId = null;
    }

    /**
     * Shows the indicator and starts the asynchronous sign-in; the result arrives as a LoginEvent
     * in onAuthResult, and userId is stored now so finishLogin can persist it then.
     */
    public final void login(String userId, String credential) {
        ActivityTracker tracker = ActivityTracker.getInstance();
        if (Integer.parseInt("0") == 0) {
            tracker.updateIndicator(true);
            AuthManager.getInstance().postDataAsync(userId, credential);
        }
        this.userId = userId;
    }

    public final void onPause() {}

    /**
     * Builds the check request from the user key and the code, adding each only when it is
     * non-null and non-empty, then posts it with a cache key so an offline check can be answered
     * from the last cached reply.
     */
    public void checkStatus(String code, CheckCallback callback) {
        JSONObject json = new JSONObject();
        int i3 = 1;
        try {
            String token = AuthManager.getInstance().getUserKey();
            if (token != null && !token.equals("")) {
                json.put(StringTable.split(116, ""), token);
            }
            if (code != null && !code.equals("")) {
                json.put(StringTable.split(68, ""), code);
            }
        } catch (JSONException e) {
            // A JSON error is logged and the request is still sent with whatever fields were
            // already added.
            DebugLog.log(StringLookup.regionMatches("", Integer.parseInt("0") != 0 ? 1 : 567), e.toString());
        }
        // URL index -37 and cache key index -13; CheckResponseHandler turns the answer into the
        // callback's boolean.
        postAsync(StringLookup.regionMatches("", Integer.parseInt("0") == 0 ? -37 : i3),
                json, StringLookup.regionMatches("", -13), new CheckResponseHandler(this, callback));
    }

    /**
     * The detail view is read again inside the posted runnable, so the field stays set until the
     * posted work runs.
     */
    public final void closeDetailView() {
        if (detailView != null) {
            ActivityTracker.getInstance().container.post(new Runnable() {
                @Override
                public void run() {
                    ActivityTracker tracker = ActivityTracker.getInstance();
                    String s = "0";
                    int i2;
                    if (Integer.parseInt("0") != 0) {
                        i2 = 8;
                    } else {
                        // Detaches the current detail view, clears the field, then announces the
                        // close with a DetailClosedEvent, in that order.
                        tracker.detach(SessionController.getDetailView(SessionController.this));
                        i2 = 7;
                        s = "0";
                    }
                    StateStore stateStore = null;
                    SessionController controller;
                    if (i2 != 0) {
                        controller = SessionController.this;
                        s = "0";
                    } else {
                        controller = null;
                    }
                    if (Integer.parseInt(s) == 0) {
                        SessionController.setDetailView(controller, null);
                        stateStore = StateStore.getInstance();
                    }
                    stateStore.dispatch(new DetailClosedEvent());
                }
            });
        }
    }

    /**
     * Unregisters from the EventBus in the finally block so the subscription is removed even if
     * the superclass finalizer throws.
     */
    @Override
    public void finalize() throws Throwable {
        try {
            super.finalize();
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Creates and attaches the config overlay with animation only when none is open.
     */
    public final void ensureOverlay() {
        if (configView == null) {
            configView = new ConfigView(activity);
            ActivityTracker.getInstance().attachView(configView, true);
        }
    }

    /**
     * Requests one section from the server; section must be non-null because it is compared first.
     * When section matches table entry 65, completed download ids are sent, and with no downloads
     * a placeholder group is published locally without any request.
     */
    public void sync(String section) {
        boolean equals = section.equals(StringTable.split(65, ""));
        int i2 = 6;
        String s1 = null;
        Object[] ids;
        if (equals) {
            // Ids are newest first, as sorted by getCompletedDownloads.
            ids = getCompletedDownloads();
            if (ids.length == 0) {
                ContentGroup category = new ContentGroup();
                if (Integer.parseInt("0") != 0) {
                    category = null;
                } else {
                    category.title = StringTable.split(3, "");
                    // i2 becomes 3, so the placeholder also gets its link; this path returns and
                    // the request URL index stays 6 on the paths that post.
                    i2 = 3;
                }
                if (i2 != 0) {
                    category.link = StringTable.split(5, "");
                }
                StateStore.getInstance().dispatch(new GroupLoadedEvent(category));
                return;
            }
        } else {
            ids = null;
        }
        int i3;
        if (Integer.parseInt("0") != 0) {
            i3 = 9;
        } else {
            // The indicator is shown only for sections that really go to the server.
            ActivityTracker.getInstance().updateIndicator(true);
            i3 = 10;
        }
        String token = i3 != 0 ? AuthManager.getInstance().getUserKey() : null;
        JSONObject json = new JSONObject();
        try {
            json.put(StringLookup.regionMatches("", 6), token);
            if (Integer.parseInt("0") == 0) {
                json.put(StringLookup.regionMatches("", -50), section);
            }
            if (section.equals(StringLookup.regionMatches("", 15))) {
                // Ids are attached only when section equals lookup entry 15; otherwise ids may be
                // null and SyncResponseHandler receives them as they are.
                json.put(StringLookup.regionMatches("", 119), new JSONArray(ids));
            }
        } catch (JSONException e) {
            DebugLog.log(StringLookup.regionMatches("", Integer.parseInt("0") != 0 ? 1 : 118), e.toString());
        }
        if (Integer.parseInt("0") != 0) {
            i2 = 1;
        } else {
            s1 = "";
        }
        // i2 is still 6 here, so every posted sync uses URL index 6; the cache key is the table
        // prefix plus the section, so each section is cached separately.
        postAsync(StringTable.split(i2, s1), json, StringTable.split(25, "") + section,
                new SyncResponseHandler(this, section, ids));
    }

    /**
     * Hides the indicator only when the stream state matches one of three entries: index -36 -
     * (-51) = 15, table entry 2, or table entry 49 * 29 = 1421; any other state returns without
     * action.
     */
    @Subscribe
    public void onStatusEvent(StreamEvent event) {
        String s = event.getState();
        int parseInt = Integer.parseInt("0");
        int i2 = 0;
        String s1;
        int i3;
        int i4;
        if (parseInt != 0) {
            s1 = null;
            i3 = 0;
            i4 = 0;
        } else {
            s1 = "";
            i3 = -36;
            i4 = -51;
        }
        if (!s.equals(StringLookup.regionMatches(s1, i3 - i4)) && !event.getState()
                .equals(StringTable.split(Integer.parseInt("0") != 0 ? 1 : 2, ""))) {
            String s2 = event.getState();
            int i5;
            if (Integer.parseInt("0") != 0) {
                i5 = 0;
            } else {
                i2 = 29;
                i5 = 49;
            }
            if (!s2.equals(StringTable.split(i5 * i2, ""))) {
                return;
            }
        }
        // Hides rather than updates the indicator, so progress text set earlier disappears as
        // well.
        ActivityTracker.getInstance().hideIndicatorAsync();
    }

    public final void onResume() {}

    /**
     * Like removeLoginView: the field is cleared immediately, the detach is posted, and the
     * argument is detached only when a config view was recorded.
     */
    public final void removeConfigView(ConfigView view) {
        if (configView != null) {
            configView = null;
            ActivityTracker.getInstance().container.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ActivityTracker.getInstance().detach(view);
                    } catch (AuthError2 e) {}
                }
            });
        }
    }

    /**
     * Replacing an activity first drops the references to views built on the old one, so the next
     * ensure or show call builds views on the new activity.
     */
    public void setActivity(MainActivity activity) {
        if (this.activity != null) {
            clear();
        }
        this.activity = activity;
    }

    /**
     * Activity.getPreferences(0) is a private preferences file tied to the activity class, so
     * values persist across controller instances but not across activity classes; AuthError2
     * yields null instead of the default.
     */
    public final String readPreference(String key, String defaultValue) {
        try {
            MainActivity provider = this.activity;
            return (Integer.parseInt("0") != 0 ? null : provider.getPreferences(0)).getString(key, defaultValue);
        } catch (AuthError2 e) {
            return null;
        }
    }

    /** Checks connectivity up to three times, pausing briefly between attempts. */
    public boolean isNetworkAvailable() {
        int parseInt = Integer.parseInt("0");
        int i2 = 3;
        int i3 = 12;
        String s = null;
        String s1;
        String s2;
        int i4;
        if (parseInt != 0) {
            s1 = "0";
            s2 = null;
            i4 = 6;
        } else {
            // Log tag index 3; i4 is 12, so the first message uses table entry 6.
            s2 = StringTable.split(3, "");
            s1 = "0";
            i4 = 12;
        }
        int i5 = 0;
        int i6 = 1;
        int i7;
        int i8;
        if (i4 != 0) {
            s1 = "0";
            i7 = 0;
            i8 = 6;
        } else {
            i7 = i4 + 12;
            i8 = 1;
        }
        if (Integer.parseInt(s1) != 0) {
            i7 += 10;
        } else {
            DebugLog.log(s2, StringTable.split(i8, ""));
            i7 += 7;
            s1 = "0";
        }
        MainActivity provider;
        String s3;
        if (i7 != 0) {
            provider = this.activity;
            s3 = "";
            s1 = "0";
        } else {
            s3 = null;
            provider = null;
        }
        // With no ConnectivityManager the loop is skipped and the method reports offline.
        ConnectivityManager connectivityManager = provider.getSystemService(ConnectivityManager.class);
        if (connectivityManager != null) {
            // At most three checks; the second and third are each preceded by a 150 ms pause, so
            // an offline result costs about 300 ms of sleeping on the calling thread.
            for (int attempt = 0; attempt < 3; attempt++) {
                if (attempt != 0) {
                    String s4 = "";
                    int i10;
                    if (Integer.parseInt("0") != 0) {
                        i10 = 9;
                    } else {
                        s4 = StringLookup.regionMatches("", 6);
                        i10 = 2;
                    }
                    int i11;
                    int i12;
                    if (i10 != 0) {
                        i11 = 32;
                        i12 = 31;
                    } else {
                        i11 = 0;
                        i12 = 0;
                    }
                    // Retry message index 31 + 32 = 63.
                    DebugLog.log(s4, StringTable.split(i12 + i11, ""));
                    try {
                        // An interrupt during the pause is swallowed and the next check runs at
                        // once.
                        Thread.sleep(150L);
                    } catch (Exception e) {}
                }
                // Connected means an active network that reports isConnected; the first attempt
                // that sees one returns true.
                if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected()) {
                    String s4 = "";
                    if (Integer.parseInt("0") != 0) {
                        i3 = 7;
                    } else {
                        s4 = StringLookup.regionMatches("", 9);
                    }
                    if (i3 != 0) {
                        s = "";
                        i5 = 27;
                    } else {
                        i2 = 1;
                    }
                    // Success message index 27 + 3 = 30.
                    DebugLog.log(s4, StringLookup.regionMatches(s, i5 + i2));
                    return true;
                }
            }
        }
        if (Integer.parseInt("0") == 0) {
            s = StringTable.split(2065, "");
            i3 = 14;
        }
        // i3 is 14 at this point, so the failure message index is 153.
        DebugLog.log(s, StringTable.split(i3 != 0 ? 153 : i6, ""));
        return false;
    }

    /**
     * Announces the download on the calling thread first, then saves in a new thread per call so
     * the caller is not blocked; AuthError2 from the dispatch or thread start is dropped.
     */
    public final void addContent(String contentId, String name, String path) {
        try {
            StateStore.getInstance().dispatch(new DownloadStartedEvent(contentId));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SessionController controller = SessionController.this;
                    int parseInt = Integer.parseInt("0");
                    DownloadCoordinator store = null;
                    String s;
                    if (parseInt != 0) {
                        s = null;
                    } else {
                        store = SessionController.getContentStore(controller);
                        s = contentId;
                    }
                    // Parsing "0" gives 0, so store and s are set and saveAndNotify receives the
                    // content id.
                    store.saveAndNotify(s, name, path);
                }
            }).start();
        } catch (AuthError2 e) {}
    }

    /**
     * Moves to the UI thread and skips the event when the activity is finishing or destroyed. Not
     * signed in and success finishes login; signed in and success is treated as a sign-out; any
     * failure shows an alert with the event's message.
     */
    @Subscribe
    public void onAuthResult(LoginEvent event) {
        try {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityTracker.getInstance().hideIndicatorAsync();
                        boolean signedIn = StateStore.getInstance().state.loggedIn;
                        String s = null;
                        if (!signedIn) {
                            if (event.isSuccess()) {
                                SessionController.performFinishLogin(SessionController.this);
                                return;
                            }
                        } else {
                            // A success while already signed in dispatches LogoutEvent; if a login
                            // page is open, a dialog leads back in it, otherwise the overlay and
                            // login page are shown again.
                            if (event.isSuccess()) {
                                StateStore.getInstance().dispatch(new LogoutEvent());
                                WebPageView view = SessionController.getLoginView(SessionController.this);
                                int i3 = 10;
                                if (view != null) {
                                    String s1;
                                    if (Integer.parseInt("0") != 0) {
                                        s1 = null;
                                        i3 = 1;
                                    } else {
                                        s1 = "";
                                    }
                                    // i3 stays 10 for this dialog text; the button handler
                                    // re-reads the login view, since it may have been closed
                                    // meanwhile.
                                    Logger.showDialog(null, StringTable.split(i3, s1), null, new Logger.DialogListener() {
                                        @Override
                                        public void onResult(int button) {
                                            if (SessionController.getLoginView(SessionController.this) != null) {
                                                SessionController.getLoginView(SessionController.this).goBack();
                                            }
                                        }
                                    });
                                    return;
                                }
                                SessionController controller = SessionController.this;
                                String s1 = "0";
                                int i4;
                                if (Integer.parseInt("0") != 0) {
                                    i4 = 7;
                                } else {
                                    controller.ensureOverlay();
                                    controller = SessionController.this;
                                    i4 = 13;
                                    s1 = "0";
                                }
                                int i5 = 0;
                                int i6;
                                String s2;
                                int i7;
                                if (i4 != 0) {
                                    // Title index 24 + 19 = 43; afterwards i5 becomes 21, so the
                                    // URL index is 21 * 11 = 231.
                                    i6 = 19;
                                    s1 = "0";
                                    i5 = 24;
                                    s2 = "";
                                    i7 = 0;
                                } else {
                                    i7 = 10 + i4;
                                    s2 = null;
                                    i6 = 0;
                                }
                                if (Integer.parseInt(s1) != 0) {
                                    i7 += 12;
                                } else {
                                    s2 = StringLookup.regionMatches(s2, i5 + i6);
                                    i5 = 21;
                                    i7 += 2;
                                }
                                int i8;
                                String s3;
                                if (i7 != 0) {
                                    i8 = i5 * 11;
                                    s3 = "";
                                } else {
                                    s3 = null;
                                    i8 = 1;
                                }
                                controller.showLoginView(s2, StringTable.split(i8, s3), true);
                                return;
                            }
                            // Reached only for a failed result while signed in: the alert title
                            // uses table entry 11. A failure while signed out leaves s null, so
                            // that alert has no title.
                            if (Integer.parseInt("0") == 0) {
                                s = StringTable.split(11,
                                        "");
                            }
                        }
                        Logger.showAlert(s, event.getMessage());
                    }
                });
            }
        } catch (AuthError2 e) {}
    }

    /**
     * Offers the back press to the topmost layer first: open dialog, tutorial, login page, config
     * overlay, detail view, then the main view's web page. true means the press was consumed; the
     * tutorial consumes it without doing anything.
     */
    public final boolean onBackPressed() {
        if (ActivityTracker.getInstance().hasDialog()) {
            ActivityTracker.getInstance().getDialog().dismiss();
            return true;
        }
        if (welcomeView != null) {
            return true;
        }
        if (loginView != null) {
            return loginView.goBack();
        }
        if (configView != null) {
            return configView.dismiss();
        }
        if (detailView != null) {
            return detailView.dismiss();
        }
        if (mainView != null) {
            return mainView.closeWebViewIfShowing();
        }
        return false;
    }

    /** Requests the catalog of banners and categories and publishes it as a BannersLoadedEvent. */
    public final void loadCatalog() {
        String s = "0";
        int parseInt = Integer.parseInt("0");
        String token = null;
        int i2;
        String s2;
        if (parseInt != 0) {
            i2 = 10;
            s2 = null;
        } else {
            // Log tag index 6; i2 = 5 makes the next block set the message index to 971 / 224 = 4
            // by integer division.
            s2 = StringTable.split(6, "");
            s = "0";
            i2 = 5;
        }
        int i3 = 256;
        int i4;
        int i5;
        String s3;
        if (i2 != 0) {
            i3 = 971;
            i4 = 224;
            i5 = 0;
            s3 = "";
            s = "0";
        } else {
            i5 = 6 + i2;
            s3 = null;
            i4 = 256;
        }
        if (Integer.parseInt(s) != 0) {
            i5 += 5;
        } else {
            DebugLog.log(s2, StringLookup.regionMatches(s3, i3 / i4));
            i5 += 15;
        }
        if (i5 != 0) {
            // i5 is 15 by now, so the user key is fetched and sent even when it is null.
            token = AuthManager.getInstance().getUserKey();
        }
        JSONObject json = new JSONObject();
        int i6 = 1;
        try {
            json.put(StringLookup.regionMatches("", -71), token);
        } catch (JSONException e) {
            DebugLog.log(StringTable.split(Integer.parseInt("0") != 0 ? 1 : 1107, ""),
                    e.toString());
        }
        // URL index 24 and cache key index 1683: a cached catalog is used when offline, and the
        // callback runs on the request's worker thread.
        postAsync(StringLookup.regionMatches("",
                Integer.parseInt("0") == 0 ? 24 : i6), json, StringLookup.regionMatches("", 1683), new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response, Exception error) {
                String s4 = null;
                if (error != null) {
                    // error is non-null only when the request failed with no cached copy; then the
                    // load-failed error view is shown and nothing is dispatched.
                    ActivityTracker.getInstance().showError(ErrorView.ErrorKind.LOAD_FAILED, null);
                    return;
                }
                if (response != null) {
                    int i7 = 0;
                    try {
                        ContentPage catalog = new ContentPage();
                        // Any required key missing in the answer makes getJSONArray or getString
                        // throw, sending the whole catalog to the JSONException alert below;
                        // nothing partial is dispatched.
                        JSONArray bannerArray = response.getJSONArray(StringLookup.regionMatches("", 187));
                        for (int i8 = 0; i8 < bannerArray.length(); i8++) {
                            JSONObject bannerJson = bannerArray.getJSONObject(i8);
                            Banner banner;
                            if (Integer.parseInt("0") != 0) {
                                bannerJson = null;
                                banner = null;
                            } else {
                                banner = new Banner();
                            }
                            String s5;
                            // A banner gets a link URL or a target id, chosen by which key is
                            // present and not null; with neither, type stays unset. The link case
                            // is tested first.
                            if (bannerJson.has(StringTable.split(5, ""))
                                    && !bannerJson.isNull(StringLookup.regionMatches("", 2223))) {
                                banner.linkUrl = SessionController.this.resolveUrl(bannerJson.getString(StringTable.split(3, "")));
                                s5 = StringLookup.regionMatches("", 75);
                                banner.type = s5;
                            } else if (bannerJson.has(StringTable.split(525, ""))
                                    && !bannerJson.isNull(StringLookup.regionMatches("", 213))) {
                                banner.targetId = bannerJson.getString(StringTable.split(-20, ""));
                                s5 = StringLookup.regionMatches("", 131);
                                banner.type = s5;
                            }
                            // The image key is read without a has() check, so a banner without it
                            // aborts the whole catalog.
                            banner.imageUrl = SessionController.this.resolveUrl(bannerJson.getString(StringTable.split(10, "")));
                            if (bannerJson.has(StringTable.split(637, ""))) {
                                banner.title = bannerJson.getString(StringTable.split(-30, ""));
                            }
                            if (bannerJson.has(StringLookup.regionMatches("", 47))) {
                                banner.description = bannerJson.getString(StringLookup.regionMatches("", -40));
                            }
                            catalog.banners.add(banner);
                        }
                        JSONArray categoryArray = response.getJSONArray(StringTable.split(3, ""));
                        int i8 = 0;
                        int i9;
                        while (true) {
                            int length = categoryArray.length();
                            i9 = 9;
                            if (i8 >= length) {
                                break;
                            }
                            JSONObject categoryJson = categoryArray.getJSONObject(i8);
                            ContentGroup category;
                            if (Integer.parseInt("0") != 0) {
                                categoryJson = null;
                                category = null;
                            } else {
                                category = new ContentGroup();
                            }
                            // Groups without a type key fall back to table entry -54; the type
                            // also forms the name of the group's item array below.
                            category.type = categoryJson.has(StringTable.split(627, ""))
                                    ? categoryJson.getString(StringTable.split(-71, ""))
                                    : StringTable.split(-54, "");
                            int i10 = 49;
                            // Title and link are required; a missing one aborts the catalog like a
                            // missing banner image.
                            category.title = categoryJson.getString(StringLookup.regionMatches("", 49));
                            String s5 = "0";
                            int i11;
                            if (Integer.parseInt("0") != 0) {
                                i11 = 15;
                            } else {
                                category.link = categoryJson.getString(StringLookup.regionMatches("", -86));
                                s5 = "0";
                                i11 = 4;
                            }
                            int i12;
                            int i13;
                            if (i11 != 0) {
                                s4 = "";
                                s5 = "0";
                                i11 = 0;
                                i12 = 21;
                                i13 = 21;
                            } else {
                                i11 += 6;
                                i12 = 0;
                                i13 = 0;
                            }
                            StringBuilder builder;
                            if (Integer.parseInt(s5) != 0) {
                                i11 += 15;
                                builder = null;
                            } else {
                                // The log lines that follow record the group's index, type, title
                                // and link; this tag index is 21 * 21 = 441.
                                s4 = StringLookup.regionMatches(s4, i12 * i13);
                                builder = new StringBuilder();
                                i11 += 2;
                                s5 = "0";
                            }
                            int i14;
                            if (i11 != 0) {
                                s5 = "0";
                                i14 = 1855;
                                i11 = 0;
                            } else {
                                i11 += 7;
                                i14 = 1;
                            }
                            if (Integer.parseInt(s5) != 0) {
                                i11 += 4;
                            } else {
                                builder.append(StringTable.split(i14, ""));
                                i11 += 10;
                                s5 = "0";
                            }
                            int i15;
                            if (i11 != 0) {
                                builder.append(String.valueOf(i8));
                                s5 = "0";
                                i15 = 0;
                            } else {
                                i15 = i11 + 6;
                            }
                            String s6;
                            if (Integer.parseInt(s5) != 0) {
                                i15 += 12;
                                s6 = null;
                            } else {
                                s6 = builder.append("").toString();
                                i15 += 14;
                                s5 = "0";
                            }
                            int i16;
                            if (i15 != 0) {
                                DebugLog.log(s4, s6);
                                s5 = "0";
                                i16 = 0;
                            } else {
                                i16 = i15 + 15;
                                i9 = 0;
                                i10 = 0;
                            }
                            String s7;
                            if (Integer.parseInt(s5) != 0) {
                                i16 += 8;
                                s7 = null;
                            } else {
                                // i10 * i9 = 49 * 9 = 441 for this log tag.
                                s7 = StringTable.split(i10 * i9, "");
                                i16 += 11;
                                s5 = "0";
                            }
                            StringBuilder builder1;
                            if (i16 != 0) {
                                builder1 = new StringBuilder();
                                s5 = "0";
                                i16 = 0;
                            } else {
                                i16 += 14;
                                builder1 = null;
                            }
                            int i17;
                            if (Integer.parseInt(s5) != 0) {
                                i16 += 8;
                                i17 = 1;
                            } else {
                                i16 += 2;
                                s5 = "0";
                                i17 = 3;
                            }
                            if (i16 != 0) {
                                builder1.append(StringTable.split(i17, ""));
                                s5 = "0";
                                i16 = 0;
                            } else {
                                i16 += 11;
                            }
                            if (Integer.parseInt(s5) != 0) {
                                i16 += 15;
                            } else {
                                builder1.append(category.type);
                                i16 += 10;
                                s5 = "0";
                            }
                            if (i16 != 0) {
                                DebugLog.log(s7, builder1.toString());
                                s7 = "";
                                s5 = "0";
                                i16 = 0;
                            } else {
                                i16 += 13;
                            }
                            int i18;
                            if (Integer.parseInt(s5) != 0) {
                                i16 += 4;
                                i18 = 1;
                            } else {
                                i18 = 169;
                                i16 += 12;
                                s5 = "0";
                            }
                            StringBuilder builder2;
                            if (i16 != 0) {
                                s7 = StringLookup.regionMatches(s7, i18);
                                builder2 = new StringBuilder();
                                s5 = "0";
                                i16 = 0;
                            } else {
                                i16 += 9;
                                builder2 = null;
                            }
                            int i19;
                            if (Integer.parseInt(s5) != 0) {
                                i16 += 10;
                                i19 = 1;
                            } else {
                                i19 = -32;
                                i16 += 10;
                                s5 = "0";
                            }
                            if (i16 != 0) {
                                builder2.append(StringTable.split(i19, ""));
                                s5 = "0";
                                i16 = 0;
                            } else {
                                i16 += 5;
                            }
                            if (Integer.parseInt(s5) != 0) {
                                i16 += 6;
                            } else {
                                builder2.append(category.title);
                                i16 += 10;
                                s5 = "0";
                            }
                            if (i16 != 0) {
                                DebugLog.log(s7, builder2.toString());
                                s7 = "";
                                s5 = "0";
                                i16 = 0;
                            } else {
                                i16 += 11;
                            }
                            int i20;
                            if (Integer.parseInt(s5) != 0) {
                                i16 += 15;
                                i20 = 1;
                            } else {
                                i20 = 2067;
                                i16 += 9;
                                s5 = "0";
                            }
                            StringBuilder builder3;
                            if (i16 != 0) {
                                s7 = StringLookup.regionMatches(s7, i20);
                                builder3 = new StringBuilder();
                                s5 = "0";
                                i16 = 0;
                            } else {
                                i16 += 10;
                                builder3 = null;
                            }
                            int i21;
                            String s8;
                            int i22;
                            if (Integer.parseInt(s5) != 0) {
                                i16 += 10;
                                i21 = 256;
                                s8 = null;
                                i22 = 256;
                            } else {
                                s8 = "";
                                i22 = 1366;
                                i21 = 198;
                                i16 += 4;
                                s5 = "0";
                            }
                            if (i16 != 0) {
                                // Integer division 1366 / 198 = 6 picks the prefix for the link
                                // log line.
                                builder3.append(StringLookup.regionMatches(s8, i22 / i21));
                                s5 = "0";
                            }
                            if (Integer.parseInt(s5) == 0) {
                                builder3.append(category.link);
                            }
                            DebugLog.log(s7, builder3.toString());
                            // Item array key is the group type plus a fixed suffix, for example
                            // type "x" reads the array named "x" followed by the suffix.
                            JSONArray itemArray = categoryJson.getJSONArray(category.type
                                    + StringTable.split(-69, ""));
                            for (int i23 = 0; i23 < itemArray.length(); i23++) {
                                JSONObject itemJson = itemArray.getJSONObject(i23);
                                ContentItem item = new ContentItem();
                                // Items that fail to parse are skipped.
                                try {
                                    SessionController controller = SessionController.this;
                                    if (Integer.parseInt("0") == 0) {
                                        // parseItem fills the item in place; when it throws, the
                                        // add is skipped so a partly filled item never reaches the
                                        // group.
                                        controller.parseItem(itemJson, item);
                                    }
                                    category.items.add(item);
                                } catch (Exception e2) {}
                            }
                            catalog.groups.add(category);
                            i8++;
                            // The tag is reset per group and recomputed before the next log call.
                            s4 = null;
                        }
                        BannersLoadedEvent event = new BannersLoadedEvent();
                        if (Integer.parseInt("0") != 0) {
                            event = null;
                        } else {
                            event.catalog = catalog;
                            // i9 becomes 6, so provider is the controller's activity and the event
                            // is dispatched on its UI thread.
                            i9 = 6;
                        }
                        MainActivity provider = i9 != 0 ? SessionController.getActivity(SessionController.this) : null;
                        BannersLoadedEvent loadedEvent = event;
                        provider.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // An EventError raised while dispatching the catalog is
                                    // dropped.
                                    StateStore.getInstance().dispatch(loadedEvent);
                                } catch (EventError e) {}
                            }
                        });
                        return;
                    } catch (JSONException e2) {
                        String s5 = response.toString();
                        int i8;
                        if (Integer.parseInt("0") != 0) {
                            i8 = 0;
                            s5 = null;
                        } else {
                            // Alert title index -64 - 27 = -91; the raw response text is shown as
                            // the message.
                            i7 = -64;
                            i8 = 27;
                        }
                        Logger.showAlert(StringTable.split(i7 - i8,
                                ""), s5);
                    } catch (Exception e2) {
                        int i8;
                        String s5;
                        if (Integer.parseInt("0") != 0) {
                            i8 = 1;
                            s5 = null;
                        } else {
                            s5 = "";
                            i8 = 5;
                        }
                        // Any other failure, such as a null field access, shows an alert with the
                        // exception's localized message.
                        Logger.showAlert(StringTable.split(i8, s5), e2.getLocalizedMessage());
                    }
                }
            }
        });
    }

    public final void updateContent(HashMap map) {
        // Shows the loading indicator only when startSync reports that a sync was started.
        if (contentStore.startSync(map)) {
            ActivityTracker.getInstance().updateIndicator(true);
        }
    }

    public final boolean hasActiveDownloads() {
        try {
            AppState state = StateStore.getInstance().state;
            boolean result;
            if (Integer.parseInt("0") != 0) {
                state = null;
                result = true;
            } else {
                result = false;
            }
            // Scans the download map and returns true at the first entry whose status is ACTIVE;
            // false when the map is empty or none is active.
            Iterator<String> iterator = state.downloads.keySet().iterator();
            int i2;
            String s;
            HashMap<String, DownloadStatus> map;
            do {
                if (!iterator.hasNext()) {
                    return result;
                }
                Object next = iterator.next();
                if (Integer.parseInt("0") != 0) {
                    i2 = 11;
                    s = null;
                    map = null;
                } else {
                    s = (String) next;
                    map = state.downloads;
                    i2 = 4;
                }
            } while ((i2 != 0 ? (DownloadStatus) map.get(s) : null).state != DownloadEvent.State.ACTIVE);
            return true;
        } catch (AuthError2 e) {
            return false;
        }
    }

    /**
     * Finishes the current activity; AuthError2 is dropped.
     */
    public final void finish() {
        try {
            activity.finish();
        } catch (AuthError2 e) {}
    }

    /**
     * Sends a flag change with no cache key, so a failure always reaches the callback as an error.
     * Local state changes only after the server answers, through a FavoriteEvent on the UI thread.
     */
    public void setFlag(String id, boolean enabled) {
        String token = AuthManager.getInstance().getUserKey();
        JSONObject json = new JSONObject();
        int i2 = 1;
        try {
            json.put(StringLookup.regionMatches("", 5), token);
            if (Integer.parseInt("0") == 0) {
                json.put(StringTable.split(95, ""), id);
            }
            json.put(StringTable.split(245, ""), enabled);
        } catch (JSONException e) {
            String s2;
            int i3;
            if (Integer.parseInt("0") != 0) {
                s2 = null;
                i3 = 1;
            } else {
                i3 = 4;
                s2 = "";
            }
            DebugLog.log(StringTable.split(i3, s2), e.toString());
        }
        String s2;
        if (Integer.parseInt("0") != 0) {
            s2 = null;
        } else {
            i2 = 3;
            s2 = "";
        }
        postAsync(StringTable.split(i2, s2), json, null, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response, Exception error) {
                if (error != null) {
                    int parseInt = Integer.parseInt("0");
                    int i4 = 14;
                    String s;
                    int i5;
                    if (parseInt != 0) {
                        s = null;
                        i5 = 6;
                    } else {
                        // Log tag index -11 for the request error.
                        s = StringTable.split(-11, "");
                        i5 = 14;
                    }
                    if (i5 != 0) {
                        DebugLog.log(s, error.toString());
                    }
                    int i6;
                    String s3;
                    // The alert wording depends on the requested value: index 123 when enabling,
                    // -46 when disabling.
                    if (enabled) {
                        i6 = 123;
                        s3 = "";
                    } else {
                        i6 = -46;
                        s3 = "";
                    }
                    String s4 = StringTable.split(i6, s3);
                    StringBuilder builder = new StringBuilder();
                    int parseInt1 = Integer.parseInt("0");
                    int i7 = 0;
                    String s5;
                    int i8;
                    int i9;
                    String s6;
                    if (parseInt1 != 0) {
                        i4 = 4;
                        s5 = "0";
                        i8 = 0;
                        i9 = 0;
                        s6 = null;
                    } else {
                        s6 = "";
                        i8 = 64;
                        i9 = 91;
                        s5 = "0";
                    }
                    if (i4 != 0) {
                        // The alert text is prefix (index 64 + 91 = 155), the on/off text, and
                        // suffix index 1479.
                        builder.append(StringLookup.regionMatches(s6, i8 + i9));
                        s5 = "0";
                    } else {
                        i7 = i4 + 12;
                    }
                    String s7;
                    if (Integer.parseInt(s5) != 0) {
                        i7 += 6;
                        s7 = null;
                    } else {
                        builder.append(s4);
                        s7 = "";
                        i7 += 12;
                    }
                    Logger.showAlert(null, builder.append(StringLookup.regionMatches(s7, i7 != 0 ? 1479 : 1)).toString());
                    return;
                }
                // A null response without an error leaves the local state unchanged.
                if (response != null) {
                    SessionController.getActivity(SessionController.this).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                StateStore.getInstance().dispatch(new FavoriteEvent(id, enabled));
                            } catch (StateError e) {}
                        }
                    });
                }
            }
        });
    }

    /**
     * Logs each request's name and URL, then hides the indicator for every name other than one
     * entry (index 124 + 124 = 248); for that name it hides it only when the URL matches index 200
     * or 351.
     */
    @Subscribe
    public void onServiceEvent(RequestInfo event) {
        String s = "";
        String s1 = "0";
        int i2;
        if (Integer.parseInt("0") != 0) {
            i2 = 8;
        } else {
            // Log tag index 105; the message is prefix index 855, name, separator index 116 + 97 =
            // 213, then URL.
            s = StringLookup.regionMatches("", 105);
            i2 = 3;
            s1 = "0";
        }
        String s2 = null;
        int i3 = 0;
        StringBuilder builder;
        if (i2 != 0) {
            builder = new StringBuilder();
            s1 = "0";
            i2 = 0;
        } else {
            i2 += 4;
            builder = null;
        }
        int i4;
        if (Integer.parseInt(s1) != 0) {
            i2 += 6;
            i4 = 1;
        } else {
            i4 = 855;
            i2 += 11;
            s1 = "0";
        }
        if (i2 != 0) {
            builder.append(StringTable.split(i4, ""));
            s1 = "0";
            i2 = 0;
        } else {
            i2 += 5;
        }
        if (Integer.parseInt(s1) != 0) {
            i2 += 9;
        } else {
            builder.append(event.getName());
            i2 += 13;
            s1 = "0";
        }
        String s3;
        int i5;
        int i6;
        if (i2 != 0) {
            s3 = "";
            s1 = "0";
            i2 = 0;
            i5 = 116;
            i6 = 97;
        } else {
            i2 += 11;
            s3 = null;
            i5 = 0;
            i6 = 0;
        }
        if (Integer.parseInt(s1) != 0) {
            i2 += 5;
        } else {
            builder.append(StringLookup.regionMatches(s3, i5 + i6));
            i2 += 10;
            s1 = "0";
        }
        if (i2 != 0) {
            builder.append(event.getUrl());
            s1 = "0";
            i2 = 0;
        } else {
            i2 += 10;
        }
        if (Integer.parseInt(s1) != 0) {
            i2 += 9;
        } else {
            DebugLog.log(s, builder.toString());
            s = event.getName();
            i2 += 14;
        }
        int i7;
        String s4;
        int i8;
        if (i2 != 0) {
            i7 = 124;
            s4 = "";
            i8 = 124;
        } else {
            s4 = null;
            i8 = 0;
            i7 = 0;
        }
        if (s.equals(StringLookup.regionMatches(s4, i7 + i8))) {
            String s5 = event.getUrl();
            String s6;
            int i9;
            int i10;
            if (Integer.parseInt("0") != 0) {
                s6 = null;
                i9 = 0;
                i10 = 0;
            } else {
                s6 = "";
                i9 = 91;
                i10 = 109;
            }
            if (!s5.equals(StringLookup.regionMatches(s6, i9 + i10))) {
                String s7 = event.getUrl();
                int i11;
                if (Integer.parseInt("0") != 0) {
                    i11 = 0;
                } else {
                    s2 = "";
                    i11 = 27;
                    i3 = 13;
                }
                if (!s7.equals(StringLookup.regionMatches(s2, i3 * i11))) {
                    return;
                }
            }
        }
        ActivityTracker.getInstance().hideIndicatorAsync();
    }

    /**
     * Logs the id, asks the content store to delete, logs the result, and dispatches
     * ContentRemovedEvent only when deletion succeeded; the boolean is returned to the caller.
     */
    public final boolean deleteContent(String contentId) {
        try {
            String s1 = "0";
            int parseInt = Integer.parseInt("0");
            int i2 = 5;
            String s2 = null;
            String s3;
            if (parseInt != 0) {
                s3 = null;
            } else {
                s3 = StringTable.split(5, "");
                i2 = 6;
                s1 = "0";
            }
            StringBuilder builder;
            if (i2 != 0) {
                builder = new StringBuilder();
                s1 = "0";
                i2 = 0;
            } else {
                i2 += 15;
                builder = null;
            }
            int i3;
            int i4;
            if (Integer.parseInt(s1) != 0) {
                i2 += 9;
                i3 = 0;
                i4 = 0;
            } else {
                i3 = 13;
                i4 = 53;
                i2 += 11;
                s1 = "0";
            }
            String s4;
            int i5;
            if (i2 != 0) {
                // Log message prefix index 13 * 53 = 689.
                s4 = StringTable.split(i4 * i3, "");
                s1 = "0";
                i5 = 0;
            } else {
                i5 = i2 + 11;
                s4 = null;
            }
            if (Integer.parseInt(s1) != 0) {
                i5 += 12;
            } else {
                builder.append(s4);
                builder.append(contentId);
                i5 += 14;
            }
            SessionController controller;
            if (i5 != 0) {
                DebugLog.log(s3, builder.toString());
                controller = this;
            } else {
                controller = null;
            }
            boolean deleted = controller.contentStore.delete(contentId);
            int i6;
            String s6;
            if (deleted) {
                int i7;
                if (Integer.parseInt("0") != 0) {
                    i7 = 8;
                } else {
                    // Success uses tag index 56 and message index 4; failure uses tag index 39 and
                    // message index 1575.
                    s2 = StringTable.split(56, "");
                    i7 = 10;
                }
                i6 = i7 != 0 ? 4 : 1;
                s6 = "";
            } else {
                if (Integer.parseInt("0") == 0) {
                    s2 = StringTable.split(39, "");
                }
                i6 = 1575;
                s6 = "";
            }
            DebugLog.log(s2, StringTable.split(i6, s6));
            if (deleted) {
                StateStore.getInstance().dispatch(new ContentRemovedEvent(contentId));
            }
            return deleted;
        } catch (AuthError2 e) {
            return false;
        }
    }

    /**
     * Unlike deleteContent, ContentRemovedEvent is dispatched whatever deleteItem does, so state
     * drops the item even if the store kept it.
     */
    public final void removeContent(String contentId) {
        try {
            DownloadCoordinator store = contentStore;
            StateStore stateStore;
            if (Integer.parseInt("0") != 0) {
                stateStore = null;
            } else {
                store.deleteItem(contentId);
                stateStore = StateStore.getInstance();
            }
            stateStore.dispatch(new ContentRemovedEvent(contentId));
        } catch (AuthError2 e) {}
    }

    /**
     * Switches the main view back to home; does nothing before the main view exists.
     */
    public void clearMain() {
        if (mainView != null) {
            mainView.selectHome();
        }
    }

    /**
     * Runs check only when the stored value under key index 175 equals table entry 79; otherwise a
     * RetryCheckRunnable is posted to the main looper after 1000 ms.
     */
    public final void startCheck(String code) {
        int parseInt = Integer.parseInt("0");
        int i2 = 1;
        int i3;
        String s1;
        int i4;
        if (parseInt != 0) {
            i3 = 8;
            s1 = "0";
            i4 = 1;
        } else {
            i4 = 175;
            i3 = 2;
            s1 = "0";
        }
        RetryCheckRunnable retry = null;
        String s2;
        if (i3 != 0) {
            s2 = readPreference(StringLookup.regionMatches("", i4), "");
            s1 = "0";
        } else {
            s2 = null;
        }
        if (s2.equals(StringTable.split(Integer.parseInt(s1) == 0 ? 79 : i2, ""))) {
            check(code);
            return;
        }
        // Not ready yet: try again in a second.
        new Handler(Looper.getMainLooper()).postDelayed(Integer.parseInt("0") == 0 ? new RetryCheckRunnable(this, code) : retry, 1000L);
    }

    @Subscribe
    public void onSyncEvent(FileEvent event) {
        int i2 = 15;
        int i3 = 1;
        String s = null;
        int i4 = 0;
        // Each file sync stage has its own handling: PROGRESS logs and shows the percentage,
        // FAILED only logs, COMPLETE logs and hides the indicator; other kinds are ignored.
        switch (event.getKind()) {
            case PROGRESS:
                {
                    String s1 = "";
                    String s2 = "0";
                    int i5;
                    if (Integer.parseInt("0") != 0) {
                        i5 = 12;
                    } else {
                        s1 = StringLookup.regionMatches("", 59);
                        i5 = 5;
                        s2 = "0";
                    }
                    StringBuilder builder;
                    if (i5 != 0) {
                        builder = new StringBuilder();
                        s2 = "0";
                        i5 = 0;
                    } else {
                        i5 += 13;
                        builder = null;
                    }
                    int i6;
                    int i7;
                    String s3;
                    if (Integer.parseInt(s2) != 0) {
                        i5 += 11;
                        i6 = 0;
                        i7 = 0;
                        s3 = null;
                    } else {
                        s3 = "";
                        i6 = 103;
                        i7 = -80;
                        i5 += 3;
                        s2 = "0";
                    }
                    if (i5 != 0) {
                        // Progress log prefix index 103 + (-80) = 23.
                        builder.append(StringLookup.regionMatches(s3, i6 + i7));
                        s2 = "0";
                    } else {
                        i4 = i5 + 9;
                    }
                    Double progress;
                    if (Integer.parseInt(s2) != 0) {
                        i4 += 15;
                        progress = null;
                    } else {
                        progress = event.getProgress();
                        i4 += 7;
                    }
                    DebugLog.log(s1, i4 != 0 ? builder.append(progress.toString()).toString() : s);
                    // The indicator is shown on the first progress event if hidden, so progress
                    // can appear without an earlier updateIndicator call.
                    if (!ActivityTracker.getInstance().isIndicatorVisible()) {
                        ActivityTracker.getInstance().updateIndicator(true);
                    }
                    IndicatorView loadingView = ActivityTracker.getInstance().getIndicator();
                    if (loadingView != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                IndicatorView view = loadingView;
                                int parseInt = Integer.parseInt("0");
                                String s4 = null;
                                StringBuilder builder2;
                                if (parseInt != 0) {
                                    builder2 = null;
                                } else {
                                    builder2 = new StringBuilder();
                                }
                                double value = event.getProgress();
                                int i8;
                                int i9;
                                if (Integer.parseInt("0") != 0) {
                                    i8 = 12;
                                    i9 = 1;
                                } else {
                                    // Progress is a fraction turned into a truncated whole
                                    // percent: 0.456 * 100 = 45.6 becomes 45 and is shown as "45".
                                    i9 = (int) (value * 100.0);
                                    i8 = 8;
                                }
                                if (i8 != 0) {
                                    builder2.append(String.valueOf(i9));
                                    s4 = "";
                                }
                                view.setIndicatorText(builder2.append(s4).toString());
                            }
                        });
                    }
                    break;
                }
            case FAILED:
                {
                    String s1 = "";
                    int i5;
                    if (Integer.parseInt("0") != 0) {
                        i5 = 6;
                    } else {
                        i3 = 1333;
                        i5 = 8;
                    }
                    int i6;
                    if (i5 != 0) {
                        s1 = StringLookup.regionMatches("", i3);
                        i4 = 43;
                        i6 = 53;
                    } else {
                        i6 = 0;
                    }
                    // Failure message index 43 * 53 = 2279; the indicator is left as it is.
                    DebugLog.log(s1, StringTable.split(i4 * i6, ""));
                    break;
                }
            case COMPLETE:
                {
                    String s1;
                    if (Integer.parseInt("0") != 0) {
                        s1 = null;
                        i2 = 9;
                    } else {
                        s1 = StringTable.split(113, "");
                    }
                    if (i2 != 0) {
                        s = "";
                        i4 = 115;
                    }
                    // Completion message index 1 + 115 = 116, then the indicator is hidden.
                    DebugLog.log(s1, StringLookup.regionMatches(s, 1 + i4));
                    ActivityTracker.getInstance().hideIndicatorAsync();
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Builds the main view once, attaches it without animation, and attaches the audio player
     * overlay to the same container at that time, so the player sits above the main view.
     */
    public final void ensureMainView() {
        if (mainView == null) {
            mainView = new TopBannerView(activity);
            ActivityTracker.getInstance().attachView(mainView, false);
            AudioPlayerOverlay.getInstance().attachTo(ActivityTracker.getInstance().container);
        }
    }

    /**
     * Shows the indicator before asking AuthManager to refresh; AuthError2 from either call is
     * dropped.
     */
    public final void refresh() {
        try {
            ActivityTracker.getInstance().updateIndicator(true);
            AuthManager.getInstance().refresh();
        } catch (AuthError2 e) {}
    }

    /**
     * Routes download events to the UI thread: PROGRESS becomes a DownloadingEvent, FINISHED runs
     * DownloadCompletedRunnable, ERROR dispatches ContentRemovedEvent; other states return without
     * action.
     */
    @Subscribe
    public void onDownloadEvent(DownloadEvent event) {
        try {
            String s = event.getId();
            double d1;
            if (Integer.parseInt("0") != 0) {
                d1 = 1.0;
                s = null;
            } else {
                d1 = event.getProgress();
            }
            MainActivity provider;
            Runnable runnable;
            switch (event.getState()) {
                case PROGRESS:
                    {
                        String id = s;
                        double progress = d1;
                        this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppState state = StateStore.getInstance().state;
                                int parseInt = Integer.parseInt("0");
                                String s1 = null;
                                if (parseInt != 0) {
                                    state = null;
                                }
                                int i2 = 1;
                                // An id missing from the map still gets its DownloadingEvent; only
                                // an entry already in FAILED state is logged instead.
                                if (state.downloads.containsKey(id)) {
                                    HashMap downloads = state.downloads;
                                    // Progress for a removed download is only logged.
                                    if (((DownloadStatus) (Integer.parseInt("0") != 0 ? null : downloads.get(id))).state == DownloadEvent.State.FAILED) {
                                        String s2 = "";
                                        String s3 = "0";
                                        int i3;
                                        if (Integer.parseInt("0") != 0) {
                                            i3 = 14;
                                        } else {
                                            s2 = StringLookup.regionMatches("", -18);
                                            i3 = 8;
                                            s3 = "0";
                                        }
                                        StringBuilder builder;
                                        if (i3 != 0) {
                                            builder = new StringBuilder();
                                            s3 = "0";
                                            i3 = 0;
                                        } else {
                                            i3 += 15;
                                            builder = null;
                                        }
                                        String s4;
                                        int i4;
                                        int i5;
                                        if (Integer.parseInt(s3) != 0) {
                                            i3 += 4;
                                            s4 = null;
                                            i4 = 0;
                                            i5 = 0;
                                        } else {
                                            s4 = "";
                                            i4 = -26;
                                            i5 = 17;
                                            i3 += 4;
                                            s3 = "0";
                                        }
                                        int i6;
                                        if (i3 != 0) {
                                            // Log text is prefix index -26 - 17 = -43, the id,
                                            // then table entry 54 + 6 = 60.
                                            builder.append(StringLookup.regionMatches(s4, i4 - i5));
                                            s3 = "0";
                                            i6 = 0;
                                        } else {
                                            i6 = i3 + 9;
                                        }
                                        if (Integer.parseInt(s3) != 0) {
                                            i6 += 10;
                                        } else {
                                            builder.append(id);
                                            i6 += 3;
                                            s3 = "0";
                                        }
                                        int i7;
                                        int i8;
                                        if (i6 != 0) {
                                            i7 = 6;
                                            i8 = 54;
                                            s3 = "0";
                                        } else {
                                            i7 = 0;
                                            i8 = 0;
                                        }
                                        DebugLog.log(s2, builder.append(Integer.parseInt(s3) == 0
                                                ? StringTable.split(i8 + i7,
                                                "") : s1)
                                                .toString());
                                        // Clearing i2 stops the DownloadingEvent, so a failed
                                        // entry is not moved back to downloading.
                                        i2 = 0;
                                    }
                                }
                                if (i2 != 0) {
                                    StateStore.getInstance().dispatch(new DownloadingEvent(id, progress));
                                }
                            }
                        });
                        return;
                    }
                case FINISHED:
                    provider = this.activity;
                    runnable = new DownloadCompletedRunnable(this, s);
                    break;
                case ERROR:
                    {
                        provider = this.activity;
                        String removedId = s;
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    StateStore.getInstance().dispatch(new ContentRemovedEvent(removedId));
                                } catch (AuthError2 e) {}
                            }
                        };
                        break;
                    }
                default:
                    return;
            }
            provider.runOnUiThread(runnable);
        } catch (AuthError2 e) {}
    }

    /**
     * Copies known fields from one item object into the item. Optional fields are checked with
     * has() and often isNull(), image addresses go through resolveUrl, isNew is set to true,
     * linkUrl falls back to "", isLive to false and isEnabled to true. A wrong type throws
     * JSONException and leaves the fields set so far.
     */
    public final void parseItem(JSONObject json, ContentItem item) throws JSONException {
        if (json.has(StringLookup.regionMatches("", 1715))) {
            item.url = json.getString(StringTable.split(22, ""));
        }
        if (json.has(StringTable.split(170, ""))
                && !json.isNull(StringTable.split(-52, ""))) {
            item.cellImageUrl = resolveUrl(json.getString(StringLookup.regionMatches("", 1887)));
        }
        if (json.has(StringTable.split(105, ""))
                && !json.isNull(StringLookup.regionMatches("", 5))) {
            item.imageUrl = resolveUrl(json.getString(StringTable.split(26, "")));
        }
        if (json.has(StringLookup.regionMatches("", 22))) {
            item.tags = json.getJSONArray(StringLookup.regionMatches("", 12));
        }
        if (json.has(StringLookup.regionMatches("", 4)) && !json.isNull(StringTable.split(6, ""))) {
            item.isFavorite = json.getBoolean(StringLookup.regionMatches("", 115));
        }
        if (json.has(StringLookup.regionMatches("", 2537)) && !json.isNull(StringTable.split(-69, ""))) {
            item.isPaid = json.getBoolean(StringLookup.regionMatches("", 3009));
        }
        if (json.has(StringTable.split(59, ""))
                && !json.isNull(StringLookup.regionMatches("", 3))) {
            item.thumbnailUrl = resolveUrl(json.getString(StringLookup.regionMatches("", -87)));
        }
        if (json.has(StringLookup.regionMatches("", -54))) {
            item.name = json.getString(StringTable.split(5, ""));
        }
        if (json.has(StringLookup.regionMatches("", 147))) {
            item.description = json.getString(StringLookup.regionMatches("", 162));
        }
        item.isNew = true;
        if (json.has(StringLookup.regionMatches("", 87)) && !json.isNull(StringLookup.regionMatches("", 517))) {
            item.extra = resolveUrl(json.getString(StringTable.split(1127, "")));
        }
        item.linkUrl = json.has(StringLookup.regionMatches("", -8)) && !json.isNull(StringLookup.regionMatches("", 225))
                ? json.getString(StringTable.split(1, "")) : "";
        if (json.has(StringTable.split(-31, "")) && !json.isNull(StringLookup.regionMatches("", 63))) {
            JSONArray jsonArray = json.getJSONArray(StringTable.split(58, ""));
            // The array keeps the JSON array's length and order; a non-numeric element makes
            // getInt throw and ends parsing.
            item.artistIds = new Integer[jsonArray.length()];
            for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                Integer[] values = item.artistIds;
                int i3;
                int i4;
                if (Integer.parseInt("0") != 0) {
                    i3 = 1;
                    i4 = 1;
                } else {
                    i3 = jsonArray.getInt(i2);
                    i4 = i2;
                }
                values[i4] = i3;
            }
        }
        if (json.has(StringLookup.regionMatches("", -47)) && !json.isNull(StringLookup.regionMatches("", 121))) {
            item.isLive = json.getBoolean(StringLookup.regionMatches("", 3));
        } else {
            item.isLive = false;
        }
        if (json.has(StringTable.split(71, ""))
                && !json.isNull(StringTable.split(-2, ""))) {
            item.isEnabled = json.getBoolean(StringLookup.regionMatches("", 6));
        } else {
            item.isEnabled = true;
        }
    }

    /**
     * Writes one string to the activity's private preferences. apply() updates the in-memory copy
     * at once and writes to disk in the background, so a readPreference right after sees the new
     * value.
     */
    public final void writePreference(String key, String value) {
        MainActivity provider = this.activity;
        int parseInt = Integer.parseInt("0");
        SharedPreferences.Editor editor = null;
        int i2;
        String s2;
        SharedPreferences preferences;
        if (parseInt != 0) {
            i2 = 11;
            s2 = "0";
            preferences = null;
        } else {
            preferences = provider.getPreferences(0);
            s2 = "0";
            i2 = 9;
        }
        if (i2 != 0) {
            editor = preferences.edit();
            s2 = "0";
        }
        if (Integer.parseInt(s2) == 0) {
            editor.putString(key, value);
        }
        editor.apply();
    }

    /** Returns the address unchanged if it already has the expected prefix, else prepends it. */
    public final String resolveUrl(String url) {
        // null passes through unchanged, so optional image fields stay null.
        if (url == null) {
            return null;
        }
        if (url.startsWith(StringTable.split(6, ""))) {
            return url;
        }
        StringBuilder builder = new StringBuilder();
        int parseInt = Integer.parseInt("0");
        int i2 = 256;
        int i3;
        String s1;
        int i4;
        if (parseInt != 0) {
            i3 = 14;
            s1 = null;
            i4 = 256;
        } else {
            i2 = 827;
            s1 = "";
            i4 = 148;
            i3 = 13;
        }
        if (i3 != 0) {
            // Integer division 827 / 148 = 5 picks the prefix added before an address that does
            // not start with table entry 6.
            builder.append(StringLookup.regionMatches(s1, i2 / i4));
        }
        return builder.append(url).toString();
    }

    public final void onStop() {}

    /**
     * Delegates to the content store; returns null only when AuthError2 is thrown.
     */
    public final Integer getContentValue(String contentId) {
        try {
            return contentStore.getIntValue(contentId);
        } catch (AuthError2 e) {
            return null;
        }
    }

    /**
     * Reports whether the config overlay is currently recorded as open.
     */
    public final boolean hasConfigView() {
        boolean result = false;
        try {
            if (configView != null) {
                result = true;
            }
        } catch (AuthError2 e) {}
        return result;
    }

    /**
     * On the UI thread: empties the content store cache, dispatches ClearAllEvent, then shows a
     * dialog whose button moves the login page back if one is open.
     */
    public final void clearContent() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SessionController controller = SessionController.this;
                    String s;
                    StateStore stateStore;
                    int i2;
                    if (Integer.parseInt("0") != 0) {
                        s = "0";
                        stateStore = null;
                        i2 = 11;
                    } else {
                        SessionController.getContentStore(controller).clearCache();
                        stateStore = StateStore.getInstance();
                        i2 = 8;
                        s = "0";
                    }
                    ClearAllEvent clearedEvent;
                    if (i2 != 0) {
                        clearedEvent = new ClearAllEvent();
                        s = "0";
                        i2 = 0;
                    } else {
                        i2 += 5;
                        clearedEvent = null;
                    }
                    int i3;
                    String s1;
                    if (Integer.parseInt(s) != 0) {
                        i2 += 5;
                        i3 = 256;
                        s1 = null;
                    } else {
                        stateStore.dispatch(clearedEvent);
                        i2 += 11;
                        s1 = "";
                        i3 = 1294;
                    }
                    // Dialog text index 1294 / 208 = 6 by integer division.
                    Logger.showDialog(null, i2 != 0 ? StringLookup.regionMatches(s1, i3 / 208) : s1, null, new Logger.DialogListener() {
                        @Override
                        public void onResult(int button) {
                            if (SessionController.getLoginView(SessionController.this) != null) {
                                SessionController.getLoginView(SessionController.this).goBack();
                            }
                        }
                    });
                }
            });
        } catch (AuthError2 e) {}
    }

    /**
     * Only one detail view at a time: while one is open, a call with another id does nothing, so
     * it must be closed first.
     */
    public final void showDetailView(String contentId) {
        if (detailView == null) {
            detailView = new DetailsView(activity, contentId);
            ActivityTracker.getInstance().attachView(detailView, true);
        }
    }

    /**
     * Only one login page at a time; a failure while building or attaching it shows an alert with
     * the exception's message, titled from index 2379.
     */
    public final void showLoginView(String title, String url, boolean animated) {
        if (loginView == null) {
            try {
                loginView = new WebPageView(activity, url, title);
                ActivityTracker.getInstance().attachView(loginView, animated);
            } catch (Exception e) {
                Logger.showAlert(StringLookup.regionMatches("",
                        Integer.parseInt("0") != 0 ? 1 : 2379), e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns silently when no analytics instance exists yet and no activity is set. Sends one
     * event with three string parameters: category, action and label.
     */
    public void logEvent(String category, String action, String label) {
        if (this.analytics == null) {
            if (activity == null) {
                return;
            }
            this.analytics = FirebaseAnalytics.getInstance(activity);
        }
        Bundle bundle = new Bundle();
        String s3 = "0";
        int parseInt = Integer.parseInt("0");
        int i2 = 1;
        String s4 = null;
        int i3;
        if (parseInt != 0) {
            i3 = 4;
            bundle = null;
        } else {
            bundle.putString(StringTable.split(1, ""), category);
            s3 = "0";
            i3 = 8;
        }
        int i4 = 0;
        int i5;
        if (i3 != 0) {
            bundle.putString(StringLookup.regionMatches("", 22), action);
            s3 = "0";
            i5 = 0;
        } else {
            i5 = i3 + 8;
        }
        if (Integer.parseInt(s3) != 0) {
            i5 += 10;
        } else {
            bundle.putString(StringTable.split(113, ""), label);
            i5 += 9;
            s3 = "0";
        }
        FirebaseAnalytics analytics;
        if (i5 != 0) {
            analytics = this.analytics;
            i4 = 61;
            s3 = "0";
        } else {
            analytics = null;
        }
        if (Integer.parseInt(s3) == 0) {
            i2 = i4 * 49;
            s4 = "";
        }
        // i4 is 61 by now, so the event name index is 61 * 49 = 2989.
        analytics.logEvent(StringTable.split(i2, s4), bundle);
    }

    @Subscribe
    public void onMessageEvent(TextEntry event) {
        // When the styles map has the entry at index 39 * 15 = 585, the indicator is hidden and an
        // alert shows the map's entry at index 3; other messages are ignored.
        HashMap data = event.styles;
        int parseInt = Integer.parseInt("0");
        int i2 = 15;
        int i3 = 0;
        String s;
        int i4;
        int i5;
        if (parseInt != 0) {
            s = null;
            i4 = 0;
            i5 = 0;
        } else {
            i5 = 39;
            s = "";
            i4 = 15;
        }
        if (data.containsKey(StringLookup.regionMatches(s, i5 * i4))) {
            ActivityTracker.getInstance().hideIndicatorAsync();
            String s1 = "0";
            String s2;
            HashMap map;
            if (Integer.parseInt("0") != 0) {
                s2 = null;
                map = null;
            } else {
                map = event.styles;
                i2 = 8;
                s2 = "";
                s1 = "0";
            }
            int i6;
            if (i2 != 0) {
                s1 = "0";
                i2 = 0;
                i6 = 3;
            } else {
                i2 += 5;
                i6 = 1;
            }
            String s3;
            if (Integer.parseInt(s1) != 0) {
                i2 += 12;
                s3 = null;
            } else {
                s3 = (String) map.get(StringLookup.regionMatches(s2, i6));
                i2 += 3;
            }
            int i7;
            if (i2 != 0) {
                i3 = 7;
                i7 = 21;
            } else {
                s3 = null;
                i7 = 0;
            }
            // Alert title index 7 * 21 = 147.
            Logger.showAlert(StringTable.split(i3 * i7, ""), s3);
        }
    }

    /**
     * True while a login page is recorded, including while finishLogin's dialog is pending, since
     * that field is cleared before the fade.
     */
    public final boolean hasLoginView() {
        return loginView != null;
    }

    /**
     * Runs checkStatus and hops to the UI thread: true reruns the whole start sequence, false
     * shows the check-failed error view.
     */
    public final void check(String code) {
        try {
            checkStatus(code, new CheckCallback() {
                @Override
                public void onResult(boolean success) {
                    try {
                        SessionController.getActivity(SessionController.this).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (success) {
                                        SessionController.this.start();
                                    } else {
                                        ActivityTracker.getInstance().showError(ErrorView.ErrorKind.CHECK_FAILED, null);
                                    }
                                } catch (UiError e) {}
                            }
                        });
                    } catch (AuthError2 e) {}
                }
            });
        } catch (AuthError2 e) {}
    }

    /** Ids of the completed downloads, newest first. */
    public final Object[] getCompletedDownloads() {
        // Collects only entries whose status is DONE, each with its file's last modified time from
        // StorageManager.
        ArrayList list = new ArrayList<>();
        AppState state;
        if (Integer.parseInt("0") != 0) {
            list = null;
            state = null;
        } else {
            state = StateStore.getInstance().state;
        }
        Iterator<String> iterator = state.downloads.keySet().iterator();
        while (true) {
            class Entry {
                public String id;
                public long time;

                public Entry(String id, long time) {
                    this.id = id;
                    this.time = time;
                }
            }
            if (iterator.hasNext()) {
                Object next = iterator.next();
                int i2;
                StateStore stateStore;
                String s;
                if (Integer.parseInt("0") != 0) {
                    i2 = 9;
                    stateStore = null;
                    s = null;
                } else {
                    s = (String) next;
                    stateStore = StateStore.getInstance();
                    i2 = 14;
                }
                if (((DownloadStatus) (i2 != 0 ? stateStore.state.downloads.get(s) : null)).state == DownloadEvent.State.DONE) {
                    long time = StorageManager.getInstance().getLastModified(s);
                    list.add(new Entry(s, time));
                }
                continue;
            }
            // Long.compare(second.time, first.time) sorts descending: times 100 and 200 come out
            // as 200 then 100; equal times keep their order because Collections.sort is stable.
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object first, Object second) {
                    try {
                        return compareEntries((Entry) first, (Entry) second);
                    } catch (AuthError2 e) {
                        return 0;
                    }
                }

                public int compareEntries(Entry first, Entry second) {
                    try {
                        return Long.compare(second.time, first.time);
                    } catch (AuthError2 e) {
                        return 0;
                    }
                }
            });
            // Only the ids are returned, in sorted order; an empty array means no completed
            // downloads.
            Object[] ids = new Object[list.size()];
            for (int i2 = 0; i2 < list.size(); i2++) {
                ids[i2] = ((Entry) list.get(i2)).id;
            }
            return ids;
        }
    }

    /** Thrown when the server answers with 403. */
    class ForbiddenException extends Exception {
        public ForbiddenException() {}
    }

    /**
     * Receives checkStatus's outcome; check() turns true into a fresh start and false into the
     * check-failed error view.
     */
    interface CheckCallback {
        void onResult(boolean success);
    }

    /**
     * Called once per request with a parsed answer and null error, or null and the error; a cached
     * fallback arrives as data with no error, and a 403 answer never reaches it.
     */
    interface ResponseCallback {
        void onResponse(JSONObject response, Exception error);
    }
}
