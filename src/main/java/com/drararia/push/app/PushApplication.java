/*
 * Sets up the image loader and the Umeng push client once per process when the application starts.
 * initPush configures a disk image cache under Storage's icon directory and reads the app key,
 * channel and secret from manifest meta-data. It then registers the device through
 * RegisterCallback and installs NotificationHandler and ClickHandler for incoming messages and
 * taps. A static flag turns later calls into no-ops.
 */
package com.drararia.push.app;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.drararia.push.storage.Storage;
import com.drararia.push.util.Logger;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

public class PushApplication extends Application {
	
	/**
	 * Static, so it is shared across the process; it is set before any setup step, so a repeat
	 * call does nothing even if an earlier setup threw.
	 */
	static boolean initialized = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Logger.info("MyApplication onCreate");
		
		initPush(this);

	}
	
	public void initPush(Context context) {
		if(!initialized) {
			
			initialized = true;

			// 图片加载配置
			ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(
					context);

			configBuilder.threadPriority(3);
			
			configBuilder.denyCacheImageMultipleSizesInMemory();
			
			configBuilder.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
			
			configBuilder.diskCache(new com.nostra13.universalimageloader.cache.disc
					.impl.UnlimitedDiskCache(Storage.getIconDir(context)));
			
			// Cap of 50 MiB: 50 * 1024 * 1024 = 52,428,800 bytes.
			configBuilder.diskCacheSize(50 * 1024 * 1024);
			
			// LIFO makes the most recently requested image load first.
			configBuilder.tasksProcessingOrder(QueueProcessingType.LIFO);
			
			configBuilder.writeDebugLogs();

			ImageLoader.getInstance().init(configBuilder.build());
			
			PushAgent mPushAgent = PushAgent.getInstance(this);
			
			mPushAgent.setResourcePackageName("com.drararia.browser");
			
			UMConfigure.init(this, com.drararia.push.util.MetaData.getMetaString(this, "UMENG_APPKEY"), com.drararia.push.util.MetaData.getMetaString(this, "UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, com.drararia.push.util.MetaData.getMetaString(this, "UMENG_MESSAGE_SECRET"));
			
			//注册推送服务
			mPushAgent.register(new RegisterCallback(this, context));
			
			mPushAgent.setMessageHandler(new NotificationHandler(this));
			
			mPushAgent.setNotificationClickHandler(new ClickHandler(this));
			
		}
	}

}
