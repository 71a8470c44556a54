package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Messages between two users: alice on the app's screens, bob over HTTP as another phone.
 * Requests run on the app's own threads, so each step waits for its result.
 */
public class MessagingJobTest {

	/**
	 * Alice starts once for the whole class. Login and server state carry over between tests, so
	 * each test makes its own conversation.
	 */
	@BeforeClass
	public static void startAsAlice() throws Exception {
		MessagingSteps.startAsAlice();
	}

	/**
	 * New (To, Subject), a first message, Send: the conversation is stored and reaches bob, with the
	 * '&' in its subject and text.
	 */
	@Test
	public void startedConversationReachesTheOtherUser() throws Exception {
		Widgets.choose(MessagingSteps.openMessages(), "New");
		Form form = MessagingSteps.fillForm("bob");
		((TextField) form.get(2)).setString("Fish & Chips");
		// The '&' in the subject here and in the text below must reach bob as part of the value,
		// not split the form.
		AppHarness.command(form, "Ok");
		ConversationScreen screen = (ConversationScreen) Widgets.screen();
		ComposeScreen compose = (ComposeScreen) Widgets.child(screen, ComposeScreen.class);
		compose.onResult("Lunch at noon & then?");
		Widgets.choose(compose, "Send");
		Conversation conv = ConversationScreen.conversationOf(screen);
		// Sending runs on the app's own thread, so wait until the stored message appears rather
		// than reading at once.
		assertEquals("Lunch at noon & then?", ((StoredMessage) MessagingSteps.awaitLast(conv, StoredMessage.class)).getContents());
		assertEquals(conv, ConversationStore.getInstance().getConv(conv.getId()));
		String mail = MessagingSteps.bobsMail();
		// Bob's poll reply separates fields with backticks, so each value is matched between them
		// together with its neighbour.
		assertTrue(mail, mail.indexOf(conv.getId() + "`Fish & Chips`") > 0 && mail.indexOf("`alice`") > 0);
		assertTrue(mail, mail.indexOf("`Lunch at noon & then?`") > 0);
	}

	/**
	 * New, then Back from the composer: the play key on the still empty conversation does nothing,
	 * and the dropped conversation's screen lets go of it and shows the list again.
	 */
	@Test
	public void abandonedNewConversationReturnsToTheList() throws Exception {
		ConversationListScreen list = MessagingSteps.openMessages();
		Widgets.choose(list, "New");
		AppHarness.command(MessagingSteps.fillForm("bob"), "Ok");
		ConversationScreen screen = (ConversationScreen) Widgets.screen();
		// The screen takes the key (returns true) even with no message yet to play.
		assertTrue(screen.handleKeyDown(8, 0)); // the screen's own play key, as with a message that failed to send
		AppHarness.command(AppHarness.current(), "Back");
		// Dropping the empty conversation asks first; Ok confirms it, and then the list must be
		// current again.
		Widgets.awaitDialog(list).onButtonPressed("Ok");
		assertEquals(list, Widgets.screen());
	}

	/** Refresh polls: bob's conversation comes in unread with the mail badge; reading clears it. */
	@Test
	public void pollBringsUnreadConversationAndReadingClearsTheBadge() throws Exception {
		Conversation conv = MessagingSteps.conversationFromBob("Party");
		// A polled conversation starts unflagged; opening it sets the flag, and that also hides
		// the badge.
		assertFalse(conv.isFlagged());
		assertEquals("hi alice", ((StoredMessage) MessagingSteps.lastMessage(conv)).getContents());
		MailBadge badge = (MailBadge) Widgets.field(TopBar.getInstance(), "mailBadge");
		assertTrue(MailBadge.isVisible(badge));
		MessagingSteps.open(conv);
		assertTrue(conv.isFlagged());
		assertFalse(MailBadge.isVisible(badge));
		// polls every 30 s while a conversation is open, else at the message check interval
		assertEquals(30000L, ((PollInterval) Widgets.field(MessagePoller.getInstance(), "model")).getIntervalMillis());
		// Back on the list, the poller returns to the stored interval in minutes: 5 would give
		// 300000 ms.
		MessagingSteps.openMessages();
		assertEquals(SettingsStore.getInstance().getMessageInterval() * 60000L,
				((PollInterval) Widgets.field(MessagePoller.getInstance(), "model")).getIntervalMillis());
	}

