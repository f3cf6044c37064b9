/*
 * Shows a dialog-style screen with two buttons and a list of ten related apps, each row built from
 * an icon and a label. onCreate fills the labels from string resources and builds an inline
 * adapter over them and the icon and id arrays. It then adds a new ListView to the layout's
 * relative container. Tapping a row goes to onItemClick, which opens a web page picked by the
 * row's position. Because onStop calls finish, leaving this screen for a page or the about screen
 * closes it.
 */
package arduino.wifi.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class DialogActivity extends Activity implements android.widget.AdapterView.OnItemClickListener{
	
	/**
	 * Parallel to itemIcons and labels by index: getItemId returns the entry at the row position,
	 * so position 0 yields 101 and position 9 yields 110.
	 */
	public int [] itemIds = {101, 102, 103, 104, 105, 106, 107, 108, 109, 110};
	/**
	 * Holds one icon per row, indexed like labels, so it needs at least as many entries as labels
	 * or getView goes out of bounds.
	 */
	Integer[] itemIcons = {
			R.drawable.icon_arduino_device,
			R.drawable.icon_arduino,
			R.drawable.icon_arduino,
			R.drawable.icon_ioio,
			R.drawable.icon_ioio,
			R.drawable.icon_ioio,
			R.drawable.icon_ioio,
			R.drawable.icon_ioio,
			R.drawable.icon_android,
			R.drawable.icon_android,
	};
	ArrayList<String> labels;
	
	protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       // The left icon feature has to be requested before setContentView, because window features
       // are fixed once content is set.
       requestWindowFeature(Window.FEATURE_LEFT_ICON);
       
       setContentView(R.layout.dialog_exit);
       
       getWindow().setTitle("This is just a test");
       getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_alert);
       findViewById(R.id.buttonDialogCode).setOnClickListener(aboutClickListener);
       findViewById(R.id.buttonDialogOk).setOnClickListener(exitClickListener);
       
       // The order here sets the row order, and onItemClick maps each position to its link, so
       // inserting a label also means shifting the switch cases.
       labels = new ArrayList<String>();
       labels.add(getString(R.string.app_arduino_device));
		labels.add(getString(R.string.app_arduino_led));
		labels.add(getString(R.string.app_arduino_btled));
		labels.add(getString(R.string.app_ioio_device));
		labels.add(getString(R.string.app_ioio_led));
		labels.add(getString(R.string.app_ioio_rc));
		labels.add(getString(R.string.app_ioio_volt));
		labels.add(getString(R.string.app_ioio_alarm));
		labels.add(getString(R.string.app_rfid_time));
		labels.add(getString(R.string.app_nfc_time));

		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return labels.size();
			}

			@Override
			public Object getItem(int i) {
				return labels.get(i);
			}

			@Override
			public long getItemId(int i) {
				return itemIds[i];
			}

			@Override
			public View getView(int i, View view, ViewGroup viewGroup) {
				// A fresh row is inflated on every call and the recycled view argument is not
				// reused, so nothing from an earlier row carries over.
				LinearLayout row = new LinearLayout(DialogActivity.this);
				

				getLayoutInflater().inflate(R.layout.layout_infla,
						row);

				ImageView iconView = (ImageView) row.findViewById(R.id.imageView);
				// These sizes are raw pixels written straight into the inflated layout params, not
				// density-scaled values.
				iconView.getLayoutParams().height = 100;
				iconView.getLayoutParams().width = 100;
				iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iconView.setImageResource(itemIcons[i]);

				
				TextView textView = (TextView) row.findViewById(R.id.textView);

				textView.setTextSize(22);
				textView.setTextColor(Color.BLACK);

				
				textView.setText(labels.get(i));

				return row;
			}
		};

		ListView listView = new ListView(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		RelativeLayout layout = (RelativeLayout)findViewById(R.id.rLayout);
		layout.addView(listView);

    }
	
	private OnClickListener aboutClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(DialogActivity.this, about.class);
        	startActivity(intent);
			
		}
	};
	
	private OnClickListener exitClickListener = new OnClickListener()
	{
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v)
		{
			// Finishing first and then exiting the process ends the whole app, not only this
			// screen.
			DialogActivity.this.finish();
			System.exit(0);
		}
	};
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int whichItem, long id) {
		Intent webLink;
		
		// depending on the position is the url we open in the browser
		switch (whichItem){
		
		case 0:
			webLink = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=com.app.control"));
			startActivity(webLink);
			break;
			
		case 1:
			webLink = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=arduino.control.rgbleds"));
			startActivity(webLink);
			break;
			
		case 2:
			webLink = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=arduino.bluetooth.rgbleds"));
			startActivity(webLink);
			break;

		case 3:
			webLink = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=ioio.bluetooth.control"));
			startActivity(webLink);
			break;

		case 4:
			webLink = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=ioio.control.rgbled"));
			startActivity(webLink);
			break;

		case 5:
			webLink = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=app.android.rc"));
			startActivity(webLink);
			break;

		case 6:
			webLink = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=ioio.app.voltmeter"));
			startActivity(webLink);
			break;

		case 7:
			webLink = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=ioio.android.sensoralarm"));
			startActivity(webLink);
			break;

		case 8:
			webLink = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=app.rfid.androidtimestamp"));
			startActivity(webLink);
			break;

		case 9:
			webLink = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=app.nfc.checkin"));
			startActivity(webLink);
			break;

		default:
			break;

		}

	}
	
	@Override
	public void onStop(){
		
		super.onStop();
		// Ends the activity as soon as it is no longer visible, so going back after opening a link
		// or the about screen does not return to this list.
		finish();
	}
	
	
}
