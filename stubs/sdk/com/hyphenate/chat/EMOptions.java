package com.hyphenate.chat;

/** Stand-in for Hyphenate's client options (see EaseUI.init): the stand-in has none to set. */
public class EMOptions {
}
