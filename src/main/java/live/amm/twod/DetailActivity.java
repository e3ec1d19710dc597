/*
 * Shows live market figures scraped from a web page and refreshed once a second while the activity
 * exists. onCreate applies the saved theme, finds the views, starts polling and writes the current
 * date, time and a status line chosen by the hour. Each handler tick starts a new Loading task,
 * which downloads the page with Jsoup, collects the cells of the second row of the first table
 * with class table-info, and hands them to onPostExecute on the main thread. That method shows two
 * of the cells and builds a two-character figure from them with getPrefix and getLast. Back
 * presses go through a confirmation dialog instead of closing the activity directly.
 */
package live.amm.twod;

import adrt.ADRTLogCatReader;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DetailActivity extends Activity {
    
	private RelativeLayout layout;
	private AdView adView;
	private TextView stop, redate, retime;
	private static CountDownTimer countDownTimer;
	String Redate, hourText;
	ActionBar actionBar;
	private TextView tvTwoDigit, tvLiveData, tvLiveSet, tvLiveValue;
	/**
	 * Polled by every Loading task; the display only changes when the second row of the page's
	 * first table-info table has at least eight cells.
	 */
	private String link="https://marketdata.set.or.th/mkt/marketsummary.do?language=th&country=TH";       
	Animation slideInAnimation, slideOutAnimation;
	String str = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		

		ADRTLogCatReader.onContext(this, "com.aide.ui");
        // The theme must be set before super.onCreate and setContentView to take effect; a stored
        // value other than these two names leaves the manifest theme in place.
        String themeName = PreferenceManager.getDefaultSharedPreferences(this).getString("theme", "LightTheme" );
		if (themeName.equals("LightTheme")) {
			setTheme(R.style.Theme_Transparent);
		} else
			if (themeName.equals("DarkTheme")) {
			setTheme(R.style.AppTheme);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dati);
        
		tvLiveData = findViewById(R.id.tv);
		tvLiveSet = findViewById(R.id.set);
		tvLiveValue = findViewById(R.id.val);
		redate = findViewById(R.id.redate);
		retime = findViewById(R.id.retime);
		stop = findViewById(R.id.stop);

		// The first tick comes a second later and is posted to the main thread, so its task cannot
		// reach onPostExecute before onCreate has finished setting up the views and animations.
		live2dShow();
		slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
		
		long current = System.currentTimeMillis();
		Redate = (String) DateFormat.format("dd-MM-yyyy",new Date(current));
		String Retime = (String) DateFormat.format("hh:mm:ss a",new Date(current));
		// HH gives 0 to 23, so hour is above 12 only from 13:00 on; at 12:30, for example, the
		// else branch and its 4:30 text are used.
		hourText = (String) DateFormat.format("HH",new Date(current));
		int hour = Integer.parseInt(hourText);
		redate.setText(Redate);
		retime.setText(Retime);
		if(hour > 12 )
		{
			stop.setText("( "+Redate+" )" +"12:00 \u1011\u103c\u1000\u1039\u1002\u100f\u1014\u1039\u1038 ");
			stop.setVisibility(View.VISIBLE);
		}
		else
		{
			stop.setText("( "+Redate+" )" +"4:30 \u1011\u103c\u1000\u1039\u1002\u100f\u1014\u1039\u1038 ");
			stop.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Both fields are set when the activity object is built on the main thread, so the Handler
	 * posts to the main looper and every RefreshRunnable runs there.
	 */
	Runnable run = new RefreshRunnable();
	private Handler handler = new Handler();

	private void live2dShow()
	{
		// Each tick posts the next one, so polling repeats every second until onDestroy removes it.
		handler.postDelayed(run, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops future ticks; a Loading task that has already started is not cancelled and still
		// runs to completion.
		handler.removeCallbacks(run);
		super.onDestroy();
	}

	class RefreshRunnable implements Runnable
	{
		public void run()
		{
			// A new task starts every second whether or not the previous download has finished, so
			// several can be in flight when the page is slow.
			new Loading().execute(link);
			live2dShow();
		}
	}

	class Loading extends AsyncTask<String, Integer, ArrayList<String>>{

		@Override
		protected ArrayList<String> doInBackground(String[] urls)
		{
			ArrayList<String> arr = new ArrayList<String>();

			try
            {
                // A network error, a missing table, row or caption all land in the catch before
                // any cell is added, leaving arr empty so onPostExecute ignores it.
                Document doc = Jsoup.connect(urls[0]).get();
				Elements table = doc.getElementsByClass("table-info");
				// The td cells are copied in order, so arr.get(1) and arr.get(7) in onPostExecute
				// are the second and eighth cells of this row.
				Elements cols = table.get(0).select("tr").get(1).select("td");

				Element caption = table.get(0).selectFirst("caption");
				caption.select("span").remove();
				String captionText = caption.text();
				// The caption has fixed text removed and replaced, and every "/" becomes ".", before
				// it is kept in str.
				str = captionText.replace("* \u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e25\u0e48\u0e32\u0e2a\u0e38\u0e14","").replace("2562","2019").replace("/",".");
				for(Element cell : cols){

					arr.add(cell.text());
					
				}

                return arr;

            }
            catch (Exception e)
            {}

            return arr;
        }
		
		@Override
		protected void onPostExecute(ArrayList<String> arr)
		{
			super.onPostExecute(arr);

			// the download failed or the page had too few cells
			if (arr.size() < 8) {
				return;
			}
			
			tvLiveSet.setText(arr.get(1));
			tvLiveSet.startAnimation(slideInAnimation);
			tvLiveValue.setText(arr.get(7));
			tvLiveValue.startAnimation(slideInAnimation);

			if(arr.get(7).equals("-")){
					
				tvLiveData.setText("- -");

				stop.setText("\u1002\u100f\u1014\u1039\u1038 \u1019\u1011\u103c\u1000\u1039\u1031\u101e\u1038\u1015\u102c\u104b ");
			}
			else{
			// Joins the last character of cell 1 with the digit before the decimal point of cell
			// 7: with 1,612.34 and 45,678.90 this shows 48.
			tvLiveData.setText(getPrefix(arr.get(1))+getLast(arr.get(7)));
			}
		}
		

	}

	/**
	 * Strips commas, then returns the one character just before the first '.'; 45,678.90 becomes
	 * 45678.90, decIndex is 5 and the result is 8. Expects at least one character before a '.'.
	 */
	private String getLast(String str){

		str = str.replaceAll(",","");
		int decIndex = str.indexOf('.');
		return str.substring(decIndex-1, decIndex);

	}

	/**
	 * Returns the last character once commas are removed, so 1,612.34 gives 4; expects a non-empty
	 * value.
	 */
	private String getPrefix(String str){

		str = str.replaceAll(",","");
		return str.substring(str.length() - 1);

	}
	public void chat(View view) {
	
        startActivity(new Intent(this, GroupChat.class));
    }

	
	/**
	 * Opens MainActivity on top of this one without finishing it, then shows a toast.
	 */
	public void onClick1(View view)
	{
		startActivity(new Intent(this, MainActivity.class));
		Toast.makeText(this," \ud83d\ude01\ud83d\ude01\ud83d\ude01\ud83d\ude01\ud83d\ude01 ",Toast.LENGTH_LONG).show();
	}
	public void onClick(View view)
	{
		Toast.makeText(this," \ud83d\ude01\ud83d\ude01\ud83d\ude01\ud83d\ude01\ud83d\ude01 ",Toast.LENGTH_LONG).show();
		
    }
	
	/**
	 * Writes under the same key onCreate reads; commit saves synchronously, and the new theme only
	 * applies when an activity's onCreate next runs.
	 */
	private void saveTheme(String themeName) {
		String key = "theme";
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putString(key, themeName);
        sharedPreferencesEditor.commit();
	}
	
	private void save(){}
    
    String getSaveImageFilePath() {

        File dir= new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pictures");

        if (! dir.exists())
        { if (! dir.mkdirs())
            { Log.d("Pictures", "Failed to create directory");
               return null; }
		}
		return null;
	}
    
    
    
    class ExitClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();			
        }
		
    }
    
    class CancelClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            dialog.cancel();
        }

    }
	
	/**
	 * super is not called, so back never closes the activity by itself; only the positive button
	 * finishes it through ExitClickListener, while the negative one just dismisses the dialog.
	 */
	@Override
	public void onBackPressed()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("\u1011\u103c\u1000\u1039\u1016\u102d\u102f\u1037 \u1031\u101e\u1001\u103a\u102c\u103b\u1015\u102e\u101c\u102c\u1038???");
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setPositiveButton("\u1011\u103c\u1000\u1039\u1019\u101a\u1039...", new ExitClickListener());
		dialog.setNegativeButton("\u1019\u1011\u103c\u1000\u1039\u1018\u1030\u1038...", new CancelClickListener());
		dialog.create().show();
		
	}
}
