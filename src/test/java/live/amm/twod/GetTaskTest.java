/*
 * Tests for GetTask's request and its two listener callbacks. The listener records each call in
 * heard, so one list shows which callbacks ran and how often.
 */
package live.amm.twod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GetTaskTest extends Support {

    private final List<String> heard = new ArrayList<>();

    private final GetTask.TaskCompletionListener listener = new GetTask.TaskCompletionListener() {
        @Override
        public void onError(String message) {
            heard.add("error " + message);
        }

        @Override
        public void onComplete(String message) {
            heard.add("body " + message);
        }
    };

    @Test
    public void handsTheBodyLineByLineToOnComplete() throws Exception {
        new GetTask(listener).execute(serve(() -> "2D\r\n28"));
        idle();
        // CRLF line endings come back as "\n", with one after each line including the last.
        assertEquals(List.of("body 2D\n28\n"), heard);
    }

    @Test
    public void aFailedRequestGoesToOnErrorAlone() throws Exception {
        String closed = serve(() -> "");
        // The server is stopped after its address is taken, so the request is refused and only
        // onError fires.
        stopServer();
        new GetTask(listener).execute(closed);
        idle();
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).startsWith("error java.net.ConnectException"));
    }
}
