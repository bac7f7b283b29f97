/*
 * A static wrapper that forwards game analytics calls to DataEye and sets up DCAgent with a
 * channel ID. init must run first. It stores the context, initializes DataEye, reads the channel
 * from the mmiap.xml resource through getMMChID and configures DCAgent with it. The lifecycle,
 * event, level, pay, coin and item methods each forward their arguments. buy and use also fill in
 * a fixed item type text.
 */
package com.yi.daibird;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dataeye.DCAgent;
import com.yi.dataeye.DataEye;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class Statistics {

	private static Context m_ctx = null;

	/**
	 * 初始化游戏统计
	 * 
	 * @param ctx 上下文
	 */
    public static void init(Context ctx) {
        m_ctx = ctx;
        DataEye.init(m_ctx);
        
        // init dcagent channel information
        String mmchl = getMMChID(ctx);
        Log.i("YILOG", "mmchl:" + mmchl);
        // The channel is never empty here, because getMMChID falls back to its default.
        DCAgent.initConfig( ctx, ctx.getString(R.string.DC_APPID),  mmchl);
    }

	/**
	 * 在Activity中调用，是Activity生命周期开始
	 */
    public static void onResume() {
        DataEye.onResume();
    }

	/**
	 * 在Activity中调用，Activity暂停时
	 */
    public static void onPause() {
        DataEye.onPause();
    }

    public static void onEvent(String eventId) {
        DataEye.onEvent(eventId);
    }

	/**
	 * 在Activity结束之前调用
	 */
    public static void onKillProcessOrExit() {
        DataEye.onKillProcessOrExit();
    }

	/**
	 * 
	 * @param eventId 任务ID
	 * @param levelID 任务子项ID
	 */
    public static void levelEvent(String eventId, String levelID) {
        DataEye.levelEvent(eventId, levelID);
    }
    
    public static void pay(double money, double coin, int source) {
        DataEye.pay(money, coin, source);
    }
    
	/**
	 * @param mTotalCount 虚拟币账户总额
	 * @param mEvent 事件
	 */
    public static void setCoinNum(long mTotalCount, String mEvent) {
        DataEye.setCoinNum(mTotalCount, mEvent);
    }
    
    public static void buy(String itemId, int itemCount, double coin) {
    	// coin is cast to int, which drops any fraction, so 2.9 becomes 2. The item type and
    	// currency name are fixed strings.
    	DataEye.itemBuy(itemId, "消耗品", itemCount, (int)coin, "宝石");
    }
    
	public static void itemGet(String mItemId, String mItemType, int mItemCount, String mReason) {
        DataEye.itemGet(mItemId, mItemType, mItemCount, mReason);
    }
	
    public static void use(String itemId, int itemCount, double coin) {
    	// Reported with a fixed item type and an empty final argument.
    	DataEye.itemUse(itemId, "消耗品", itemCount, "");
    }

    /**
     * 读取MM的ChannelID
     * @param context
     * @return
     */
    public static String getMMChID(Context context) {
		// Null when the resource is missing or can't be read. A null or empty result keeps the
		// default channel.
		String mmiapXml = Statistics.getAsserts("mmiap.xml", context);
		String channel = "000000000";
		if (mmiapXml !=null && mmiapXml.length() >0) {
			// A parse error is only printed, and the default channel stays in place.
			try {
				Document document = DocumentHelper.parseText(mmiapXml);
				Element root = document.getRootElement();
				// Gets the trimmed text of the root's channel child, or null if there is none. The
				// check below turns null or empty text back into the default.
				channel = root.elementTextTrim("channel");
				if (TextUtils.isEmpty(channel)) {
					channel = "000000000";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return channel;
	}
    
    public static String getAsserts(String sPropPath, Context context) {
		
		String sContent = null;
		InputStream istream = null;
		try {
			// Looks the name up as a class loader resource of the context's class, not through
			// Android's asset manager. The file must therefore be on that loader's path.
			Class<? extends Context> cls = context.getClass();
			ClassLoader loader = cls.getClassLoader();
			istream = loader.getResourceAsStream(sPropPath);	
			// A missing resource leaves sContent null instead of throwing.
			if (null != istream) {
				sContent = InputStream2String(istream);					
			} 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The close here runs after a normal read and after a read failure alike. A failed
			// close is only printed.
			if (istream != null) {
				try {
					istream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}		
		return sContent;
	}
	
	/** 读取输入流中的内容 */
	public static String InputStream2String(InputStream is) throws Exception {
		int BUFFER_SIZE = 4096;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[BUFFER_SIZE];
		int count = -1;
		// Copies up to 4096 bytes per read until the end of the stream. The caller opens and
		// closes the stream.
		while ((count = is.read(data, 0, BUFFER_SIZE)) != -1)
			outStream.write(data, 0, count);	 
		// The bytes are decoded with the platform's default charset.
		return new String(outStream.toByteArray());
	}

}
