/*
 * Covers Util's file, stream, image, text-fitting, formatting, view, alert and device helpers.
 * Test files are written to a JUnit temporary folder. Images are served from a local HttpServer
 * and from a raw socket, so loadAndScaleImage reads them through a real URL connection. The alert
 * activity, telephony manager and sensor manager are driven through Robolectric shadows.
 */
package cz.dorvezo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.dorvezo.ali.xml.Node;
import cz.dorvezo.ali.xml.Tree;
import cz.dorvezo.service.SoftphoneApplication;
import cz.dorvezo.softphone.CustomAlertActivity;
import cz.dorvezo.softphone.R;
import cz.dorvezo.theme.Theme;

import java.io.ByteArrayInputStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes the bytes to a file of that name in the temporary folder, replacing any earlier file
	 * of the same name, and returns the file.
	 */
	private File write(String name, byte[] data) throws Exception {
		File file = new File(folder.getRoot(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	/**
	 * Writes a blank ARGB PNG with the given width and height into the temporary folder and
	 * returns the file.
	 */
	private File image(String name, int width, int height) throws Exception {
		File file = new File(folder.getRoot(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	@Test
	public void filesAreReadCopiedAndConverted() throws Exception {
		File text = write("a.txt", "one\ntwo".getBytes());
		// readFile ends every line with a newline, so "one\ntwo" comes back as "one\ntwo\n". A
		// missing file gives "" rather than an exception. A copy that succeeds returns 0.
		assertEquals("one\ntwo\n", Util.readFile(text.getPath()));
		assertEquals("", Util.readFile(new File(folder.getRoot(), "missing").getPath()));
		assertTrue(Util.readResource(R.raw.ringtone_jz1).startsWith("caff"));

		File copy = new File(folder.getRoot(), "b.txt");
		assertEquals(0, Util.copy(text.getPath(), copy.getPath()));
		assertEquals("one\ntwo\n", Util.readFile(copy.getPath()));

		assertEquals("", Util.convertStreamToString(new ByteArrayInputStream(new byte[0])));
		// Unlike readFile, convertStreamToString adds no trailing newline.
		assertEquals("one\ntwo", Util.convertStreamToString(new ByteArrayInputStream("one\ntwo".getBytes())));
		byte[] bytes = new byte[5000];
		bytes[4999] = 7;
		// The last byte of the 5000 is set so the check proves the whole length came back.
		assertArrayEquals(bytes, Util.convertStreamToByteArray(new ByteArrayInputStream(bytes)));
	}

	@Test
	public void copyErrorCodes() throws Exception {
		File text = write("a.txt", "one".getBytes());
		// Each failure maps to its own code: a missing source, a missing output directory, and a
		// write to /dev/full, which rejects every write for lack of space.
		assertEquals(Util.INPUT_FILE_NOT_FOUND, Util.copy(new File(folder.getRoot(), "missing").getPath(), new File(folder.getRoot(), "b").getPath()));
		assertEquals(Util.OUTPUT_FILE_NOT_FOUND, Util.copy(text.getPath(), new File(folder.getRoot(), "no/b").getPath()));
		assertEquals(Util.OUTPUT_FILE_IO, Util.copy(text.getPath(), "/dev/full"));
	}

	@Test
	public void imagesAreScaledDownOnlyWhenLarger() throws Exception {
		// served over HTTP as Android's URL does it: getContent() gives the stream
		final byte[] png = Util.convertStreamToByteArray(new java.io.FileInputStream(image("wide.png", 200, 100)));
		// Port 0 asks for any free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/wide.png", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, png.length);
				exchange.getResponseBody().write(png);
				exchange.close();
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/wide.png";
		// The image is 200 by 100. With true, the bound applies to width, so 50 gives 50 by 25
		// with the ratio kept. With false, it applies to height: 150 leaves the 100 px height, and
		// so the 200 px width, unchanged, while 50 gives height 50 and width 100.
		Bitmap scaled = ((BitmapDrawable) Util.loadAndScaleImage(url, 50, true)).getBitmap();
		assertEquals(50, scaled.getWidth());
		assertEquals(25, scaled.getHeight());
		assertEquals(200, ((BitmapDrawable) Util.loadAndScaleImage(url, 150, false)).getBitmap().getWidth());
		Bitmap byHeight = ((BitmapDrawable) Util.loadAndScaleImage(url, 50, false)).getBitmap();
		assertEquals(100, byHeight.getWidth());
		server.stop(0);
		// the stream is closed once the image is read, though bytes are left behind it
		final ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		final CountDownLatch closed = new CountDownLatch(1);
		new Thread() {
			public void run() {
				try {
					Socket socket = listener.accept();
					socket.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\n\r\n".getBytes());
					socket.getOutputStream().write(png);
					socket.getOutputStream().write(new byte[65536]);
					while (socket.getInputStream().read() != -1);
				} catch (java.io.IOException e) {
				}
				closed.countDown();
			}
		}.start();
		// 500 is larger than the 200 px width, so the image comes back unscaled.
		assertEquals(200, ((BitmapDrawable) Util.loadAndScaleImage("http://127.0.0.1:" + listener.getLocalPort() + "/", 500, true)).getBitmap().getWidth());
		assertTrue(closed.await(5, TimeUnit.SECONDS));
		listener.close();

		// A bound of 1000 leaves the star larger than 10 px, and a bound of 10 brings its width
		// down to exactly 10.
		Bitmap resource = ((BitmapDrawable) Util.loadAndScaleResource(android.R.drawable.star_big_on, 1000, true)).getBitmap();
		Bitmap small = ((BitmapDrawable) Util.loadAndScaleResource(android.R.drawable.star_big_on, 10, true)).getBitmap();
		assertTrue(resource.getWidth() > 10);
		assertEquals(10, small.getWidth());

		ColorStateList colors = Util.loadColorStateList(android.R.color.primary_text_dark, SoftphoneApplication.sInstance);
		assertTrue(colors.isStateful());
	}

	@Test
	public void textSizeGrowsOrShrinksToFit() {
		TextView view = new TextView(SoftphoneApplication.sInstance);
		view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 10);
		Util.adjustTextSize(view, "Call", -1, 60);
		float grown = view.getTextSize();
		assertEquals(59f, grown, 0f);
		assertTrue(Util.fits(view.getPaint(), -1, 60, "Call"));

		view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 100);
		Util.adjustTextSize(view, "Call", 40, 60);
		assertTrue(view.getTextSize() < 100);
		assertTrue(Util.fits(view.getPaint(), 40, 60, "Call"));
		assertFalse(Util.fits(view.getPaint(), 1, 60, "Call"));
	}

	@Test
	public void textAndViewHelpers() throws Exception {
		// 754000 ms is 754 s, shown as "12:34". 3665000 ms is 1 h 1 min 5 s, shown as "01:05", so
		// the hours are dropped.
		assertEquals("12:34", Util.getHumanReadableTime(754000));
		assertEquals("01:05", Util.getHumanReadableTime(3665000));
		// getIndex returns the first match, so "b" gives 1, and it returns -1 when the value is
		// absent.
		assertEquals(1, Util.getIndex("b", Arrays.asList("a", "b", "b")));
		assertEquals(-1, Util.getIndex("c", Arrays.asList("a", "b")));
		Exception error = new Exception("boom");
		// The trace starts with the exception text and " at ", then a newline, then the method
		// name, a space and the file name followed by a colon.
		assertTrue(Util.getStackTrace(error).startsWith("java.lang.Exception: boom at \ntextAndViewHelpers FilesTest.java:"));
		assertTrue(Long.parseLong(Util.generateId()) > 0);

		final List<View> heard = new ArrayList<View>();
		View.OnKeyListener listener = new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				heard.add(v);
				return true;
			}
		};
		Context context = SoftphoneApplication.sInstance;
		LinearLayout root = new LinearLayout(context);
		TextView shown = new TextView(context);
		LinearLayout except = new LinearLayout(context);
		TextView inside = new TextView(context);
		root.addView(shown);
		root.addView(except);
		except.addView(inside);
		// The listener goes on every view except the excluded one and its children, so only shown
		// hears the key; inside, under except, does not.
		Util.setOnKeyListenerToAll(root, listener, except);
		KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
		shown.dispatchKeyEvent(key);
		inside.dispatchKeyEvent(key);
		assertEquals(Arrays.asList((View) shown), heard);

		Tree account = new Tree("<account><props><prop name=\"port\" default=\"5060\"/><prop name=\"proxy\"/></props></account>");
		HashMap<String, Node> defaults = new HashMap<String, Node>();
		// Only props that have a default attribute are added, so port maps to "5060" and proxy is
		// left out. Util.get returns null for a missing key. convertMap turns a plain string map
		// into one that Util.get can read.
		Util.addPropsToDefaultValues(account, defaults);
		assertEquals("5060", Util.get(defaults, "port"));
		assertFalse(defaults.containsKey("proxy"));
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("user", "john");
		assertEquals("john", Util.get(Util.convertMap(values), "user"));
		assertNull(Util.get(defaults, "user"));
	}

	@Test
	public void alertShowsOnceWhenAskedOnlyIfNotRunning() {
		String xml = "<alert><title>Credit</title><message>Low balance</message></alert>";
		assertTrue(Util.startAlert(xml, true));
		Intent intent = shadowOf(SoftphoneApplication.sInstance).getNextStartedActivity();
		assertEquals(xml, intent.getStringExtra("EXTRA_XML"));
		org.robolectric.android.controller.ActivityController<CustomAlertActivity> alert = Robolectric.buildActivity(CustomAlertActivity.class, intent).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Credit", shadowOf(dialog).getTitle().toString());
		assertEquals("Low balance", shadowOf(dialog).getMessage().toString());
		assertTrue(CustomAlertActivity.instanceExists());
		assertFalse(Util.startAlert(xml, true));
		assertTrue(Util.startAlert(xml, false));

		dialog.dismiss();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(alert.get().isFinishing());
		alert.destroy();
		assertFalse(CustomAlertActivity.instanceExists());
	}

	@Test
	public void deviceChecks() {
		Context context = SoftphoneApplication.sInstance;
		// Reading the device id needs READ_PHONE_STATE, so it is granted first. isEmulator must be
		// true for the first id and false for the second.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("000000000000000");
		assertTrue(Util.isEmulator(context));
		shadowOf(telephony).setDeviceId("356938035643809");
		assertFalse(Util.isEmulator(context));

		// There is no proximity sensor until one is added to the shadow sensor manager.
		assertFalse(Util.isProximitySensor());
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
		assertTrue(Util.isProximitySensor());
	}

	@Test
	public void themeImageLoadsFromItsFolder() throws Exception {
		Theme.LazyBitmap image = new Theme.LazyBitmap();
		image.imageInSD = "missing-" + Util.generateId() + ".png";
		assertNull(image.load());
		File folder = new File("/sdcard/othos");
		boolean made = folder.mkdirs();
		File file = new File(folder, "test-" + Util.generateId() + ".png");
		try {
			assertEquals(0, Util.copy(image("theme.png", 30, 20).getPath(), file.getPath()));
			image.imageInSD = file.getName();
			Bitmap bitmap = image.load();
			assertNotNull(bitmap);
			assertEquals(30, bitmap.getWidth());
		} finally {
			file.delete();
			if (made) {
				folder.delete();
				new File("/sdcard").delete();
			}
		}
	}
}
