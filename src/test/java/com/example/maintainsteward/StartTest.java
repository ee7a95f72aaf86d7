package com.example.maintainsteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {

	@Test
	public void launcherShowsMainScreenWithFourTabs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("首页", ((RadioButton) main.findViewById(R.id.rb1)).getText().toString());
		assertEquals("我的", ((RadioButton) main.findViewById(R.id.rb4)).getText().toString());
		assertTrue(waitFor(() -> shownText(main.getWindow().getDecorView()).contains("水电维修")));
	}
}
