/*
 * Shows short toasts through one shared static Toast. The first Output call creates it with that
 * call's context, and later calls only replace its text and show it again, so quick messages
 * overwrite each other instead of queuing.
 */
package com.zenteria.gofishingvisitor.Tools;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
	private static  Context mContext;
	private static  Toast mToast;
	private static  ToastHelper mToastHelper;
	public ToastHelper(Context context) {
		mContext = context;
	}
	public static  ToastHelper getInstance(){
		if(mToastHelper == null){
			mToastHelper = new ToastHelper(mContext);
		}
		return mToastHelper;
	}
	public static void Output(Context context, String content){
		if(mToast == null){
			mToast = Toast.makeText(context,content,Toast.LENGTH_SHORT);
		}else{
			mToast.setText(content);
		}
		mToast.show();
	}
	public static void cancelToast(){
		if(mToast != null){
			mToast.cancel();

		}
	}
}
