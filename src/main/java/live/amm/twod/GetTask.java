/*
 * Downloads a URL's body as text on a background thread and reports to an optional listener.
 * doInBackground reads the response line by line, appending a newline after each, and disconnects
 * in finally whenever a connection was opened. onComplete runs on the main thread from
 * onPostExecute, and only for a non-null result.
 */
package live.amm.twod;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

 class GetTask extends AsyncTask<String, Void, String> {

    private HttpURLConnection httpConn;
    private TaskCompletionListener listener;

    public interface TaskCompletionListener {
        void onError(String message);
        void onComplete(String message);
    }

    public GetTask(TaskCompletionListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String[] urls) {
        final String url = urls[0];

        try {
            URL obj = new URL(url);
            httpConn = (HttpURLConnection) obj.openConnection();
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("GET");

            // Read result text from Server
            InputStream inputStream = httpConn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer result = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
                result.append('\n');
            }
            reader.close();

            // Return Result;
            return result.toString();

        } catch (Exception e) {

            if (listener != null) {
                // Called from the worker thread, so a listener that touches views must move to the
                // main thread itself.
                listener.onError(e.toString());
            }

            // A null result makes onPostExecute skip onComplete, so each failure is reported only
            // once, through onError.
            return null;
        } finally {

            if (httpConn != null) {
                httpConn.disconnect();
            }

        }
    }

    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);

        // Done execution;

        if (listener != null && result != null) {
            listener.onComplete(result);
        }
    }

}
