/*
 * Opens each screen of the app by the same path the running app takes, then checks what it shows
 * and captures it with Screens.show. Each test starts the app through SessionTest's launch helpers
 * under Robolectric with native graphics. It feeds content in by dispatching events to StateStore
 * and presses views with performClick. It lets posted work run through settle or await. Small
 * helpers build items and banners, serve a thumbnail from a local socket, fake a WebView load
 * failure and probe the HTTP auth answer. setUp resets shared state before each test, and tearDown
 * closes any server a test started.
 */
package net.fensaria.islandtv;

import static net.fensaria.islandtv.SessionTest.await;
import static net.fensaria.islandtv.SessionTest.launch;
import static net.fensaria.islandtv.SessionTest.preferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.LoopViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.PageIndicatorView;
import com.sollenor.AutoResizeTextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The screens, each opened where the running app opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    /**
     * Set only by startImageServer. It is kept here so tearDown can close it, which also ends the
     * serving thread.
     */
    private ServerSocket server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, because the tests reach shared singletons such as StateStore,
        // ActivityTracker and SessionController.
        CoreTesting.reset();
    }

    @After
    public void tearDown() throws IOException {
        // Null in every test that did not start the image server.
        if (server != null) {
            server.close();
        }
    }

    /**
     * Serves a red 8x8 PNG on 127.0.0.1 to every request. A plain socket server: the app's request carries a header
     * whose name and value are hidden (blank), which a strict HTTP server would refuse.
     */
    private String startImageServer() throws Exception {
        // The 8x8 red PNG is encoded once, and the same bytes answer every request.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port. The backlog is 50, and the socket is bound to
        // loopback only.
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            // When tearDown closes the server, accept throws, and the catch returns and ends the
            // thread.
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads and discards request lines up to the blank line that ends the headers,
                    // or up to the end of the stream. The path and headers are never checked.
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    }
                    OutputStream out = socket.getOutputStream();
                    // Content-Length lets the client know where the body ends. The
                    // try-with-resources closes each socket after one response, so there is one
                    // request per connection.
                    out.write(("HTTP/1.0 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + png.size()
                            + "\r\n\r\n").getBytes("US-ASCII"));
                    out.write(png.toByteArray());
                    out.flush();
                } catch (IOException e) {
                    return;
                }
            }
        });
        // A daemon thread cannot keep the JVM alive if a test ends without closing the server.
        thread.setDaemon(true);
        thread.start();
        // The path is arbitrary, because the server answers every path with the same image.
        return "http://127.0.0.1:" + server.getLocalPort() + "/thumb.png";
    }

    /**
     * The id goes into url, the title into name and the thumbnail into cellImageUrl. thumbnailUrl
     * gets a fixed string that the main-view test later expects in the card's date text.
     */
    private static ContentItem item(String id, String title, String thumbnail) {
        ContentItem item = new ContentItem();
        item.url = id;
        item.name = title;
        item.thumbnailUrl = "2026-12-01";
        item.cellImageUrl = thumbnail;
        return item;
    }

    /**
     * The empty type is what makes the main-view test expect no activity from a banner tap.
     */
    private static Banner banner(int id, String title) {
        Banner banner = new Banner();
        banner.id = id;
        banner.title = title;
        banner.type = "";
        banner.imageUrl = "http://127.0.0.1:9/banner.png";
        banner.linkUrl = "http://127.0.0.1:9/link";
        return banner;
    }

    /** A failed load as the WebView reports it: for the page itself (main frame) or for one of its parts. */
    private static WebResourceRequest failedLoad(boolean mainFrame) {
        // Every call on the proxy returns the boolean, which suits isForMainFrame. A method with
        // another return type would throw a ClassCastException.
        return (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    /** Asks the client for HTTP authentication from the host; says whether it proceeded with the credentials. */
    private static boolean proceeds(WebViewClient client, WebView view, String host) {
        // The one-element array lets the anonymous handler write the result out. It is read right
        // after the call, so it only counts a proceed made before onReceivedHttpAuthRequest
        // returns.
        boolean[] proceeded = new boolean[1];
        client.onReceivedHttpAuthRequest(view, new HttpAuthHandler() {
            @Override
            public void proceed(String user, String password) {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
            }
        }, host, "realm");
        // False if the client cancelled or did not answer.
        return proceeded[0];
    }

    private static void settle() {
        // Advances the main looper's clock by two seconds and runs every task that falls due in
        // that time.
        shadowMainLooper().idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void tutorialPagesLoopAndProceedingEndsItForGood() throws Exception {
        MainActivity activity = SessionTest.startToTheCheck();
        // Written between the start check and startSession, in the same order SessionTest's start
        // test uses, so the value is in place when the session starts.
        preferences().edit().putString(StringLookup.regionMatches("", 127), "seen?").apply();
        SessionTest.startSession();
        ViewGroup content = ActivityTracker.getInstance().container;
        LoopViewPager pager = content.findViewById(R.id.loopViewPager);
        // The pager's parent is taken as the tutorial's root, so the indicator and the button are
        // looked up only inside it.
        View tutorial = (View) pager.getParent();
        PageIndicatorView indicator = tutorial.findViewById(R.id.pageIndicator);
        View proceed = tutorial.findViewById(R.id.proceedButton);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, indicator.getCount());
        // Index 2 is the last of three pages, and the proceed button shows only there. Setting 3
        // then wraps to page 0 and hides it again.
        pager.setCurrentItem(2);
        assertEquals(2, indicator.getSelection());
        assertEquals(View.VISIBLE, proceed.getVisibility());
        pager.setCurrentItem(3);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, proceed.getVisibility());
        // The capture shows the first page with the proceed button invisible.
        Screens.show(activity, "tutorial");

        // Back on the last page, so the button is visible and clickable.
        pager.setCurrentItem(2);
        proceed.performClick();
        assertNull(content.findViewById(R.id.loopViewPager));
        assertNotNull(content.findViewById(R.id.topContentCollection));
        // A fresh launch after proceeding must not bring the tutorial back.
        launch();
        assertNull(ActivityTracker.getInstance().container.findViewById(R.id.loopViewPager));
    }

    @Test
    public void mainViewShowsBannersRowsAndCardsWithTheirThumbnails() throws Exception {
        // The server starts before launch, and its URL becomes the thumbnail of both items.
        String thumbnail = startImageServer();
        MainActivity activity = launch();
        ContentPage page = new ContentPage();
        page.banners.add(banner(1, "First"));
        page.banners.add(banner(2, "Second"));
        ContentGroup group = new ContentGroup();
        group.title = "New";
        group.type = "new";
        group.link = "section-new";
        ContentItem locked = item("c1", "Locked one", thumbnail);
        ContentItem free = item("c2", "Free one", thumbnail);
        // Only the second item is enabled, so the first one stays locked.
        free.isEnabled = true;
        group.items.add(locked);
        group.items.add(free);
        page.groups.add(group);
        BannersLoadedEvent loaded = new BannersLoadedEvent();
        loaded.catalog = page;
        StateStore.getInstance().dispatch(loaded);
        // Lets the UI work posted by the dispatch run before the views are read.
        settle();

        // Two banners page as four (pair mode); the indicator keeps to the two.
        LoopViewPager banners = activity.findViewById(R.id.loopBannerPager);
        PageIndicatorView indicator = activity.findViewById(R.id.pageIndicator);
        assertEquals(4, banners.getAdapter().getCount());
        banners.setCurrentItem(3);
        // Page 3 of the four maps to banner 3 mod 2 = 1, so the indicator selects the second dot.
        assertEquals(1, indicator.getSelection());
        // Index 4 is one past the last page and wraps back to 0.
        banners.setCurrentItem(4);
        assertEquals(0, banners.getCurrentItem());
        // A tap opens the link or the list of the banner's type; the types it compares with are hidden, so none.
        banners.findViewById(R.id.image_view).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        ViewGroup rows = activity.findViewById(R.id.topContentCollection);
        ContentView row = (ContentView) rows.getChildAt(0);
        // The width is exact and the height unspecified, so the row measures its content. After
        // layout the collection view holds its two cards.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 480, 400);
        assertEquals(2, row.collectionView.getChildCount());
        GridCellView card = (GridCellView) row.collectionView.getChildAt(0);
        assertEquals("Locked one", ((TextView) card.findViewById(R.id.grid_cell_text1)).getText().toString());
        assertEquals("2026-12-01", ((TextView) card.findViewById(R.id.grid_cell_date_text)).getText().toString());
        // The locked card shows its lock. The free card's lock is INVISIBLE rather than GONE, and
        // the free label is not shown on the locked card.
        assertEquals(View.VISIBLE, card.findViewById(R.id.lock_label).getVisibility());
        assertFalse(card.findViewById(R.id.free_label).isShown());
        assertEquals(View.INVISIBLE, row.collectionView.getChildAt(1).findViewById(R.id.lock_label).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.fav_button).getVisibility());
        ImageView image = card.findViewById(R.id.grid_cell_image);
        // Polls the main looper until the cache holds the download. A red pixel at (0,0) shows the
        // bitmap came from the local server.
        await(() -> ImageCache.getInstance().get(thumbnail) != null);
        assertEquals(Color.RED, ImageCache.getInstance().get(thumbnail).getPixel(0, 0));
        assertTrue(image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        // The news tab opens the news page of the state; home goes back.
        StateStore.getInstance().state.news.url = "http://127.0.0.1:9/news";
        activity.findViewById(R.id.newsButton).performClick();
        WebView news = activity.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, news.getVisibility());
        assertEquals("http://127.0.0.1:9/news", shadowOf(news).getLastLoadedUrl());
        // An image of the page that fails to load leaves the page as it is.
        shadowOf(news).getWebViewClient().onReceivedError(news, failedLoad(false), null);
        assertNull(shadowOf(news).getLastLoadDataWithBaseURL());
        activity.findViewById(R.id.homeButton).performClick();
        assertEquals(View.INVISIBLE, news.getVisibility());
        // The page was handed in as loaded, so the load's error and indicator go, as after a load that succeeds.
        ActivityTracker.getInstance().hideError();
        ActivityTracker.getInstance().hideIndicatorAsync();
        settle();
        Screens.show(activity, "main");

        // The row's more button opens the list view of its group.
        row.moreButton.performClick();
        assertNotNull(ActivityTracker.getInstance().container.findViewById(R.id.gridView));
    }

    @Test
    public void detailListFiltersByArtistAndClosesOnBack() throws Exception {
        MainActivity activity = launch();
        // Opens the list first. The GroupLoadedEvent then fills it with two items by artists 7 and
        // 8.
        activity.findViewById(R.id.favoriteButton).performClick();
        settle();
        View list = ActivityTracker.getInstance().container.findViewById(R.id.gridView);
        assertNotNull(list);
        ContentGroup result = new ContentGroup();
        result.title = "Favourites";
        result.banners.add(banner(7, "Artist 7"));
        ContentItem a = item("c1", "By 7", "http://127.0.0.1:9/t.png");
        a.artistIds = new Integer[] {7};
        ContentItem b = item("c2", "By 8", "http://127.0.0.1:9/t.png");
        b.artistIds = new Integer[] {8};
        result.items.add(a);
        result.items.add(b);
        StateStore.getInstance().dispatch(new GroupLoadedEvent(result));
        // The DetailsView is read from SessionController's own field through findView.
        DetailsView details = (DetailsView) findView(DetailsView.class);
        assertEquals(2, DetailsView.getAdapter(details).getCount());
        assertEquals("Favourites", ((TextView) details.rootView.findViewById(R.id.title_view)).getText().toString());
        Screens.show(activity, "details");

        // Calls the refresh listener directly, as a pull gesture would, and the indicator shows
        // while the reload runs.
        SessionTest.pullToRefresh(details.rootView.findViewById(R.id.swipeRefreshLayout));
        assertTrue(ActivityTracker.getInstance().isIndicatorVisible());
        details.artistButton.performClick();
        // With artist 7 selected and the filter refreshed, only item c1 remains.
        DetailsView.setSelectedId(details, 7);
        DetailsView.refreshFilter(details);
        assertEquals(1, DetailsView.getAdapter(details).getCount());

        // Waits for the refresh started above to end before going back.
        await(() -> !ActivityTracker.getInstance().isIndicatorVisible());
        activity.onBackPressed();
        settle();
        assertNull(ActivityTracker.getInstance().container.findViewById(R.id.gridView));
        // Closing the list also clears the current group from the state.
        assertNull(StateStore.getInstance().state.currentGroup);

        // The downloads list, closed by its own back button.
        activity.findViewById(R.id.downloadedButton).performClick();
        settle();
        await(() -> !ActivityTracker.getInstance().isIndicatorVisible());
        ActivityTracker.getInstance().container.findViewById(R.id.backButton).performClick();
        settle();
        assertNull(ActivityTracker.getInstance().container.findViewById(R.id.gridView));
    }

    /**
     * Returns the value of the first declared field of SessionController whose type is exactly the
     * given class; a subclass does not match. Returns null when no field matches. The cast throws
     * if the value is not a BaseView.
     */
    static BaseView findView(Class<?> type) throws Exception {
        SessionController session = SessionController.getInstance();
        for (java.lang.reflect.Field field : SessionController.class.getDeclaredFields()) {
            if (field.getType() == type) {
                field.setAccessible(true);
                return (BaseView) field.get(session);
            }
        }
        return null;
    }

    @Test
    public void settingsShowTheLoginIdAndOpenTheirPages() throws Exception {
        MainActivity activity = launch();
        StateStore.getInstance().dispatch(new LoggedInEvent("u7"));
        activity.findViewById(R.id.configButton).performClick();
        ConfigView settings = (ConfigView) findView(ConfigView.class);
        // Only the end is checked, so any prefix before the id is allowed.
        assertTrue(settings.loginIdText.getText().toString().endsWith("u7"));
        ListView rows = settings.view.findViewById(R.id.configListView);
        // Settles before the rows are read, so the list has laid out its children.
        settle();
        Screens.show(activity, "settings");

        // Row 0 opens the login panel. Row 2 starts an activity whose intent carries a data URI.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(SessionController.getInstance().hasLoginView());
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(browser.getData());

        // The login panel is removed first, then done closes the settings.
        SessionController.getInstance().removeLoginView(SessionController.getLoginView(SessionController.getInstance()));
        settle();
        settings.doneButton.performClick();
        settle();
        assertFalse(SessionController.getInstance().hasConfigView());
    }

    @Test
    public void webPanelShowsLoadingAndTheOfflinePage() throws Exception {
        MainActivity activity = launch();
        SessionController.getInstance().showLoginView("Help", "http://127.0.0.1:9/help", true);
        WebPageView panel = SessionController.getLoginView(SessionController.getInstance());
        assertEquals("Help", ((TextView) panel.rootView.findViewById(R.id.title)).getText().toString());
        WebViewClient client = shadowOf(panel.webView).getWebViewClient();
        // Starting a page load shows the indicator.
        client.onPageStarted(panel.webView, panel.url, null);
        assertTrue(ActivityTracker.getInstance().isIndicatorVisible());
        // The panel's credentials go to the host of its page only.
        assertTrue(proceeds(client, panel.webView, "127.0.0.1"));
        assertFalse(proceeds(client, panel.webView, "127.0.0.2"));
        // An error on a part of the page changes nothing. An error on the main frame hides the
        // indicator and loads the offline page from data.
        client.onReceivedError(panel.webView, failedLoad(false), null);
        assertNull(shadowOf(panel.webView).getLastLoadDataWithBaseURL());
        client.onReceivedError(panel.webView, failedLoad(true), null);
        settle();
        assertFalse(ActivityTracker.getInstance().isIndicatorVisible());
        assertNotNull(shadowOf(panel.webView).getLastLoadDataWithBaseURL());
        Screens.show(activity, "web-panel");

        // The panel's own back button removes it from the session.
        panel.rootView.findViewById(R.id.backButton).performClick();
        settle();
        assertFalse(SessionController.getInstance().hasLoginView());
    }

    /**
     * The menu dialogs keep their entries in this list.
     */
    private static ListView menuOf(Dialog dialog) {
        return dialog.findViewById(R.id.item_list_view);
    }

    @Test
    public void cardMenusOfferWhatTheItemsStateAllows() throws Exception {
        MainActivity activity = launch();
        ContentItem item = item("c1", "Song", "http://127.0.0.1:9/t.png");
        item.isPaid = true;
        // The card is built directly at width 200 and bound without being attached. The paid
        // item's tap opens a menu of three entries.
        GridCellView card = new GridCellView(activity, 200);
        card.bind(item);
        card.findViewById(R.id.grid_cell_image).performClick();
        assertEquals(3, menuOf(ShadowDialog.getLatestDialog()).getAdapter().getCount());
        Screens.show(ShadowDialog.getLatestDialog(), "card-menu");
        ShadowDialog.getLatestDialog().dismiss();
        // The static busy flag is cleared after each menu, before the next click on a card.
        GridCellView.busy = false;

        // Half-way through a download, the card shows progress and its menu drops to two entries.
        StateStore.getInstance().dispatch(new DownloadingEvent("c1", 0.5));
        card.refreshState();
        assertEquals(View.VISIBLE, card.findViewById(R.id.progress_bar).getVisibility());
        card.findViewById(R.id.grid_cell_image).performClick();
        assertEquals(2, menuOf(ShadowDialog.getLatestDialog()).getAdapter().getCount());
        ShadowDialog.getLatestDialog().dismiss();
        GridCellView.busy = false;

        // A downloaded item plays its local copy: no menu, the request goes to the downloads.
        StateStore.getInstance().dispatch(new DownloadFinishedEvent("c1"));
        // An identity check against this dialog proves the click opened no new one.
        Dialog before = ShadowDialog.getLatestDialog();
        card.findViewById(R.id.grid_cell_image).performClick();
        assertTrue(before == ShadowDialog.getLatestDialog());

        // A locked item with a purchase text shows that instead of a menu.
        ContentItem locked = item("c2", "Locked", "http://127.0.0.1:9/t.png");
        locked.description = "Buy it";
        card.bind(locked);
        card.findViewById(R.id.grid_cell_image).performClick();
        assertTrue(before == ShadowDialog.getLatestDialog());
        // The purchase text path shows the indicator, and hideIndicator hides it at once, with no
        // looper run.
        assertTrue(ActivityTracker.getInstance().isIndicatorVisible());
        ActivityTracker.getInstance().hideIndicator();
        assertFalse(ActivityTracker.getInstance().isIndicatorVisible());
    }

    @Test
    public void infoDialogShowsTheNoticePageAndReportsItsDismissal() throws Exception {
        MainActivity activity = launch();
        // Set before the dialog is built, so the dialog loads this address.
        StateStore.getInstance().state.notice.url = "http://127.0.0.1:9/notice";
        boolean[] dismissed = new boolean[1];
        // The callback only records that the dialog reported its dismissal.
        new InfoDialog().showDialog(() -> dismissed[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = dialog.findViewById(R.id.info_webview);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("http://127.0.0.1:9/notice", shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The same host rule as the web panel: credentials go only to the page's own host.
        assertTrue(proceeds(client, page, "127.0.0.1"));
        assertFalse(proceeds(client, page, "127.0.0.2"));
        client.onReceivedError(page, failedLoad(false), null);
        assertNull(shadowOf(page).getLastLoadDataWithBaseURL());
        Screens.show(dialog, "info-dialog");
        dialog.findViewById(R.id.close_button).performClick();
        assertTrue(dismissed[0]);
        assertFalse(dialog.isShowing());

        // The update button opens the notice's imageUrl and finishes the activity.
        StateStore.getInstance().state.notice.imageUrl = "market://details?id=x";
        new UpdateDialog().show();
        Screens.show(ShadowDialog.getLatestDialog(), "update-dialog");
        ShadowDialog.getLatestDialog().findViewById(R.id.update_button).performClick();
        assertEquals("market://details?id=x", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoResizeTextViewShrinksLongTextToItsWidth() throws Exception {
        MainActivity activity = launch();
        AutoResizeTextView view = new AutoResizeTextView(activity);
        // Starts with a large 40 size, so a 120x60 box cannot fit the text. Measure and layout
        // then make the view shrink it.
        view.setTextSize(40);
        view.setText("A title much too long for a narrow card");
        float before = view.getTextSize();
        view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 120, 60);
        assertTrue(view.getTextSize() < before);
    }
}
