package arduino.wifi.control;

import android.app.Application;

import arduino.wifi.control.database.DatabaseHelper;

/**
 * Hands the application context to the device database, so activities can call
 * DatabaseHelper.getInstance() without one.
 */
public class ControlApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Application.onCreate runs before any activity is created, so activities find the
		// instance already set.
		DatabaseHelper.init(this);
	}
}
