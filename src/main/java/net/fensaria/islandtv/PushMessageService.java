/*
 * Handles incoming Firebase Cloud Messaging messages by reading the sender and the data map, then
 * posting a notification whose expanded text is one entry of that map. Tapping the notification
 * opens MainActivity with CLEAR_TOP through a one-shot PendingIntent. The notification plays the
 * default ringtone and cancels itself once tapped.
 */
package net.fensaria.islandtv;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import lombok.val;

public class PushMessageService extends FirebaseMessagingService {

    private static final String TAG = "xi";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();

        Map<String, String> data = remoteMessage.getData();

        // The texts built here are not used further.
        new StringBuilder().append(StringTable.decode(")\">?i", 41 * 55)).append(from).toString();
        new StringBuilder().append(StringCipher.decode(36, "`drf2")).append(data.toString()).toString();

        // The key is produced at run time by StringCipher.decode. If the map lacks that key, get
        // returns null and the big text is null.
        showNotification(data.get(StringCipher.decode(1363, ">1&%6?<")));
    }

    private final void showNotification(String message) {

        val intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        val soundUri      = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

        val notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(StringCipher.decode(166, "Vr{a\u9010\u77ee\u3062\u30b2\u30aa\u30c7\u30fb"))
                .setSubText(StringTable.decode("Tpuo\u9012\u77ec\u3064\u30be\u30da\u30b2\u30aa\u30c7\u30fb", 36))
                .setAutoCancel(true)
                .setSound(soundUri)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent);

        val notificationManager = getSystemService(NotificationManager.class);

        // The id is always 0, so a newer message replaces the notification already shown instead
        // of adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
