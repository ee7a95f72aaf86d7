package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.model.EaseNotifier;

/** Stand-in for Hyphenate's EaseUI kit: here only its new-message notifier is used. */
public class EaseUI {
	private static final EaseUI instance = new EaseUI();
	private EaseNotifier notifier;

	public static EaseUI getInstance() {
		return instance;
	}

	/** Call once from the Application, before any message arrives. */
	public boolean init(Context context, EMOptions options) {
		notifier = new EaseNotifier(context.getApplicationContext());
		return true;
	}

	public EaseNotifier getNotifier() {
		return notifier;
	}
}
