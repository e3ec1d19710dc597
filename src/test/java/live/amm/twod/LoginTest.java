/*
 * Robolectric tests for the registration screen. form fills the name, phone and password fields,
 * and each test taps Register and reads back the User_Profile node and the MyPhone preference. The
 * tests cover a new number, a number that already has a profile, and each field rule.
 */
package live.amm.twod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.EditText;

import com.google.firebase.database.FirebaseDatabase;

import java.util.HexFormat;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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
        waitFor(() -> valueAt("User_Profile", "09123456789") != null);
        assertEquals("09123456789", savedPhone());
        @SuppressWarnings("unchecked")
        Map<String, Object> profile = (Map<String, Object>) valueAt("User_Profile", "09123456789");
        assertEquals("Aung Aung", profile.get("UserName"));
        assertEquals("09123456789", profile.get("UserPhone"));
        // The password is stored as a hex salt, a colon and a hex hash. The test recomputes PBKDF2
        // with HMAC-SHA1, 10000 iterations and a 256-bit key from the typed password and the
        // stored salt, and expects the same hash.
        String[] saltAndHash = ((String) profile.get("UserPassword")).split(":");
        byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
                new PBEKeySpec("secret1".toCharArray(), HexFormat.of().parseHex(saltAndHash[0]), 10000, 256)).getEncoded();
        assertEquals(HexFormat.of().formatHex(hash), saltAndHash[1]);
        // New profiles start with coin and mmk at 100. The database returns whole numbers as Long.
        assertEquals(100L, profile.get("coin"));
        assertEquals(100L, profile.get("mmk"));
        assertNotNull(profile.get("noti"));
        // The screen is still open right after the profile is written. It finishes later and opens
        // the chat.
        assertFalse(login.isFinishing());

        waitFor(login::isFinishing);
        assertEquals(GroupChat.class, next().getClass());
        assertEquals("OK..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhoneThatHasAProfileKeepsItAndIsNotSaved() throws Exception {
        // Only a coin value is seeded, so any profile field the screen wrote would show up in the
        // checks below.
        FirebaseDatabase.getInstance().getReference().child("User_Profile").child("09987654321").child("coin").setValue(500);
        Login login = form("Mg Mg Mg", "09987654321", "secret2");
        click(login, "Register");
        waitFor(() -> ((EditText) login.findViewById(R.id.mainEditText2)).getError() != null);
        // The dialog opened by Register is closed again once the phone field gets its error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(500L, valueAt("User_Profile", "09987654321", "coin"));
        assertNull(valueAt("User_Profile", "09987654321", "UserName"));
        // The phone is not saved locally when the number already has a profile.
        assertNull(savedPhone());
    }

    @Test
    public void eachFieldOutOfItsRulesGetsAnError() throws Exception {
        // Each row breaks one rule, and wrong names the field expected to carry the error. The
        // rows are a one-word name, a six-digit phone, a twelve-digit phone, a five-character
        // password and a phone not starting with 09.
        String[][] forms = {{"Aung", "09123456", "secret1"}, {"Aung Aung", "091234", "secret1"},
                {"Aung Aung", "091234567890", "secret1"}, {"Aung Aung", "09123456", "12345"},
                {"Aung Aung", "08123456", "secret1"}};
        int[] wrong = {R.id.mainEditText1, R.id.mainEditText2, R.id.mainEditText2, R.id.pass, R.id.mainEditText2};
        for (int i = 0; i < forms.length; i++) {
            Login login = form(forms[i][0], forms[i][1], forms[i][2]);
            click(login, "Register");
            // Only the listed field's error is checked, so another field in the same row may also
            // be flagged.
            assertNotNull(((EditText) login.findViewById(wrong[i])).getError());
        }
        assertNull(savedPhone());
    }
}
