/*
 * Robolectric tests for the live 2D screen, which reads a table from a page every second. Each
 * test points the screen's private link field at a local page whose body is the page field. tick
 * then advances the main looper by one second to trigger one read. The tests cover the date
 * header, the cells and two-digit number shown, a dash or too few cells, the afternoon time line,
 * polling after destroy, the back dialog, the buttons and the theme choice.
 */
package live.amm.twod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.TypedValue;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class DetailActivityTest extends Support {

    private String page;

    /** The market page: a table-info table whose row 1 holds the cells. */
    private static String table(String... cells) {
        // Row 0 holds only a header cell, so the data sits in row 1. The second cell is shown as
        // SET and the eighth as the value.
        return "<table class=\"table-info\"><caption>SET 17/12/2562 <span>x</span></caption><tr><th>h</th></tr><tr><td>"
                + String.join("</td><td>", cells) + "</td></tr></table>";
    }

    private DetailActivity live() throws Exception {
        DetailActivity live = open("Live 2D");
        // The link is replaced after the screen opens, so the next tick reads the local page. The
        // supplier re-reads page on each request, so a test can change the answer between ticks.
        ReflectionHelpers.setField(live, "link", serve(() -> page));
        return live;
    }

    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void showsTheDateThenEachSecondTheCellsAndTheTwoDigits() throws Exception {
        DetailActivity live = live();
        String today = DateFormat.format("dd-MM-yyyy", new Date()).toString();
        assertEquals(today, text(live, R.id.redate));
        // The stop line starts with today's date in parentheses.
        assertTrue(text(live, R.id.stop).startsWith("( " + today + " )"));

        page = table("SET", "1,634.52", "a", "b", "c", "d", "e", "45,678.90");
        tick();
        assertEquals("1,634.52", text(live, R.id.set));
        assertEquals("45,678.90", text(live, R.id.val));
        // 28 is the SET's last digit 2 followed by the value's last whole digit 8. The next table
        // gives 7 and 1, so 71.
        assertEquals("28", text(live, R.id.tv));

        page = table("SET", "1,635.07", "a", "b", "c", "d", "e", "45,701.34");
        tick();
        assertEquals("71", text(live, R.id.tv));
    }

    @Test
    public void aDashShowsNoNumberAndTooFewCellsLeaveTheScreen() throws Exception {
        DetailActivity live = live();
        page = table("SET", "1,634.52", "a", "b", "c", "d", "e", "-");
        tick();
        // A dash in the value cell shows "- -" instead of two digits, and the stop line switches
        // to its fixed text.
        assertEquals("- -", text(live, R.id.tv));
        assertEquals("\u1002\u100f\u1014\u1039\u1038 \u1019\u1011\u103c\u1000\u1039\u1031\u101e\u1038\u1015\u102c\u104b ", text(live, R.id.stop));

        // This table has seven cells, one short of the value cell. Nothing updates: SET keeps its
        // last number and the digits stay "- -".
        page = table("SET", "1,700.00", "a", "b", "c", "d", "45,000.00");
        tick();
        assertEquals("1,634.52", text(live, R.id.set));
        assertEquals("- -", text(live, R.id.tv));
    }

    @Test
    public void theAfternoonShowsTheTwelveOClockLine() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Picks a whole-hour offset that makes the local hour 15. With UTC hour 20, floorMod(-5,
        // 24) is 19, which is above 14 and becomes -5, so local time is 15 o'clock. Mapping 15..23
        // to -9..-1 keeps the offset between -9 and +14.
        int offset = Math.floorMod(15 - Instant.now().atZone(ZoneOffset.UTC).getHour(), 24);
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 14 ? offset - 24 : offset)));
        try {
            assertTrue(text(open("Live 2D"), R.id.stop).contains(")12:00 "));
        } finally {
            // The default zone is shared by the whole JVM, so it is restored even when the assert
            // fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void pollingStopsWhenTheScreenIsDestroyed() throws Exception {
        ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class).setup();
        int[] reads = {0};
        // Each served read increments the counter, so zero reads after a one-second tick shows
        // that no poll ran once the screen was destroyed.
        ReflectionHelpers.setField(screen.get(), "link", serve(() -> reads[0]++ + ""));
        screen.destroy();
        tick();
        assertEquals(0, reads[0]);
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        DetailActivity live = open("Live 2D");
        live.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative answer closes the dialog and keeps the screen. The positive answer below
        // finishes the screen.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing() || live.isFinishing());
        live.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(live.isFinishing());
    }

    @Test
    public void buttonsOpenTheChatAndTheMenuAndToast() throws Exception {
        DetailActivity live = open("Live 2D");
        assertEquals(MainActivity.class, click(live, "Menu").getClass());
        // Menu and Like both show this same toast text. Like opens nothing.
        String smiles = " \ud83d\ude01\ud83d\ude01\ud83d\ude01\ud83d\ude01\ud83d\ude01 ";
        assertEquals(smiles, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertEquals(null, click(live, "Like"));
        assertEquals(smiles, ShadowToast.getTextOfLatestToast());
        assertEquals(GroupChat.class, click(live, "Chat").getClass());
    }

    @Test
    public void themeIsLightUnlessDarkIsChosen() {
        assertTrue(isLight(Robolectric.buildActivity(DetailActivity.class).setup().get()));
        // commit writes the choice synchronously, so the next activity built already sees
        // DarkTheme.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("theme", "DarkTheme").commit();
        assertFalse(isLight(Robolectric.buildActivity(DetailActivity.class).setup().get()));
    }

    private static boolean isLight(DetailActivity live) {
        TypedValue light = new TypedValue();
        live.getTheme().resolveAttribute(android.R.attr.isLightTheme, light, true);
        // isLightTheme resolves to a non-zero data value on light themes.
        return light.data != 0;
    }
}
