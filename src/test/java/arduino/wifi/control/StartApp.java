/*
 * Runs the app once as a Robolectric test and prints the main screen's state instead of asserting
 * it. It starts an ArduinoDevice on a free port and saves that address in default shared
 * preferences. It then builds MainActivity from the package's launch intent and prints the status
 * line, button label and tiles before and after one Connect click.
 */
package arduino.wifi.control;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import esp8266.ArduinoDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app here: the manifest's launcher in Robolectric, with the device stand-in on this
 * machine, and prints what the main screen shows before and after Connect.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void run() throws Exception
	{
		ArduinoDevice device = new ArduinoDevice(0);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("ipaddress", "127.0.0.1").putString("port", String.valueOf(device.getPort())).commit();
		// The launch intent comes from the manifest through the package manager; printing its
		// class name shows which activity the launcher would open.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("arduino.wifi.control");
		System.out.println("Launcher: " + launch.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		print(main);
		main.connectButton.performClick();
		print(main);
		device.stop();
	}

	private static void print(MainActivity main)
	{
		// The status line is printed only while it is visible, since a successful connect hides
		// it.
		System.out.println("Status: " + (MainActivity.statusText.getVisibility() == View.VISIBLE ? MainActivity.statusText.getText() : "(hidden)"));
		System.out.println("Button: " + main.connectButton.getText());
		// Tiles are printed only while the grid is visible, so the output before Connect shows
		// just the status and the button.
		if (main.findViewById(R.id.rLayout).getVisibility() != View.VISIBLE)
			return;
		GridView grid = MainActivityTest.grid(main);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			// The toggle is read as a TextView so its current label can be printed.
			System.out.println("Tile: " + ((TextView) tile.findViewById(R.id.textViewName)).getText()
					+ " " + ((TextView) tile.findViewById(R.id.buttonControl)).getText());
		}
	}
}
