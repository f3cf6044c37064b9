/*
 * Shows a fixed web page about the hardware setup in the WebView from the hardware layout.
 */
package arduino.wifi.control;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class Hardware extends AppCompatActivity
{
	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.hardware);
        
        webView = (WebView) this.findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is switched on before the load, so scripts on the page can run.
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl("http://maker-blog.example/2015/05/arduino-wifi-control-with-esp8266-module.html");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		
	}
}
