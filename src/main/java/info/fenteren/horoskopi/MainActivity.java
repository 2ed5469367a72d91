/*
 * Loads the chosen sign and the notification toggle from the notify_data preferences, writes each
 * change straight back, and schedules the hourly AlarmReceiver broadcast. Each onCreate registers
 * the alarm again; FLAG_UPDATE_CURRENT reuses one PendingIntent, and AlarmManager replaces an
 * alarm with an equal PendingIntent, so reopening the screen does not stack schedules.
 */
package info.fenteren.horoskopi;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final SharedPreferences prefs = getSharedPreferences("notify_data", MODE_PRIVATE);
        // A tapped notification opens the app at its sign.
        String zodiacId = getIntent().getStringExtra("zodiac_id");
        if (zodiacId == null) {
            zodiacId = prefs.getString("zodiac_id", "0");
        }
        Spinner zodiac = findViewById(R.id.zodiac);
        zodiac.setSelection(Integer.parseInt(zodiacId));
        zodiac.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Saved as a string because onCreate reads it back with getString and parseInt.
                prefs.edit().putString("zodiac_id", String.valueOf(position)).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        CheckBox notify = findViewById(R.id.notify);
        // A missing key counts as enabled, so notifications are on until the box is cleared.
        notify.setChecked(prefs.getString("notify_enabled", "yes").equals("yes"));
        notify.setOnCheckedChangeListener((button, checked) ->
                prefs.edit().putString("notify_enabled", checked ? "yes" : "no").apply());
        // AlarmReceiver checks every hour for the day's text.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The first trigger is now, so opening the screen fires the receiver at once; inexact lets
        // the system batch the later hourly repeats.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                AlarmManager.INTERVAL_HOUR, alarmIntent);
    }
}