	/** Reply with a voice recording: uploaded, then sent with add_message, and bob gets its url. */
	@Test
	public void voiceReplyIsUploadedAndReachesTheOtherUser() throws Exception {
		final Conversation conv = MessagingSteps.conversationFromBob("Songs");
		ConversationScreen screen = MessagingSteps.open(conv);
		Widgets.choose(screen, "Reply");
		ComposeScreen compose = (ComposeScreen) Widgets.child(screen, ComposeScreen.class);
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		// 800 signed 8-bit mono samples at 8000 Hz: a tenth of a second of silence inside a WAV
		// header.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[800]), new AudioFormat(8000, 8, 1, true, false),
				800), AudioFileFormat.Type.WAVE, wav);
		compose.onImageLoaded(wav.toByteArray(), "audio/x-wav", null); // as the voice recorder hands it over
		Widgets.choose(compose, "Send");
		// The upload and then add_message run on the app's threads; the last message turns to the
		// WAV type only after both finish.
		MessagingSteps.await(new AppHarness.Condition() {
			public boolean holds() {
				return "audio/x-wav".equals(MessagingSteps.lastMessage(conv).getMimeType());
			}
		});
		String url = MessagingSteps.lastMessage(conv).getUrl();
		// The server must hold the exact recorded bytes under the url the message carries.
		assertArrayEquals(wav.toByteArray(), AppHarness.server().getFile(url));
		String mail = MessagingSteps.bobsMail();
		// The url and the mime type must come as adjacent fields of the same message.
		assertTrue(mail, mail.indexOf("`alice`") > 0 && mail.indexOf("`" + url + "`audio/x-wav`") > 0);
	}

	/** Invite: an unknown name comes back as the invalid-name notice; a refused invite shows the server's reason. */
	@Test
	public void inviteOfUnknownNameGivesNoticeAndRefusalShowsReason() throws Exception {
		Conversation conv = MessagingSteps.conversationFromBob("Hike");
		ConversationScreen screen = MessagingSteps.open(conv);
		Widgets.choose(screen, "Invite");
		AppHarness.command(MessagingSteps.fillForm("zed"), "Ok");
		// An unknown alias gives no dialog. It ends as a removed-participant entry carrying the
		// name, and never joins the members.
		assertEquals("zed", ((ParticipantRemovedMessage) MessagingSteps.awaitLast(conv, ParticipantRemovedMessage.class)).getText());
		assertFalse(conv.getMembers().contains("zed"));
		// alice leaves on another phone: the server refuses her next invite
		MessagingSteps.post("remove_participant.php", "user_alias=alice&password=alicepw&conversation_id=" + conv.getId());
		Widgets.choose(screen, "Invite");
		AppHarness.command(MessagingSteps.fillForm("bob"), "Ok");
		// The server's refusal text is shown after the fixed "Reason:" prefix, unchanged.
		MessageDialog dialog = Widgets.awaitDialog(screen);
		assertEquals("Failed to invite people. Reason: You are not a participant of this conversation",
				Widgets.field(dialog, "message"));
		// Dismissed so no dialog stays open for the tests that follow.
		dialog.onButtonPressed("Ok");
	}

	/** Remove, confirmed: the server hears alice leave and the conversation leaves the store. */
	@Test
	public void leavingRemovesTheConversation() throws Exception {
		final Conversation conv = MessagingSteps.conversationFromBob("Trip");
		ConversationListScreen list = MessagingSteps.selectRow(conv);
		Widgets.choose(list, "Remove");
		Widgets.awaitDialog(list).onButtonPressed("Ok");
		// The leave request runs on the app's thread, so wait for the store to drop the
		// conversation.
		MessagingSteps.await(new AppHarness.Condition() {
			public boolean holds() {
				return ConversationStore.getInstance().getConv(conv.getId()) == null;
			}
		});
		String mail = MessagingSteps.bobsMail();
		// Event kind 2 is a member leaving, as the poll reader in MessagingRulesTest reads it.
		assertTrue(mail, mail.indexOf("`2`" + conv.getId() + "`alice`") > 0);
	}
}
