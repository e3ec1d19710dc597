/*
 * Fetches a URL with a blocking HTTP GET and returns the response body as text, or an empty string
 * when the request or the reading fails.
 */
package live.amm.twod;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class JSONDownloader
{  
	public static String download(String url) {
		InputStream inputStream = null;
		String result = "";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
			HttpEntity entity = httpResponse.getEntity();
			inputStream = entity.getContent();
		} catch(Exception e) {
			Log.e("json_downloader", "Error in http connection " + e.toString());
		} 
		// If the request failed, inputStream is still null and this block fails too, so the error
		// is logged and "" is returned.
		try {
			BufferedReader br
				= new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				// readLine drops line endings and each line gets "\n" back, so a body "a\r\nb"
				// comes back as "a\nb\n".
				sb.append(line + "\n");
			}
			inputStream.close();
			result = sb.toString();
		} catch(Exception e) {
			Log.e("json_downloader", "Error converting result " + e.toString());
		}
		return result;
	}
}
