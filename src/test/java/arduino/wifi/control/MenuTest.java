/*
 * Opens the screens reachable from MainActivity's options menu and its back key, and checks what
 * each shows and where its buttons lead. open() inflates the menu into a RoboMenu, selects one
 * item and returns the intent that selection started. follow() checks that the intent targets the
 * expected class and builds that activity from it. Each screen is built from the intent captured
 * from the one before, in the order a user would move through them.
 */
package arduino.wifi.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import esp8266.ArduinoDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	static Intent open(MainActivity from, int menuItem)
	{
		Menu menu = new RoboMenu(from);
		from.onCreateOptionsMenu(menu);
		// The selection must report the item as handled; Robolectric returns null for the intent
		// if nothing was started.
		assertTrue(from.onOptionsItemSelected(menu.findItem(menuItem)));
		return shadowOf(from).getNextStartedActivity();
	}

	static <T extends Activity> T follow(Intent intent, Class<T> screen)
	{
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building from the intent itself passes along anything the sender put into it.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void hardwareShowsGuideWithJavaScript()
	{
		MainActivity main = MainActivityTest.start();
		Hardware hardware = follow(open(main, R.id.hardware), Hardware.class);
		WebView web = (WebView) hardware.findViewById(R.id.webView1);

		// The guide screen must enable JavaScript in its WebView and load one fixed page address.
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals("http://maker-blog.example/2015/05/arduino-wifi-control-with-esp8266-module.html",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void settingsSaveAddressThatMainShowsAndConnectsTo() throws Exception
	{
		// Port 1 is saved first so the test can see the settings screen showing the stored value
		// before it is changed.
		MainActivityTest.saveAddress("127.0.0.1", 1);
		MainActivity main = MainActivityTest.start();
		SettingActivity settings = follow(open(main, R.id.action_settings), SettingActivity.class);
		EditText port = (EditText) settings.findViewById(R.id.editTextPort);
		assertEquals("1", port.getText().toString());

		ArduinoDevice device = new ArduinoDevice(0);
		try {
			// The field is overwritten with a live device's port, so the reopened main screen can
			// both show that port and connect to it.
			port.setText(String.valueOf(device.getPort()));
			settings.findViewById(R.id.buttonSave).performClick();
			assertTrue(settings.isFinishing());

			MainActivity reopened = follow(shadowOf(settings).getNextStartedActivity(), MainActivity.class);
			assertEquals("Connect to 127.0.0.1 Port " + device.getPort(), reopened.connectButton.getText().toString());
			reopened.connectButton.performClick();
			assertEquals("Connect OK", ShadowToast.getTextOfLatestToast());
		} finally {
			device.stop();
		}
	}

	@Test
	public void aboutOpensFromMenuAndFromDialog()
	{
		MainActivity main = MainActivityTest.start();
		about screen = follow(open(main, R.id.about), about.class);
		assertEquals(screen.getString(R.string.about_text), ((TextView) screen.findViewById(R.id.aboutText)).getText().toString());

		// DialogActivity is built directly, and its code button must open the same about screen as
		// the menu does.
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
		dialog.findViewById(R.id.buttonDialogCode).performClick();
		follow(shadowOf(dialog).getNextStartedActivity(), about.class);
	}

	@Test
	public void backKeyOpensRelatedAppsThatOpenTheirStorePages()
	{
		MainActivity main = MainActivityTest.start();
		// Down and up are both sent because a key press is a pair; together they must make
		// MainActivity start DialogActivity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		DialogActivity dialog = follow(shadowOf(main).getNextStartedActivity(), DialogActivity.class);

		ListView list = (ListView) ((ViewGroup) dialog.findViewById(R.id.rLayout)).getChildAt(0);
		// The list holds 10 entries, and position 9, the last, is checked for its text and its
		// icon resource.
		assertEquals(10, list.getAdapter().getCount());
		View last = list.getAdapter().getView(9, null, list);
		assertEquals(dialog.getString(R.string.app_nfc_time), ((TextView) last.findViewById(R.id.textView)).getText().toString());
		assertEquals(R.drawable.icon_android,
				shadowOf(((ImageView) last.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());

		// Clicking that entry must start a VIEW intent for the app's store page.
		list.performItemClick(last, 9, 110);
		Intent store = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=app.nfc.checkin"), store.getData());
	}
}
