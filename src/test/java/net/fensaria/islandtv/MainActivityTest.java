/*
 * Starts MainActivity under Robolectric and follows its start-up. The splash fragment shows,
 * ActivityTracker holds the content view and an invisible loading indicator, and the start-up
 * check ends in the error view. Retry hides that view, and it then shows the same failure again.
 * Screens.show captures the screen text before and after the main looper moves two seconds past
 * the splash.
 */
package net.fensaria.islandtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void startShowsTheSplashThenTheStartUpChecksStopWithItsRetry() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // The splash fragment's tag comes from the same StringLookup call MainActivity uses.
        Fragment splash = activity.getSupportFragmentManager().findFragmentByTag(StringLookup.regionMatches("ptigt`", 3));
        assertTrue(splash instanceof SplashFragment);
        assertTrue(splash.getView().isShown());

        ViewGroup content = activity.findViewById(android.R.id.content);
        ActivityTracker tracker = ActivityTracker.getInstance();
        assertEquals(content, tracker.container);
        assertNotNull(tracker.getIndicator());
        assertEquals(View.INVISIBLE, tracker.getIndicator().getVisibility());
        // A new install runs the start-up check; its request stops at its hidden (blank) URL, and Retry runs it again.
        ErrorView errorView = tracker.getErrorView();
        // The failure arrives after setupActivity returns, so the test polls for the error kind
        // instead of checking right away.
        SessionTest.await(() -> errorView.getKind() == ErrorView.ErrorKind.CHECK_FAILED);
        SessionTest.clickRetry(errorView);
        // Right after Retry the error view is hidden while the check runs again.
        assertEquals(View.INVISIBLE, errorView.getVisibility());
        SessionTest.await(() -> errorView.getVisibility() == View.VISIBLE);
        assertEquals(ErrorView.ErrorKind.CHECK_FAILED, errorView.getKind());
        // While the check has failed, no content collection is inflated under the content view.
        assertNull(content.findViewById(R.id.topContentCollection));
        assertTrue(Screens.show(activity, "splash").contains("<SplashFragment>"));
        // Moving the main looper two seconds on takes the screen from the splash fragment to the
        // start screen, which shows the check-failed text and its Retry.
        shadowMainLooper().idleFor(Duration.ofSeconds(2));
        assertTrue(Screens.show(activity, "start").contains("[" + activity.getString(R.string.check_failed) + "][Retry]"));
    }
}
