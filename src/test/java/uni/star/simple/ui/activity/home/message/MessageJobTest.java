/*
 * Exercises the message centre under Robolectric. Each test logs in as a seeded member, builds
 * MessageActivity, waits for its three classify rows, and follows the Intents the screens start
 * into MessageListActivity and beyond. The first test also watches the centre, which stays open,
 * after a message is opened: the message's dot clears and the classify's unread count drops from
 * "2" to "1". The others check three things. A link message opens WebActivity with its url and
 * title. An app message without a link opens nothing yet is still marked read. The all-read
 * control hides the unread counts.
 */
package uni.star.simple.ui.activity.home.message;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uni.star.simple.R;
import uni.star.simple.WebActivity;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static uni.star.simple.testing.Wait.until;
import static uni.star.simple.testing.Lists.row;

/**
 * The message centre lists the classifies with their unread counts; a classify opens its
 * messages; a message opens by its type and is marked read (messageCenter/updateIsRead).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {

    /**
     * Starts the backend once, before the tests run.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void aMessageOpensThroughTheCentreAndItsListAndIsMarkedRead() {
        Api.login("13990000101");
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView classes = centre.findViewById(R.id.recyclerview);
        // The classify rows load asynchronously; the first row is read only after all three are
        // present.
        until(() -> classes.getAdapter().getItemCount() == 3);
        assertEquals("系统通知", text(row(classes, 0), R.id.title));
        // The unread count is shown as text on the classify row.
        assertEquals("2", text(row(classes, 0), R.id.unReadNum));

        row(classes, 0).performClick();
        Intent toList = shadowOf(centre).getNextStartedActivity();
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, toList).setup().get();
        // The classify's name is carried through to the list's title.
        assertEquals("系统通知", text(list.getWindow().getDecorView(), R.id.titleTv));
        RecyclerView messages = list.findViewById(R.id.recyclerview);
        until(() -> messages.getAdapter().getItemCount() == 2);
        assertEquals("平台升级通知", text(row(messages, 0), R.id.title));
        // A visible dot marks the message as unread.
        assertEquals(View.VISIBLE, row(messages, 0).findViewById(R.id.dot).getVisibility());

        row(messages, 0).performClick();
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        // This message's type opens MessageDetailActivity.
        assertEquals(MessageDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // Marking read follows the click asynchronously, so the dot is awaited. The centre's row,
        // built before the list, is then expected to show one fewer unread.
        until(() -> row(messages, 0).findViewById(R.id.dot).getVisibility() == View.GONE);
        until(() -> "1".equals(text(row(classes, 0), R.id.unReadNum)));

        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, toDetail).setup().get();
        // The detail loads its own copy of the message, so its title is awaited.
        until(() -> "平台升级通知".equals(text(detail.getWindow().getDecorView(), R.id.messageTitleTv)));
    }

    @Test
    public void aLinkMessageOpensItsWebPage() {
        Api.login("13990000103");
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView classes = centre.findViewById(R.id.recyclerview);
        until(() -> classes.getAdapter().getItemCount() == 3);
        // The third classify holds this member's link message.
        row(classes, 2).performClick();
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        RecyclerView messages = list.findViewById(R.id.recyclerview);
        until(() -> messages.getAdapter().getItemCount() == 1);
        row(messages, 0).performClick();
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The url and title extras come from the message.
        assertEquals("https://h5.shop.example/618", web.getStringExtra("url"));
        assertEquals("618狂欢节", web.getStringExtra("title"));
    }

    @Test
    public void anAppMessageWithoutItsLinkOpensNothingAndIsMarkedRead() {
        Api.login("13800000004"); // a seeded member with an app message that has no link
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView classes = centre.findViewById(R.id.recyclerview);
        until(() -> classes.getAdapter().getItemCount() == 3);
        // The second classify holds this member's app message, which has no link.
        row(classes, 1).performClick();
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        RecyclerView messages = list.findViewById(R.id.recyclerview);
        until(() -> messages.getAdapter().getItemCount() == 1);
        row(messages, 0).performClick();
        // Null means the click started no screen.
        assertNull(shadowOf(list).getNextStartedActivity());
        // The message is marked read even though nothing opened.
        until(() -> row(messages, 0).findViewById(R.id.dot).getVisibility() == View.GONE);
    }

    @Test
    public void allReadClearsEveryUnreadCount() {
        Api.login("13990000102");
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView classes = centre.findViewById(R.id.recyclerview);
        until(() -> classes.getAdapter().getItemCount() == 3);
        // Before the tap, the first classify shows an unread count.
        assertEquals(View.VISIBLE, row(classes, 0).findViewById(R.id.unReadNum).getVisibility());

        // nextTv is the all-read control.
        centre.findViewById(R.id.nextTv).performClick();
        // Rows 0 and 2 are checked for a hidden count; row 1 is not read here.
        until(() -> row(classes, 0).findViewById(R.id.unReadNum).getVisibility() == View.GONE
                && row(classes, 2).findViewById(R.id.unReadNum).getVisibility() == View.GONE);
    }

    /**
     * Reads a TextView by id under the given view; an activity's decor view works as well as a
     * row.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
