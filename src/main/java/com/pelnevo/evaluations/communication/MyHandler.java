/*
 * Dispatches Android Handler messages by their what code to callbacks a subclass supplies: success
 * and failed must be written, while onStart and cancleRetry do nothing by default. Exceptions from
 * onStart, and any Throwable from success or failed, are printed and swallowed so one bad callback
 * does not break the handler.
 */
package com.pelnevo.evaluations.communication;

import android.os.Handler;
import android.os.Message;

public abstract class MyHandler extends Handler{

	public static final int MSG_FAILED = 0;
	public static final int MSG_SUCCESS = 1;
	public static final int MSG_TRY_AGAIN = 2;
	public static final int MSG_CANCLE = 3;
	public static final int MSG_START = 4;
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what){
		case MSG_START:
			try{
				onStart(msg);
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		case MSG_SUCCESS:
			try{
				success(msg);
			}catch(Throwable e){
				e.printStackTrace();
			}
			break;
		case MSG_FAILED:
			try{
				failed(msg);
			}catch(Throwable e){
				e.printStackTrace();
			}
			break;
		// cancleRetry runs outside any try block, so anything it throws leaves handleMessage and
		// skips the base call below.
		case MSG_CANCLE:{
			cancleRetry();
		}
		}
		// After the switch every message, including codes with no case such as MSG_TRY_AGAIN, also
		// reaches the base Handler's handleMessage.
		super.handleMessage(msg);
	}
	
	public void onStart(Message msg){
		
	}
	
	public abstract void success(Message msg);
	
	public abstract void failed(Message msg);
	
	public void cancleRetry(){}
}
