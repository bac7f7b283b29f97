/*
 * Answers any broadcast it receives by posting one status-bar notification that opens Main when
 * tapped. onReceive hands the context straight to popNotification. popNotification builds the
 * notification through the older Notification fields and setLatestEventInfo, with the app name
 * from resources in both the ticker and the title.
 */
package com.yi.daibird.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yi.daibird.Main;
import com.yi.daibird.R;

public class NotificationReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        popNotification(context);
    }

    //创建一个Notification ,并显示出来
    private void popNotification(Context ctx)
    {
    	NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);  
    	//定义Notification的各种属性  
    	Notification notification =new Notification();
    	//设置图标
    	notification.icon = R.drawable.icon;
    	
    	//设置状态栏上的提示字符串
    	notification.tickerText = "【" + ctx.getResources().getString(R.string.app_name) + "】喊你来领好礼了";
    	
    	//添加状态标志
    	notification.flags = Notification.FLAG_AUTO_CANCEL;

    	// Plays the default notification sound; FLAG_AUTO_CANCEL, set just above, removes the
    	// notification once it is tapped.
    	notification.defaults = Notification.DEFAULT_SOUND;		
    	Intent openintent = new Intent(ctx,Main.class);
    	// Request code 0 with FLAG_UPDATE_CURRENT makes every broadcast reuse the same
    	// PendingIntent and replace its extras, instead of creating a new one each time.
    	PendingIntent intent = PendingIntent.getActivity(ctx, 0, openintent, PendingIntent.FLAG_UPDATE_CURRENT);   
    	//设置显示内容
    	notification.setLatestEventInfo(ctx, "【" + ctx.getResources().getString(R.string.app_name) + "】", "领取奖励，点击进入>>", intent);
    	// The notification id is fixed at 0, so each broadcast replaces the previous notification
    	// rather than adding another.
    	notificationManager.notify(0, notification);
    }
}
