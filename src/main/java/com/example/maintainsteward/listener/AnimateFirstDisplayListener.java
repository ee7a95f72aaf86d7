/*
 * Keeps one process-wide, synchronized list of image addresses in a static field.
 */
package com.example.maintainsteward.listener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 已显示过的图片地址，退出时清空
 */
public class AnimateFirstDisplayListener {

	public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
}
