/*
 * Lists the entries stored under the "Two D" node of the Firebase Realtime Database, newest first,
 * and deletes an entry when its row is tapped. onCreate sets up the ads, gets the database
 * reference and attaches a value listener. On each change that listener rebuilds the data and
 * dataKeys lists side by side, wraps data in a new adapter and installs it with the tap handler.
 * The tap handler uses the row position to look up the key in dataKeys, so both lists must keep
 * the same order. onDestroy removes the listener added in onCreate.
 */
package com.mironix.twod;

import adrt.ADRTLogCatReader;
import live.amm.twod.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TwoD extends Activity {
	
	/**
	 * Created and first loaded in onCreate; the AdStateListener callbacks reload this same
	 * instance.
	 */
	private InterstitialAd mInterstitialAd;
	private AdView admob;
	private AdView adView;
	
	private ListView listView;
	
	/**
	 * data and dataKeys are rebuilt together on every snapshot, so a row position means the same
	 * entry in both.
	 */
	private List<TwodItem> data;
	private List<String> dataKeys;
	
	/**
	 * Reference to the "Two D" node, shared by listener registration, removal and row deletion.
	 */
	private DatabaseReference db;
	
	private MyAdapter adapter;
	
    private RelativeLayout layout;
    
    private TextView tvLiveData,tvLiveSet,tvLiveValue,tv2d;
	private TextView redate,retime,stop;
	
	private String link = "https://marketdata.set.or.th/mkt/marketsummary.do?language=th&country=TH";
    Animation sp1, sp2;
    
	String str = "";
	private Handler handler = new Handler();
	/**
	 * Held so onDestroy removes exactly the listener that showData registered.
	 */
	private ValueEventListener dataChangeListener;
	
	String Redate;
	String hourText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twod_page);
		
    	MobileAds.initialize(this, "ca-app-pub-3940256099942544~3347511713");
    	
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        
        mInterstitialAd.setAdListener(new AdClosedListener());
        mInterstitialAd.setAdListener(new AdStateListener());
        
    	admob = findViewById(R.id.ad_view);
    	AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            	.build();
        admob.loadAd(adRequest);
		
		FirebaseApp.initializeApp(this);		
		// Writes to this node must come from a form using the same child name for them to appear
		// here.
		db = FirebaseDatabase.getInstance().getReference().child("Two D");
		
		listView = findViewById(R.id.lv);
		
		// Must follow the findViewById for listView, since the listener's first callback sets its
		// adapter.
		showData();
	}

	private void showData(){
		// The callback runs once with the node's current children and again on every later change.
		dataChangeListener = db.addValueEventListener(new DataChangeListener());
	}

	@Override
	protected void onDestroy() {
		// Without this the listener would keep delivering snapshots to a destroyed activity's list
		// view.
		db.removeEventListener(dataChangeListener);
		super.onDestroy();
	}
	
	public void onClick(View v){
		// Opens the form for adding a new entry.
		startActivity(new Intent(this,TwodAdd.class));
	}	
		
	class DataChangeListener implements ValueEventListener{

		@Override
		public void onDataChange(DataSnapshot snapshot) {
			// New lists per snapshot instead of clearing the old ones, which the previous adapter
			// still holds.
			dataKeys = new ArrayList<>();
			data = new ArrayList<>();
			
			// Children come in ascending key order, which for push keys is oldest first.
			for(DataSnapshot snap: snapshot.getChildren()){
				TwodItem item = snap.getValue(TwodItem.class);
				data.add(item);
				dataKeys.add(snap.getKey());
			}
			// Reversing both lists keeps them aligned while putting the newest entry at position
			// 0.
			Collections.reverse(data);
			Collections.reverse(dataKeys);
			// A new adapter is needed because ArrayAdapter keeps the list given to its
			// constructor.
			adapter = new MyAdapter();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ItemClickListener());
		} 
		
		@Override
		public void onCancelled(DatabaseError e) {
			
		}
		
		// Tapping an entry deletes it from the database
		class ItemClickListener implements AdapterView.OnItemClickListener{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Deleting the key fires onDataChange, which rebuilds the list without the removed
				// row.
				db.child(dataKeys.get(position)).removeValue();
			}			
		}
		
		
		
	}
	
	class MyAdapter extends ArrayAdapter<TwodItem>{
		
		public MyAdapter(){
			// Wraps the data list built by the snapshot that created this adapter.
			super(getBaseContext(),R.layout.twod_item,data);
		}
		
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when none is recycled; all three texts are overwritten, so
			// recycled rows show current values.
			if(convertView == null){
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.twod_item,parent,false);
			}
			
			TextView itemDate = convertView.findViewById(R.id.itemlayoutTextView2);
			TextView itemTime = convertView.findViewById(R.id.itemlayoutTextView3);
			TextView itemTwod = convertView.findViewById(R.id.itemlayoutTextView4);
			
			// Reads the outer data field, the same list this adapter wraps until a newer snapshot
			// replaces both.
			TwodItem currentitem = data.get(position);
			itemDate.setText(currentitem.date);
			itemTime.setText(currentitem.time);
			itemTwod.setText(currentitem.twod);
			
			return convertView;
		}
	}
	
	/**
	 * One neutral "Ok" button dismisses the dialog through DialogDismissListener.
	 */
	public void MsgBox(String title, String msg){
	    AlertDialog dlg = new AlertDialog.Builder(this).create();
	    dlg.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new DialogDismissListener());
	    dlg.setTitle(title);
	    dlg.setMessage(msg);
	    dlg.show();
	}
	
	class DialogDismissListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
      }
	
	private void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
	
	class AdClosedListener extends AdListener {

	    @Override
	    public void onAdClosed() {

	    }
	}
	
	/**
	 * Each closed or opened event starts loading another interstitial, so one can be ready for a
	 * later show.
	 */
	class AdStateListener extends AdListener {
    	
        @Override
        public void onAdLoaded() {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            // Shows an "Ok" toast after requesting the next ad.
            showToast("Ok");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {

        }

        @Override
        public void onAdClosed() {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        @Override
        public void onAdOpened() {
        	mInterstitialAd.loadAd(new AdRequest.Builder().build());
            // The next ad is requested while this one is still on screen, then a "Thanks" toast is
            // shown.
            showToast("Thanks");
        }

        @Override
        public void onAdClicked() {

        }

        @Override
        public void onAdLeftApplication() {

        }

        /**
         * Deletes the entry whose key sits at the clicked position in dataKeys, the same way
         * ItemClickListener does.
         */
        class ItemRemoveListener implements AdapterView.OnItemClickListener{

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                db.child(dataKeys.get(position)).removeValue();
            }
        }
    }
	
}
