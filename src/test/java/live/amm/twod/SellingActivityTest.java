/*
 * Robolectric tests for the selling form. Tapping the image asks for a picture through a content
 * picker, and Upload stores the file, adds a record under Sell_Image and returns to the menu. pick
 * answers the picker with a local file. The tests cover a full upload, a missing image and a file
 * that can't be read.
 */
package live.amm.twod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode lets the picked PNG decode into a real drawable.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SellingActivityTest extends Support {

    /** Opens the form, taps the image and answers the picker with the file. */
    private static SellingActivity pick(File file) throws Exception {
        SellingActivity sell = open("Sell");
        sell.findViewById(R.id.sellpostImg).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(sell).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // receiveResult delivers the picker's answer to the activity, with the file's Uri as the
        // result data.
        shadowOf(sell).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return sell;
    }

    @Test
    public void uploadsThePickedImageThenAddsTheRecordAndOpensTheMenu() throws Exception {
        File photo = File.createTempFile("phone", ".png");
        // A real PNG from the app's drawables, so decoding and the byte comparison work on actual
        // image data.
        byte[] image = Files.readAllBytes(new File("src/main/res/drawable/youchat.png").toPath());
        Files.write(photo.toPath(), image);
        SellingActivity sell = pick(photo);
        assertTrue(((ImageView) sell.findViewById(R.id.sellpostImg)).getDrawable() != null);
        type(sell, R.id.sellpostEditText1, " Phone ");
        type(sell, R.id.sellpostEditText2, "50000");

        assertEquals(MainActivity.class, click(sell, "Upload").getClass());
        // The stored copy keeps the picked file's name under sell_image.
        File stored = new File(sell.getFilesDir(), "firebase_storage/sell_image/" + photo.getName());
        assertArrayEquals(image, Files.readAllBytes(stored.toPath()));
        @SuppressWarnings("unchecked")
        Map<String, Object> record = (Map<String, Object>) new TreeMap<>((Map<String, Object>) valueAt("Sell_Image")).lastEntry().getValue();
        assertEquals(Uri.fromFile(stored).toString(), record.get("SellImage"));
        // The name is saved trimmed.
        assertEquals("Phone", record.get("SellName"));
        assertEquals("50000", record.get("SellValue"));
        assertEquals("Successful Profile Upload", ShadowToast.getTextOfLatestToast());
        assertTrue(sell.isFinishing());
    }

    @Test
    public void withoutAnImageOnlyTheDialogCloses() throws Exception {
        SellingActivity sell = open("Sell");
        // With no image picked, Upload opens nothing and its dialog closes again.
        assertNull(click(sell, "Upload"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(sell.isFinishing());
    }

    @Test
    public void aFileThatCantBeReadFailsTheUpload() throws Exception {
        // The file doesn't exist, so the upload fails with a toast and the form stays open.
        SellingActivity sell = pick(new File("missing.png"));
        assertNull(click(sell, "Upload"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Upload failed: "));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(sell.isFinishing());
    }
}
