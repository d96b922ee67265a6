/*
 * Runs app components that work with Android system services, with Robolectric shadows standing in
 * for the services. Push messages become notifications, a local notification config is parsed from
 * JSON, a crash log handler is installed as the default uncaught handler, HDMI audio plug
 * broadcasts reach a listener, and device checks read installed packages and secure settings.
 * Several keys and expected texts are produced by the same string helper calls the app code uses,
 * so the tests match whatever those helpers return.
 */
package net.fensaria.islandtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemServicesTest {

    /**
     * Robolectric's application context, used for every system service and setting in these tests.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void pushMessageWithItsDataKeyPostsANotificationThatOpensTheApp() {
        PushMessageService service = Robolectric.setupService(PushMessageService.class);
        NotificationManager manager = context.getSystemService(NotificationManager.class);

        // Even a message with empty data posts one notification.
        service.onMessageReceived(new RemoteMessage("sender", Collections.emptyMap()));
        assertEquals(1, shadowOf(manager).size());

        service.onMessageReceived(new RemoteMessage("sender",
                Collections.singletonMap(StringCipher.decode(1363, ">1&%6?<"), "news")));
        // The notification read back under id 0 carries the second message's text as its big text.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals(StringCipher.decode(166, "Vr{a\u9010\u77ee\u3062\u30b2\u30aa\u30c7\u30fb"),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(StringTable.decode("Tpuo\u9012\u77ec\u3064\u30be\u30da\u30b2\u30aa\u30c7\u30fb", 36),
                notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertEquals("news", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        // The default ringtone URI is set as the notification sound.
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), notification.sound);
        // The content intent's saved intent names MainActivity, so tapping the notification opens
        // the app.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void localNotificationParsesItsBodyAndStopsAtTheHiddenTitleResource() throws Exception {
        // Malformed JSON gives null rather than an exception.
        assertNull(NotificationConfig.getInstance(context, "{"));
        String body = new JSONObject().put(StringDecoder.regionMatches("", 4), "7").toString();
        // The body holds the single value "7", and the asserts show that value serving as text,
        // notification id and priority. The "article" entry comes back as the extra.
        String json = new JSONObject().put(StringDecoder.regionMatches("", -11), new JSONObject(body))
                .put("article", "42").toString();

        NotificationConfig config = NotificationConfig.getInstance(context, json);
        assertEquals("7", config.getText());
        assertEquals(7, config.getNotifyId());
        assertEquals(7, config.getPriority());
        assertEquals("42", config.getExtra());

        // An object body sits under the blank key the id is read from, so parse fails at the id: the test makes the two calls parse makes for the body.
        config.setJsonBody(new JSONObject().put(StringDecoder.regionMatches("", 95), new JSONArray().put("$1")).toString());
        config.parseBody();
        // The text reads back with each "$" doubled, so "$1" becomes "$$1".
        assertEquals(new JSONObject().put(StringDecoder.regionMatches("", 95), new JSONArray().put("$$1")).toString(), config.getText());

        // The title's resource name is a hidden string: getIdentifier finds no resource there.
        assertThrows(Resources.NotFoundException.class, () -> config.showNotification(new Intent()));
        // The failure happens before anything is posted, so the manager holds no notification.
        assertEquals(0, shadowOf(context.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void crashLogHandlerInstalledOnceAtStartWritesTheLogAndHandsOnTheException() throws Exception {
        // The default handler is process-wide, so it is saved here and restored in the finally
        // block.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // This recording handler is the one the crash handler finds at install time and forwards
        // to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            // The application installs it as the process starts, over the handler it finds there.
            RuntimeEnvironment.getApplication().onCreate();
            // The cast throws ClassCastException unless onCreate installed a CrashLogHandler.
            CrashLogHandler handler = (CrashLogHandler) Thread.getDefaultUncaughtExceptionHandler();
            // Recreating MainActivity (a rotation) keeps that one handler.
            Robolectric.buildActivity(MainActivity.class).setup().recreate();
            assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
            File storage = Environment.getExternalStorageDirectory();
            storage.mkdirs();
            IllegalStateException crash = new IllegalStateException("crash");

            // Its default file name is a hidden string: the storage directory itself, which cannot be written.
            handler.uncaughtException(Thread.currentThread(), crash);
            // Even when the log cannot be written, the exception still reaches the handler it
            // wraps.
            assertEquals(Collections.singletonList(crash), handedOn);

            handler.setFileName("crash.log");
            handler.uncaughtException(Thread.currentThread(), crash);
            // Entries 1 and 4 hold the formatted manufacturer and model, entry 10 a fixed heading,
            // and entry 11 the exception's toString.
            List<String> lines = Files.readAllLines(new File(storage, "crash.log").toPath());
            assertEquals(String.format(StringLookup.regionMatches("", 3), Build.MANUFACTURER), lines.get(1));
            assertEquals(String.format(StringLookup.regionMatches("", -16), Build.MODEL), lines.get(4));
            assertEquals(StringLookup.regionMatches("", 15), lines.get(10));
            assertEquals(crash.toString(), lines.get(11));
            // The second crash was forwarded too, so forwarding happens after a successful write
            // as well.
            assertEquals(2, handedOn.size());
        } finally {
            // Restoring the saved handler keeps the crash handler from affecting later tests in
            // the same process.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void hdmiAudioPlugBroadcastsReachTheListenerAsStatusChanges() {
        // The plugged intent reports AC3 support and up to six channels; the unplugged one carries
        // only a plug state of 0.
        Intent plugged = new Intent(StringDecoder.split(4, ""))
                .putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 1)
                .putExtra(AudioManager.EXTRA_ENCODINGS, new int[] {AudioFormat.ENCODING_AC3})
                .putExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 6);
        Intent unplugged = new Intent(StringDecoder.split(4, "")).putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0);
        // The broadcast is sticky, so it is already present when the receiver registers.
        context.sendStickyBroadcast(plugged);
        List<AudioCapabilities> received = new ArrayList<>();
        AudioCapabilitiesReceiver receiver = new AudioCapabilitiesReceiver(context, received::add);

        // register returns the capabilities of the sticky intent at once.
        assertEquals(AudioCapabilities.fromIntent(plugged), receiver.register());
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing reaches the listener for the sticky intent. The listener hears only changes, as
        // the two identical unplug broadcasts below show by giving a single call.
        assertTrue(received.isEmpty());

        context.sendBroadcast(unplugged);
        context.sendBroadcast(unplugged);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(AudioCapabilities.UNPLUGGED), received);

        receiver.unregister();
        context.sendBroadcast(plugged);
        shadowOf(Looper.getMainLooper()).idle();
        // After unregister, the plugged broadcast is not delivered, so the count stays at 1.
        assertEquals(1, received.size());
    }

    @Test
    public void deviceChecksAnswerFromTheDeviceState() {
        // The default Robolectric device has no presentation route.
        assertFalse(DeviceUtils.hasPresentationRoute(context));

        // With no matching package installed the check is false. Installing the package named by
        // the helper string makes it true, while passing true makes the same state answer false.
        assertFalse(DeviceUtils.checkCommandOrPackages(context, false));
        PackageInfo rooted = new PackageInfo();
        rooted.packageName = StringDecoder.regionMatches("&)*f\"#%+\";<5#|0;8", 101);
        rooted.applicationInfo = new ApplicationInfo();
        rooted.applicationInfo.packageName = rooted.packageName;
        shadowOf(context.getPackageManager()).installPackage(rooted);
        assertTrue(DeviceUtils.checkCommandOrPackages(context, false));
        assertFalse(DeviceUtils.checkCommandOrPackages(context, true));

        // The secure setting starts unset; writing 1 under the key from the string helper turns
        // the check on.
        assertFalse(DeviceUtils.isSecureSettingEnabled(context));
        Settings.Secure.putInt(context.getContentResolver(), StringTable.split(-77, "rpwIrvxxwyy"), 1);
        assertTrue(DeviceUtils.isSecureSettingEnabled(context));
    }
}
