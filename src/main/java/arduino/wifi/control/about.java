/*
 * Shows the about layout and does nothing else.
 */
package arduino.wifi.control;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * A plain screen about the app.
 */
public class about extends AppCompatActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
