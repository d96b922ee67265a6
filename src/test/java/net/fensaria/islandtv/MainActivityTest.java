package net.fensaria.islandtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void startShowsTheSplashAndAttachesTheTracker() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        Fragment splash = activity.getSupportFragmentManager().findFragmentByTag(StringLookup.regionMatches("ptigt`", 3));
        assertTrue(splash instanceof SplashFragment);
        assertTrue(splash.getView().isShown());

        ViewGroup content = activity.findViewById(android.R.id.content);
        ActivityTracker tracker = ActivityTracker.getInstance();
        assertEquals(content, tracker.container);
        assertNotNull(tracker.getIndicator());
        assertEquals(View.INVISIBLE, tracker.getIndicator().getVisibility());
        // A signed-in start loads the top page; its request stops at its hidden (blank) URL.
        SessionTest.await(() -> tracker.getSubtitleView().getKind() == SubtitleDecoder.DecoderKind.LOAD_FAILED);
        Screens.show(activity, "start");
    }
}
