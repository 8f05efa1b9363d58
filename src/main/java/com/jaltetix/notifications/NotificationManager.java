/*
 * Builds and posts Android status-bar notifications for push messages. onNotificationReceived
 * pulls issueID, notificationType and cover out of the payload map and hands them to the private
 * showNotification. That method derives a notification id, may download a cover bitmap and posts
 * through the system notification service. Both posting paths use createBuilder, which wraps the
 * target Intent in a PendingIntent keyed by a request code and applies shared styling. The context
 * is held only weakly, and destroy() drops it, so it must not be called before the last
 * notification is shown.
 */
package com.jaltetix.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.interfaces.INotificationReceivedListener;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.VersionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Random;

public final class NotificationManager implements INotificationReceivedListener {

    /**
     * Group key set on every builder from createBuilder, so the system can bundle this app's
     * notifications together.
     */
    private static final String GROUP_KEY_JALTETIX = "jaltetix";

    public NotificationManager(Context context) {
        mContext = new WeakReference<>(context);
    }

    /**
     * Weak so this listener does not keep the context alive; get() returns null once the context
     * has been collected.
     */
    private WeakReference<Context> mContext;

    /**
     * Posts with fixed id 1 and request code 1, so each call replaces the previous notification
     * from this path.
     */
    static void showNotification(Context context) {
        Intent i = new Intent(context, MagazineViewerActivity.class);
        // createBuilder later calls setFlags, which replaces this flag with CLEAR_TOP|SINGLE_TOP.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationCompat.Builder builder = createBuilder(context, i, 1);

        android.app.NotificationManager mNotifyMgr =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(1, builder.build());
    }

    @Override
    public void onNotificationReceived(String message,
                                       String title,
                                       Map<String, String> params) {

        // With null params all three stay null: no issue extra, offset 0 and the launcher icon as
        // the large icon.
        String issueID = null;
        String cover = null;
        String notificationType = null;

        if (params != null) {
            issueID = params.get("issueID");
            notificationType = params.get("notificationType");
            cover = params.get("cover");
        }

        showNotification(message,
                title,
                issueID,
                notificationType,
                cover);
    }

    /**
     * Clear WeakReferences
     */
    public final void destroy() {
        mContext = null;
    }

    private void showNotification(String message, String title, String issueID, String notificationType, String cover) {

        // Offset per notification type, added to the notification id
        int notificationIndex = 0;

        // Any other type keeps offset 0, the same as NEW_ISSUE.
        if (notificationType != null) {
            switch (notificationType) {
                case "APP_UPDATE":
                    notificationIndex = 2;
                    break;
                case "NEW_ISSUE":
                    notificationIndex = 0;
                    break;
                case "SUBSCRIPTION_EXPIRE":
                    notificationIndex = 1;
                    break;
            }
        }

        Intent i = new Intent(mContext.get(), FragmentChangeActivity.class);

        final Random random = new Random();
        // The id is a random base plus issue id plus type offset, e.g. base 7, issue "40" and
        // APP_UPDATE give 7 + 40 + 2 = 49; ids can still coincide, and the later notification then
        // replaces the earlier one.
        int notificationID = random.nextInt(100); //from 0 to 99

        if (issueID != null) {
            i.putExtra("issueID", issueID);
            // issueID must be a decimal integer string, otherwise parseInt throws
            // NumberFormatException and nothing is posted.
            notificationID += (Integer.parseInt(issueID) + notificationIndex);
        }

        // The id doubles as the PendingIntent request code; intents that differ only in extras
        // would otherwise share one PendingIntent, and FLAG_UPDATE_CURRENT would overwrite the
        // other notification's issueID.
        NotificationCompat.Builder builder = createBuilder(mContext.get(), i, notificationID);

        if (title != null) {
            builder.setContentTitle(title);
        }

        if (message != null) {
            builder.setContentText(message);
        }

        // If the cover download fails, no large icon is set at all; the launcher icon is used only
        // when no cover URL was sent.
        if (cover != null) {
            // Blocking network fetch on the calling thread.
            Bitmap coverBitmap = getBitmapFromURL(cover);
            if (coverBitmap != null) {
                builder.setLargeIcon(coverBitmap);
            }
        } else {
            builder.setLargeIcon(BitmapFactory.decodeResource(mContext.get().getResources(), R.mipmap.ic_launcher));
        }

        android.app.NotificationManager mNotifyMgr =
                (android.app.NotificationManager) mContext.get().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(notificationID, builder.build());
    }

    private static int getNotificationIcon() {
        // Lollipop and later get the white silhouette icon; older versions use the launcher icon.
        return VersionUtils.isHigherEqualToLollipop() ?
                R.drawable.ic_notification_white : R.mipmap.ic_launcher;
    }

    /**
     * Load bitmap from Url for notification icon
     *
     * @param url path to icon file
     * @return bitmap object
     */
    private Bitmap getBitmapFromURL(String url) {
        HttpURLConnection connection = null;
        try {
            // Logs whether this is running on the main thread, where the blocking fetch below is
            // not allowed.
            LogUtils.wtf(Looper.myLooper() == Looper.getMainLooper());
            URL coverUrl = new URL(url);
            connection = (HttpURLConnection) coverUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                // decodeStream returns null for undecodable data, and the caller then skips the
                // large icon.
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } catch (IOException e) {
            LogUtils.wtf("Error: NotificationManager: can't create icon from url!");
        } finally {
            // Runs on success and on failure alike, after the stream has been closed.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    private static NotificationCompat.Builder createBuilder(Context context, Intent i, int requestCode) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(FragmentChangeActivity.class);

        stackBuilder.addNextIntent(i);

        // setFlags replaces, rather than adds to, any flags the caller put on the intent.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent but replaces its extras
        // with this intent's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setSmallIcon(getNotificationIcon());
        builder.setColor(ContextCompat.getColor(context, R.color.notification_background_color));
        builder.setGroup(GROUP_KEY_JALTETIX);
        builder.setStyle(new NotificationCompat.BigTextStyle());
        // Max priority with the default sound gives heads-up display on older Android versions;
        // auto-cancel removes the notification when tapped.
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        builder.setAutoCancel(true);
        return builder;
    }
}
