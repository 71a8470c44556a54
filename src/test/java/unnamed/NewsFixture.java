package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

import com.solvitix.VicinityNews.UI.LocationConfirmCanvas;
import com.solvitix.VicinityNews.UI.MainCanvas;
import com.solvitix.VicinityNews.UI.TermsAgreementCanvas;

/**
 * Shared set-up for the news tests: news posted on the server stand-in as another user
 * would (through the proxy, like curl), then the MIDlet started through its first-run screens.
 * The GPS stand-in is put on the app's default stored location, so "near me" is that place.
 */
public final class NewsFixture {
	/**
	 * Also set as the GPS properties in start, so "near me" is this point.
	 */
	public static final double LAT = 40.714, LON = -74.006;
	private static MainCanvas main;

	private NewsFixture() {
	}

	/** POSTs the form to the stand-in's API (over HTTPS, as it carries passwords) and returns the reply. */
	public static String post(String php, String body) throws Exception {
		// Called only so the harness server is up before the connection opens; the result is
		// unused.
		AppHarness.server();
		HttpURLConnection c = (HttpURLConnection) new URL("https://www.server.example/x/01_03_x/" + php).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int n; (n = in.read()) != -1;) {
			b.write(n);
		}
		in.close();
		// Read as US-ASCII, so non-ASCII bytes in a reply do not read back as sent.
		return b.toString("US-ASCII");
	}

	public static void user(String alias, String password) throws Exception {
		// Only the password is URL-encoded, so an '&' in it stays in the value. The alias goes in
		// raw and must hold no '&' or '='.
		post("register_user.php", "auth_name=reg&user_alias=" + alias + "&user_password=" + URLEncoder.encode(password, "UTF-8")
				+ "&email=" + alias + "@x.org");
	}

	/** Registers the user on the server and logs the app's account in as that user. */
	public static void loggedIn(String alias, String password) throws Exception {
		user(alias, password);
		UserAccount.getInstance().setAlias(alias);
		UserAccount.getInstance().setPassword(password);
		UserAccount.getInstance().setState((byte) 2);
	}

	public static void news(double lat, double lon, String title, String text, int category) throws Exception {
		news(lat, lon, title, text, category, "", "");
	}

	public static void news(double lat, double lon, String title, String text, int category, String mime, String file)
			throws Exception {
		user("poster", "pass1");
		// Title and text go in unencoded, so they must hold no '&' or '='.
		post("submit_news.php", "user_alias=poster&password=pass1&latitude=" + lat + "&longitude=" + lon + "&news_title="
				+ title + "&description=" + text + "&mime_type=" + mime + "&news_category=" + category + "&file_name=" + file);
	}

	/** Stores a file on the stand-in as the app's uploader does (open, data, END). */
	public static void upload(String name, String mime, byte[] data) throws Exception {
		// Cookie "0" opens the session. The cookie the server sets then names it for the data and
		// the END request.
		String token = send("0", (data.length + ";" + name + ";" + mime + ";10;1000;").getBytes("US-ASCII"));
		send(token, data);
		send(token, "END".getBytes("US-ASCII"));
	}

	private static String send(String cookie, byte[] body) throws Exception {
		AppHarness.server();
		HttpURLConnection c = (HttpURLConnection) new URL("http://media.server.example/upload/upload_media").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", cookie);
		c.getOutputStream().write(body);
		c.getInputStream().close();
		String set = c.getHeaderField("Set-Cookie");
		// The cookie value runs up to the first ';'. With no Set-Cookie, the cookie sent is kept.
		return null == set ? cookie : set.substring(0, set.indexOf(';'));
	}

	/** The lines of a text panel (the detail view's text), one per row. */
	public static String text(TextPanel panel) throws Exception {
		Vector lines = (Vector) field(panel, "lines");
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			b.append(((TextLine) lines.elementAt(i)).text).append('\n');
		}
		return b.toString();
	}

	/** Starts the MIDlet once (GPS on the stored location), through terms and location question. */
	public static synchronized MainCanvas start() throws Exception {
		// The MIDlet starts once per JVM. Later calls return the first canvas, and the GPS
		// properties come from the first call only.
		if (null != main) {
			return main;
		}
		// Set before start so the GPS reads them from the first fix.
		System.setProperty("gps.latitude", String.valueOf(LAT));
		System.setProperty("gps.longitude", String.valueOf(LON));
		AppHarness.start();
		AppHarness.command(AppHarness.waitForCurrent(TermsAgreementCanvas.class), "Agree");
		AppHarness.command(AppHarness.waitForCurrent(LocationConfirmCanvas.class), "No");
		main = (MainCanvas) AppHarness.waitForCurrent(MainCanvas.class);
		return main;
	}

	/** Presses and releases a game key (Canvas.UP...) on the current canvas. */
	public static void key(int gameAction) {
		MainCanvas c = (MainCanvas) AppHarness.current();
		int code = c.getKeyCode(gameAction);
		c.keyPressed(code);
		c.keyReleased(code);
	}

	/** A field of the object (or a static one of a class), looked up through its superclasses. */
	public static Object field(Object o, String name) throws Exception {
		// A Class argument means a static field, read with a null receiver.
		for (Class k = o instanceof Class ? (Class) o : o.getClass(); k != null; k = k.getSuperclass()) {
			try {
				Field f = k.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o instanceof Class ? null : o);
			} catch (NoSuchFieldException e) {
				// look further up
			}
		}
		// Reached only after the whole superclass chain lacks the field.
		throw new NoSuchFieldException(name);
	}

	public static ListViewScreen listView() throws Exception {
		return (ListViewScreen) field(AppHarness.start(), "pageView");
	}

	/** Waits until the condition holds, else fails with the message. */
	public static void await(String what, AppHarness.Condition c) throws InterruptedException {
		if (!AppHarness.waitFor(c)) {
			throw new AssertionError("timed out: " + what);
		}
	}
}
