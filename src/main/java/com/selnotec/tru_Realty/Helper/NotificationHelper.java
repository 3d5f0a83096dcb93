/*
 * Sets up two notification channels on Android O and later and builds notifications for each. The
 * first channel has high importance and carries single alerts. The second has low importance and
 * carries the grouped daily meeting list. getChannelNotification returns an unbuilt builder on the
 * first channel for the caller to post. The two group methods return finished notifications on the
 * second channel that share the "daily_update" group key.
 */
package com.selnotec.tru_Realty.Helper;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.selnotec.tru_Realty.R;

public class NotificationHelper extends ContextWrapper {

    public static final String channel2Name = "Daily Morning Meeting Update";
    public static final String CHANNEL_2_ID = "channel2";

    public static final String channelName = "Meeting Update Before 15min";
    public static final String CHANNEL_1_ID = "channel1";

    private NotificationManager mManager;

    /**
     * Both channels are created every time a helper is constructed. Creating a channel that
     * already exists does not duplicate it, so repeated construction is harmless.
     */
    public NotificationHelper(Context base) {
        super(base);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            createChannel();
            createChannel2();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel2(){
        NotificationChannel channel2 = new NotificationChannel(CHANNEL_2_ID
                , channel2Name
                , NotificationManager.IMPORTANCE_LOW);

        getManager().createNotificationChannel(channel2);
    }
    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel() {
        NotificationChannel channel1 = new NotificationChannel(CHANNEL_1_ID
                , channelName
                , NotificationManager.IMPORTANCE_HIGH);

        getManager().createNotificationChannel(channel1);

    }

    /**
     * The system NotificationManager is fetched on first use and cached. The channel creation in
     * the constructor relies on this lazy lookup.
     */
    public NotificationManager getManager() {
        if(mManager==null){
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    /**
     * The caller builds and posts the notification. On versions before O the channel id is
     * ignored.
     */
    public NotificationCompat.Builder getChannelNotification(String title,String message){
        return new NotificationCompat.Builder(getApplicationContext(),CHANNEL_1_ID)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.logo);
    }

    public Notification getGroupNotification(String title,String message){
        return new NotificationCompat.Builder(getApplicationContext(), CHANNEL_2_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setGroup("daily_update")
                .build();
    }

    /**
     * GROUP_ALERT_CHILDREN keeps this summary silent and lets the group's children alert.
     * setGroupSummary together with the shared group key makes the system bundle the children
     * under it.
     */
    public Notification getGroupSummaryNotification(String title,String message){
        Notification notification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_2_ID)
                .setSmallIcon(R.drawable.logo)
                .setStyle(new NotificationCompat.InboxStyle()
                        .addLine(title+" "+message)
                        .setBigContentTitle("Your Today's meetings")
                        .setSummaryText("company.example"))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setGroup("daily_update")
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
                .setGroupSummary(true)
                .build();

        return notification;
    }
}
