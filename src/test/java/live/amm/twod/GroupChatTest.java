/*
 * Robolectric tests for the group chat screen, which identifies the user by the phone number in
 * the MyPhone preferences and reads profiles and messages from the Firebase Realtime Database.
 * chatAs stores the number before building the screen. The tests cover a number with no profile,
 * sending a message, the left and right layout of rows, and the message listener after destroy.
 */
package live.amm.twod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class GroupChatTest extends Support {

    private static ActivityController<GroupChat> chatAs(String phone) {
        // commit writes synchronously, so the number is in place when setup creates the screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPhone", Context.MODE_PRIVATE).edit()
                .putString("PhoneNumber", phone).commit();
        return Robolectric.buildActivity(GroupChat.class).setup();
    }

    @Test
    public void withoutAProfileItAsksForPermissionsAndSendsYouToRegister() throws Exception {
        // No User_Profile entry exists for this number.
        GroupChat chat = chatAs("09000000000").get();
        assertTrue(Arrays.asList(shadowOf(chat).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECEIVE_SMS));
        assertEquals(Login.class, next().getClass());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void sentMessagesShowYoursOnTheRightAndOthersOnTheLeft() throws Exception {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        root.child("User_Profile").child("09111111111").child("UserName").setValue("Me");
        root.child("User_Profile").child("09111111111").child("UserPhone").setValue("09111111111");
        Map<String, Object> other = new HashMap<>();
        other.put("name", "Ko Ko");
        other.put("phone", "09222222222");
        other.put("msg", "Hi");
        // A fixed millisecond timestamp, formatted below with the screen's pattern to check the
        // date view.
        other.put("time", 1700000000000L);
        root.child("Group Chat").push().setValue(other);

        ActivityController<GroupChat> screen = chatAs("09111111111");
        GroupChat chat = screen.get();
        // The toast is expected as soon as setup finishes with a profile present.
        assertEquals("OK..", ShadowToast.getTextOfLatestToast());
        type(chat, R.id.etInput, "Hello");
        click(chat, "Send");
        assertEquals("", text(chat, R.id.etInput));

        ListView list = chat.findViewById(R.id.lv);
        // The message just sent is the last row, and the seeded one is the row before it.
        int mine = list.getCount() - 1;
        assertEquals("Me: Hello " + Gravity.RIGHT, row(list, mine, R.drawable.mychat));
        assertEquals("Ko Ko: Hi " + Gravity.LEFT, row(list, mine - 1, R.drawable.youchat));
        View theirs = list.getAdapter().getView(mine - 1, null, list);
        assertEquals(new SimpleDateFormat("MMM dd,yyyy HH:mm").format(new Date(1700000000000L)),
                ((TextView) theirs.findViewById(R.id.date)).getText().toString());

        screen.destroy();
        root.child("Group Chat").push().setValue(other);
        // After destroy, a new message must not reach the list, so its count stays at mine + 1,
        // the count before destroy.
        assertEquals(mine + 1, list.getCount());
    }

    /** The row's name, message and side, checked to be on that background. */
    private static String row(ListView list, int position, int background) {
        View row = list.getAdapter().getView(position, null, list);
        // The row's background must come from the expected drawable resource: mychat for own
        // messages, youchat for others.
        assertEquals(background, shadowOf(row.findViewById(R.id.lo).getBackground()).getCreatedFromResId());
        // Only the horizontal gravity bits are kept, so vertical flags don't change the number.
        // Gravity.RIGHT is 5 and LEFT is 3, giving rows such as "Me: Hello 5".
        return ((TextView) row.findViewById(R.id.tvName)).getText() + ": "
                + ((TextView) row.findViewById(R.id.tvMsg)).getText() + " "
                + (((LinearLayout) row.findViewById(R.id.lo1)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }
}
