/*
 * Wraps AlertDialog.Builder so that back or an outside touch can dismiss the dialog only when a
 * negative button was added; otherwise the user must press the positive button. cancelable is
 * applied in create, so the setters may be called in any order.
 */
package com.zenteria.gofishingvisitor.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/** 版本更新提示框，没有取消按钮时必须更新 */
public class VersionDetectionDialog {
	public static class Builder {
		private final AlertDialog.Builder builder;
		private boolean cancelable;

		public Builder(Context context) {
			builder = new AlertDialog.Builder(context);
		}

		public Builder setTitle(String title) {
			builder.setTitle(title);
			return this;
		}

		public Builder setMessage(String message) {
			builder.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(text, listener);
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(text, listener);
			cancelable = true;
			return this;
		}

		public Dialog create() {
			builder.setCancelable(cancelable);
			return builder.create();
		}
	}
}
