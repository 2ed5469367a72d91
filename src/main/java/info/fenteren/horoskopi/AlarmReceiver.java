/*
 * On each broadcast, fetches a text for the zodiac id saved in preferences from a JSON API and
 * posts at most one notification per date and sign. onReceive re-runs itself on a worker thread
 * when called on the main thread. It then reads the "notify_data" preferences, calls downloadText,
 * parses the JSON, picks a channel from data_urgent, fetches the sign's icon with downloadBitmap
 * and records the posted key in "last_date". Both download helpers return null on failure rather
 * than throwing. Parse and lookup errors are caught and logged, which leaves last_date unchanged.
 */
package info.fenteren.horoskopi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.h;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Fetches the URL with a 10 s connect and 20 s read timeout and decodes the body; a malformed
     * URL or an error status raises IOException and yields null, and the connection is closed on
     * every path.
     */
    public Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            URL myFileUrl = new URL(url);
            connection = (HttpURLConnection) myFileUrl.openConnection();
            connection.setReadTimeout(20000);
            connection.setConnectTimeout(10000);
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the body only for status 200 or 201; any other status or any exception gives null.
     * Each line gets "\n" appended, so a non-null result ends with a newline.
     */
    public String downloadText(String url) {
        HttpURLConnection connection = null;
        try {
            URL myFileUrl = new URL(url);
            connection = (HttpURLConnection) myFileUrl.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.connect();
            int statusCode = connection.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_CREATED) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                reader.close();
                return sb.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            // A failure while disconnecting is swallowed so it cannot replace the value already
            // returned.
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String dataNotifyEnabled, dataZodiacId, responseURL, responseText, responseSuccessful;
        String dataZodiacId2, dataDate, dataTitle, dataText, dataUrgent, lastDate;
        int iconId;
        JSONObject jObject;
        SharedPreferences.Editor editor;

        // Urgent texts go to CHANNEL_01 and the rest to CHANNEL_02.
        final String NOTIFICATION_CHANNEL_01 = "CHANNEL_01";
        final String NOTIFICATION_CHANNEL_02 = "CHANNEL_02";

        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The downloads below block, so they run on a worker thread that keeps the broadcast
            // alive until it ends.
            final PendingResult pendingResult = goAsync();
            // On the new thread Looper.myLooper() is null, so the nested call skips this branch
            // and does the work once.
            new Thread(() -> {
                onReceive(context, intent);
                // finish must run after the work so the broadcast is released.
                pendingResult.finish();
            }).start();
            return;
        }
        // The downloads below run on this thread, so network access is allowed here.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This file holds notify_enabled, zodiac_id, last_date and api_url.
        SharedPreferences prefs = context.getSharedPreferences("notify_data", Context.MODE_PRIVATE);
        // The API's base address; a setting points runs and tests at another host.
        String apiUrl = prefs.getString("api_url", "https://horoscope-api.example/apps/horoskopi/");
        try {
            // Notifications are on unless the setting says otherwise; zodiac id "0" means none is
            // chosen and nothing is downloaded.
            dataNotifyEnabled = prefs.getString("notify_enabled", "yes");
            if (dataNotifyEnabled != null && dataNotifyEnabled.equals("yes")) {
                dataZodiacId = prefs.getString("zodiac_id", "0");
                if (dataZodiacId != null && !dataZodiacId.equals("0")) {
                    // For example, id 5 at 14:00 gives
                    // get_text.php?zodiac_id=5&h=14&source=notify&noCache= followed by the current
                    // milliseconds, so every request URL differs.
                    responseURL = apiUrl + "get_text.php?zodiac_id=" + dataZodiacId +
                            "&h=" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "&source=notify&noCache=" + System.currentTimeMillis();
                    responseText = downloadText(responseURL);
                    if (responseText != null && !TextUtils.isEmpty(responseText)) {
                        // Text that is not a JSON object throws JSONException here, which ends the
                        // run in the catch below.
                        jObject = new JSONObject(responseText);
                        // getString throws if a key is missing; only "yes" goes on.
                        responseSuccessful = jObject.getString("res");
                        if (responseSuccessful.equals("yes")) {
                            dataZodiacId2 = jObject.getString("data_zodiac_id");
                            dataDate = jObject.getString("data_date");
                            // The default never matches a real key, so the first successful run
                            // always notifies.
                            lastDate = prefs.getString("last_date", "0000-00-00|0");
                            // Notify only once per date and zodiac sign.
                            dataDate += "|" + dataZodiacId2;
                            // For example, data_date "D" with sign "3" gives key "D|3", and a
                            // later run with that key shows nothing. The key is saved once the
                            // notification is posted, so a failure before that lets a later run
                            // retry.
                            if (!dataDate.equals(lastDate)) {
                                dataTitle = jObject.getString("data_title");
                                dataText = jObject.getString("data_text");
                                dataUrgent = jObject.getString("data_urgent");
                                // Tapping opens MainActivity with the sign id the server sent.
                                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent
                                // and overwrites its extra, so the latest id wins.
                                Intent resultIntent = new Intent(context, MainActivity.class);
                                resultIntent.putExtra("zodiac_id", dataZodiacId2);
                                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                iconId = R.mipmap.ic_launcher;
                                String channelId;
                                if (dataUrgent.equals("yes")) {
                                    channelId = NOTIFICATION_CHANNEL_01;
                                } else {
                                    channelId = NOTIFICATION_CHANNEL_02;
                                }

                                // Channels exist only from API 26. Creating one whose id already
                                // exists does not change its sound or vibration settings.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // Both channels share the name and IMPORTANCE_HIGH; the
                                    // non-urgent one differs only by having no vibration and no
                                    // sound.
                                    NotificationChannel notificationChannel = new NotificationChannel(channelId, "ჰოროსკოპი", NotificationManager.IMPORTANCE_HIGH);
                                    if (dataUrgent.equals("yes")) {
                                        notificationChannel.enableVibration(true);
                                    } else {
                                        notificationChannel.enableVibration(false);
                                        notificationChannel.setSound(null, null);
                                    }
                                    if (notificationManager != null) {
                                        notificationManager.createNotificationChannel(notificationChannel);
                                    }
                                }

                                h.c_2 builder = new h.c_2(context, channelId);
                                // The icon is downloaded here on this thread and may be null.
                                // Texts over 50 chars are cut, so a 60-char text becomes its first
                                // 50 chars plus "...", 53 in all.
                                builder.e(true).m(iconId).k(
                                        downloadBitmap(apiUrl + "icons/" + dataZodiacId2 + ".png?v3")
                                )
                                        .h(dataTitle).g(dataText.length() > 50 ? (dataText.substring(0, 50) + "...") : dataText).f(resultPendingIntent);
                                // Urgent texts pass the default notification sound URI and the
                                // long array; others pass null.
                                if (dataUrgent.equals("yes")) {
                                    builder.n(Settings.System.DEFAULT_NOTIFICATION_URI);
                                    builder.o(new long[]{0, 250, 250, 250});
                                } else {
                                    builder.n(null);
                                }
                                // JELLY_BEAN is API 16.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    builder.l(Notification.PRIORITY_MAX);
                                }
                                if (notificationManager != null) {
                                    // The fixed id 0 makes each post replace this receiver's
                                    // previous notification.
                                    notificationManager.notify(0, builder.a());
                                }
                                // Saving only after notify lets a run that failed earlier retry
                                // the same key.
                                editor = prefs.edit();
                                editor.putString("last_date", dataDate);
                                editor.apply();
                            } // if (!dataDate.equals(lastDate)) {
                        } // if (responseSuccessful.equals("yes")) {
                    } // if (responseText != null && !TextUtils.isEmpty(responseText)) {
                } // if (dataZodiacId != null && !dataZodiacId.equals("0")) {
            } // if (dataNotifyEnabled != null && dataNotifyEnabled.equals("yes")) {
        } catch (Exception e) {
            // Logs the error and ends the run without touching last_date.
            e.printStackTrace();
        }
    }
}
