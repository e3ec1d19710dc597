/*
 * Checks that each menu label opens its screen, pairing every button text with the activity class
 * the tap should start. The six rows match the six launcher handlers in MainActivity.
 */
package live.amm.twod;

import static org.junit.Assert.assertEquals;

import com.mironix.twod.ThreeD;
import com.mironix.twod.ThreedPric;
import com.mironix.twod.TwoD;

import org.junit.Test;

public class MainActivityTest extends Support {

    @Test
    public void eachMenuButtonOpensItsScreen() throws Exception {
        Object[][] menu = {{"Live 2D", DetailActivity.class}, {"2D results", TwoD.class},
                {"3D results", ThreeD.class}, {"3D tips", ThreedPric.class}, {"Sell", SellingActivity.class},
                {"Comments", FeedbackActivity.class}};
        for (Object[] button : menu) {
            assertEquals(button[1], open((String) button[0]).getClass());
        }
    }
}
