package com.example.maintainsteward;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would: the manifest's launcher activity under Robolectric, with the web service
 * replacement on 127.0.0.1. Prints what the screen shows and saves target/screenshot.png.
 * Run: mvn -q test -Dtest=Launcher (add -Dlogin=true to start as the seed user).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher extends AppTestCase {

	@Test
	public void start() throws Exception {
		if (Boolean.getBoolean("login")) loginSeedUser();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		waitFor(() -> false); // lets the replies of the start arrive
		View root = main.getWindow().getDecorView();
		System.out.println("server: " + server.baseUrl() + "\n--- screen ---\n" + shownText(root));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screenshot.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}
}
