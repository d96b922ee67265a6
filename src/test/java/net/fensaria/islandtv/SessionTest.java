package net.fensaria.islandtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The session jobs, from MainActivity. Every URL and JSON key is a hidden blank string. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionTest {

    @Before
    public void setUp() throws Exception {
        CoreTesting.reset();
    }

    static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (requests run on AsyncTask threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void startLoadsTheUserAndShowsTheMainViewTutorialAndNotice() throws Exception {
        MainActivity activity = startToTheCheck();
        // Tutorial flag, user id and notice id are all read under the blank key: a stored value differs from the blank.
        // The check's first-run flag is that key too, so the value is stored once the check has run.
        preferences().edit().putString(StringLookup.regionMatches("", 127), "u1").apply();
        ProgramInfo notice = new ProgramInfo();
        notice.title = "Notice";
        notice.description = "Body";
        StateStore.getInstance().dispatch(new NoticeEvent(notice));
        startSession();

        AppState state = StateStore.getInstance().state;
        assertTrue(state.loggedIn);
        assertEquals("u1", state.loginId);
        ViewGroup container = ActivityTracker.getInstance().container;
        assertNotNull(container.findViewById(R.id.topContentCollection));
        assertNotNull(container.findViewById(R.id.loopViewPager));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Body", ((TextView) dialog.findViewById(R.id.info_message)).getText().toString());
        Screens.show(activity, "start-tutorial");
    }

    /** Starts the app as on a new install: its start-up check stops at its hidden (blank) URL. */
    static MainActivity startToTheCheck() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        await(() -> ActivityTracker.getInstance().getErrorView().getKind() == ErrorView.ErrorKind.CHECK_FAILED);
        return activity;
    }

    /** Drives on from the check's stop with the call the check makes on success. */
    static void startSession() {
        SessionController.getInstance().start();
        shadowMainLooper().idleFor(java.time.Duration.ofSeconds(3));
    }

    static MainActivity launch() throws InterruptedException {
        MainActivity activity = startToTheCheck();
        startSession();
        return activity;
    }

    static AlertDialog awaitAlert() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void startUpChecksRetryUsesTheCachedAnswer() throws Exception {
        MainActivity activity = startToTheCheck();
        ErrorView errorView = ActivityTracker.getInstance().getErrorView();

        // The request cannot be sent (its URL is blank); the answer cached under the code's key stands in.
        JSONObject info = new JSONObject().put(StringLookup.regionMatches("", 4), "Update now");
        preferences().edit().putString(StringLookup.regionMatches("", -13),
                new JSONObject().put(StringLookup.regionMatches("", 64), info).toString()).apply();
        clickRetry(errorView);
        await(() -> shownDialog(R.id.update_message) != null);
        assertEquals("Update now", StateStore.getInstance().state.notice.category);
        Dialog update = shownDialog(R.id.update_message);
        assertEquals("Update now", ((TextView) update.findViewById(R.id.update_message)).getText().toString());
        update.findViewById(R.id.cancel_button).performClick();
        assertTrue(activity.isFinishing());
    }

    static Dialog shownDialog(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dialog.findViewById(viewId) != null)
                return dialog;
        return null;
    }

    static void clickRetry(ViewGroup errorView) {
        for (int i = 0; i < errorView.getChildCount(); i++) {
            if (errorView.getChildAt(i) instanceof android.widget.Button) {
                errorView.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void topPageAndCategoryListReachTheStateFromTheirCachedAnswers() throws Exception {
        MainActivity activity = launch();
        pullToRefresh(activity.findViewById(R.id.swipeRefreshLayout));
        ErrorView errorView = ActivityTracker.getInstance().getErrorView();
        await(() -> errorView.getVisibility() == View.VISIBLE);
        assertEquals(ErrorView.ErrorKind.LOAD_FAILED, errorView.getKind());

        // Every key is blank: one array holds the banners and the categories; a category's items are under its type.
        JSONObject category = new JSONObject().put(StringTable.split(627, ""), "Drama")
                .put("Drama" + StringTable.split(-69, ""), new JSONArray());
        preferences().edit().putString(StringLookup.regionMatches("", 1683),
                new JSONObject().put(StringLookup.regionMatches("", 187), new JSONArray().put(category)).toString()).apply();
        clickRetry(errorView);
        await(() -> StateStore.getInstance().state.topContent.groups.size() == 1);
        ContentPage page = StateStore.getInstance().state.topContent;
        assertEquals("Drama", page.banners.get(0).title);
        assertEquals("Drama", page.groups.get(0).title);
        ViewGroup rows = activity.findViewById(R.id.topContentCollection);
        assertEquals(1, rows.getChildCount());
        assertEquals("Drama", ((TextView) rows.getChildAt(0).findViewById(R.id.contentTitle)).getText().toString());
        Screens.show(activity, "top-page");

        // The category list fails the same way; with its answer cached under the section, the retry loads it.
        String section = "Drama";
        rows.getChildAt(0).findViewById(R.id.moreButton).performClick();
        await(() -> errorView.getVisibility() == View.VISIBLE);
        JSONArray artists = new JSONArray().put(new JSONObject().put(StringLookup.lookup("", 21), 7));
        preferences().edit().putString(StringTable.split(25, "") + section,
                new JSONObject().put(StringTable.get(127, ""), artists).toString()).apply();
        clickRetry(errorView);
        await(() -> StateStore.getInstance().state.currentGroup != null);
        assertEquals(section, StateStore.getInstance().state.currentGroup.link);
        assertEquals(7, StateStore.getInstance().state.currentGroup.banners.get(0).id);
    }

    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void favouriteRequestFailsIntoAnAlert() throws Exception {
        launch();
        ContentItem item = new ContentItem();
        item.url = "c1";
        item.cellImageUrl = "http://127.0.0.1:9/none.png";
        GridCellView card = new GridCellView(ActivityTracker.getInstance().activity, 200);
        card.bind(item);
        card.findViewById(R.id.fav_button).performClick();
        AlertDialog alert = awaitAlert();
        assertTrue(alert.isShowing());
        assertFalse(item.isFavorite);

        // The request's URL is blank; on an answer the code's next call dispatches FavoriteEvent, which marks the item.
        ContentGroup row = new ContentGroup();
        row.items.add(item);
        StateStore.getInstance().state.topContent.groups.add(row);
        StateStore.getInstance().dispatch(new FavoriteEvent("c1", true));
        assertTrue(item.isFavorite);
    }

    @Test
    public void loginResultDrivesTheSessionAsTheCodeSays() throws Exception {
        MainActivity activity = launch();
        SessionController session = SessionController.getInstance();
        session.showLoginView("Login", "", false);
        WebPageView panel = SessionController.getLoginView(session);
        // The hidden prefixes are blank, so every URL, the token URL too, loads in the panel itself.
        android.webkit.WebViewClient client = shadowOf(panel.webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(panel.webView, "app://token?token=t1&type=a"));

        // Signed out: the login result stores the user, reloads the top page and closes the panel.
        StateStore.getInstance().dispatch(new LogoutEvent());
        session.login("t1", "a");
        assertTrue(ActivityTracker.getInstance().isIndicatorVisible());
        // AuthManager's request has a blank URL and stops there; its 403 answer's next call posts the result.
        AuthManager.getInstance().completeLogin();
        awaitAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(StateStore.getInstance().state.loggedIn);
        assertEquals("t1", StateStore.getInstance().state.loginId);
        assertFalse(session.hasLoginView());
        assertEquals(null, panel.rootView.getParent());

        // Signed in: the same result means the session expired: the settings and a new login panel open.
        EventBus.getDefault().post(new LoginEvent(true, null));
        await(() -> session.hasLoginView());
        assertFalse(StateStore.getInstance().state.loggedIn);
        assertTrue(session.hasConfigView());

        // A failed login shows its message.
        StateStore.getInstance().dispatch(new LoggedInEvent("t1"));
        EventBus.getDefault().post(new LoginEvent(false, "refused"));
        ShadowLooper.idleMainLooper();
        assertEquals("refused", shadowOf(awaitAlert()).getMessage().toString());
    }

    @Test
    public void aSecondForbiddenAnswerAfterTheLoginPanelIsClosedRunsTheLoginResultWithoutIt() throws Exception {
        launch();
        SessionController session = SessionController.getInstance();
        // A 403 answer ends the session and opens the login panel; the user closes it.
        AuthManager.getInstance().completeLogin();
        await(() -> session.hasLoginView());
        SessionController.getLoginView(session).rootView.findViewById(R.id.backButton).performClick();
        shadowMainLooper().idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(session.hasLoginView());

        // The next 403 answer comes while signed out: the code takes it as the login result.
        AuthManager.getInstance().completeLogin();
        awaitAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(StateStore.getInstance().state.loggedIn);
    }

    @Test
    public void networkCheckAsksTheConnectivityServiceThreeTimes() throws Exception {
        MainActivity activity = launch();
        assertTrue(SessionController.getInstance().isNetworkAvailable());
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        long started = System.currentTimeMillis();
        assertFalse(SessionController.getInstance().isNetworkAvailable());
        assertTrue(System.currentTimeMillis() - started >= 300);
    }

    @Test
    public void analyticsEventsReachTheAnalyticsStandIn() throws Exception {
        launch();
        SessionController.getInstance().logEvent("play", "c1", "Title");
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
        // The three parameters share the blank key: the last one stands.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("Title"));
    }
}
