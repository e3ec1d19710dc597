/*
 * Shows one post called "ThreeD" taken from a JSON blog feed: a date, a value, a note and an
 * image. onCreate loads a banner ad, binds the views and starts DownloadTask. That task fetches
 * the feed text off the main thread and hands it to processJSON on the main thread. processJSON
 * walks feed.entry for the first entry with that title, strips HTML from its content to get a JSON
 * object, and fills the views from it.
 */
package com.mironix.twod;

import adrt.ADRTLogCatReader;
import live.amm.twod.JSONDownloader;
import live.amm.twod.R;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreedPric extends Activity {
	
	private AdView admob;
	private AdView adView;
	
	TextView tvdate;
	TextView tvm;
	TextView tvv;
	ImageView iv1;
			

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.threed_pric);
		
		admob = findViewById(R.id.ad_view);
    	AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            	.build();
        admob.loadAd(adRequest);
        
        tvdate = findViewById(R.id.tvdate);
        tvm = findViewById(R.id.tvm);
        tvv = findViewById(R.id.tvv);
        iv1 = findViewById(R.id.iv);
        
        
        DownloadTask task = new DownloadTask();
		task.execute("https://tips.example/feeds/posts/default?alt=json");
	}
	
	/**
	 * doInBackground runs on a worker thread and onPostExecute on the UI thread, which is why
	 * processJSON may touch views.
	 */
	private class DownloadTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			return JSONDownloader.download(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			processJSON(result);
		}
		
	}
	
	
	private void processJSON(String jsonData){
		
		
		
		try {

			JSONObject root = new JSONObject(jsonData);
			JSONObject feed = root.getJSONObject("feed");
			JSONArray entryArray = feed.getJSONArray("entry");
			
			// Stops at the first entry whose title is exactly "ThreeD"; if none matches, the views
			// keep their layout text.
			for(int i = 0; i < entryArray.length(); i++){
				JSONObject entry = entryArray.getJSONObject(i);
				String title = entry.getJSONObject("title").getString("$t");
				
				if(title.equals("ThreeD")){
					JSONObject content = entry.getJSONObject("content");
					String htmlValue = content.getString("$t");
					// The post body is JSON written inside HTML; fromHtml turns markup and
					// entities back into plain text, e.g. &quot; into a quote, so it can be
					// parsed.
					String jsonValue = Html.fromHtml(htmlValue).toString();
					JSONObject data = new JSONObject(jsonValue);
					
					tvdate.setText(data.getString("date"));
					tvm.setText(data.getString("3d"));
					tvv.setText(data.getString("note"));
					// Picasso fetches the image from the URL in the post off the main thread and
					// sets it on iv1 when done.
					Picasso.with(getApplicationContext()).load(data.getString("image")).into(iv1);					
				
					break;
				}
			}			
		} catch (JSONException e) {
			// A missing key or malformed JSON at any step ends up here, and the message replaces
			// the date text.
			tvdate.setText(e.toString());
		}
	}
}
