/*
 * Fills and sends the feedback form, then checks the result in three places: the toast, whether
 * the screen finishes, and the lines appended to a record file that the test reads back. The blank
 * case and the error case share one activity in sequence. The blank send must leave the screen
 * open, because the second send runs on the same activity.
 */
package com.seltaro.visionmagazine.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.seltaro.visionmagazine.AppTestCase;
import com.seltaro.visionmagazine.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback is posted to the server, blank feedback is refused, a server error is told. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackActivityTest extends AppTestCase {

	/** The stand-in server's record of the forms it received. */
	private static final Path RECORD = Path.of("target/stub-server/feedback.jsonl");

	private static List<String> records() throws Exception {
		// A missing record file counts as no records, so a count taken before the first send can
		// be zero.
		return Files.exists(RECORD) ? Files.readAllLines(RECORD) : List.of();
	}

	private static void send(FeedbackActivity feedback, String content, String contact) {
		((EditText) feedback.findViewById(R.id.feedback_content)).setText(content);
		((EditText) feedback.findViewById(R.id.feedback_contact)).setText(contact);
		feedback.findViewById(R.id.feedback_send_button).performClick();
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		startMain();
		View more = openTab(4).getWindow().getDecorView();
		MoreActivityTest.tapRow(more, "意见反馈");
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, MoreActivityTest.nextStarted()).setup().get();
		String content = "排版很好看 " + System.nanoTime();
		// The content is padded with spaces, and the assertion below expects it unpadded in the
		// record. nanoTime makes the message unique, so the last record can only match this run.
		send(feedback, " " + content + " ", "me@mail.example");
		// Checked straight after the tap and before waiting, while the send is still in progress.
		assertTrue("the form goes while the screen shows its progress", ShadowDialog.getLatestDialog().isShowing());
		waitFor("the answer", feedback::isFinishing);
		List<String> records = records();
		// Only the start of the line is compared, because the detail field goes on past the
		// checked prefix.
		assertTrue(records.get(records.size() - 1).startsWith("{\"application\":\"创意画报Android版 2.0\",\"store_id\":\"\",\"msg\":\""
				+ content + "\",\"contact\":\"me@mail.example\",\"detail\":\"App Name:创意画报Android版|App Version:2.0|"));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void blankFeedbackIsRefusedAndAServerErrorIsTold() throws Exception {
		FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
		int before = records().size();
		// Spaces and a newline count as blank. The unchanged record count shows that nothing was
		// posted.
		send(feedback, " \n ", "me@mail.example");
		assertEquals("请输入反馈信息!", ShadowToast.getTextOfLatestToast());
		assertEquals(before, records().size());
		assertFalse(feedback.isFinishing());

		// The stand-in can't store the form while its record is a directory, and answers 500.
		Path aside = Path.of(RECORD + ".aside");
		// An existing record is moved aside and put back in finally, so earlier records survive
		// even if the wait fails.
		if (Files.exists(RECORD)) {
			Files.move(RECORD, aside);
		}
		Files.createDirectories(RECORD);
		try {
			// An empty contact does not stop the send; the failure toast comes from the server's
			// answer.
			send(feedback, "好", "");
			waitFor("the answer", feedback::isFinishing);
		} finally {
			Files.delete(RECORD);
			if (Files.exists(aside)) {
				Files.move(aside, RECORD);
			}
		}
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}
}
