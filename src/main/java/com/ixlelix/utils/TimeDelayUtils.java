package com.ixlelix.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Disables a button for 60 s, showing the seconds left on it, then gives it text back.
 */
public class TimeDelayUtils {
	private Button button;
	private String text;

	public TimeDelayUtils(Button button, String text) {
		this.button = button;
		this.text = text;
	}

	// Call on the main thread.
	public void RunTimer() {
		button.setEnabled(false);
		new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				button.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				button.setText(text);
				button.setEnabled(true);
			}
		}.start();
	}
}
