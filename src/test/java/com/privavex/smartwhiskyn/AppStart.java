package com.privavex.smartwhiskyn;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.privavex.smartwhiskyn.activity.Activity_Menu;
import com.privavex.stubs.LabelServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Collections;

/**
 * The app's start, run by `mvn test -Dtest=AppStart` (left out of the normal test run): the label
 * server stand-in on this machine (the pom's rfidUrl and imgUrl settings point the app at it), the
 * phone's part (Bluetooth on, one bonded reader), then the launcher activity, whose screen is saved
 * to target/menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		LabelServer.start();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice reader = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
		shadowOf(reader).setName("RFID KR900L");
		shadowOf(adapter).setBondedDevices(Collections.singleton(reader));

		Activity_Menu menu = Robolectric.buildActivity(Activity_Menu.class).setup().get();
		View screen = menu.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Activity_Menu started; its screen is saved to target/menu.png");
	}
}
