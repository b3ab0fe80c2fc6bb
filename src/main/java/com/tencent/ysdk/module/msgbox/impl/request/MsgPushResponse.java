/*
 * Parses the message-push reply into a map of MsgBoxItem entries keyed by message id, plus an
 * optional pay message and a pay-enabled flag. handleResponse first reads the common return code
 * through the base class. It parses the body only when that code is 0. parseBody reads the "data"
 * array, filling each item only from the keys that are present, then reads the "pay_data" object
 * the same way and also its "pay_enable" flag. The first exception stops parsing and is only
 * printed. Items stored before it stay in the map and later fields are left at their defaults.
 */
package com.tencent.ysdk.module.msgbox.impl.request;

import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.libware.file.ChannelLog;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.module.msgbox.impl.MsgBoxItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgPushResponse extends BaseResponse
{
	
	private final String dataKey = "data";
	private final String bgPicUrlKey = "bg_pic_url";
	private final String endTimeKey = "end_time";
	private final String h5UrlKey = "h5_url";
	private final String messageIdKey = "message_id";
	private final String messageTypeKey = "message_type";
	private final String pushButtonTextKey = "push_button_text";
	private final String pushButtonUrlKey = "push_button_url";
	private final String showDelaySecKey = "show_delay_sec";
	private final String showFrequencyKey = "show_frequency";
	private final String showTypeKey = "show_type";
	private final String textKey = "text";
	private final String titleKey = "title";
	private final String payDataKey = "pay_data";
	private final String payEnableKey = "pay_enable";
	
	/**
	 * Raw map from message id to MsgBoxItem; it stays empty when the body has no usable "data"
	 * array.
	 */
	public HashMap messages;
	/**
	 * Defaults to true and becomes false only when pay_data carries a pay_enable value other than
	 * "1".
	 */
	public boolean payEnabled;
	/**
	 * Stays null unless a non-null pay_data object is parsed.
	 */
	public MsgBoxItem payMessage;
	
	public MsgPushResponse()
	{
		this.messages = new HashMap();
		this.payEnabled = true;
		this.payMessage = null;
		// keeps a reference to the hotfix class
		Class<Fix> fixClass = Fix.class;
	}
	private void parseBody(JsonWrapper jsonRsp)
	{
		try
		{
			if (jsonRsp.has(dataKey))
			{
				// A JSON null "data" returns at once, so "pay_data" is not read at all and the pay
				// fields keep their defaults.
				if (jsonRsp.get(dataKey) == JSONObject.NULL)
				{
					ChannelLog.info("YSDK MSGBOX", jsonRsp.toString());
					return;
				}
				else
				{
					// The value is read as a string and re-parsed as an array. Malformed text
					// throws and ends parsing through the outer catch.
					JSONArray jsonData = new JSONArray(jsonRsp.getString(dataKey));
					for (int i = 0; i < jsonData.length(); ++i)
					{
						JSONObject jsonNews = jsonData.getJSONObject(i);
						if (jsonNews != null)
						{
							MsgBoxItem news = new MsgBoxItem();
							 
							if (jsonNews.has(bgPicUrlKey))
								news.setBgPicUrl(jsonNews.getString(bgPicUrlKey));
							if (jsonNews.has(h5UrlKey))
								news.setH5Url(jsonNews.getString(h5UrlKey));
							if (jsonNews.has(messageIdKey))
								news.setMessageId(jsonNews.getString(messageIdKey));
							if (jsonNews.has(messageTypeKey))
								news.setMessageType(jsonNews.getInt(messageTypeKey));
							if (jsonNews.has(pushButtonTextKey))
								news.setPushButtonText(jsonNews.getString(pushButtonTextKey));
							if (jsonNews.has(pushButtonUrlKey))
								news.setPushButtonUrl(jsonNews.getString(pushButtonUrlKey));
							if (jsonNews.has(showDelaySecKey))
								news.setShowDelaySec(jsonNews.getInt(showDelaySecKey));
							if (jsonNews.has(showFrequencyKey))
								news.setShowFrequency(jsonNews.getInt(showFrequencyKey));
							if (jsonNews.has(endTimeKey))
								news.setEndTime(jsonNews.getLong(endTimeKey));
							if (jsonNews.has(showTypeKey))
								news.setShowType(jsonNews.getInt(showTypeKey));
							if (jsonNews.has(textKey))
								news.setText(jsonNews.getString(textKey));
							if (jsonNews.has(titleKey))
								news.setTitle(jsonNews.getString(titleKey));
							// Items are keyed by message id, so a later item with the same id
							// replaces an earlier one.
							this.messages.put(news.getMessageId(), news);
						}
					}
				}
			}
			else
			{
				ChannelLog.info("YSDK MSGBOX", jsonRsp.toString());
			}
			
			if (jsonRsp.has(payDataKey))
			{
				if (jsonRsp.get(payDataKey) == JSONObject.NULL)
				{
					ChannelLog.info("YSDK MSGBOX", jsonRsp.toString());
				}
				else
				{
					// pay_data is read as a string and re-parsed as a JSON object, just as "data"
					// is parsed as an array.
					JSONObject jsonPayNews = new JSONObject(jsonRsp.getString(payDataKey));
					if (jsonPayNews != null)
					{
						// Only the exact string "1" enables pay. For example "0" or "true" sets
						// the flag to false, and a missing key keeps the default true.
						if (jsonPayNews.has(payEnableKey))
							this.payEnabled = jsonPayNews.getString(payEnableKey).equals("1");
						
						// A pay message object is created even when none of the item keys are
						// present.
						this.payMessage = new MsgBoxItem();
						
						if (jsonPayNews.has(bgPicUrlKey))
							this.payMessage.setBgPicUrl(jsonPayNews.getString(bgPicUrlKey));
						if (jsonPayNews.has(h5UrlKey))
							this.payMessage.setH5Url(jsonPayNews.getString(h5UrlKey));
						if (jsonPayNews.has(messageIdKey))
							this.payMessage.setMessageId(jsonPayNews.getString(messageIdKey));
						if (jsonPayNews.has(messageTypeKey))
							this.payMessage.setMessageType(jsonPayNews.getInt(messageTypeKey));
						if (jsonPayNews.has(pushButtonTextKey))
							this.payMessage.setPushButtonText(jsonPayNews.getString(pushButtonTextKey));
						if (jsonPayNews.has(pushButtonUrlKey))
							this.payMessage.setPushButtonUrl(jsonPayNews.getString(pushButtonUrlKey));
						if (jsonPayNews.has(showDelaySecKey))
							this.payMessage.setShowDelaySec(jsonPayNews.getInt(showDelaySecKey));
						if (jsonPayNews.has(showFrequencyKey))
							this.payMessage.setShowFrequency(jsonPayNews.getInt(showFrequencyKey));
						if (jsonPayNews.has(endTimeKey))
							this.payMessage.setEndTime(jsonPayNews.getLong(endTimeKey));
						if (jsonPayNews.has(showTypeKey))
							this.payMessage.setShowType(jsonPayNews.getInt(showTypeKey));
						if (jsonPayNews.has(textKey))
							this.payMessage.setText(jsonPayNews.getString(textKey));
						if (jsonPayNews.has(titleKey))
							this.payMessage.setTitle(jsonPayNews.getString(titleKey));
					}
				}
			}
			else
			{
				ChannelLog.info("YSDK MSGBOX", jsonRsp.toString());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	public void handleResponse(JsonWrapper jsonRsp) 
	{
		super.parseCommon(jsonRsp);
		// Any nonzero return code skips body parsing, leaving messages empty, payEnabled true and
		// payMessage null.
		if (retCode == 0)
			parseBody(jsonRsp);
		else
			ChannelLog.info("YSDK MSGBOX", jsonRsp.toString());
	}

}
