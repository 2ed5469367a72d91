/*
 * Robolectric tests that point AlarmReceiver at a fresh local ApiServer through the api_url
 * preference, call onReceive directly with a hand-made PendingResult, and read the notification
 * posted under id 0 from the shadow NotificationManager.
 */
package info.fenteren.horoskopi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("notify_data", Context.MODE_PRIVATE);
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/apps/horoskopi/";
        prefs.edit().putString("api_url", base).commit();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Delivers the alarm on the main thread and waits for the broadcast it keeps alive to finish. */
    private Notification run(String zodiacId) throws Exception {
        // Clearing first means a null from getNotification(0) shows that this run posted nothing,
        // not a leftover.
        manager.cancelAll();
        prefs.edit().putString("zodiac_id", zodiacId).commit();
        AlarmReceiver receiver = new AlarmReceiver();
        BroadcastReceiver.PendingResult result = new BroadcastReceiver.PendingResult(0, null, null, 0, false, false, null, 0, 0);
        receiver.setPendingResult(result);
        receiver.onReceive(app, new Intent());
        ((ShadowBroadcastPendingResult) Shadow.extract(result)).getFuture().get(10, TimeUnit.SECONDS);
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void urgencyAndLongText() throws Exception {
        // Sign 2 is expected on the urgent channel with default sound and vibration; its text
        // keeps the first 50 characters, ending in "the e", plus "...".
        Notification urgent = run("2");
        assertEquals("CHANNEL_01", urgent.getChannelId());
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, urgent.sound);
        assertArrayEquals(new long[]{0, 250, 250, 250}, urgent.vibrate);
        assertEquals("News from far away asks for an answer before the e...",
                urgent.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sign 1 takes the calm channel with no sound or vibration, and its short text passes
        // unchanged.
        Notification calm = run("1");
        assertEquals("CHANNEL_02", calm.getChannelId());
        assertNull(calm.sound);
        assertNull(calm.vibrate);
        assertEquals("A calm day.", calm.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void nothingPosted() throws Exception {
        // A first run for sign 3 posts; the repeat for the same sign is expected to post nothing.
        run("3");
        assertNull(run("3"));
        // With notifications off, sign 4 posts nothing; ids 0 and 13 lie outside 1 to 12, so
        // ApiServer answers res "no"; the stopped server makes the request fail.
        prefs.edit().putString("notify_enabled", "no").commit();
        assertNull(run("4"));
        prefs.edit().putString("notify_enabled", "yes").commit();
        assertNull(run("0"));
        assertNull(run("13"));
        server.stop(0);
        assertNull(run("5"));
    }

    @Test
    public void downloads() {
        AlarmReceiver receiver = new AlarmReceiver();
        // ApiServer writes the JSON with no newline, so the expected trailing newline comes from
        // how downloadText reads the body.
        assertEquals("{\"res\":\"no\"}\n", receiver.downloadText(base + "get_text.php?zodiac_id=0"));
        // A 404 and, below, a refused connection are both expected to give null.
        assertNull(receiver.downloadText(base + "missing"));
        server.stop(0);
        assertNull(receiver.downloadBitmap(base + "icons/1.png"));
    }
}
