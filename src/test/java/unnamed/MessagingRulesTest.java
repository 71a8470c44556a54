package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules messaging rests on: reading a poll's batch, and reading stored messages back. */
public class MessagingRulesTest {

	/**
	 * The record stores persist across these tests, so each test uses its own conversation id (42,
	 * 43, 77, 78).
	 */
	@BeforeClass
	public static void startEmulator() {
		AppHarness.start();
	}

	/** Kinds of the conversation's messages in order, with each one's text. */
	private static String kinds(Conversation conv) {
		// Any class not matched before ParticipantRemovedMessage falls into that cast, so a new
		// message kind here fails with ClassCastException.
		StringBuffer b = new StringBuffer();
		for (Enumeration e = conv.getMessages(); e.hasMoreElements();) {
			Object m = e.nextElement();
			b.append(m.getClass().getSimpleName()).append(':').append(
					m instanceof StoredMessage ? ((StoredMessage) m).getContents() + "," + ((StoredMessage) m).getUrl()
							+ "," + ((StoredMessage) m).getMimeType()
					: m instanceof TextMessage ? ((TextMessage) m).getInvitee()
					: m instanceof MemberLeftMessage ? ((MemberLeftMessage) m).getText()
					: ((ParticipantRemovedMessage) m).getText()).append(' ');
		}
		return b.toString();
	}

	/**
	 * A batch whose events all fall in the same minute keeps every event, in arrival order, and
	 * moves the members; a cut-off batch stores nothing and leaves last_msg_time where it was.
	 */
	@Test
	public void pollBatchInOneMinuteKeepsEveryEventInOrder() {
		String t = "`2026-01-05 10:20:00`";
		// The 5 ahead of the events is their count. Two joins, two messages and one leave, each
		// closed the way its kind needs.
		String reply = "`1``7`1`42`Plans" + t + "5`"
				+ "1`42`bob" + t + "bob```" + "1`42`carol" + t + "bob```"
				+ "0`42`bob" + t + "first```" + "0`42`bob" + t + "second`snd.wav`audio/x-wav`"
				+ "2`42`bob" + t + "bob```";
		// A null reply from parseReply means the batch was read in full.
		assertNull(new GetNewMessagesRequest().parseReply(null, reply));
		Conversation conv = ConversationStore.getInstance().getConv(42);
		assertEquals("TextMessage:bob TextMessage:carol StoredMessage:first,, "
				+ "StoredMessage:second,snd.wav,audio/x-wav MemberLeftMessage:bob ", kinds(conv));
		// Bob and carol join, then bob leaves, so only carol is left.
		assertEquals("[carol]", conv.getMembers().toString());
		assertEquals("7", SettingsStore.getInstance().getLastMsgTime());

		// This batch promises 2 events, but the second stops after its time.
		String cut = "`1``8`1`43`Later" + t + "2`" + "0`43`bob" + t + "one```" + "0`43`bob" + t;
		assertNotNull(new GetNewMessagesRequest().parseReply(null, cut));
		// Nothing of a cut batch is kept. With last_msg_time still 7, the next poll asks for the
		// same events again.
		assertNull(ConversationStore.getInstance().getConv(43));
		assertEquals("7", SettingsStore.getInstance().getLastMsgTime());
	}

	/** A conversation of more than 127 members reads back with all of them. */
	@Test
	public void conversationOfManyMembersReadsBack() throws Exception {
		Conversation conv = new Conversation(78, "Crowd", new DisplayDate(0));
		// 130 members: more than a signed byte can count, since it stops at 127.
		for (int i = 0; i < 130; i++) {
			conv.addMember("user" + i);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		conv.writeState(new DataOutputStream(out));
		Conversation again = new Conversation();
		again.readState(new DataInputStream(new ByteArrayInputStream(out.toByteArray())));
		assertEquals(conv.getMembers(), again.getMembers());
	}

	/** A poll logs in with a password holding an '&'. */
	@Test
	public void pollWithAmpersandInPassword() throws Exception {
		NewsFixture.user("erin", "fish&chips");
		UserAccount.getInstance().setAlias("erin");
		UserAccount.getInstance().setPassword("fish&chips");
		// "no answer" stays unless a callback runs, so the assert right after runNow expects one
		// before runNow returns.
		final String[] result = {"no answer"};
		new GetNewMessagesRequest().runNow(null, new CompletionListener() {
			public void onComplete() {
				result[0] = null;
			}

			public void onError(String message) {
				result[0] = message;
			}
		});
		assertNull(result[0]);
	}

	/** Each stored kind reads back as its own class by its type byte; an unknown type is skipped. */
	@Test
	public void storedMessagesReadBackByType() throws Exception {
		Conversation conv = new Conversation(77, "Rules", new DisplayDate(0));
		new StoredMessage(conv, "hello", "bob", new DisplayDate(1000), "a.wav", "audio/x-wav").store();
		new TextMessage(conv, "bob", "carol", new DisplayDate(2000)).store();
		new MemberLeftMessage(conv, "bob", new DisplayDate(3000)).store();
		new ParticipantRemovedMessage(conv, "zed", new DisplayDate(4000)).store();
		RecordStore store = RecordStore.openRecordStore(Conversation.messagesKey(77), true);
		// A record whose type no message kind has. Reading must skip it and still return the four
		// records around it.
		store.addRecord(new byte[] {9, 0, 0, 0, 0, 0, 0, 19, -120, 0, 0, 0, 77, 0, 0}, 0, 15);
		store.closeRecordStore();

		// A new Conversation with the same id reads its messages back from the record store.
		Conversation again = new Conversation(77, "Rules", new DisplayDate(0));
		assertEquals("StoredMessage:hello,a.wav,audio/x-wav TextMessage:carol MemberLeftMessage:bob "
				+ "ParticipantRemovedMessage:zed ", kinds(again));
	}
}
