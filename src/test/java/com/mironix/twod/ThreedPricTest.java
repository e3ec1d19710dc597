/*
 * Robolectric tests for the 3D tips screen that feed it a JSON document served locally instead of
 * its real download address. The FeedHere shadow swaps only the URL and then runs the real
 * JSONDownloader.download, so the app's own parsing and image loading work on the test answer.
 * tips sets the answer before opening the screen, and entry builds one feed entry.
 */
package com.mironix.twod;

import static live.amm.twod.Support.open;
import static live.amm.twod.Support.text;
import static live.amm.twod.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.widget.ImageView;

import java.io.File;

import live.amm.twod.JSONDownloader;
import live.amm.twod.R;
import live.amm.twod.Support;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * JSONDownloader is listed as instrumented so the shadow can replace its static download method.
 */
@Config(shadows = ThreedPricTest.FeedHere.class, instrumentedPackages = "live.amm.twod.JSONDownloader")
public class ThreedPricTest extends Support {

    private static String feed;

    /** Sends the app's own download of the feed to a page served on this machine. */
    @Implements(JSONDownloader.class)
    public static class FeedHere {
        static String address;

        @Implementation
        protected static String download(String url) {
            // @Direct reaches the original method and skips this shadow. Calling
            // JSONDownloader.download here instead would loop back into this method.
            return reflector(Real.class).download(address);
        }

        @ForType(JSONDownloader.class)
        interface Real {
            @Static
            @Direct
            String download(String url);
        }
    }

    private Activity tips(String answer) throws Exception {
        feed = answer;
        // The supplier reads the static feed at request time, so the answer set on the line above
        // is what the screen receives.
        FeedHere.address = serve(() -> feed);
        return open("3D tips");
    }

    /**
     * Quotes in the inner JSON become &quot; so it can sit inside the quoted $t string. The
     * asserts on tvm and tvv show the screen reads it back as JSON.
     */
    private static String entry(String title, String json) {
        return "{\"title\":{\"$t\":\"" + title + "\"},\"content\":{\"$t\":\"" + json.replace("\"", "&quot;") + "\"}}";
    }

    @Test
    public void showsTheThreeDEntryAndLoadsItsImage() throws Exception {
        String image = new File("src/main/res/drawable/mychat.png").toURI().toString();
        // The TwoD entry comes first, so the screen has to pick the entry titled ThreeD rather
        // than the first one.
        Activity tips = tips("{\"feed\":{\"entry\":[" + entry("TwoD", "{}") + "," + entry("ThreeD",
                "{\"date\":\"16-12-2026\",\"3d\":\"123\",\"note\":\"Good luck\",\"image\":\"" + image + "\"}") + "]}}");
        assertEquals("16-12-2026", text(tips, R.id.tvdate));
        assertEquals("123", text(tips, R.id.tvm));
        assertEquals("Good luck", text(tips, R.id.tvv));
        ImageView picture = tips.findViewById(R.id.iv);
        // The image arrives asynchronously, so the test polls for a drawable instead of checking
        // it at once.
        waitFor(() -> picture.getDrawable() != null);
    }

    @Test
    public void anEmptyAnswerShowsTheErrorAndAFeedWithoutThreeDShowsNothing() throws Exception {
        // An empty body fails to parse, and the exception text is shown in the date field.
        assertTrue(text(tips(""), R.id.tvdate).startsWith("org.json.JSONException"));
        Activity tips = tips("{\"feed\":{\"entry\":[" + entry("TwoD", "{\"date\":\"x\"}") + "]}}");
        assertEquals("", text(tips, R.id.tvdate) + text(tips, R.id.tvm) + text(tips, R.id.tvv));
    }
}
