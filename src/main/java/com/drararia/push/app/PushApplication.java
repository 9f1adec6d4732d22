package com.drararia.push.app;

import android.app.Application;
import android.content.Context;

import com.YYYJYYY.YYYYJJJJJJJJJJJ.YYYJYYY.OOO_2;
import com.YYYJYYY.YYYYJJJJJJJJJJJ.YYYJYYY.XXXBXBXBXBBXBBBXXB_2;
import com.YYYJYYY.YYYYJJJJJJJJJJJ.YYYJYYY.YYYYJJJJJJJJJJJ.YYYYYYYJJJJJJJJJJJJJJJJ;
import com.drararia.push.storage.Storage;
import com.drararia.push.util.Logger;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

public class PushApplication extends Application {
	
	static boolean initialized = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Logger.info("MyApplication onCreate");
		
		initPush(this);

	}
	
	public void initPush(Context context) {
		// The static flag makes repeat calls no-ops. It is set before any setup step, so if a step
		// throws, later calls still skip setup.
		if(!initialized) {
			
			initialized = true;

			// 图片加载配置
			XXXBXBXBXBBXBBBXXB_2.YYYYJJJJJJJJJJJ_2 configBuilder = new XXXBXBXBXBBXBBBXXB_2.YYYYJJJJJJJJJJJ_2(
					context);

			configBuilder.YYYJYYY(3);
			
			configBuilder.YYYYJJJJJJJJJJJ();
			
			configBuilder.YYYJYYY(new com.YYYJYYY.YYYYJJJJJJJJJJJ.YYYYJJJJJJJJJJJ.YYYYJJJJJJJJJJJ.YYYJYYY.JJJJJJJJJJJJJ());
			
			// Storage.getIconDir also creates the icon directory as a side effect.
			configBuilder.YYYJYYY(new com.YYYJYYY.YYYYJJJJJJJJJJJ.YYYYJJJJJJJJJJJ.YYYYJJJJJJJJJJJ
					.YYYYJJJJJJJJJJJ.JJJJJJJJJJJJJ(Storage.getIconDir(context)));
			
			// 50 * 1024 * 1024 = 52,428,800.
			configBuilder.SBSBSBBBB(50 * 1024 * 1024);
			
			configBuilder.YYYYJJJJJJJJJJJ(YYYYYYYJJJJJJJJJJJJJJJJ.LIFO);
			
			configBuilder.YYYJYYY();

			OOO_2.YYYYJJJJJJJJJJJ().YYYYJJJJJJJJJJJ(configBuilder.JJJJJJJJJJJJJ());
			
			PushAgent mPushAgent = PushAgent.getInstance(this);
			
			// Notification resources are looked up under this package name instead of the app's
			// own.
			mPushAgent.setResourcePackageName("com.drararia.browser");
			
			// Each meta-data value is null if the manifest lacks it. UMConfigure.init runs before
			// register so registration uses this key, channel and secret.
			UMConfigure.init(this, com.drararia.push.util.MetaData.getMetaString(this, "UMENG_APPKEY"), com.drararia.push.util.MetaData.getMetaString(this, "UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, com.drararia.push.util.MetaData.getMetaString(this, "UMENG_MESSAGE_SECRET"));
			
			//注册推送服务
			mPushAgent.register(new RegisterCallback(this, context));
			
			mPushAgent.setMessageHandler(new NotificationHandler(this));
			
			mPushAgent.setNotificationClickHandler(new ClickHandler(this));
			
		}
	}

}
