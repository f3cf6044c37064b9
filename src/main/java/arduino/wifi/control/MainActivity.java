/*
 * Android activity that controls switchable devices on the local network over plain HTTP, from a
 * grid of toggle buttons. onCreate reads the saved address and port from the default shared
 * preferences and checks Wi-Fi. It also loads the device rows from DatabaseHelper into four
 * parallel lists that back the grid adapter. The connect button calls fetchDeviceStates, which
 * reads ON/OFF for four devices from the root page and stores them; on success the grid is shown
 * and each toggle then calls sendCommand and mirrors a successful result into the database. All
 * requests run on the main thread, which the permit-all StrictMode policy set in onCreate allows.
 * A visit counter kept in the preferences is bumped at start, resume and stop, and shows an
 * interstitial ad when it reaches its threshold.
 */
package arduino.wifi.control;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import arduino.wifi.control.database.DatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Mirror of the "count" preference; onStart, onResume and onStop each increment it, or reset
     * it to 0 and try to show the ad.
     */
    int visitCount;

	/**
	 * Body of the last HTTP reply, written by both sendCommand and fetchDeviceStates; only
	 * fetchDeviceStates parses it.
	 */
	private String response;
	 
	private InterstitialAd interstitialAd;
	    
    boolean initialized =false;
    boolean busy = false;
    /**
     * Set true only after a successful fetch; the toggle listener checks it before sending.
     * Disconnect recreates the activity, so the new instance starts with false.
     */
    boolean connected = false;
    /**
     * Shared by the four parse blocks in fetchDeviceStates, so a device whose key is missing, or
     * whose text has neither ON nor OFF, is stored with the previous device's value. Example:
     * Device1 reads ON, Device2 is absent, so row 2 is also written as 1.
     */
    int lastState;
    private int itemCount;
    /**
     * Parallel lists: index i in each describes the same device, in the order getAllDevices
     * returned it. The adapter uses the grid position as the index and position+1 as the database
     * id.
     */
    public ArrayList<String> deviceNames=new ArrayList<String>();
    public ArrayList<Integer> deviceIds=new ArrayList<Integer>();
    public ArrayList<Integer> deviceStates=new ArrayList<Integer>();
    public ArrayList<Integer> devicePins=new ArrayList<Integer>();

    private GridView gridView;
    /**
     * Both request methods return successCode (0) or errorCode (1), and callers compare against
     * these fields.
     */
    int connectResult = 0;
    private int successCode = 0;
    private int errorCode = 1;

    /**
     * The "null" text is only an initial value; onCreate replaces it with the stored value or a
     * real null, and the connect click tests for a real null.
     */
    String ipAddress = "null";
    String port = "null";
    String ssid;
    Boolean enabled = false;
    
    /**
     * Connect timeout shared by both requests; the read timeouts differ, 5 s for commands and 10 s
     * for the status fetch.
     */
    int connectTimeout = 10000;
    
    /**
     * Markers searched for in the status page; Device1 to Device4 map to database ids 1 to 4.
     */
    String device1Key = "Device1";
    String device2Key = "Device2";
    String device3Key = "Device3";
    String device4Key = "Device4";

    Button connectButton;
    private RelativeLayout logoLayout;
    private RelativeLayout controlLayout;
    /**
     * Static so the request methods can write error text to it directly.
     */
    public static TextView statusText;

    /**
     * Created on each successful connect; cancelled on disconnect and in onStop.
     */
    Timer pollTimer;
 
    // poll messages are currently ignored
    Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) 
        {
        }
    };
    
    /**
     * Built in onCreate; getCount returns itemCount, so the grid shows exactly the records loaded
     * at startup.
     */
    BaseAdapter deviceAdapter;

    /**
     * Singleton from DatabaseHelper.getInstance(); every lookup and update here uses position+1 as
     * the row id.
     */
    DatabaseHelper database;
    
	public int sendCommand(int position, String deviceState)
    {
        HttpURLConnection connection = null;
        try
        {
        	URL url = new URL("http://"+ipAddress +":"+port +"/?status"+ (position + 1) + "=" + deviceState);

			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(connectTimeout);
			// Shorter read timeout than the status fetch, because only a short reply to one
			// command is expected.
			connection.setReadTimeout(5000);
			connection.setRequestMethod("GET");
			connection.setInstanceFollowRedirects(true);
			connection.setUseCaches(false);

			// This call performs the request, so timeouts and connection failures surface here.
			int responseCode = connection.getResponseCode();

			if (responseCode != 200) {
				// The code is appended directly to the message, e.g. "Connect Error!404".
				Toast.makeText(getApplicationContext(), "Connect Error!" + responseCode, Toast.LENGTH_SHORT)
						.show();
				connection.disconnect();
				return errorCode;
			}

			// no errors in connection, proceed to get response
			InputStream inStream = connection.getInputStream();
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			// Copies the body one byte at a time until read returns -1 at end of stream.
			int data = inStream.read();
			while (data != -1) {
				bao.write(data);
				data = inStream.read();
			}
			byte[] bData = bao.toByteArray();
			bao.close();
			// Decoded with the platform default charset.
			response = new String(bData);

			connection.disconnect();
		}

        catch (SocketTimeoutException e)
        {
            // Covers both the connect timeout and the 5 s read timeout.
            Toast.makeText(getApplicationContext(),"Time Out", Toast.LENGTH_SHORT).show();
            connection.disconnect();
            return errorCode;
        }

        catch (Exception e)
        {
            // Any other failure also writes a persistent message to the status line, in addition
            // to the toast.
            statusText.setText("Error! Check Connection");
            Toast.makeText(getApplicationContext(),"Connect Error!", Toast.LENGTH_SHORT).show();
            connection.disconnect();
            return errorCode;
        }
        return successCode;
    }
    /**
     * Returns the current SSID whenever Wi-Fi is enabled and has one, otherwise "none". onCreate
     * compares against that exact string to decide whether to offer the connect button.
     */
    public String getWifiSsid(Context context) {
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        final String NO_WIFI = "none";

        if (wifiManager.isWifiEnabled() && wifiInfo.getSSID() != null) {
            return wifiInfo.getSSID();
        }
        return NO_WIFI;
    }

    /**
     * Shows the interstitial only if loading has finished; otherwise nothing is shown, though
     * callers have already reset the counter.
     */
    public void showAdIfLoaded()
    {
        if (interstitialAd.isLoaded())
            interstitialAd.show();
    }

	/**
	 * Fetches the root page, reads an ON/OFF state for each of the four devices and writes them to
	 * rows 1 to 4, then hides the status line. Returns successCode or errorCode the same way as
	 * sendCommand.
	 */
	public int fetchDeviceStates()
    {
        HttpURLConnection connection = null;
		try {
			URL url = new URL("http://" + ipAddress + ":" + port + "/");

			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("GET");
			connection.setInstanceFollowRedirects(true);
			connection.setUseCaches(false);

			int responseCode = connection.getResponseCode();

			if (responseCode == 200) {
				// no errors in connection, proceed to get response
				InputStream inStream = connection.getInputStream();
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				int data = inStream.read();
				while (data != -1) {
					bao.write(data);
					data = inStream.read();
				}
				byte[] bData = bao.toByteArray();
				bao.close();

				response = new String(bData);

				// use response to get state of devices
				// and update the database
				if (response.indexOf(device1Key) > 0) {
					int keyIndex = response.indexOf(device1Key);
					String stateText = response.substring(keyIndex, keyIndex + 14);
					if (stateText.indexOf("ON") > 0) {
						lastState = 1;

					} else if (stateText.indexOf("OFF") > 0) {
						lastState = 0;
					}
				}
				// The update runs even when the key was not found, writing whatever lastState
				// currently holds.
				long updResult1 = database.updateDeviceState(1, lastState);
				if (updResult1 <= 0)
					Toast.makeText(getApplicationContext(), "Update ERROR", Toast.LENGTH_LONG).show();
				// Same parsing for Device2, written to row 2; the Device3 and Device4 blocks
				// follow the same pattern.
				if (response.indexOf(device2Key) > 0) {
					int keyIndex = response.indexOf(device2Key);
					String stateText = response.substring(keyIndex, keyIndex + 14);
					if (stateText.indexOf("ON") > 0) {
						lastState = 1;

					} else if (stateText.indexOf("OFF") > 0) {
						lastState = 0;
					}
				}
				long updResult2 = database.updateDeviceState(2, lastState);
				if (updResult2 <= 0)
					Toast.makeText(getApplicationContext(), "Update ERROR", Toast.LENGTH_LONG).show();
				if (response.indexOf(device3Key) > 0) {
					int keyIndex = response.indexOf(device3Key);
					String stateText = response.substring(keyIndex, keyIndex + 14);
					if (stateText.indexOf("ON") > 0) {
						lastState = 1;

					} else if (stateText.indexOf("OFF") > 0) {
						lastState = 0;
					}
				}
				long updResult3 = database.updateDeviceState(3, lastState);
				if (updResult3 <= 0)
					Toast.makeText(getApplicationContext(), "Update ERROR", Toast.LENGTH_LONG).show();
				if (response.indexOf(device4Key) > 0) {
					int keyIndex = response.indexOf(device4Key);
					String stateText = response.substring(keyIndex, keyIndex + 14);
					if (stateText.indexOf("ON") > 0) {
						lastState = 1;

					} else if (stateText.indexOf("OFF") > 0) {
						lastState = 0;
					}
				}
				long updResult4 = database.updateDeviceState(4, lastState);
				if (updResult4 <= 0)
					Toast.makeText(getApplicationContext(), "Update ERROR", Toast.LENGTH_LONG).show();

				// Reached only after all four rows were written; update failures show a toast but
				// do not change the result.
				Toast.makeText(getApplicationContext(), "Connect OK", Toast.LENGTH_SHORT).show();
				statusText.setVisibility(View.GONE);
			} else {
				Toast.makeText(getApplicationContext(), "Connect Error!" + responseCode, Toast.LENGTH_SHORT).show();
				connection.disconnect();
				return errorCode;
			}

			connection.disconnect();
		}

        catch (SocketTimeoutException e)
        {
            Toast.makeText(getApplicationContext(),"Connection Time Out", Toast.LENGTH_SHORT).show();
            connection.disconnect();
            return errorCode;
        }

        catch (Exception e)
        {
            statusText.setText("Error! Check Connection");
            Toast.makeText(getApplicationContext(),"Connect Error!", Toast.LENGTH_SHORT).show();
            connection.disconnect();
            return errorCode;
        }

        return successCode;
    }

    /**
     * Runs on the Timer's thread and only posts message 0 to uiHandler. It is scheduled with a 10
     * s delay and then repeats every 300 ms.
     */
    class PollTask extends TimerTask 
    {
        @Override
        public void run()
        {
            uiHandler.sendEmptyMessage(0);
        }
    }

	@Override
	public void onClick(View src)
    {
        // Only the connect button is handled. It has three paths: no saved address opens the setup
        // dialog, a "disconnect" label resets the activity, and anything else connects.
        switch(src.getId())
        {
        case R.id.connectBtn :
            // Both values are null only when they were never saved; an empty field is saved as "",
            // which leads to the connect path next time.
            if(ipAddress == null || port == null){
			    
		    	final Dialog dialog = new Dialog(this);
			    dialog.setContentView(R.layout.ip_dialog);
			    dialog.setTitle("Set IP Address and Port");
			    
			    
			    final EditText ipEditText = (EditText) dialog.findViewById(R.id.editTextIP);
			    final EditText portEditText = (EditText) dialog.findViewById(R.id.editTextPort);
			    
			    Button saveButton = (Button) dialog.findViewById(R.id.buttonSave);
			    saveButton.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) 
					{
						String newIp = ipEditText.getText().toString();
						String newPort = portEditText.getText().toString();
						
						// Saved under the same keys onCreate reads, and the activity is then
						// restarted so onCreate reloads them and relabels the button.
						prefsEditor = prefs.edit();//to write data
						prefsEditor.putString("ipaddress", newIp);
						prefsEditor.putString("port", newPort);
						prefsEditor.commit();
						//Close this dialog and reload main activity
						finish();
						Intent refreshMain = new Intent(getApplicationContext(), MainActivity.class);
						startActivity(refreshMain);
						
					}
				});
			    Button cancelButton = (Button) dialog.findViewById(R.id.buttonCancel);
			    cancelButton.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
			    dialog.show();
		    	break;
            }
            //there is already an ip and port: disconnect if connected, else connect
            else if(connectButton.getText().toString().equals(this.getString(R.string.disconnect))){
            	if(pollTimer != null)
            		pollTimer.cancel();

            	controlLayout.setVisibility(View.INVISIBLE);
            	statusText.setVisibility(View.VISIBLE);
            	logoLayout.setVisibility(View.VISIBLE);
            	statusText.setTextColor(Color.rgb(255, 85, 0));
                statusText.setText("Please Connect to Device");
                //recreate this activity to refresh button
                finish();
                Intent refreshMain = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(refreshMain);
                
                
            	break;
            } 
            
           // Blocks the main thread until the status page arrives or times out.
           connectResult = fetchDeviceStates();
           
			if (connectResult == successCode)
			{
				connected = true;
				connectButton.setText(R.string.disconnect);
				logoLayout.setVisibility(View.GONE);
				controlLayout.setVisibility(View.VISIBLE);

				// Instantiate Timer Object
				pollTimer = new Timer();

				// First run after 10000 ms, then every 300 ms until cancelled.
				pollTimer.schedule(new PollTask(), 10000, 300);
			}
			break;

		default:
			break;
		}
	}
	
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);


	    // Loaded at creation so showAdIfLoaded can show it later from the lifecycle callbacks.
	    interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
	    
	    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("YOUR_TEST_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);


        // Permits network calls on the main thread; without this the HTTP calls in the click
        // handlers would throw NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        //Check if there is already a saved ip or port (if user went previously into settings and set it), eg. NULL as available values
        ipAddress = prefs.getString("ipaddress", null);
        port = prefs.getString("port", null);
        visitCount = prefs.getInt("count", 0);
        
        logoLayout = (RelativeLayout) findViewById(R.id.rvlogo);
       
        connectButton = (Button) findViewById(R.id.connectBtn);
        statusText = (TextView) findViewById(R.id.textViewStatus);
        
        connectButton.setOnClickListener(this);
        
        // The label names the target only when both values were stored; otherwise the layout's own
        // text remains.
        if(ipAddress !=null && port !=null)
        {
        	connectButton.setText("Connect to " + ipAddress + " Port " + port);
        }

        //ONLY ALLOW DEVICE TO CHECK FOR CONNECTION IF IT HAS A WIFI CONNECTION
        ssid = getWifiSsid(getApplicationContext());
        // "none" is the value getWifiSsid returns when Wi-Fi is off or has no SSID; the connect
        // button is then hidden, so no request can start.
        if (ssid.equals("none"))
        {
            statusText.setTextColor(Color.rgb(204,0,0));
        	statusText.setText("No WiFi Connection");
            connectButton.setVisibility(View.GONE);
        }
        else
        {
            statusText.setTextColor(Color.rgb(0,204,0));
        	statusText.setText("Wifi Connection OK");
        	statusText.append("\nSSID : " + ssid);
            Log.d("Connection","On line");
            connectButton.setVisibility(View.VISIBLE);
        }
    
        controlLayout= (RelativeLayout) findViewById(R.id.rLayout);

        //load the stored device list
        database = DatabaseHelper.getInstance();
        
        // If null is returned, the lists stay empty, itemCount stays 0 and the grid shows no
        // cells.
        List<DatabaseHelper.DeviceRecord> results = database.getAllDevices();
        if(results==null){
			Toast.makeText(getApplicationContext()," Select All Not found Data!", Toast.LENGTH_LONG).show();
		}
		else {
			itemCount=0;
			Iterator<DatabaseHelper.DeviceRecord> iter = results.iterator();
			while (iter.hasNext()) {
				DatabaseHelper.DeviceRecord record = iter.next();	
				deviceIds.add(record.getId());
				deviceNames.add(record.getName());
				devicePins.add(record.getPin());
				deviceStates.add(record.getState());
				itemCount++;
			}
		}
        
        //establish grid view with button controllers
        deviceAdapter = new BaseAdapter() {
    		
    		@Override
    		public int getCount() {
    			return itemCount;
    		}

    		@Override
    		public Object getItem(int position) {
    			return deviceNames.get(position);
    		}

    		@Override
    		public long getItemId(int position) {
    			return deviceIds.get(position);
    		}
    		
    	
    		@Override
    		public View getView(final int position, View convertView, ViewGroup parent) {
    			// Builds a new cell on every call and ignores convertView, so each call inflates
    			// the layout again and attaches fresh listeners.
    			LinearLayout list = new LinearLayout(MainActivity.this);
    				
    			
    			//assign string resource to button controller with image and setting icon
		        getLayoutInflater().inflate(R.layout.layout_button, list);
		        
		        TextView nameView = (TextView) list.findViewById(R.id.textViewName);
		        nameView.setText(deviceNames.get(position));
		        
		        TextView deviceDetail = (TextView) list.findViewById(R.id.textViewDetail);
		        deviceDetail.setText(" Option" );
		        
		        final ImageView deviceImage = (ImageView) list.findViewById(R.id.imageViewDevice);
		        final ToggleButton deviceToggle = (ToggleButton) list.findViewById(R.id.buttonControl);
		        ImageView settingsImage = (ImageView) list.findViewById(R.id.imgCmdSetting);
		        
		        settingsImage.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final Dialog dialog = new Dialog(MainActivity.this);
					    dialog.setContentView(R.layout.edit_dialog);
					    dialog.setTitle("Edit " + deviceNames.get(position));
					    
					    final EditText nameEditText = (EditText) dialog.findViewById(R.id.editTextName);
					    final EditText pinEditText = (EditText) dialog.findViewById(R.id.editTextPin);
					    // Only the pin is prefilled; the name field starts with the layout's
					    // default.
					    pinEditText.setText(""+ devicePins.get(position));
					    
					    Button saveButton = (Button) dialog.findViewById(R.id.buttonSave);
					    
					    saveButton.setOnClickListener(new View.OnClickListener() {				
							@Override
							public void onClick(View v) {
								String newText = nameEditText.getText().toString();
								String newPin = pinEditText.getText().toString();
								
								long updResult=0;
								
								try {
									
									// The pin is stored as the typed text. On a positive result
									// the dialog closes and the activity restarts to reload the
									// lists; an exception is swallowed and the dialog stays open.
									ContentValues deviceRow = new ContentValues();
									deviceRow.put("name", newText);
									deviceRow.put("pin", newPin);
									updResult = database.updateDevice(deviceRow,position+1);
									if(updResult>0){
										
										dialog.cancel();
										
										//refresh main activity
										finish();
										Intent refreshMain = new Intent(getApplicationContext(), MainActivity.class);
										startActivity(refreshMain);
										
									}
									else
										Toast.makeText(getApplicationContext(), "Update ERROR", Toast.LENGTH_LONG).show();
										
								} catch (Exception e) {}		
							}
							
						});
					    Button cancelButton = (Button) dialog.findViewById(R.id.buttonCancel);
					    cancelButton.setOnClickListener(new View.OnClickListener() {				
							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						});
					    dialog.show();
						
					}
				});
		        
    			// Index 2 of the row holds the state, and only "1" counts as on. A null row leaves
    			// the toggle and image as the layout defines them.
    			String[] record = database.getDeviceRow(position+1);
    			if(record != null){
    				if(record[2].equals("1")){
    					deviceImage.setImageResource(R.drawable.bulb_on);
    					// The state is restored before the listener is attached below, so setting
    					// it here sends no command.
    					deviceToggle.setChecked(true);
    				}
    				else{
    					deviceImage.setImageResource(R.drawable.bulb_off);
    					deviceToggle.setChecked(false);
    				}
    			}
    			
    			
    			deviceToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						
						// When not connected, the toggle still flips visually but no request is
						// sent.
						if(connected)
						{
							if(isChecked)
							{
							    long updResult=0;
								
								connectResult = sendCommand(position,"1");
                               // The image and the database change only after the device answers
                               // 200; after a failed command the toggle stays flipped while the
                               // image and the stored state keep the old value.
                               if(connectResult == successCode){
                               	deviceImage.setImageResource(R.drawable.bulb_on);
                               	updResult = database.updateDeviceState(position+1, 1);
									if(updResult<=0)
										Toast.makeText(getApplicationContext(), "Update ERROR", Toast.LENGTH_LONG).show();
                               }
							}
                         else{
                        	 long updResult=0;
 								
								connectResult = sendCommand(position,"0"); 
                        	 if(connectResult == successCode)
                        	 {
                        		 deviceImage.setImageResource(R.drawable.bulb_off);
                         		updResult = database.updateDeviceState(position+1, 0);
 									if(updResult<=0)
 										Toast.makeText(getApplicationContext(), "Update ERROR", Toast.LENGTH_LONG).show();
                                
                         	 }
                              
                         }
							
							
						}
						
						else
						{
							Toast.makeText(getApplicationContext(), "Arduino not Connect", Toast.LENGTH_LONG).show();
							statusText.setText("Arduino not connect!");
						}
					}
				});
    	        return list;
    		}
        };
        
        Display display = getWindowManager().getDefaultDisplay();
        gridView = new GridView(this);
		// Column count is the display width in pixels divided by 480, e.g. a width of 1080 gives 2
		// columns.
		gridView.setNumColumns(display.getWidth() / 480);
		gridView.setAdapter(deviceAdapter);
        
		
		controlLayout.addView(gridView);
		// The grid stays hidden until a successful connect makes controlLayout visible.
		controlLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Does not call super, so this activity stays open beneath the dialog.
     */
    @Override
    public void onBackPressed() {
        // The back key opens the related apps / exit dialog instead of leaving at once.
        startActivity(new Intent(getApplicationContext(), DialogActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
    	// Unhandled ids return false so the framework can process them.
    	switch (item.getItemId())
    	{
		case R.id.hardware:
            startActivity(new Intent(getApplicationContext(), Hardware.class));
			break;
		case R.id.action_settings:
            startActivity(new Intent(getApplicationContext(), SettingActivity.class));
			break;
		case R.id.about:
            startActivity(new Intent(getApplicationContext(), about.class));
			break;
		case R.id.exit:
			// Ends the process at once, without running the remaining lifecycle callbacks.
			System.exit(0);
			break;
		default:
			return false;
		}
		return true;
	}
    
     @Override
	public void onResume() 
	{
		super.onResume();
		// Once visitCount reaches 4, the count is reset and an interstitial is shown if one has
		// loaded. Otherwise the count is incremented. Either way it is saved.
		if(visitCount >=4 ){
			  prefsEditor = prefs.edit();//to write data
              prefsEditor.putInt("count",0);
              visitCount = 0;
              showAdIfLoaded();
		}
		else{
			 prefsEditor = prefs.edit();//to write data
              prefsEditor.putInt("count", ++visitCount);
		}
		// Committed synchronously, so the count survives the process being killed right
		// afterwards.
		prefsEditor.commit();
    }      
     @Override
  	public void onStart() {
    	 super.onStart();
  		// Threshold 5 here against 4 in onResume and onStop. Trace from 0: onStart gives 1,
  		// onResume 2, onStop 3; on return onStart gives 4, and onResume then reaches 4, resets to
  		// 0 and tries to show the ad.
  		if(visitCount >=5 ){
  			  prefsEditor = prefs.edit();//to write data
                prefsEditor.putInt("count",0);
                visitCount = 0;
                showAdIfLoaded();
  		}
  		else{
  			 prefsEditor = prefs.edit();//to write data
                prefsEditor.putInt("count", ++visitCount);
  		}
  		prefsEditor.commit();
      }       

    @Override
    protected void onStop(){
    	super.onStop();
    	// Stops polling while the activity is not visible; the next connect creates a new timer.
    	if(pollTimer!=null)
    		pollTimer.cancel();
    	
    	if(visitCount >=4 ){
			  prefsEditor = prefs.edit();//to write data
           prefsEditor.putInt("count",0);
           visitCount = 0;
           showAdIfLoaded();
    	}
		else{
			 prefsEditor = prefs.edit();//to write data
           prefsEditor.putInt("count", ++visitCount);
		}
		prefsEditor.commit();
    }       
}
