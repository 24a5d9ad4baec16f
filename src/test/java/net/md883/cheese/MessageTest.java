/*
 * Robolectric tests of messaging through AppDriver: a member sends from a partner's profile, the
 * partner reads it in the thread list, and filters, unread marks, deletion, chat images, system
 * message links and notification intents are checked. app.member creates a member, and switchTo
 * changes which member the app runs as, which plays the part of the other member's phone. Point
 * balances are read and written on the server's Member objects under the server's monitor. The
 * send helper and rowWith are shared by the tests, and stop ends the driver after each one.
 */
package net.md883.cheese;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Member;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        app.stop();
    }

    /** The member sends the text from the partner's profile, on the member's own phone. */
    private void send(Member from, Member to, String text) {
        // Opens Home as from, goes to to's profile, sends the text and dismisses the success
        // dialog dialogMessage11; the app is left on that profile, which is why callers close it
        // with btnClose.
        app.home(from).openProfile(to).type(R.id.message, text).click(R.id.btnSendMessage)
                .await(() -> app.says(R.string.dialogMessage11)).answer(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Returns the index of the first row containing text, or -1 when none does; callers test for
     * >= 0 or for an exact position.
     */
    private int rowWith(int listId, String text) {
        List<String> rows = app.rows(listId);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) return i;
        return -1;
    }

    @Test
    public void aMessageFromTheProfileArrivesAndTakesItsPoints() {
        // The starting member has no points, so the send with text below is refused.
        Member me = app.member("Kaori"), partner = app.member("Emi");
        me.points = 0;
        app.home(me).openProfile(partner);
        // A send with nothing typed yet brings up dialogMessage10.
        app.click(R.id.btnSendMessage).await(() -> app.says(R.string.dialogMessage10)).answer(DialogInterface.BUTTON_POSITIVE);
        // With zero points the send gives dialogPointErrorMessage, and the negative answer
        // declines it.
        app.type(R.id.message, "Hello Emi").click(R.id.btnSendMessage)
                .await(() -> app.says(R.string.dialogPointErrorMessage)).answer(DialogInterface.BUTTON_NEGATIVE);

        synchronized (app.server) {
            me.points = 100;
        }
        // With 100 points the same send now succeeds.
        app.click(R.id.btnSendMessage).await(() -> app.says(R.string.dialogMessage11));
        // After a successful send the input field is emptied.
        assertEquals("", app.text(R.id.message));
        synchronized (app.server) {
            // One message costs 10 points: 100 becomes 90.
            assertEquals(100 - 10, me.points);
        }

        // As the partner, the list holds exactly one row, which shows the sender's nickname and
        // the text.
        app.switchTo(partner).click(R.id.menuMessageList)
                .await(() -> app.shows(MessageListFragment.class) && app.rows(R.id.messageList).size() == 1);
        String row = app.rows(R.id.messageList).get(0);
        assertTrue(row, row.contains("Kaori") && row.contains("Hello Emi"));
    }

    @Test
    public void threadListFiltersMarksUnreadAndDeletesOnLongPress() {
        Member me = app.member("Kaori"), partner = app.member("Emi");
        send(partner, me, "Hi Kaori");
        app.server.addSystemMessage(me.id, "Welcome to the service");
        // Two rows: the personal thread and the system message.
        app.switchTo(me).click(R.id.menuMessageList)
                .await(() -> app.shows(MessageListFragment.class) && app.rows(R.id.messageList).size() == 2);
        String unread = app.activity.getString(R.string.textUnread);
        assertTrue(app.rows(R.id.messageList).get(rowWith(R.id.messageList, "Hi Kaori")).contains(unread));

        // Filtering takes effect on the loaded rows straight away, so the counts are checked with
        // no await.
        app.click(R.id.btnMessage);
        assertEquals(1, app.rows(R.id.messageList).size());
        assertTrue(app.rows(R.id.messageList).get(0).contains("Emi"));
        app.click(R.id.btnSystemMessage);
        assertEquals(1, app.rows(R.id.messageList).size());
        assertTrue(app.rows(R.id.messageList).get(0).contains("Welcome to the service"));
        app.click(R.id.btnAllMessage);
        assertEquals(2, app.rows(R.id.messageList).size());

        // Read once, the thread loses its mark when the list comes back.
        app.item(R.id.messageList, rowWith(R.id.messageList, "Hi Kaori"))
                .await(() -> app.shows(ChatFragment.class) && rowWith(R.id.chatList, "Hi Kaori") >= 0)
                .click(R.id.btnFooterBack)
                .await(() -> app.shows(MessageListFragment.class) && app.rows(R.id.messageList).size() == 2);
        assertFalse(app.rows(R.id.messageList).get(rowWith(R.id.messageList, "Hi Kaori")).contains(unread));

        // The personal filter's first row is the thread, wherever it stands in the whole list.
        app.click(R.id.btnMessage).press(R.id.messageList, 0)
                .await(() -> app.says(R.string.dialogMessage12)).answer(DialogInterface.BUTTON_POSITIVE)
                .await(() -> app.rows(R.id.messageList).isEmpty());
        // Reopening from Home reloads the list, and only the system message is left, so the thread
        // was deleted on the server.
        app.click(R.id.btnFooterBack).await(() -> app.shows(HomeFragment.class)).click(R.id.menuMessageList)
                .await(() -> app.shows(MessageListFragment.class) && app.rows(R.id.messageList).size() == 1);
        assertTrue(app.rows(R.id.messageList).get(0).contains("Welcome to the service"));
    }

    @Test
    public void aConversationShowsTextAndAPickedImageAfterTheReload() throws Exception {
        Member me = app.member("Kaori"), partner = app.member("Emi");
        send(me, partner, "First");
        // btnClose leaves the profile that send stopped on, and the single thread is then opened
        // from the list.
        app.click(R.id.btnClose).click(R.id.btnFooterHome).await(() -> app.shows(HomeFragment.class))
                .click(R.id.menuMessageList).await(() -> app.rows(R.id.messageList).size() == 1)
                .item(R.id.messageList, 0).await(() -> app.shows(ChatFragment.class) && rowWith(R.id.chatList, "First") >= 0);
        // The chat header shows the partner's nickname.
        assertEquals("Emi", app.text(R.id.nicknameText));

        // Rows run in send order, so the second message is at index 1.
        app.type(R.id.message, "Second").click(R.id.btnSendMessage)
                .await(() -> app.says(R.string.dialogMessage11) && rowWith(R.id.chatList, "Second") == 1)
                .answer(DialogInterface.BUTTON_POSITIVE);

        byte[] png = AppDriver.png();
        // The positive answer to the attachment dialog leads to the image pick; the picture is
        // sent with the next text and becomes row 2.
        app.click(R.id.btnAttachment).answer(DialogInterface.BUTTON_POSITIVE).pickImage(png, true)
                .type(R.id.message, "With a picture").click(R.id.btnSendMessage)
                .await(() -> app.says(R.string.dialogMessage11) && rowWith(R.id.chatList, "With a picture") == 2)
                .answer(DialogInterface.BUTTON_POSITIVE);
        synchronized (app.server) {
            // Three sends at 10 points each, starting from 500: 500 - 30 = 470.
            assertEquals(500 - 3 * 10, me.points);
        }

        ListView list = app.view(R.id.chatList);
        // Rows are built straight from the adapter, so the check does not depend on which rows are
        // on screen.
        View row = list.getAdapter().getView(2, null, list);
        // The text-only row keeps btnSenderImage GONE.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.btnSenderImage).getVisibility());
        row.findViewById(R.id.btnSenderImage).performClick();
        app.await(() -> app.shows(ImageViewFragment.class));
        // The viewer gets the image URL through its imageUrl argument.
        String url = app.screen().requireArguments().getString("imageUrl");
        assertArrayEquals(png, AppDriver.served(url));

        // A send whose reload fails leaves no row of the emptied list on the screen.
        app.click(R.id.imageView).await(() -> app.shows(ChatFragment.class));
        // The reload after the next send gets a FAILED reply, whose text the app shows.
        app.server.replies.put("messages/getMessage", "FAILED\t混み合っています。");
        app.type(R.id.message, "Third").click(R.id.btnSendMessage).await(() -> app.texts().contains("混み合っています。"));
        app.await(() -> list.getChildCount() == 0);
    }

    @Test
    public void theSystemMessageLinkOpensWithActionView() {
        Member me = app.member("Kaori");
        // The {url} placeholder is replaced by the server's base URL, as the expected text shows.
        app.server.addSystemMessage(me.id, "Guide: {url}pages/help");
        app.home(me).click(R.id.btnSystemMessage).await(() -> app.rows(R.id.messageList).size() == 1)
                .item(R.id.messageList, 0).await(() -> app.shows(SystemChatFragment.class)
                        && app.text(R.id.systemMessage).equals("Guide: " + app.server.url() + "pages/help"));
        app.click(R.id.systemMessage);
        // The last intent the app started has to be ACTION_VIEW carrying the full link.
        Intent view = app.started.get(app.started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(app.server.url() + "pages/help"), view.getData());
    }

    @Test
    public void aNotificationOpensTheThreadOrTheSystemMessage() {
        Member me = app.member("Kaori"), partner = app.member("Emi");
        send(partner, me, "Are you free on Sunday?");
        // threadOf returns the thread's id and addSystemMessage the message's id; both go in the
        // messageId extra below.
        int thread = app.server.threadOf(me, partner);
        int notice = app.server.addSystemMessage(me.id, "Maintenance tonight");
        app.switchTo(me);

        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application context; type
        // 2 opens the thread in ChatFragment.
        RuntimeEnvironment.getApplication().startActivity(new Intent(app.activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("messageId", thread).putExtra("type", 2));
        app.await(() -> app.shows(ChatFragment.class) && rowWith(R.id.chatList, "Are you free on Sunday?") >= 0);
        assertEquals("Emi", app.text(R.id.nicknameText));

        // type 3 opens the system message in SystemChatFragment.
        RuntimeEnvironment.getApplication().startActivity(new Intent(app.activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("messageId", notice).putExtra("type", 3));
        app.await(() -> app.shows(SystemChatFragment.class) && app.text(R.id.systemMessage).equals("Maintenance tonight"));
    }
}
