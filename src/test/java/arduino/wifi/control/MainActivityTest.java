/*
 * Drives MainActivity under Robolectric against a local HTTP device that keeps four on/off states.
 * It checks the start screen, connecting and disconnecting, toggles, device edits and the visit
 * counter. Each test gets a new device on a free port from startDevice. The helpers save the
 * address into default shared preferences, build the activity, press Connect and fetch grid tiles
 * from the grid's adapter. Device states are read back through DatabaseHelper rows, where index 2
 * is the state column and index 3 the pin, and through the resource id of each tile's bulb
 * drawable.
 */
package arduino.wifi.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import arduino.wifi.control.database.DatabaseHelper;
import com.sun.net.httpserver.HttpServer;

import esp8266.ArduinoDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Static so the static helpers such as connect() can read its port; it is replaced before
	 * every test and stopped after each one.
	 */
	static ArduinoDevice device;

	@Before
	public void startDevice() throws Exception
	{
		// Port 0 lets the system pick a free port, so tests never compete for a fixed one;
		// getPort() reports the port chosen.
		device = new ArduinoDevice(0);
	}

	@After
	public void stopDevice()
	{
		device.stop();
	}

	static void saveAddress(String ip, int port)
	{
		// Uses the same keys SettingActivity writes, with the port stored as a string, and
		// commit() so the value is in place before the next activity reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("ipaddress", ip).putString("port", String.valueOf(port)).commit();
	}

	static MainActivity start()
	{
		// setup() takes the activity through create, start and resume, so onCreate's reads of
		// preferences and the database are done when this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static MainActivity connect()
	{
		// Reads the port of the device from startDevice, so it only works inside a test; the
		// assertions right after the click expect the connection's outcome to be visible already.
		saveAddress("127.0.0.1", device.getPort());
		MainActivity main = start();
		main.connectButton.performClick();
		return main;
	}

	static GridView grid(MainActivity main)
	{
		// The grid is taken as the first child of the rLayout container, so putting another view
		// before it would break every grid lookup.
		return (GridView) ((ViewGroup) main.findViewById(R.id.rLayout)).getChildAt(0);
	}

	static View tile(MainActivity main, int position)
	{
		GridView grid = grid(main);
		// Asks the adapter for a new view with no recycled one, so the tile reflects the adapter's
		// data at this moment.
		return grid.getAdapter().getView(position, null, grid);
	}

	static int bulb(View tile)
	{
		// Returns the resource id the bulb drawable was created from, for comparing with
		// R.drawable.bulb_on or bulb_off.
		return shadowOf(((ImageView) tile.findViewById(R.id.imageViewDevice)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startWithWifiShowsStatusSavedAddressAndHiddenGrid()
	{
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// A connection info with an SSID set makes the status report Wi-Fi as up and quote the
		// name.
		shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid("Home".getBytes()).build());
		saveAddress("127.0.0.1", 8080);
		MainActivity main = start();

		assertEquals("Wifi Connection OK\nSSID : \"Home\"", MainActivity.statusText.getText().toString());
		// Exact ARGB text color expected for the OK state; the no-Wi-Fi test expects a different
		// value.
		assertEquals(0xFF00CC00, MainActivity.statusText.getCurrentTextColor());
		assertEquals(View.VISIBLE, main.connectButton.getVisibility());
		assertEquals("Connect to 127.0.0.1 Port 8080", main.connectButton.getText().toString());
		assertEquals(4, grid(main).getAdapter().getCount());
		assertEquals("Device4", ((TextView) tile(main, 3).findViewById(R.id.textViewName)).getText().toString());
		// Tiles already exist for the database's four rows, but the grid stays invisible until a
		// connection succeeds.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.rLayout).getVisibility());
	}

	@Test
	public void startWithoutWifiHidesConnectButton()
	{
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// No address is saved in this test, so with Wi-Fi off the button is GONE and keeps its
		// plain label.
		wifi.setWifiEnabled(false);
		MainActivity main = start();

		assertEquals("No WiFi Connection", MainActivity.statusText.getText().toString());
		assertEquals(0xFFCC0000, MainActivity.statusText.getCurrentTextColor());
		assertEquals(View.GONE, main.connectButton.getVisibility());
		assertEquals("Connect", main.connectButton.getText().toString());
	}

	@Test
	public void startWhileWifiHasNoSsidYetShowsNoConnection()
	{
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// An anonymous WifiInfo whose getSSID() returns null; the screen must treat it the same as
		// no Wi-Fi.
		shadowOf(wifi).setConnectionInfo(new WifiInfo() {
			@Override
			public String getSSID()
			{
				return null;
			}
		});
		MainActivity main = start();

		assertEquals("No WiFi Connection", MainActivity.statusText.getText().toString());
		assertEquals(View.GONE, main.connectButton.getVisibility());
	}

	@Test
	public void connectWithoutAddressOpensDialogThatSavesOrCancels()
	{
		// No address was saved, so Connect opens the address dialog instead of connecting.
		MainActivity main = start();
		main.connectButton.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Set IP Address and Port", shadowOf(dialog).getTitle().toString());
		dialog.findViewById(R.id.buttonCancel).performClick();
		// Cancel only closes the dialog; the activity stays open, so the second click can open the
		// dialog again.
		assertFalse(dialog.isShowing());

		main.connectButton.performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editTextIP)).setText("127.0.0.1");
		((EditText) dialog.findViewById(R.id.editTextPort)).setText("8081");
		dialog.findViewById(R.id.buttonSave).performClick();

		// Saving finishes this MainActivity and starts a new one; building that one from the
		// captured intent shows it reads the saved port 8081.
		assertTrue(main.isFinishing());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity reopened = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("Connect to 127.0.0.1 Port 8081", reopened.connectButton.getText().toString());
	}

	@Test
	public void connectReadsDeviceStatesAndShowsGrid() throws Exception
	{
		// Switches device 2 on directly over HTTP before the app connects, so the connect must
		// take that state from the device's page rather than assume all are off.
		new URL("http://127.0.0.1:" + device.getPort() + "/?status2=1").openStream().close();
		MainActivity main = connect();

		assertEquals("Connect OK", ShadowToast.getTextOfLatestToast());
		assertEquals("Disconnect", main.connectButton.getText().toString());
		assertEquals(View.GONE, MainActivity.statusText.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rvlogo).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rLayout).getVisibility());
		// State column for device 2 is stored as 1, while device 1 stays 0.
		assertEquals("1", DatabaseHelper.getInstance().getDeviceRow(2)[2]);
		assertEquals("0", DatabaseHelper.getInstance().getDeviceRow(1)[2]);
		// Position 1 in the grid is the second row, device 2.
		View second = tile(main, 1);
		assertEquals(R.drawable.bulb_on, bulb(second));
		assertTrue(((ToggleButton) second.findViewById(R.id.buttonControl)).isChecked());
		assertEquals(R.drawable.bulb_off, bulb(tile(main, 0)));
	}

	@Test
	public void connectToSilentDeviceReportsErrorAndKeepsGridHidden()
	{
		// With the server stopped the port is closed, so the attempt fails outright instead of
		// getting an HTTP error status.
		device.stop();
		MainActivity main = connect();

		assertEquals("Connect Error!", ShadowToast.getTextOfLatestToast());
		assertEquals("Error! Check Connection", MainActivity.statusText.getText().toString());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.rLayout).getVisibility());
		assertFalse(main.connected);
	}

	@Test
	public void connectToDeviceAnsweringErrorKeepsGridHidden() throws Exception
	{
		// A one-off server that answers every request with status 500 and no body (length -1),
		// covering the HTTP-error path apart from a refused connection.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		int port = server.getAddress().getPort();
		saveAddress("127.0.0.1", port);
		MainActivity main = start();
		main.connectButton.performClick();
		// Stopped only after the click has returned with the error already shown.
		server.stop(0);

		// The toast appends the status code, 500 here, to the error text.
		assertEquals("Connect Error!500", ShadowToast.getTextOfLatestToast());
		assertEquals("Connect to 127.0.0.1 Port " + port, main.connectButton.getText().toString());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.rLayout).getVisibility());
		assertFalse(main.connected);
	}

	/**
	 * Only an IllegalStateException from the final schedule() call makes this pass; a failed
	 * assertion before it throws AssertionError instead, which still fails the test.
	 */
	@Test(expected = IllegalStateException.class)
	public void disconnectStopsPollingAndReopensMain()
	{
		MainActivity main = connect();
		// A second click on the button after a successful connect disconnects, finishing this
		// activity and starting MainActivity again.
		main.connectButton.performClick();

		assertTrue(main.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A cancelled timer refuses new tasks.
		main.pollTimer.schedule(main.new PollTask(), 0);
	}

	@Test
	public void toggleSwitchesDeviceAndStoresState()
	{
		MainActivity main = connect();
		View third = tile(main, 2);
		ToggleButton toggle = (ToggleButton) third.findViewById(R.id.buttonControl);

		// Position 2 is device 3; the first click turns it on at the device, in its database row
		// and in the bulb, and the second click reverses all three.
		toggle.performClick();
		assertTrue(device.isOn(3));
		assertEquals("1", DatabaseHelper.getInstance().getDeviceRow(3)[2]);
		assertEquals(R.drawable.bulb_on, bulb(third));

		toggle.performClick();
		assertFalse(device.isOn(3));
		assertEquals("0", DatabaseHelper.getInstance().getDeviceRow(3)[2]);
		assertEquals(R.drawable.bulb_off, bulb(third));
	}

	@Test
	public void toggleWhileNotConnectedSendsNothing()
	{
		saveAddress("127.0.0.1", device.getPort());
		// Address saved and device running, but Connect is never pressed, so the toggle must be
		// refused before anything is sent.
		MainActivity main = start();
		((ToggleButton) tile(main, 0).findViewById(R.id.buttonControl)).performClick();

		assertEquals("Arduino not Connect", ShadowToast.getTextOfLatestToast());
		assertEquals("Arduino not connect!", MainActivity.statusText.getText().toString());
		assertFalse(device.isOn(1));
		// Nothing reached the device, and device 1's stored state stays 0.
		assertEquals("0", DatabaseHelper.getInstance().getDeviceRow(1)[2]);
	}

	@Test
	public void editSavesNameAndPinThatLastAcrossRestart()
	{
		MainActivity main = start();
		// The settings icon on tile 1 opens the edit dialog for Device2, with its pin 2 already
		// filled in.
		tile(main, 1).findViewById(R.id.imgCmdSetting).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Edit Device2", shadowOf(dialog).getTitle().toString());
		EditText pin = (EditText) dialog.findViewById(R.id.editTextPin);
		assertEquals("2", pin.getText().toString());
		((EditText) dialog.findViewById(R.id.editTextName)).setText("Lamp");
		pin.setText("7");
		dialog.findViewById(R.id.buttonSave).performClick();

		assertFalse(dialog.isShowing());
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Closing the helper and running init again gives a new helper on the same database file,
		// so the name and pin read next come from what was stored.
		DatabaseHelper.getInstance().close();
		DatabaseHelper.init(RuntimeEnvironment.getApplication());
		MainActivity restarted = start();
		assertEquals("Lamp", ((TextView) tile(restarted, 1).findViewById(R.id.textViewName)).getText().toString());
		// The pin was typed as text and reads back as "7" from the pin column.
		assertEquals("7", DatabaseHelper.getInstance().getDeviceRow(2)[3]);
	}

	@Test
	public void returningToMainShowsNoAdWithoutOne()
	{
		// One full pause, stop, start and resume round trip, as when the user comes back to the
		// screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().start().resume().get();
		// Runs everything posted to the main looper during that round trip;
		// InterstitialAd.isLoaded() returns false, so no screen should start and the activity must
		// stay open.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}

	@Test
	public void visitCountIsSavedLoadedAndResetAtFour()
	{
		// Robolectric gives each test empty preferences, so the first screen starts with no stored
		// count.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Creating and stopping one screen leaves 3 stored under the count key.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
		assertEquals(3, prefs.getInt("count", -1));

		// Starting a second screen after that leaves both the stored count and the visitCount
		// field at 0.
		MainActivity main = start();
		assertEquals(0, prefs.getInt("count", -1));
		assertEquals(0, main.visitCount);
	}
}
