/*
 * Stand-in for the device: the Arduino board with its ESP8266 Wi-Fi module, as a small HTTP
 * server on this machine. It keeps four on/off states, all off at first. GET / answers a page
 * naming each device as "DeviceN ON" or "DeviceN OFF"; GET /?statusN=1 or 0 switches device N
 * first. Run it by itself with: java stubs/device/esp8266/ArduinoDevice.java PORT
 */
package esp8266;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArduinoDevice
{
	private static final Pattern COMMAND = Pattern.compile("status([1-4])=([01])");

	private final boolean[] states = new boolean[4];
	private final HttpServer server;

	/** Starts serving on 127.0.0.1 at the given port; 0 takes a free one. */
	public ArduinoDevice(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public synchronized boolean isOn(int device)
	{
		return states[device - 1];
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String query = exchange.getRequestURI().getQuery();
		int code = 200;
		if (query != null) {
			Matcher command = COMMAND.matcher(query);
			if (command.matches()) {
				synchronized (this) {
					states[Integer.parseInt(command.group(1)) - 1] = command.group(2).equals("1");
				}
			} else {
				code = 400;
			}
		}
		byte[] page = page().getBytes(StandardCharsets.US_ASCII);
		exchange.sendResponseHeaders(code, page.length);
		try (OutputStream body = exchange.getResponseBody()) {
			body.write(page);
		}
	}

	private synchronized String page()
	{
		StringBuilder page = new StringBuilder("<html><body>\n");
		for (int i = 0; i < states.length; i++)
			page.append("Device").append(i + 1).append(states[i] ? " ON" : " OFF").append("<br>\n");
		return page.append("</body></html>\n").toString();
	}

	public static void main(String[] args) throws IOException
	{
		ArduinoDevice device = new ArduinoDevice(Integer.parseInt(args[0]));
		System.out.println("Device listening on 127.0.0.1:" + device.getPort());
	}
}
