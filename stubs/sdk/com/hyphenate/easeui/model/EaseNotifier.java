package com.hyphenate.easeui.model;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.hyphenate.chat.EMMessage;

/** Stand-in for EaseUI's notifier (see com.hyphenate.easeui.controller.EaseUI): buzz and tone for a new message. */
public class EaseNotifier {
	private final Context context;

	public EaseNotifier(Context context) {
		this.context = context;
	}

	public void viberateAndPlayTone(EMMessage message) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
		Ringtone tone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		// null when the device has no notification sound set
		if (tone != null) {
			tone.play();
		}
	}
}
