// Stand-in for the support library's notification builder: hands on to the platform's
// android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class h {

    public static class c_2 {
        private final Notification.Builder a;

        public c_2(Context context, String channelId) {
            // The support library's builder also runs below API 26; this platform constructor
            // taking a channel id exists only from API 26.
            this.a = new Notification.Builder(context, channelId);
        }

        public c_2 e(boolean autoCancel) {
            a.setAutoCancel(autoCancel);
            return this;
        }

        public c_2 m(int icon) {
            a.setSmallIcon(icon);
            return this;
        }

        public c_2 k(Bitmap icon) {
            a.setLargeIcon(icon);
            return this;
        }

        public c_2 h(CharSequence title) {
            a.setContentTitle(title);
            return this;
        }

        public c_2 g(CharSequence text) {
            a.setContentText(text);
            return this;
        }

        public c_2 f(PendingIntent intent) {
            a.setContentIntent(intent);
            return this;
        }

        public c_2 n(Uri sound) {
            a.setSound(sound);
            return this;
        }

        public c_2 o(long[] pattern) {
            a.setVibrate(pattern);
            return this;
        }

        public c_2 l(int priority) {
            a.setPriority(priority);
            return this;
        }

        public Notification a() {
            return a.build();
        }
    }
}
