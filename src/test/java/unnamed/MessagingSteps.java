package unnamed;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Enumeration;
import java.util.Scanner;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import com.solvitix.VicinityNews.UI.LocationConfirmCanvas;
import com.solvitix.VicinityNews.UI.MainCanvas;
import com.solvitix.VicinityNews.UI.TermsAgreementCanvas;

/** Messaging test steps: alice on the MIDlet's own screens, bob posting over HTTP as another phone. */
final class MessagingSteps {
	/** Starts the MIDlet past its first-run screens with alice and bob registered, alice logged in. */
	static void startAsAlice() throws Exception {
		// First-run screens: the terms are agreed and the location question is answered No.
		AppHarness.start();
		AppHarness.command(AppHarness.waitForCurrent(TermsAgreementCanvas.class), "Agree");
		AppHarness.command(AppHarness.waitForCurrent(LocationConfirmCanvas.class), "No");
		AppHarness.waitForCurrent(MainCanvas.class);
		// Bob is registered on the server directly; he never uses the MIDlet.
		post("register_user.php", "auth_name=reg&user_alias=bob&user_password=bobpw&email=b@x.example");
		NewsFixture.loggedIn("alice", "alicepw");
	}

	/** POSTs a form to the server's API as another phone would; returns the reply. */
	static String post(String api, String form) throws Exception {
		// Goes through the harness's TLS proxy port, so the HTTPS request reaches the harness
		// server.
		HttpURLConnection c = (HttpURLConnection) new URL("https://www.msgservice.example/vicinitynews/01_03_x/" + api)
				.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", AppHarness.server().getTlsProxyPort())));
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		// The "\\A" delimiter makes the whole reply one token. An empty reply throws
		// NoSuchElementException.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	static String bobsMail() throws Exception {
		// last_msg_time=0 asks for bob's whole history, so tests match by substring rather than by
		// position.
		return post("get_new_msgs.php", "user_alias=bob&password=bobpw&last_msg_time=0");
	}

	/** Bob starts a conversation with alice; her list's Refresh brings it in. */
	static Conversation conversationFromBob(String subject) throws Exception {
		String reply = post("add_conversation.php", "from_user_alias=bob&password=bobpw&subject=" + subject
				+ "&num_participants=2&participants=bob;alice&msg_contents=hi alice&mime_type=&url=");
		// Drops the first three characters and the last one: a reply "`1`42`" gives 42.
		final int id = Integer.parseInt(reply.substring(3, reply.length() - 1));
		Widgets.choose(openMessages(), "Refresh");
		await(new AppHarness.Condition() {
			public boolean holds() {
				return ConversationStore.getInstance().getConv(id) != null;
			}
		});
		return ConversationStore.getInstance().getConv(id);
	}

	/** Goes back to the main screen and chooses "My Messages" (alice is logged in, so the list opens). */
	static ConversationListScreen openMessages() throws Exception {
		// At most five Backs, so a screen that ignores Back cannot loop forever.
		for (int i = 0; i < 5 && !(Widgets.screen() instanceof BaseScreen); i++) {
			AppHarness.command(AppHarness.current(), "Back");
		}
		Widgets.choose(Widgets.screen(), "My Messages");
		return (ConversationListScreen) Widgets.screen();
	}

	/** Opens the list and moves its selection down to the conversation's row. */
	static ConversationListScreen selectRow(Conversation conv) throws Exception {
		ConversationListScreen list = openMessages();
		ScrollableList rows = (ScrollableList) Widgets.field(list, "conversationList");
		// Rows are matched by identity with the stored conversation. After 50 DOWN presses the
		// list is returned, whichever row is selected.
		for (int i = 0; i < 50 && (rows.getSelectedItem() == null || rows.getSelectedItem().getTag() != conv); i++) {
			rows.handleKeyDown(Canvas.DOWN, Canvas.DOWN);
		}
		return list;
	}

	static ConversationScreen open(Conversation conv) throws Exception {
		Widgets.choose(selectRow(conv), "View Details");
		return (ConversationScreen) Widgets.screen();
	}

	/** Waits for the form the last step shows, and types the text into its first field. */
	static Form fillForm(String text) throws Exception {
		// Form items count from 0.
		Form form = (Form) AppHarness.waitForCurrent(Form.class);
		((TextField) form.get(0)).setString(text);
		return form;
	}

	static ListItemData lastMessage(Conversation conv) {
		// Stays null for a conversation with no messages.
		ListItemData last = null;
		for (Enumeration e = conv.getMessages(); e.hasMoreElements();) {
			last = (ListItemData) e.nextElement();
		}
		return last;
	}

	static void await(AppHarness.Condition condition) throws InterruptedException {
		org.junit.Assert.assertTrue("timed out", AppHarness.waitFor(condition));
	}

	static ListItemData awaitLast(final Conversation conv, final Class kind) throws InterruptedException {
		await(new AppHarness.Condition() {
			public boolean holds() {
				return kind.isInstance(lastMessage(conv));
			}
		});
		return lastMessage(conv);
	}

}
