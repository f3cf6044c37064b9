package arduino.wifi.control.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the four devices' names, pins and on/off states. Rows are numbered 1 to 4, and a state
 * of 1 means on.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
	private static final String TABLE = "devices";
	private static final String[] COLUMNS = {"id", "name", "state", "pin"};

	private static DatabaseHelper instance;

	private DatabaseHelper(Context context)
	{
		// File devices.db at schema version 1. onCreate runs only when the file does not exist
		// yet.
		super(context, "devices.db", null, 1);
	}

	/** Called by the application at start, before any activity asks for the instance. */
	public static void init(Context context)
	{
		// A second call replaces the instance. Callers close the old one first, as the restart
		// test does.
		instance = new DatabaseHelper(context);
	}

	public static DatabaseHelper getInstance()
	{
		// Null until init has run.
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, name TEXT, state INTEGER, pin INTEGER)");
		// Seeds ids 1 to 4 as Device1 to Device4, off, with the pin equal to the id, so Device3
		// starts on pin 3.
		for (int id = 1; id <= 4; id++) {
			ContentValues row = new ContentValues();
			row.put("id", id);
			row.put("name", "Device" + id);
			row.put("state", 0);
			row.put("pin", id);
			db.insert(TABLE, null, row);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/** All devices in id order, or null when there are none. */
	public List<DeviceRecord> getAllDevices()
	{
		// Ordered by id, so while all four rows exist, list index i holds device i + 1.
		Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "id");
		List<DeviceRecord> devices = new ArrayList<DeviceRecord>();
		while (cursor.moveToNext()) {
			devices.add(new DeviceRecord(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
		}
		cursor.close();
		// Callers must check for null, not for an empty list.
		return devices.isEmpty() ? null : devices;
	}

	/** {id, name, state, pin} of one device, or null when there is no such row. */
	public String[] getDeviceRow(int id)
	{
		// The id is bound as text. The INTEGER column's affinity makes "2" match the stored 2.
		Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, "id = ?", new String[] {String.valueOf(id)}, null, null, null);
		String[] row = null;
		if (cursor.moveToFirst()) {
			row = new String[COLUMNS.length];
			for (int i = 0; i < row.length; i++)
				row[i] = cursor.getString(i);
		}
		cursor.close();
		return row;
	}

	/** Returns the number of rows changed. */
	public int updateDeviceState(int id, int state)
	{
		ContentValues values = new ContentValues();
		values.put("state", state);
		// An id with no row changes nothing and returns 0. For example, id 5 gives 0.
		return updateDevice(values, id);
	}

	/** Writes the given columns (name and pin) to one device; returns the number of rows changed. */
	public int updateDevice(ContentValues values, int id)
	{
		// Keys in values must be column names. A pin given as "9" is stored as the integer 9.
		return getWritableDatabase().update(TABLE, values, "id = ?", new String[] {String.valueOf(id)});
	}

	public static class DeviceRecord
	{
		private final int id;
		private final String name;
		private final int state;
		private final int pin;

		public DeviceRecord(int id, String name, int state, int pin)
		{
			this.id = id;
			this.name = name;
			this.state = state;
			this.pin = pin;
		}

		public int getId() { return id; }

		public String getName() { return name; }

		public int getState() { return state; }

		public int getPin() { return pin; }
	}
}
