package unnamed;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import standin.NewsServer;

/**
 * Starts the server stand-in (every http:// and https:// URL reaches it through the proxy settings,
 * as in the start command) and the app's MIDlet in a headless MicroEmulator with in-memory record stores.
 * Surefire runs each test class in a JVM of its own, so each class gets a fresh app.
 */
public final class AppHarness {
	private static NewsServer server;
	private static MIDlet midlet;

	private AppHarness() {
	}

	public static synchronized NewsServer server() {
		if (null == server) {
			server = NewsServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(server.getTlsProxyPort()));
			System.setProperty("javax.net.ssl.trustStore", NewsServer.KEYSTORE);
			System.setProperty("javax.net.ssl.trustStorePassword", NewsServer.KEYSTORE_PASSWORD);
		}
		return server;
	}

	/** The running MIDlet, started once: splash, first-run screens and the main view built. */
	public static synchronized MIDlet start() {
		server();
		if (null == midlet) {
			Headless.main(new String[] {"--appclassloader", "system", "--impl",
					"org.microemu.cldc.file.FileSystem", "--propertiesjad", "src/main/jad/VicinityNews.jad",
					"com.solvitix.VicinityNews.UI.VicinityNews"});
			// Headless.main has started the app; keep its MIDlet for the rest of the JVM.
			midlet = MIDletBridge.getCurrentMIDlet();
		}
		return midlet;
	}

	public static Displayable current() {
		return Display.getDisplay(start()).getCurrent();
	}

	/** Waits until a displayable of the given class is current, and returns it. */
	public static Displayable waitForCurrent(final Class type) throws InterruptedException {
		if (!waitFor(new Condition() {
			public boolean holds() {
				return type.isInstance(current());
			}
		})) {
			// The failure names what was current instead.
			throw new AssertionError(type.getName() + " never became current, but " + current());
		}
		return current();
	}

	/** Chooses the command with the given label on the displayable, as its soft key would. */
	public static void command(Displayable d, String label) throws Exception {
		// getCommands and getCommandListener are not part of the MIDP API, so they are reached by
		// reflection.
		Vector commands = (Vector) call(d, "getCommands");
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			// The first command with the label wins. Its listener runs on the test's thread, as a
			// soft key press would.
			if (label.equals(c.getLabel())) {
				((CommandListener) call(d, "getCommandListener")).commandAction(c, d);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + d);
	}

	private static Object call(Displayable d, String name) throws Exception {
		Method m = Displayable.class.getDeclaredMethod(name);
		m.setAccessible(true);
		return m.invoke(d);
	}

	/** Waits until the condition holds, at most ten seconds. */
	public static boolean waitFor(Condition condition) throws InterruptedException {
		// At most 100 polls, 100 ms apart, about 10 s. The condition is checked once more, so a
		// change at the last moment still counts.
		for (int i = 0; i < 100 && !condition.holds(); i++) {
			Thread.sleep(100);
		}
		return condition.holds();
	}

	public interface Condition {
		boolean holds();
	}
}
