/*
 * Wraps ProgressDialog creation, text updates and dismissal. Each show method returns a shown,
 * non-cancellable dialog, or null if building or showing it threw. Callers pass that handle back
 * to setText or dismiss later, and both ignore a null handle, so a failed show does not crash the
 * calls that follow.
 */
package com.ixlelix.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil {
	public static ProgressDialog show(Context context, String title, String msg) {

		ProgressDialog pd = null;
		try {
			pd = new ProgressDialog(context);
			pd.setTitle(title);
			pd.setMessage(msg);
			pd.setCancelable(false);

			pd.show();
		} catch (Exception e) {
			e.printStackTrace();
			// Failure returns null instead of a half-built dialog, so callers must tolerate null.
			pd = null;
		}

		return pd;
	}

	public static ProgressDialog show(Context context, int title, int msg) {

		ProgressDialog pd = null;
		try {
			pd = new ProgressDialog(context);
			pd.setTitle(title);
			pd.setMessage(context.getText(msg));
			pd.setCancelable(false);

			pd.show();
		} catch (Exception e) {
			e.printStackTrace();
			pd = null;
		}

		return pd;
	}

	public static void setText(ProgressDialog pd, String title, String msg) {
		if (pd != null) {
			// A null title or message leaves the current text unchanged, so either one can be
			// updated alone.
			if (title != null)
				pd.setTitle(title);
			if (msg != null)
				pd.setMessage(msg);
		}
	}

	public static void dismiss(ProgressDialog pd) {
		// Dismisses only when the dialog is showing and still has a window; any exception from
		// dismiss is printed and swallowed.
		if (pd != null && pd.isShowing() && pd.getWindow() != null) {
			try {
				pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static ProgressDialog show(Context context, int title, int msg,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog pd = null;

		try {
			pd = new ProgressDialog(context);
			pd.setTitle(title);
			pd.setMessage(context.getText(msg));
			pd.setCancelable(false);
			pd.setOnCancelListener(cancelListener);

			pd.show();
		} catch (Exception e) {
			e.printStackTrace();
			pd = null;
		}

		return pd;
	}

	public static void setText(ProgressDialog pd, String title, String msg,
			DialogInterface.OnCancelListener cancelListener) {

		if (pd != null) {
			if (cancelListener != null)
				pd.setOnCancelListener(cancelListener);

			if (title != null)
				pd.setTitle(title);

			if (msg != null)
				pd.setMessage(msg);
		}
	}

}
