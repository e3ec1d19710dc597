package live.amm.twod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends Support {

    private static Login form(String name, String phone, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.mainEditText1, name);
        type(login, R.id.mainEditText2, phone);
        type(login, R.id.pass, password);
        return login;
    }

    private static String savedPhone() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPhone", Context.MODE_PRIVATE)
                .getString("PhoneNumber", null);
    }

    @Test
    public void registersThePhoneThenTheProfileThenOpensTheChat() throws Exception {
        Login login = form("Aung Aung", "09123456789", "secret1");
        click(login, "Register");
        assertEquals("09123456789", savedPhone());

        waitFor(() -> valueAt("User_Profile", "09123456789") != null);
        @SuppressWarnings("unchecked")
        Map<String, Object> profile = (Map<String, Object>) valueAt("User_Profile", "09123456789");
        assertEquals("Aung Aung", profile.get("UserName"));
        assertEquals("09123456789", profile.get("UserPhone"));
        assertEquals("secret1", profile.get("UserPassword"));
        assertEquals(100L, profile.get("coin"));
        assertEquals(100L, profile.get("mmk"));
        assertNotNull(profile.get("noti"));
        assertFalse(login.isFinishing());

        waitFor(login::isFinishing);
        assertEquals(GroupChat.class, next().getClass());
        assertEquals("OK..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachFieldOutOfItsRulesGetsAnError() throws Exception {
        String[][] forms = {{"Aung", "09123456", "secret1"}, {"Aung Aung", "091234", "secret1"},
                {"Aung Aung", "091234567890", "secret1"}, {"Aung Aung", "09123456", "12345"},
                {"Aung Aung", "08123456", "secret1"}};
        int[] wrong = {R.id.mainEditText1, R.id.mainEditText2, R.id.mainEditText2, R.id.pass, R.id.mainEditText2};
        for (int i = 0; i < forms.length; i++) {
            Login login = form(forms[i][0], forms[i][1], forms[i][2]);
            click(login, "Register");
            assertNotNull(((EditText) login.findViewById(wrong[i])).getError());
        }
        assertNull(savedPhone());
    }
}
