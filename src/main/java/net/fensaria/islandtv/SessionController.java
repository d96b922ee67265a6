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
    private static SessionController instance;
    private FirebaseAnalytics analytics;
    private NoticeDialog noticeDialog;
    private DeviceIdProvider activity;
    private DetailView detailView;
    private ConfigView configView;
    private WelcomeView welcomeView;
    private PromoDialog promoDialog;
    private LoginView loginView;
    private MainView mainView;
    private String userId;
    private ContentStore contentStore = new ContentStore();

    private SessionController() {
        EventBus.getDefault().register(this);
    }

    public static LoginView getLoginView(SessionController controller) {
        return controller.loginView;
    }

    /**
     * Posts the JSON body and hands the answer to the callback. A successful answer is cached under
     * cacheKey; on failure the cached copy is used instead.
     */
    private final void postSync(String url, JSONObject json, String cacheKey, ResponseCallback callback) {
        int i2 = 3;
        int i3 = 1;
        String result = null;
        try {
            if (!isNetworkAvailable()) {
                throw new ConnectException(StringLookup.regionMatches("", 55));
            }
            String s3;
            int i4;
            String s4;
            if (Integer.parseInt("") != 0) {
                s4 = "";
                s3 = "";
                i4 = 7;
            } else {
                s3 = StringLookup.regionMatches("", -3);
                s4 = "";
                i4 = 5;
            }
            int i5 = 0;
            RequestBody body;
            if (i4 != 0) {
                body = RequestBody.create(MediaType.parse(s3), json.toString());
                s4 = "";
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
                s4 = "";
            }
            if (i4 != 0) {
                builder = builder.url(url).post(body);
                s4 = "";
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
                s4 = "";
            }
            String s6;
            if (i4 != 0) {
                s5 = StringLookup.regionMatches(s5, i7 + i8);
                s4 = "";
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
                s4 = "";
            }
            if (i9 != 0) {
                builder = builder.header(s5, StringLookup.regionMatches(s6, i10));
                s5 = "";
                s4 = "";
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
                s4 = "";
            }
            DeviceIdProvider provider;
            if (i11 != 0) {
                s5 = StringLookup.regionMatches(s5, i12);
                provider = this.activity;
                s4 = "";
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
                request = builder.addHeader(s5, DeviceIdProvider.getDeviceId(provider)).build();
                i11 += 7;
                s4 = "";
            }
            OkHttpClient client;
            if (i11 != 0) {
                client = new OkHttpClient();
                s4 = "";
            } else {
                client = null;
                request = null;
            }
            Response response = (Integer.parseInt(s4) != 0 ? null : client.newCall(request)).execute();
            if (!response.isSuccessful()) {
                String s7 = Integer.parseInt("") != 0 ? null : StringTable.split(3, "");
                StringBuilder builder1 = new StringBuilder();
                String s8;
                int i13;
                int i14;
                String s9;
                if (Integer.parseInt("") != 0) {
                    s8 = "";
                    i13 = 0;
                    i6 = 5;
                    i14 = 0;
                    s9 = null;
                } else {
                    s9 = "";
                    i13 = 34;
                    i14 = 116;
                    s8 = "";
                }
                if (i6 != 0) {
                    builder1.append(StringLookup.regionMatches(s9, i13 + i14));
                    s8 = "";
                } else {
                    i5 = i6 + 5;
                }
                String s10;
                if (Integer.parseInt(s8) != 0) {
                    i5 += 10;
                    s10 = null;
                } else {
                    s10 = response.body().string();
                    i5 += 13;
                }
                if (i5 != 0) {
                    FileLog.log(s7, builder1.append(s10).toString());
                }
                if (response.code() == 403) {
                    throw new ForbiddenException();
                }
                throw new ConnectException(StringTable.split(1287, ""));
            }
            result = response.body().string();
            if (cacheKey != null) {
                writePreference(cacheKey, result);
            }
        } catch (ForbiddenException e) {
            AuthManager.getInstance().onAccessDenied();
            return;
        } catch (Exception e) {
            FileLog.log(StringLookup.regionMatches("", Integer.parseInt("") != 0 ? 1 : i2), e.toString());
            if (cacheKey != null) {
                result = readPreference(cacheKey, null);
            }
            if (result == null) {
                callback.onResponse(null, e);
                return;
            }
        }
        try {
            callback.onResponse(new JSONObject(result), null);
        } catch (JSONException e) {
            String s3;
            if (Integer.parseInt("") != 0) {
                s3 = null;
            } else {
                i3 = -35;
                s3 = "";
            }
            FileLog.log(StringTable.split(i3, s3), e.toString());
            callback.onResponse(null, e);
        }
    }

    public static void runPost(SessionController controller, String url, JSONObject json, String cacheKey,
            ResponseCallback callback) {
        try {
            controller.postSync(url, json, cacheKey, callback);
        } catch (AuthError2 e) {}
    }

    private final void logout() {
        AuthManager authManager = AuthManager.getInstance();
        int parseInt = Integer.parseInt("");
        int i2 = 11;
        int i3 = 1;
        int i4;
        String s;
        int i5;
        if (parseInt != 0) {
            i4 = 5;
            s = "";
            i5 = 1;
        } else {
            i5 = -20;
            s = "";
            i4 = 11;
        }
        int i6 = 0;
        int i7;
        if (i4 != 0) {
            authManager.reset(StringLookup.regionMatches("", i5));
            s = "";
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
            s = "";
            controller = this;
        }
        if (i7 != 0) {
            i8 -= 8;
            s1 = StringLookup.regionMatches(s1, i8);
            s = "";
        } else {
            i6 = i7 + 14;
        }
        if (Integer.parseInt(s) != 0) {
            i6 += 7;
        } else {
            controller.writePreference(s1, userId);
            i6 += 3;
        }
        EventBus2 eventBus;
        UserChangedEvent userEvent;
        if (i6 != 0) {
            eventBus = EventBus2.getInstance();
            userEvent = new UserChangedEvent(userId);
        } else {
            eventBus = null;
            userEvent = null;
        }
        eventBus.dispatch(userEvent);
        loadCatalog();
        if (configView != null) {
            ActivityTracker.getInstance().remove(configView);
            configView = null;
        }
        if (detailView != null) {
            ActivityTracker.getInstance().remove(detailView);
            detailView = null;
        }
        if (this.mainView != null) {
            this.mainView.clear();
        }
        LoginView view = loginView;
        if (Integer.parseInt("") == 0) {
            view.closing = true;
        }
        LoginView closingView = loginView;
        String s2 = "";
        if (Integer.parseInt("") != 0) {
            i2 = 4;
        } else {
            loginView = null;
            s2 = "";
        }
        if (i2 != 0) {
            i3 = 171;
            s2 = "";
        }
        // Fades the login view out once the dialog is closed, then removes it.
        Logger.showDialog(Integer.parseInt(s2) != 0 ? null
                : StringTable.split(i3,
                ""), null, new Logger.Callback() {
            @Override
            public void onClose(int button) {
                SessionController controller2 = SessionController.this;
                int i10;
                Animation animation;
                if (Integer.parseInt("") != 0) {
                    i10 = 9;
                    animation = null;
                } else {
                    animation = AnimationUtils.loadAnimation(SessionController.getActivity(controller2), R.anim.fade_out);
                    i10 = 15;
                }
                if (i10 != 0) {
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation endedAnimation) {
                            if (closingView != null) {
                                ActivityTracker.getInstance().container.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ActivityTracker.getInstance().remove(closingView);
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
                closingView.rootView.startAnimation(animation);
            }
        });
    }

    private final void postAsync(String url, JSONObject json, String cacheKey, ResponseCallback callback) {
        try {
            new PostTask(this, url, json, cacheKey, callback).execute(new Void[0]);
        } catch (AuthError2 e) {}
    }

    public static WelcomeView setWelcomeView(SessionController controller, WelcomeView view) {
        try {
            controller.welcomeView = view;
            return view;
        } catch (AuthError2 e) {
            return null;
        }
    }

    public static DeviceIdProvider getActivity(SessionController controller) {
        return controller.activity;
    }

    public static DetailView getDetailView(SessionController controller) {
        return controller.detailView;
    }

    private final void publishContentList() {
        ContentStore store = contentStore;
        int parseInt = Integer.parseInt("");
        ArrayList<String> list = null;
        EventBus2 eventBus;
        if (parseInt != 0) {
            eventBus = null;
        } else {
            list = store.getIds();
            eventBus = EventBus2.getInstance();
        }
        eventBus.dispatch(new ContentListEvent(list));
    }

    public static ContentStore getContentStore(SessionController controller) {
        return controller.contentStore;
    }

    public static DetailView setDetailView(SessionController controller, DetailView view) {
        try {
            controller.detailView = view;
            return view;
        } catch (AuthError2 e) {
            return null;
        }
    }

    public static void performLogout(SessionController controller) {
        controller.logout();
    }

    public static SessionController getInstance() {
        if (instance == null) {
            instance = new SessionController();
        }
        return instance;
    }

    private final void loadUser() {
        try {
            if (AuthManager.getInstance().isLoggedIn()) {
                int parseInt = Integer.parseInt("");
                EventBus2 eventBus = null;
                int i2;
                int i3;
                int i4;
                String s;
                String s1;
                if (parseInt != 0) {
                    i2 = 11;
                    i3 = 256;
                    i4 = 0;
                    s = "";
                    s1 = null;
                } else {
                    s1 = "";
                    i3 = 209;
                    i4 = 52;
                    i2 = 9;
                    s = "";
                }
                String s2;
                if (i2 != 0) {
                    s1 = StringLookup.regionMatches(s1, i3 / i4);
                    s2 = "";
                    s = "";
                } else {
                    s2 = null;
                }
                if (Integer.parseInt(s) == 0) {
                    userId = readPreference(s1, s2);
                    eventBus = EventBus2.getInstance();
                }
                eventBus.dispatch(new UserChangedEvent(userId));
            }
        } catch (AuthError2 e) {}
    }

    public final void start() {
        loadUser();
        int parseInt = Integer.parseInt("");
        NoticeDialog dialog = null;
        SessionController controller;
        if (parseInt != 0) {
            controller = null;
        } else {
            publishContentList();
            controller = this;
        }
        controller.ensureMainView();
        boolean signedIn = EventBus2.getInstance().state.signedIn;
        int i2 = 3;
        int i3 = 13;
        int i4 = 4;
        int i5 = 1;
        if (!signedIn) {
            ensureOverlay();
            int i6;
            String s;
            String s1;
            SessionController controller2;
            int i7;
            if (Integer.parseInt("") != 0) {
                i6 = 6;
                s = "";
                s1 = null;
                controller2 = null;
                i7 = 0;
            } else {
                controller2 = this;
                s1 = "";
                s = "";
                i7 = 13;
                i6 = 4;
            }
            if (i6 != 0) {
                s1 = StringLookup.regionMatches(s1, i7 * 11);
                s = "";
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
        if (Integer.parseInt("") != 0) {
            s = "";
            i4 = 5;
            i6 = 1;
        } else {
            i6 = 127;
            s = "";
        }
        String s1;
        if (i4 != 0) {
            s1 = readPreference(StringLookup.regionMatches("", i6), "");
            s = "";
        } else {
            s1 = null;
        }
        boolean equals = s1.equals(StringTable.split(Integer.parseInt(s) != 0 ? 1 : i2, ""));
        int i7 = 14;
        if (!equals) {
            WelcomeView view = new WelcomeView(activity);
            WelcomeView view2;
            if (Integer.parseInt("") != 0) {
                view2 = null;
            } else {
                welcomeView = view;
                view2 = welcomeView;
                i3 = 14;
            }
            view2.setListener(i3 != 0 ? new WelcomeListener(this) : null);
            ActivityTracker.getInstance().show(welcomeView, false);
        }
        if (EventBus2.getInstance().state.notice.promotion != null) {
            promoDialog = new PromoDialog();
            promoDialog.show();
        } else if (EventBus2.getInstance().state.notice.title != null
                || EventBus2.getInstance().state.notice.body != null) {
            String s2;
            if (Integer.parseInt("") != 0) {
                s2 = null;
            } else {
                i5 = -102;
                s2 = "";
                i7 = 5;
            }
            String s3 = i7 != 0 ? readPreference(StringTable.split(i5, s2), "") : null;
            if (EventBus2.getInstance().state.notice.noticeId == null
                    || !EventBus2.getInstance().state.notice.noticeId.equals(s3)) {
                NoticeDialog dialog2 = new NoticeDialog();
                if (Integer.parseInt("") == 0) {
                    noticeDialog = dialog2;
                    dialog = noticeDialog;
                }
                // Remembers the shown notice so it is not offered again.
                dialog.setListener(new NoticeDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        SessionController controller3 = SessionController.this;
                        int i2;
                        int i3;
                        if (Integer.parseInt("") != 0) {
                            i2 = 15;
                            i3 = 1;
                        } else {
                            i3 = 2025;
                            i2 = 9;
                        }
                        String s = null;
                        EventBus2 eventBus;
                        if (i2 != 0) {
                            s = StringTable.split(i3, "");
                            eventBus = EventBus2.getInstance();
                        } else {
                            eventBus = null;
                        }
                        controller3.writePreference(s, eventBus.state.notice.noticeId);
                    }
                });
            }
        }
    }

    public final void reloadMain() {
        if (mainView != null) {
            mainView.reload();
        }
    }

    public final void removeLoginView(LoginView view) {
        try {
            if (this.loginView != null) {
                int parseInt = Integer.parseInt("");
                ViewGroup group = null;
                if (parseInt == 0) {
                    this.loginView = null;
                    group = ActivityTracker.getInstance().container;
                }
                group.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ActivityTracker.getInstance().remove(view);
                        } catch (AuthError2 e) {}
                    }
                });
            }
        } catch (AuthError2 e) {}
    }

    public final void clear() {
        String s = "";
        int i2;
        if (Integer.parseInt("") != 0) {
            i2 = 15;
        } else {
            this.mainView = null;
            i2 = 12;
            s = "";
        }
        if (i2 != 0) {
            detailView = null;
            s = "";
        }
        if (Integer.parseInt(s) == 0) {
            loginView = null;
        }
        configView = null;
        userId = null;
    }

    public final void login(String userId, String credential) {
        ActivityTracker tracker = ActivityTracker.getInstance();
        if (Integer.parseInt("") == 0) {
            tracker.setLoading(true);
            AuthManager.getInstance().login(userId, credential);
        }
        this.userId = userId;
    }

    public final void onPause() {}

    public void checkStatus(String code, CheckCallback callback) {
        JSONObject json = new JSONObject();
        int i3 = 1;
        try {
            String token = AuthManager.getInstance().getSessionToken();
            if (token != null && !token.equals("")) {
                json.put(StringTable.split(116, ""), token);
            }
            if (code != null && !code.equals("")) {
                json.put(StringTable.split(68, ""), code);
            }
        } catch (JSONException e) {
            FileLog.log(StringLookup.regionMatches("", Integer.parseInt("") != 0 ? 1 : 567), e.toString());
        }
        postAsync(StringLookup.regionMatches("", Integer.parseInt("") == 0 ? -37 : i3),
                json, StringLookup.regionMatches("", -13), new CheckResponseHandler(this, callback));
    }

    public final void closeDetailView() {
        if (detailView != null) {
            ActivityTracker.getInstance().container.post(new Runnable() {
                @Override
                public void run() {
                    ActivityTracker tracker = ActivityTracker.getInstance();
                    String s = "";
                    int i2;
                    if (Integer.parseInt("") != 0) {
                        i2 = 8;
                    } else {
                        tracker.remove(SessionController.getDetailView(SessionController.this));
                        i2 = 7;
                        s = "";
                    }
                    EventBus2 eventBus = null;
                    SessionController controller;
                    if (i2 != 0) {
                        controller = SessionController.this;
                        s = "";
                    } else {
                        controller = null;
                    }
                    if (Integer.parseInt(s) == 0) {
                        SessionController.setDetailView(controller, null);
                        eventBus = EventBus2.getInstance();
                    }
                    eventBus.dispatch(new DetailClosedEvent());
                }
            });
        }
    }

    @Override
    public void finalize() throws Throwable {
        try {
            super.finalize();
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    public final void ensureOverlay() {
        if (configView == null) {
            configView = new ConfigView(activity);
            ActivityTracker.getInstance().show(configView, true);
        }
    }

    public void sync(String section) {
        boolean equals = section.equals(StringTable.split(65, ""));
        int i2 = 6;
        String s1 = null;
        Object[] ids;
        if (equals) {
            ids = getCompletedDownloads();
            if (ids.length == 0) {
                Category category = new Category();
                if (Integer.parseInt("") != 0) {
                    category = null;
                } else {
                    category.name = StringTable.split(3, "");
                    i2 = 3;
                }
                if (i2 != 0) {
                    category.label = StringTable.split(5, "");
                }
                EventBus2.getInstance().dispatch(new CategoryLoadedEvent(category));
                return;
            }
        } else {
            ids = null;
        }
        int i3;
        if (Integer.parseInt("") != 0) {
            i3 = 9;
        } else {
            ActivityTracker.getInstance().setLoading(true);
            i3 = 10;
        }
        String token = i3 != 0 ? AuthManager.getInstance().getSessionToken() : null;
        JSONObject json = new JSONObject();
        try {
            json.put(StringLookup.regionMatches("", 6), token);
            if (Integer.parseInt("") == 0) {
                json.put(StringLookup.regionMatches("", -50), section);
            }
            if (section.equals(StringLookup.regionMatches("", 15))) {
                json.put(StringLookup.regionMatches("", 119), new JSONArray(ids));
            }
        } catch (JSONException e) {
            FileLog.log(StringLookup.regionMatches("", Integer.parseInt("") != 0 ? 1 : 118), e.toString());
        }
        if (Integer.parseInt("") != 0) {
            i2 = 1;
        } else {
            s1 = "";
        }
        postAsync(StringTable.split(i2, s1), json, StringTable.split(25, "") + section,
                new SyncResponseHandler(this, section, ids));
    }

    @Subscribe
    public void onStatusEvent(MediaEvents.StatusEvent event) {
        String s = event.getStatus();
        int parseInt = Integer.parseInt("");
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
        if (!s.equals(StringLookup.regionMatches(s1, i3 - i4)) && !event.getStatus()
                .equals(StringTable.split(Integer.parseInt("") != 0 ? 1 : 2, ""))) {
            String s2 = event.getStatus();
            int i5;
            if (Integer.parseInt("") != 0) {
                i5 = 0;
            } else {
                i2 = 29;
                i5 = 49;
            }
            if (!s2.equals(StringTable.split(i5 * i2, ""))) {
                return;
            }
        }
        ActivityTracker.getInstance().hideLoading();
    }

    public final void onResume() {}

    public final void removeConfigView(ConfigView view) {
        if (configView != null) {
            configView = null;
            ActivityTracker.getInstance().container.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ActivityTracker.getInstance().remove(view);
                    } catch (AuthError2 e) {}
                }
            });
        }
    }

    public void setActivity(DeviceIdProvider activity) {
        if (this.activity != null) {
            clear();
        }
        this.activity = activity;
    }

    public final String readPreference(String key, String defaultValue) {
        try {
            DeviceIdProvider provider = this.activity;
            return (Integer.parseInt("") != 0 ? null : provider.getPreferences(0)).getString(key, defaultValue);
        } catch (AuthError2 e) {
            return null;
        }
    }

    /** Checks connectivity up to three times, pausing briefly between attempts. */
    public boolean isNetworkAvailable() {
        int parseInt = Integer.parseInt("");
        int i2 = 3;
        int i3 = 12;
        String s = null;
        String s1;
        String s2;
        int i4;
        if (parseInt != 0) {
            s1 = "";
            s2 = null;
            i4 = 6;
        } else {
            s2 = StringTable.split(3, "");
            s1 = "";
            i4 = 12;
        }
        int i5 = 0;
        int i6 = 1;
        int i7;
        int i8;
        if (i4 != 0) {
            s1 = "";
            i7 = 0;
            i8 = 6;
        } else {
            i7 = i4 + 12;
            i8 = 1;
        }
        if (Integer.parseInt(s1) != 0) {
            i7 += 10;
        } else {
            FileLog.log(s2, StringTable.split(i8, ""));
            i7 += 7;
            s1 = "";
        }
        DeviceIdProvider provider;
        String s3;
        if (i7 != 0) {
            provider = this.activity;
            s3 = "";
            s1 = "";
        } else {
            s3 = null;
            provider = null;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) provider.getSystemService(StringLookup.regionMatches(s3,
                Integer.parseInt(s1) != 0 ? 1 : 5));
        if (connectivityManager != null) {
            for (int attempt = 0; attempt < 3; attempt++) {
                if (attempt != 0) {
                    String s4 = "";
                    int i10;
                    if (Integer.parseInt("") != 0) {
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
                    FileLog.log(s4, StringTable.split(i12 + i11, ""));
                    try {
                        Thread.sleep(150L);
                    } catch (Exception e) {}
                }
                if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected()) {
                    String s4 = "";
                    if (Integer.parseInt("") != 0) {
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
                    FileLog.log(s4, StringLookup.regionMatches(s, i5 + i2));
                    return true;
                }
            }
        }
        if (Integer.parseInt("") == 0) {
            s = StringTable.split(2065, "");
            i3 = 14;
        }
        FileLog.log(s, StringTable.split(i3 != 0 ? 153 : i6, ""));
        return false;
    }

    public final void addContent(String contentId, String name, String path) {
        try {
            EventBus2.getInstance().dispatch(new ContentAddedEvent(contentId));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SessionController controller = SessionController.this;
                    int parseInt = Integer.parseInt("");
                    ContentStore store = null;
                    String s;
                    if (parseInt != 0) {
                        s = null;
                    } else {
                        store = SessionController.getContentStore(controller);
                        s = contentId;
                    }
                    store.add(s, name, path);
                }
            }).start();
        } catch (AuthError2 e) {}
    }

    @Subscribe
    public void onAuthResult(AuthResultEvent event) {
        try {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityTracker.getInstance().hideLoading();
                        boolean signedIn = EventBus2.getInstance().state.signedIn;
                        String s = null;
                        if (!signedIn) {
                            if (event.isExpired()) {
                                SessionController.performLogout(SessionController.this);
                                return;
                            }
                        } else {
                            if (event.isExpired()) {
                                EventBus2.getInstance().dispatch(new SessionExpiredEvent());
                                LoginView view = SessionController.getLoginView(SessionController.this);
                                int i3 = 10;
                                if (view != null) {
                                    String s1;
                                    if (Integer.parseInt("") != 0) {
                                        s1 = null;
                                        i3 = 1;
                                    } else {
                                        s1 = "";
                                    }
                                    Logger.showDialog(StringTable.split(i3, s1), null, new Logger.Callback() {
                                        @Override
                                        public void onClose(int button) {
                                            if (SessionController.getLoginView(SessionController.this) != null) {
                                                SessionController.getLoginView(SessionController.this).goBack();
                                            }
                                        }
                                    });
                                    return;
                                }
                                SessionController controller = SessionController.this;
                                String s1 = "";
                                int i4;
                                if (Integer.parseInt("") != 0) {
                                    i4 = 7;
                                } else {
                                    controller.ensureOverlay();
                                    controller = SessionController.this;
                                    i4 = 13;
                                    s1 = "";
                                }
                                int i5 = 0;
                                int i6;
                                String s2;
                                int i7;
                                if (i4 != 0) {
                                    i6 = 19;
                                    s1 = "";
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
                            if (Integer.parseInt("") == 0) {
                                s = StringTable.split(11,
                                        "");
                            }
                        }
                        Logger.showNotice(s, event.getMessage());
                    }
                });
            }
        } catch (AuthError2 e) {}
    }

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
            return configView.goBack();
        }
        if (detailView != null) {
            return detailView.goBack();
        }
        if (mainView != null) {
            return mainView.goBack();
        }
        return false;
    }

    /** Requests the catalog of banners and categories and publishes it as a CatalogLoadedEvent. */
    public final void loadCatalog() {
        String s = "";
        int parseInt = Integer.parseInt("");
        String token = null;
        int i2;
        String s2;
        if (parseInt != 0) {
            i2 = 10;
            s2 = null;
        } else {
            s2 = StringTable.split(6, "");
            s = "";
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
            s = "";
        } else {
            i5 = 6 + i2;
            s3 = null;
            i4 = 256;
        }
        if (Integer.parseInt(s) != 0) {
            i5 += 5;
        } else {
            FileLog.log(s2, StringLookup.regionMatches(s3, i3 / i4));
            i5 += 15;
        }
        if (i5 != 0) {
            token = AuthManager.getInstance().getSessionToken();
        }
        JSONObject json = new JSONObject();
        int i6 = 1;
        try {
            json.put(StringLookup.regionMatches("", -71), token);
        } catch (JSONException e) {
            FileLog.log(StringTable.split(Integer.parseInt("") != 0 ? 1 : 1107, ""),
                    e.toString());
        }
        postAsync(StringLookup.regionMatches("",
                Integer.parseInt("") == 0 ? 24 : i6), json, StringLookup.regionMatches("", 1683), new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response, Exception error) {
                String s4 = null;
                if (error != null) {
                    ActivityTracker.getInstance().showError(ErrorScreen.Reason.LOAD_FAILED, null);
                    return;
                }
                if (response != null) {
                    int i7 = 0;
                    try {
                        Catalog catalog = new Catalog();
                        JSONArray bannerArray = response.getJSONArray(StringLookup.regionMatches("", 187));
                        for (int i8 = 0; i8 < bannerArray.length(); i8++) {
                            JSONObject bannerJson = bannerArray.getJSONObject(i8);
                            Banner banner;
                            if (Integer.parseInt("") != 0) {
                                bannerJson = null;
                                banner = null;
                            } else {
                                banner = new Banner();
                            }
                            String s5;
                            if (bannerJson.has(StringTable.split(5, ""))
                                    && !bannerJson.isNull(StringLookup.regionMatches("", 2223))) {
                                banner.link = SessionController.this.resolveUrl(bannerJson.getString(StringTable.split(3, "")));
                                s5 = StringLookup.regionMatches("", 75);
                                banner.type = s5;
                            } else if (bannerJson.has(StringTable.split(525, ""))
                                    && !bannerJson.isNull(StringLookup.regionMatches("", 213))) {
                                banner.target = bannerJson.getString(StringTable.split(-20, ""));
                                s5 = StringLookup.regionMatches("", 131);
                                banner.type = s5;
                            }
                            banner.image = SessionController.this.resolveUrl(bannerJson.getString(StringTable.split(10, "")));
                            if (bannerJson.has(StringTable.split(637, ""))) {
                                banner.title = bannerJson.getString(StringTable.split(-30, ""));
                            }
                            if (bannerJson.has(StringLookup.regionMatches("", 47))) {
                                banner.text = bannerJson.getString(StringLookup.regionMatches("", -40));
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
                            Category category;
                            if (Integer.parseInt("") != 0) {
                                categoryJson = null;
                                category = null;
                            } else {
                                category = new Category();
                            }
                            category.key = categoryJson.has(StringTable.split(627, ""))
                                    ? categoryJson.getString(StringTable.split(-71, ""))
                                    : StringTable.split(-54, "");
                            int i10 = 49;
                            category.name = categoryJson.getString(StringLookup.regionMatches("", 49));
                            String s5 = "";
                            int i11;
                            if (Integer.parseInt("") != 0) {
                                i11 = 15;
                            } else {
                                category.label = categoryJson.getString(StringLookup.regionMatches("", -86));
                                s5 = "";
                                i11 = 4;
                            }
                            int i12;
                            int i13;
                            if (i11 != 0) {
                                s4 = "";
                                s5 = "";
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
                                s4 = StringLookup.regionMatches(s4, i12 * i13);
                                builder = new StringBuilder();
                                i11 += 2;
                                s5 = "";
                            }
                            int i14;
                            if (i11 != 0) {
                                s5 = "";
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
                                s5 = "";
                            }
                            int i15;
                            if (i11 != 0) {
                                builder.append(String.valueOf(i8));
                                s5 = "";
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
                                s5 = "";
                            }
                            int i16;
                            if (i15 != 0) {
                                FileLog.log(s4, s6);
                                s5 = "";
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
                                s7 = StringTable.split(i10 * i9, "");
                                i16 += 11;
                                s5 = "";
                            }
                            StringBuilder builder1;
                            if (i16 != 0) {
                                builder1 = new StringBuilder();
                                s5 = "";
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
                                s5 = "";
                                i17 = 3;
                            }
                            if (i16 != 0) {
                                builder1.append(StringTable.split(i17, ""));
                                s5 = "";
                                i16 = 0;
                            } else {
                                i16 += 11;
                            }
                            if (Integer.parseInt(s5) != 0) {
                                i16 += 15;
                            } else {
                                builder1.append(category.key);
                                i16 += 10;
                                s5 = "";
                            }
                            if (i16 != 0) {
                                FileLog.log(s7, builder1.toString());
                                s7 = "";
                                s5 = "";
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
                                s5 = "";
                            }
                            StringBuilder builder2;
                            if (i16 != 0) {
                                s7 = StringLookup.regionMatches(s7, i18);
                                builder2 = new StringBuilder();
                                s5 = "";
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
                                s5 = "";
                            }
                            if (i16 != 0) {
                                builder2.append(StringTable.split(i19, ""));
                                s5 = "";
                                i16 = 0;
                            } else {
                                i16 += 5;
                            }
                            if (Integer.parseInt(s5) != 0) {
                                i16 += 6;
                            } else {
                                builder2.append(category.name);
                                i16 += 10;
                                s5 = "";
                            }
                            if (i16 != 0) {
                                FileLog.log(s7, builder2.toString());
                                s7 = "";
                                s5 = "";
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
                                s5 = "";
                            }
                            StringBuilder builder3;
                            if (i16 != 0) {
                                s7 = StringLookup.regionMatches(s7, i20);
                                builder3 = new StringBuilder();
                                s5 = "";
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
                                s5 = "";
                            }
                            if (i16 != 0) {
                                builder3.append(StringLookup.regionMatches(s8, i22 / i21));
                                s5 = "";
                            }
                            if (Integer.parseInt(s5) == 0) {
                                builder3.append(category.label);
                            }
                            FileLog.log(s7, builder3.toString());
                            JSONArray itemArray = categoryJson.getJSONArray(category.key
                                    + StringTable.split(-69, ""));
                            for (int i23 = 0; i23 < itemArray.length(); i23++) {
                                JSONObject itemJson = itemArray.getJSONObject(i23);
                                Item item = new Item();
                                // Items that fail to parse are skipped.
                                try {
                                    SessionController controller = SessionController.this;
                                    if (Integer.parseInt("") == 0) {
                                        controller.parseItem(itemJson, item);
                                    }
                                    category.items.add(item);
                                } catch (Exception e2) {}
                            }
                            catalog.categories.add(category);
                            i8++;
                            s4 = null;
                        }
                        CatalogLoadedEvent event = new CatalogLoadedEvent();
                        if (Integer.parseInt("") != 0) {
                            event = null;
                        } else {
                            event.catalog = catalog;
                            i9 = 6;
                        }
                        DeviceIdProvider provider = i9 != 0 ? SessionController.getActivity(SessionController.this) : null;
                        CatalogLoadedEvent loadedEvent = event;
                        provider.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    EventBus2.getInstance().dispatch(loadedEvent);
                                } catch (EventError e) {}
                            }
                        });
                        return;
                    } catch (JSONException e2) {
                        String s5 = response.toString();
                        int i8;
                        if (Integer.parseInt("") != 0) {
                            i8 = 0;
                            s5 = null;
                        } else {
                            i7 = -64;
                            i8 = 27;
                        }
                        Logger.showAlert(StringTable.split(i7 - i8,
                                ""), s5);
                    } catch (Exception e2) {
                        int i8;
                        String s5;
                        if (Integer.parseInt("") != 0) {
                            i8 = 1;
                            s5 = null;
                        } else {
                            s5 = "";
                            i8 = 5;
                        }
                        Logger.showAlert(StringTable.split(i8, s5), e2.getLocalizedMessage());
                    }
                }
            }
        });
    }

    public final void updateContent(HashMap map) {
        if (contentStore.update(map)) {
            ActivityTracker.getInstance().setLoading(true);
        }
    }

    public final boolean hasActiveDownloads() {
        try {
            AppState state = EventBus2.getInstance().state;
            boolean result;
            if (Integer.parseInt("") != 0) {
                state = null;
                result = true;
            } else {
                result = false;
            }
            Iterator<String> iterator = state.downloads.keySet().iterator();
            int i2;
            String s;
            HashMap<String, DownloadEntry> map;
            do {
                if (!iterator.hasNext()) {
                    return result;
                }
                Object next = iterator.next();
                if (Integer.parseInt("") != 0) {
                    i2 = 11;
                    s = null;
                    map = null;
                } else {
                    s = (String) next;
                    map = state.downloads;
                    i2 = 4;
                }
            } while ((i2 != 0 ? (DownloadEntry) map.get(s) : null).state != DownloadEvent.State.DOWNLOADING);
            return true;
        } catch (AuthError2 e) {
            return false;
        }
    }

    public final void finish() {
        try {
            activity.finish();
        } catch (AuthError2 e) {}
    }

    public void setFlag(String id, boolean enabled) {
        String token = AuthManager.getInstance().getSessionToken();
        JSONObject json = new JSONObject();
        int i2 = 1;
        try {
            json.put(StringLookup.regionMatches("", 5), token);
            if (Integer.parseInt("") == 0) {
                json.put(StringTable.split(95, ""), id);
            }
            json.put(StringTable.split(245, ""), enabled);
        } catch (JSONException e) {
            String s2;
            int i3;
            if (Integer.parseInt("") != 0) {
                s2 = null;
                i3 = 1;
            } else {
                i3 = 4;
                s2 = "";
            }
            FileLog.log(StringTable.split(i3, s2), e.toString());
        }
        String s2;
        if (Integer.parseInt("") != 0) {
            s2 = null;
        } else {
            i2 = 3;
            s2 = "";
        }
        postAsync(StringTable.split(i2, s2), json, null, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response, Exception error) {
                if (error != null) {
                    int parseInt = Integer.parseInt("");
                    int i4 = 14;
                    String s;
                    int i5;
                    if (parseInt != 0) {
                        s = null;
                        i5 = 6;
                    } else {
                        s = StringTable.split(-11, "");
                        i5 = 14;
                    }
                    if (i5 != 0) {
                        FileLog.log(s, error.toString());
                    }
                    int i6;
                    String s3;
                    if (enabled) {
                        i6 = 123;
                        s3 = "";
                    } else {
                        i6 = -46;
                        s3 = "";
                    }
                    String s4 = StringTable.split(i6, s3);
                    StringBuilder builder = new StringBuilder();
                    int parseInt1 = Integer.parseInt("");
                    int i7 = 0;
                    String s5;
                    int i8;
                    int i9;
                    String s6;
                    if (parseInt1 != 0) {
                        i4 = 4;
                        s5 = "";
                        i8 = 0;
                        i9 = 0;
                        s6 = null;
                    } else {
                        s6 = "";
                        i8 = 64;
                        i9 = 91;
                        s5 = "";
                    }
                    if (i4 != 0) {
                        builder.append(StringLookup.regionMatches(s6, i8 + i9));
                        s5 = "";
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
                if (response != null) {
                    SessionController.getActivity(SessionController.this).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EventBus2.getInstance().dispatch(new FlagChangedEvent(id, enabled));
                            } catch (StateError e) {}
                        }
                    });
                }
            }
        });
    }

    @Subscribe
    public void onServiceEvent(ServiceEvent event) {
        String s = "";
        String s1 = "";
        int i2;
        if (Integer.parseInt("") != 0) {
            i2 = 8;
        } else {
            s = StringLookup.regionMatches("", 105);
            i2 = 3;
            s1 = "";
        }
        String s2 = null;
        int i3 = 0;
        StringBuilder builder;
        if (i2 != 0) {
            builder = new StringBuilder();
            s1 = "";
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
            s1 = "";
        }
        if (i2 != 0) {
            builder.append(StringTable.split(i4, ""));
            s1 = "";
            i2 = 0;
        } else {
            i2 += 5;
        }
        if (Integer.parseInt(s1) != 0) {
            i2 += 9;
        } else {
            builder.append(event.getName());
            i2 += 13;
            s1 = "";
        }
        String s3;
        int i5;
        int i6;
        if (i2 != 0) {
            s3 = "";
            s1 = "";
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
            s1 = "";
        }
        if (i2 != 0) {
            builder.append(event.getValue());
            s1 = "";
            i2 = 0;
        } else {
            i2 += 10;
        }
        if (Integer.parseInt(s1) != 0) {
            i2 += 9;
        } else {
            FileLog.log(s, builder.toString());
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
            String s5 = event.getValue();
            String s6;
            int i9;
            int i10;
            if (Integer.parseInt("") != 0) {
                s6 = null;
                i9 = 0;
                i10 = 0;
            } else {
                s6 = "";
                i9 = 91;
                i10 = 109;
            }
            if (!s5.equals(StringLookup.regionMatches(s6, i9 + i10))) {
                String s7 = event.getValue();
                int i11;
                if (Integer.parseInt("") != 0) {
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
        ActivityTracker.getInstance().hideLoading();
    }

    public final boolean deleteContent(String contentId) {
        try {
            String s1 = "";
            int parseInt = Integer.parseInt("");
            int i2 = 5;
            String s2 = null;
            String s3;
            if (parseInt != 0) {
                s3 = null;
            } else {
                s3 = StringTable.split(5, "");
                i2 = 6;
                s1 = "";
            }
            StringBuilder builder;
            if (i2 != 0) {
                builder = new StringBuilder();
                s1 = "";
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
                s1 = "";
            }
            String s4;
            int i5;
            if (i2 != 0) {
                s4 = StringTable.split(i4 * i3, "");
                s1 = "";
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
                FileLog.log(s3, builder.toString());
                controller = this;
            } else {
                controller = null;
            }
            boolean deleted = controller.contentStore.delete(contentId);
            int i6;
            String s6;
            if (deleted) {
                int i7;
                if (Integer.parseInt("") != 0) {
                    i7 = 8;
                } else {
                    s2 = StringTable.split(56, "");
                    i7 = 10;
                }
                i6 = i7 != 0 ? 4 : 1;
                s6 = "";
            } else {
                if (Integer.parseInt("") == 0) {
                    s2 = StringTable.split(39, "");
                }
                i6 = 1575;
                s6 = "";
            }
            FileLog.log(s2, StringTable.split(i6, s6));
            if (deleted) {
                EventBus2.getInstance().dispatch(new DownloadDeletedEvent(contentId));
            }
            return deleted;
        } catch (AuthError2 e) {
            return false;
        }
    }

    public final void removeContent(String contentId) {
        try {
            ContentStore store = contentStore;
            EventBus2 eventBus;
            if (Integer.parseInt("") != 0) {
                eventBus = null;
            } else {
                store.remove(contentId);
                eventBus = EventBus2.getInstance();
            }
            eventBus.dispatch(new ContentRemovedEvent(contentId));
        } catch (AuthError2 e) {}
    }

    public void clearMain() {
        if (mainView != null) {
            mainView.clear();
        }
    }

    public final void startCheck(String code) {
        int parseInt = Integer.parseInt("");
        int i2 = 1;
        int i3;
        String s1;
        int i4;
        if (parseInt != 0) {
            i3 = 8;
            s1 = "";
            i4 = 1;
        } else {
            i4 = 175;
            i3 = 2;
            s1 = "";
        }
        RetryCheckRunnable retry = null;
        String s2;
        if (i3 != 0) {
            s2 = readPreference(StringLookup.regionMatches("", i4), "");
            s1 = "";
        } else {
            s2 = null;
        }
        if (s2.equals(StringTable.split(Integer.parseInt(s1) == 0 ? 79 : i2, ""))) {
            check(code);
            return;
        }
        // Not ready yet: try again in a second.
        new Handler(Looper.getMainLooper()).postDelayed(Integer.parseInt("") == 0 ? new RetryCheckRunnable(this, code) : retry, 1000L);
    }

    @Subscribe
    public void onSyncEvent(SyncEvent event) {
        int i2 = 15;
        int i3 = 1;
        String s = null;
        int i4 = 0;
        switch (event.getState()) {
            case PROGRESS:
                {
                    String s1 = "";
                    String s2 = "";
                    int i5;
                    if (Integer.parseInt("") != 0) {
                        i5 = 12;
                    } else {
                        s1 = StringLookup.regionMatches("", 59);
                        i5 = 5;
                        s2 = "";
                    }
                    StringBuilder builder;
                    if (i5 != 0) {
                        builder = new StringBuilder();
                        s2 = "";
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
                        s2 = "";
                    }
                    if (i5 != 0) {
                        builder.append(StringLookup.regionMatches(s3, i6 + i7));
                        s2 = "";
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
                    FileLog.log(s1, i4 != 0 ? builder.append(progress.toString()).toString() : s);
                    if (!ActivityTracker.getInstance().isLoading()) {
                        ActivityTracker.getInstance().setLoading(true);
                    }
                    LoadingView loadingView = ActivityTracker.getInstance().getLoadingView();
                    if (loadingView != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingView view = loadingView;
                                int parseInt = Integer.parseInt("");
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
                                if (Integer.parseInt("") != 0) {
                                    i8 = 12;
                                    i9 = 1;
                                } else {
                                    i9 = (int) (value * 100.0);
                                    i8 = 8;
                                }
                                if (i8 != 0) {
                                    builder2.append(String.valueOf(i9));
                                    s4 = "";
                                }
                                view.setText(builder2.append(s4).toString());
                            }
                        });
                    }
                    break;
                }
            case STARTED:
                {
                    String s1 = "";
                    int i5;
                    if (Integer.parseInt("") != 0) {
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
                    FileLog.log(s1, StringTable.split(i4 * i6, ""));
                    break;
                }
            case FINISHED:
                {
                    String s1;
                    if (Integer.parseInt("") != 0) {
                        s1 = null;
                        i2 = 9;
                    } else {
                        s1 = StringTable.split(113, "");
                    }
                    if (i2 != 0) {
                        s = "";
                        i4 = 115;
                    }
                    FileLog.log(s1, StringLookup.regionMatches(s, 1 + i4));
                    ActivityTracker.getInstance().hideLoading();
                    break;
                }
            default:
                break;
        }
    }

    public final void ensureMainView() {
        if (mainView == null) {
            mainView = new MainView(activity);
            ActivityTracker.getInstance().show(mainView, false);
        }
    }

    public final void refresh() {
        try {
            ActivityTracker.getInstance().refresh();
            AuthManager.getInstance().setHasStatusChanged();
        } catch (AuthError2 e) {}
    }

    @Subscribe
    public void onDownloadEvent(DownloadEvent event) {
        try {
            String s = event.getId();
            double d1;
            if (Integer.parseInt("") != 0) {
                d1 = 1.0;
                s = null;
            } else {
                d1 = event.getProgress();
            }
            DeviceIdProvider provider;
            Runnable runnable;
            switch (event.getState()) {
                case DOWNLOADING:
                    {
                        String id = s;
                        double progress = d1;
                        this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppState state = EventBus2.getInstance().state;
                                int parseInt = Integer.parseInt("");
                                String s1 = null;
                                if (parseInt != 0) {
                                    state = null;
                                }
                                int i2 = 1;
                                if (state.downloads.containsKey(id)) {
                                    HashMap downloads = state.downloads;
                                    // Progress for a removed download is only logged.
                                    if (((DownloadEntry) (Integer.parseInt("") != 0 ? null : downloads.get(id))).state == DownloadEvent.State.REMOVED) {
                                        String s2 = "";
                                        String s3 = "";
                                        int i3;
                                        if (Integer.parseInt("") != 0) {
                                            i3 = 14;
                                        } else {
                                            s2 = StringLookup.regionMatches("", -18);
                                            i3 = 8;
                                            s3 = "";
                                        }
                                        StringBuilder builder;
                                        if (i3 != 0) {
                                            builder = new StringBuilder();
                                            s3 = "";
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
                                            s3 = "";
                                        }
                                        int i6;
                                        if (i3 != 0) {
                                            builder.append(StringLookup.regionMatches(s4, i4 - i5));
                                            s3 = "";
                                            i6 = 0;
                                        } else {
                                            i6 = i3 + 9;
                                        }
                                        if (Integer.parseInt(s3) != 0) {
                                            i6 += 10;
                                        } else {
                                            builder.append(id);
                                            i6 += 3;
                                            s3 = "";
                                        }
                                        int i7;
                                        int i8;
                                        if (i6 != 0) {
                                            i7 = 6;
                                            i8 = 54;
                                            s3 = "";
                                        } else {
                                            i7 = 0;
                                            i8 = 0;
                                        }
                                        FileLog.log(s2, builder.append(Integer.parseInt(s3) == 0
                                                ? StringTable.split(i8 + i7,
                                                "") : s1)
                                                .toString());
                                        i2 = 0;
                                    }
                                }
                                if (i2 != 0) {
                                    EventBus2.getInstance().dispatch(new DownloadProgressEvent(id, progress));
                                }
                            }
                        });
                        return;
                    }
                case COMPLETED:
                    provider = this.activity;
                    runnable = new DownloadCompletedRunnable(this, s);
                    break;
                case REMOVED:
                    {
                        provider = this.activity;
                        String removedId = s;
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    EventBus2.getInstance().dispatch(new DownloadDeletedEvent(removedId));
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

    public final void parseItem(JSONObject json, Item item) throws JSONException {
        if (json.has(StringLookup.regionMatches("", 1715))) {
            item.itemId = json.getString(StringTable.split(22, ""));
        }
        if (json.has(StringTable.split(170, ""))
                && !json.isNull(StringTable.split(-52, ""))) {
            item.thumbnail = resolveUrl(json.getString(StringLookup.regionMatches("", 1887)));
        }
        if (json.has(StringTable.split(105, ""))
                && !json.isNull(StringLookup.regionMatches("", 5))) {
            item.image = resolveUrl(json.getString(StringTable.split(26, "")));
        }
        if (json.has(StringLookup.regionMatches("", 22))) {
            item.tags = json.getJSONArray(StringLookup.regionMatches("", 12));
        }
        if (json.has(StringLookup.regionMatches("", 4)) && !json.isNull(StringTable.split(6, ""))) {
            item.featured = json.getBoolean(StringLookup.regionMatches("", 115));
        }
        if (json.has(StringLookup.regionMatches("", 2537)) && !json.isNull(StringTable.split(-69, ""))) {
            item.premium = json.getBoolean(StringLookup.regionMatches("", 3009));
        }
        if (json.has(StringTable.split(59, ""))
                && !json.isNull(StringLookup.regionMatches("", 3))) {
            item.poster = resolveUrl(json.getString(StringLookup.regionMatches("", -87)));
        }
        if (json.has(StringLookup.regionMatches("", -54))) {
            item.title = json.getString(StringTable.split(5, ""));
        }
        if (json.has(StringLookup.regionMatches("", 147))) {
            item.description = json.getString(StringLookup.regionMatches("", 162));
        }
        item.available = true;
        if (json.has(StringLookup.regionMatches("", 87)) && !json.isNull(StringLookup.regionMatches("", 517))) {
            item.videoUrl = resolveUrl(json.getString(StringTable.split(1127, "")));
        }
        item.subtitle = json.has(StringLookup.regionMatches("", -8)) && !json.isNull(StringLookup.regionMatches("", 225))
                ? json.getString(StringTable.split(1, "")) : "";
        if (json.has(StringTable.split(-31, "")) && !json.isNull(StringLookup.regionMatches("", 63))) {
            JSONArray jsonArray = json.getJSONArray(StringTable.split(58, ""));
            item.values = new Integer[jsonArray.length()];
            for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                Integer[] values = item.values;
                int i3;
                int i4;
                if (Integer.parseInt("") != 0) {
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
            item.locked = json.getBoolean(StringLookup.regionMatches("", 3));
        } else {
            item.locked = false;
        }
        if (json.has(StringTable.split(71, ""))
                && !json.isNull(StringTable.split(-2, ""))) {
            item.visible = json.getBoolean(StringLookup.regionMatches("", 6));
        } else {
            item.visible = true;
        }
    }

    public final void writePreference(String key, String value) {
        DeviceIdProvider provider = this.activity;
        int parseInt = Integer.parseInt("");
        SharedPreferences.Editor editor = null;
        int i2;
        String s2;
        SharedPreferences preferences;
        if (parseInt != 0) {
            i2 = 11;
            s2 = "";
            preferences = null;
        } else {
            preferences = provider.getPreferences(0);
            s2 = "";
            i2 = 9;
        }
        if (i2 != 0) {
            editor = preferences.edit();
            s2 = "";
        }
        if (Integer.parseInt(s2) == 0) {
            editor.putString(key, value);
        }
        editor.apply();
    }

    /** Returns the address unchanged if it already has the expected prefix, else prepends it. */
    public final String resolveUrl(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith(StringTable.split(6, ""))) {
            return url;
        }
        StringBuilder builder = new StringBuilder();
        int parseInt = Integer.parseInt("");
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
            builder.append(StringLookup.regionMatches(s1, i2 / i4));
        }
        return builder.append(url).toString();
    }

    public final void onStop() {}

    public final Integer getContentValue(String contentId) {
        try {
            return contentStore.getValue(contentId);
        } catch (AuthError2 e) {
            return null;
        }
    }

    public final boolean hasConfigView() {
        boolean result = false;
        try {
            if (configView != null) {
                result = true;
            }
        } catch (AuthError2 e) {}
        return result;
    }

    public final void clearContent() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SessionController controller = SessionController.this;
                    String s;
                    EventBus2 eventBus;
                    int i2;
                    if (Integer.parseInt("") != 0) {
                        s = "";
                        eventBus = null;
                        i2 = 11;
                    } else {
                        SessionController.getContentStore(controller).clear();
                        eventBus = EventBus2.getInstance();
                        i2 = 8;
                        s = "";
                    }
                    ContentClearedEvent clearedEvent;
                    if (i2 != 0) {
                        clearedEvent = new ContentClearedEvent();
                        s = "";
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
                        eventBus.dispatch(clearedEvent);
                        i2 += 11;
                        s1 = "";
                        i3 = 1294;
                    }
                    Logger.showDialog(i2 != 0 ? StringLookup.regionMatches(s1, i3 / 208) : s1, null, new Logger.Callback() {
                        @Override
                        public void onClose(int button) {
                            if (SessionController.getLoginView(SessionController.this) != null) {
                                SessionController.getLoginView(SessionController.this).goBack();
                            }
                        }
                    });
                }
            });
        } catch (AuthError2 e) {}
    }

    public final void showDetailView(String contentId) {
        if (detailView == null) {
            detailView = new DetailView(activity, contentId);
            ActivityTracker.getInstance().show(detailView, true);
        }
    }

    public final void showLoginView(String title, String url, boolean animated) {
        if (loginView == null) {
            try {
                loginView = new LoginView(activity, title, url);
                ActivityTracker.getInstance().show(loginView, animated);
            } catch (Exception e) {
                Logger.showAlert(StringLookup.regionMatches("",
                        Integer.parseInt("") != 0 ? 1 : 2379), e.getLocalizedMessage());
            }
        }
    }

    public void logEvent(String category, String action, String label) {
        if (this.analytics == null) {
            if (activity == null) {
                return;
            }
            this.analytics = FirebaseAnalytics.getInstance(activity);
        }
        Bundle bundle = new Bundle();
        String s3 = "";
        int parseInt = Integer.parseInt("");
        int i2 = 1;
        String s4 = null;
        int i3;
        if (parseInt != 0) {
            i3 = 4;
            bundle = null;
        } else {
            bundle.putString(StringTable.split(1, ""), category);
            s3 = "";
            i3 = 8;
        }
        int i4 = 0;
        int i5;
        if (i3 != 0) {
            bundle.putString(StringLookup.regionMatches("", 22), action);
            s3 = "";
            i5 = 0;
        } else {
            i5 = i3 + 8;
        }
        if (Integer.parseInt(s3) != 0) {
            i5 += 10;
        } else {
            bundle.putString(StringTable.split(113, ""), label);
            i5 += 9;
            s3 = "";
        }
        FirebaseAnalytics analytics;
        if (i5 != 0) {
            analytics = this.analytics;
            i4 = 61;
            s3 = "";
        } else {
            analytics = null;
        }
        if (Integer.parseInt(s3) == 0) {
            i2 = i4 * 49;
            s4 = "";
        }
        analytics.logEvent(StringTable.split(i2, s4), bundle);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        HashMap data = event.data;
        int parseInt = Integer.parseInt("");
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
            ActivityTracker.getInstance().hideLoading();
            String s1 = "";
            String s2;
            HashMap map;
            if (Integer.parseInt("") != 0) {
                s2 = null;
                map = null;
            } else {
                map = event.data;
                i2 = 8;
                s2 = "";
                s1 = "";
            }
            int i6;
            if (i2 != 0) {
                s1 = "";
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
            Logger.showAlert(StringTable.split(i3 * i7, ""), s3);
        }
    }

    public final boolean hasLoginView() {
        return loginView != null;
    }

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
                                        ActivityTracker.getInstance().showError(ErrorScreen.Reason.CHECK_FAILED, null);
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
        ArrayList list = new ArrayList<>();
        AppState state;
        if (Integer.parseInt("") != 0) {
            list = null;
            state = null;
        } else {
            state = EventBus2.getInstance().state;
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
                EventBus2 eventBus;
                String s;
                if (Integer.parseInt("") != 0) {
                    i2 = 9;
                    eventBus = null;
                    s = null;
                } else {
                    s = (String) next;
                    eventBus = EventBus2.getInstance();
                    i2 = 14;
                }
                if (((DownloadEntry) (i2 != 0 ? eventBus.state.downloads.get(s) : null)).state == DownloadEvent.State.COMPLETED) {
                    long time = DownloadStore.getInstance().getTimestamp(s);
                    list.add(new Entry(s, time));
                }
                continue;
            }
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
                        return first.time > second.time ? -1 : 1;
                    } catch (AuthError2 e) {
                        return 0;
                    }
                }
            });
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

    interface CheckCallback {
        void onResult(boolean success);
    }

    interface ResponseCallback {
        void onResponse(JSONObject response, Exception error);
    }
}
