/*
 * Drives the whole app under Robolectric against a local ApiServer, firing the broadcast through
 * the shadow AlarmManager and reading its result from the shadow NotificationManager.
 */
package info.fenteren.horoskopi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The app's start: a sign picked, the hourly alarm fired, the notification opened at that sign. */
    @Test
    public void start() throws Exception {
        HttpServer server = ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("notify_data", Context.MODE_PRIVATE);
        prefs.edit().putString("api_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/apps/horoskopi/").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ((Spinner) activity.findViewById(R.id.zodiac)).setSelection(5);
        // Idling the main looper lets the spinner's selection listener run and store position 5
        // before the alarm fires.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        // Sending the scheduled operation delivers the broadcast; the loop then polls up to 100
        // times at 100 ms, since the notification appears only after the looper is idle.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = null;
        for (int i = 0; i < 100 && notification == null; i++) {
            Thread.sleep(100);
            notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        }
        // The expected title "Leo" belongs to sign 5, and a large icon shows that the icon
        // download succeeded too.
        assertEquals("Leo", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(notification.getLargeIcon());
        server.stop(0);

        // The stored sign becomes 1, so the reopened spinner can only show 5 by reading the
        // zodiac_id extra of the notification's intent.
        prefs.edit().putString("zodiac_id", "1").commit();
        notification.contentIntent.send();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(5, ((Spinner) opened.findViewById(R.id.zodiac)).getSelectedItemPosition());
        // The box starts checked because notify_enabled defaults to "yes"; the click clears it and
        // the listener stores "no".
        opened.findViewById(R.id.notify).performClick();
        assertEquals("no", prefs.getString("notify_enabled", null));
    }
}
