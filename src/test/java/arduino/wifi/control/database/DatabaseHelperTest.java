/*
 * Checks DatabaseHelper's four seeded rows, their order and starting values, that updates touch
 * only the columns given and report how many rows changed, and that an empty table gives null
 * rather than an empty list.
 */
package arduino.wifi.control.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest
{
	/**
	 * getInstance() returns whatever init last stored, so this field depends on the application's
	 * start having run init already.
	 */
	private final DatabaseHelper database = DatabaseHelper.getInstance();

	@Test
	public void startsWithFourDevicesOffInIdOrder()
	{
		List<DatabaseHelper.DeviceRecord> devices = database.getAllDevices();
		assertEquals(4, devices.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(i + 1, devices.get(i).getId());
			assertEquals("Device" + (i + 1), devices.get(i).getName());
			assertEquals(0, devices.get(i).getState());
		}
	}

	@Test
	public void updatesChangeOnlyTheirColumnsAndCountRows()
	{
		ContentValues values = new ContentValues();
		values.put("name", "Fan");
		// The pin is put as the string "9" and reads back as the int 9 through getAllDevices.
		values.put("pin", "9");
		assertEquals(1, database.updateDevice(values, 4));
		assertEquals(1, database.updateDeviceState(4, 1));
		assertArrayEquals(new String[] {"4", "Fan", "1", "9"}, database.getDeviceRow(4));
		assertEquals(9, database.getAllDevices().get(3).getPin());

		// Id 5 matches no row, so the update changes 0 rows and the lookup returns null.
		assertEquals(0, database.updateDeviceState(5, 1));
		assertNull(database.getDeviceRow(5));
	}

	@Test
	public void emptyTableGivesNoList()
	{
		// Deletes every row directly through the database, bypassing the helper's own methods.
		database.getWritableDatabase().delete("devices", null, null);
		assertNull(database.getAllDevices());
	}
}
