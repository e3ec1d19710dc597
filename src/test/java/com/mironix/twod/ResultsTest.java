/*
 * Robolectric tests for the 2D and 3D result screens. They reach each add form from the menu, save
 * records through it and read the list screen the save opens. They check newest-first order,
 * removal on tap, required fields and that a destroyed list stops updating. The add and row
 * helpers drive and read the screens the same way in every test.
 */
package com.mironix.twod;

import static live.amm.twod.Support.click;
import static live.amm.twod.Support.open;
import static live.amm.twod.Support.text;
import static live.amm.twod.Support.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import live.amm.twod.R;
import live.amm.twod.Support;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ResultsTest extends Support {

    /** Fills the add form, saves it and returns the list it opens. */
    private static Activity add(Activity form, String date, String time, String number) throws Exception {
        type(form, R.id.mainEditText1, date);
        type(form, R.id.mainEditText2, time);
        type(form, R.id.mainEditText3, number);
        return click(form, "Save");
    }

    /** The shown row's date, time and number. */
    private static String row(Activity list, int position) {
        // Date and time come from the adapter's TwodItem, while the number is read from the
        // rendered row view. This checks both the data and how twod is bound into
        // itemlayoutTextView4.
        ListView rows = list.findViewById(R.id.lv);
        TextView row = (TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.itemlayoutTextView4);
        TwodItem item = (TwodItem) rows.getAdapter().getItem(position);
        return item.date + " " + item.time + " " + row.getText();
    }

    @Test
    public void twoDRecordsAddedComeFirstAndGoWhenTapped() throws Exception {
        Activity form = click(open("2D results"), "Add");
        assertEquals(TwodAdd.class, form.getClass());
        // The 2D form stays open after a save, because it clears itself and then starts the list,
        // so the same form takes the second record.
        add(form, "16-12-2026", "12:01 PM", "45");
        Activity list = add(form, "17-12-2026", "04:30 PM", "07");
        assertEquals(TwoD.class, list.getClass());
        assertEquals("", text(form, R.id.mainEditText1) + text(form, R.id.mainEditText2) + text(form, R.id.mainEditText3));
        // Newest first: the record saved second is at position 0.
        assertEquals("17-12-2026 04:30 PM 07", row(list, 0));
        assertEquals("16-12-2026 12:01 PM 45", row(list, 1));

        ListView rows = list.findViewById(R.id.lv);
        // Tapping position 0 removes that record, so the older one moves up to position 0.
        rows.performItemClick(null, 0, 0);
        assertEquals("16-12-2026 12:01 PM 45", row(list, 0));
    }

    @Test
    public void threeDRecordsAddedComeFirstAndTheFormCloses() throws Exception {
        Activity form = click(open("3D results"), "Add");
        assertEquals(ThreedAdd.class, form.getClass());
        Activity list = add(form, "16-12-2026", "03:00 PM", "123");
        assertEquals(ThreeD.class, list.getClass());
        // Unlike the 2D form, the 3D form finishes after saving.
        assertTrue(form.isFinishing());
        assertEquals("16-12-2026 03:00 PM 123", row(list, 0));
        ListView rows = list.findViewById(R.id.lv);
        // Removal is checked by the count dropping by one, so it holds whatever other rows the
        // list already shows.
        int count = rows.getCount();
        rows.performItemClick(null, 0, 0);
        assertEquals(count - 1, rows.getCount());
    }

    @Test
    public void aClosedListTakesNoMoreChanges() throws Exception {
        ActivityController<TwoD> screen = Robolectric.buildActivity(TwoD.class).setup();
        ListView rows = screen.get().findViewById(R.id.lv);
        int count = rows.getCount();
        // After destroy, a record pushed straight to the Two D node must not reach the ListView,
        // so the adapter count stays as it was.
        screen.destroy();
        FirebaseDatabase.getInstance().getReference().child("Two D").push().child("twod").setValue("11");
        assertEquals(count, rows.getCount());
    }

    @Test
    public void eachFieldIsRequiredAndTheOtherButtonOpensTheOtherList() throws Exception {
        // Each pair is a form and the list its second button opens: the 2D form leads to the 3D
        // list and the reverse.
        Class<?>[][] forms = {{TwodAdd.class, ThreeD.class}, {ThreedAdd.class, TwoD.class}};
        for (Class<?>[] pair : forms) {
            Activity form = Robolectric.buildActivity(pair[0].asSubclass(Activity.class)).setup().get();
            int[] fields = {R.id.mainEditText1, R.id.mainEditText2, R.id.mainEditText3};
            // Fields are filled one at a time in form order. Because the form stops at the first
            // empty field, each Save is rejected with the error on field i, and filling that field
            // with "1" moves the next Save on to field i+1.
            for (int i = 0; i < fields.length; i++) {
                assertNull(click(form, "Save"));
                assertNotEquals(null, ((EditText) form.findViewById(fields[i])).getError());
                type(form, fields[i], "1");
            }
            assertEquals(pair[1], click(form, "Other list").getClass());
        }
    }
}
