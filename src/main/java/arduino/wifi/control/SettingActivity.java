/*
 * Shows the address form filled from default shared preferences under the keys ipaddress and port.
 * On Save it writes both fields back as plain strings and then restarts MainActivity. Save and
 * Cancel both end by finishing this screen.
 */
package arduino.wifi.control;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Edits the saved IP address and port that MainActivity connects to.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener
{
	private SharedPreferences prefs;
	private EditText ipEditText;
	private EditText portEditText;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ip_dialog);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		ipEditText = (EditText) findViewById(R.id.editTextIP);
		portEditText = (EditText) findViewById(R.id.editTextPort);
		// An empty string is shown for either field when nothing has been saved under its key yet.
		ipEditText.setText(prefs.getString("ipaddress", ""));
		portEditText.setText(prefs.getString("port", ""));

		findViewById(R.id.buttonSave).setOnClickListener(this);
		findViewById(R.id.buttonCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Any click that is not Save, meaning Cancel, skips straight to finish().
		if (v.getId() == R.id.buttonSave) {
			// commit() writes synchronously, so both values are stored before MainActivity is
			// recreated and reads them.
			prefs.edit()
					.putString("ipaddress", ipEditText.getText().toString())
					.putString("port", portEditText.getText().toString())
					.commit();
			// Recreate the main screen so it reads the new address.
			Intent refreshMain = new Intent(getApplicationContext(), MainActivity.class);
			// Clears any activities above an existing MainActivity in the task, so the new one
			// takes their place.
			refreshMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(refreshMain);
		}
		finish();
	}
}
