/*
 * Runs a group chat screen backed by the Firebase node "Group Chat" and checks on entry that the
 * saved phone number matches a user profile. onCreate reads the phone saved under "PhoneNumber"
 * and passes it to OverDay, which watches that user's profile and loads an interstitial ad;
 * onCreate then watches the chat node. Each chat change rebuilds the messages list and a new
 * MyAdapter, which aligns each row by comparing the message's phone with MyPhone. Sending pushes a
 * Message built from the name and phone the profile listener last stored, and onDestroy removes
 * both listeners.
 */
package live.amm.twod;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupChat extends Activity
{
	ArrayAdapter<Message> adapter;

	ListView              listView;
	/**
	 * Replaced with a new list on each chat update rather than cleared and refilled.
	 */
	List<Message>         messages;
	DatabaseReference     database;
	private DatabaseReference profile;
	String strPassword;
	
   

	EditText    input;
	/**
	 * Read from shared preferences in onCreate with the default "No Login", so it is never null
	 * when OverDay and getView call methods on it.
	 */
	String MyPhone;
	/**
	 * MyName and Phone stay null until ProfileListener first fires; onClick sends whatever they
	 * hold at that moment.
	 */
	String MyName;
	String Phone;
	SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy HH:mm");
	
	private InterstitialAd interstitialAd;
	private AdView adView;

	
	View layout;
	private ValueEventListener messagesListener, profileListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_layout);
		
		permissionChecker();
  
		layout = findViewById(R.id.lo);
		
		adView = findViewById(R.id.ad_view);

		AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();

		adView.loadAd(adRequest);

		SharedPreferences preferences =
			getSharedPreferences("MyPhone", MODE_PRIVATE);
		MyPhone = preferences.getString("PhoneNumber", "No Login");

		// Must come after MyPhone is read, because OverDay builds the profile path from it.
		OverDay();
		
		listView = findViewById(R.id.lv);
		messages = new ArrayList<Message>();
		adapter = new MyAdapter(this, R.layout.message_item, messages);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener());

		input = findViewById(R.id.etInput);

		database = FirebaseDatabase.getInstance().getReference().child("Group Chat");
		// The registration is kept so onDestroy can remove it; the listener fires once with the
		// current data and again after every change under the node.
		messagesListener = database.addValueEventListener(new MessagesListener());
	}
 

	public void onClick(View v) {
		// generate unique key
		String key = database.push().getKey();
		// Firebase serializes Message's public fields, so the stored children are name, phone, msg
		// and time, the same keys MessagesListener reads back. Push keys sort by creation time,
		// which keeps messages in send order.
		database.child(key).setValue(new Message(Phone, MyName, input.getText().toString(),System.currentTimeMillis()));
		input.setText("");
	}
	
	
	 
private void OverDay() {
			profile = FirebaseDatabase.getInstance().getReference().child("User_Profile").child(MyPhone);
		profileListener = profile.addValueEventListener(new ProfileListener());
		
		// Instantiate an InterstitialAd object.
		interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");

		// Load ads into Interstitial Ads
		interstitialAd.setAdListener(new InterstitialShowListener());
		interstitialAd.loadAd();
		
	}
 
	@Override
	protected void onDestroy() {
		// Both listeners are removed first so Firebase stops calling back into a destroyed
		// activity.
		database.removeEventListener(messagesListener);
		profile.removeEventListener(profileListener);
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		super.onDestroy();
	}
   
	/**
	 * On API 23 and up, asks for the whole permission set with request code 1 when RECEIVE_SMS is
	 * not yet granted; below that it does nothing. Returns true on every path.
	 */
	private boolean permissionChecker() {
		if (Build.VERSION.SDK_INT >= 23)
		{
			if (ContextCompat.checkSelfPermission (this, android.Manifest.permission.RECEIVE_SMS) 
				== PackageManager.PERMISSION_GRANTED) {

				Log.e("permission", "granted MarshMallow");
			} else {

				ActivityCompat.requestPermissions(this, new String[] {  
											  android.Manifest.permission.RECEIVE_SMS,
											  android.Manifest.permission.READ_SMS,
											  android.Manifest.permission.SEND_SMS,
											  android.Manifest.permission.READ_EXTERNAL_STORAGE,
											  android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
											  android.Manifest.permission.ACCESS_WIFI_STATE,
											  android.Manifest.permission.READ_PHONE_STATE}, 1);
			}
		}
		else {
			return true;
		}
		return true;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permission[], int[] grantResults) {             
		switch (requestCode) {
			case 1: {

				// Only the first result, the one for RECEIVE_SMS, is checked; an empty result
				// array counts as denied.
				if (grantResults.length > 0 
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				} else {
					Toast.makeText(this, "Permission denied to call phone.", Toast.LENGTH_SHORT).show();    
				}
			}
				break;

			default:
				break;
		}  
	}
	
	

	class Message
	{
		public String name = "";
		public String phone = "";
		public String msg  = "";
		public long time = 0;

		public Message(String phone, String name, String msg, long time)
		{
			this.name = name;
			this.phone = phone;
			this.msg = msg;
			this.time = time;
		}
	}
	
	
	/**
	 * Rebuilds the whole list from the snapshot of the chat node on each change instead of
	 * applying differences.
	 */
	class MessagesListener implements ValueEventListener
	{
		@Override
		public void onDataChange(DataSnapshot dataSnapshot) {
			try {
				// Assigned before the adapter below is built, since MyAdapter binds to whatever
				// this field holds then.
				messages = new ArrayList<Message>();
				for (DataSnapshot snapshot: dataSnapshot.getChildren()){
					String name = (String) snapshot.child("name").getValue();
					String phone = (String) snapshot.child("phone").getValue();
					String msg  = (String) snapshot.child("msg").getValue();
					// Unboxing a missing time throws, and the catch reports any such failure as a
					// toast without installing a new adapter.
					long time = (Long) snapshot.child("time").getValue();
					messages.add(new Message(phone, name, msg, time));
				}
				adapter = new MyAdapter(getApplicationContext(), R.layout.message_item, messages);
				listView.setAdapter(adapter);
				// Scrolls to the last child, which is the newest message given push-key order.
				listView.setSelection(messages.size()-1);
			} catch(Exception ex) {
				Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancelled(DatabaseError databaseError) {

		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}
	
	class MyAdapter extends ArrayAdapter<Message>
	{

		/**
		 * The messages argument is not used; the adapter wraps GroupChat.this.messages as it is at
		 * construction, so callers assign that field first.
		 */
		public MyAdapter(Context context, int resourceId, List<Message> messages)
		{ super(context, resourceId, GroupChat.this.messages); }

		@Override
		public int getCount() { return super.getCount(); }

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = getLayoutInflater();
			
			View view = inflater.inflate(R.layout.message_item,null);
			
			LinearLayout lo1 = view.findViewById(R.id.lo1);
			LinearLayout lo = view.findViewById(R.id.lo);
			
			TextView tvName = view.findViewById(R.id.tvName);
			TextView tvMsg  = view.findViewById(R.id.tvMsg);
			TextView date  = view.findViewById(R.id.date);
			
			Date d = new Date(messages.get(position).time);
			
			tvName.setText(messages.get(position).name);
			date.setText(sdf.format(d));
            
			tvMsg.setText(messages.get(position).msg);

			// Messages whose phone equals the saved login phone get the own-message background and
			// right alignment; all others go left, including a message with a null phone.
			if(MyPhone.equals(messages.get(position).phone)) { 
				lo.setBackgroundResource(R.drawable.mychat);
				lo1.setGravity(Gravity.RIGHT);
			} else {

				lo.setBackgroundResource(R.drawable.youchat); 
				lo1.setGravity(Gravity.LEFT);

			}
			
			return view;
		}
	}

	private class ProfileListener implements ValueEventListener
	{
		  
		@Override
		public void onDataChange(DataSnapshot snapshot) {

            String cPhone = snapshot.child("UserPhone").getValue(String.class);
			MyName = snapshot.child("UserName").getValue(String.class);
			Phone  = snapshot.child("UserPhone").getValue(String.class);
			
			String over  = snapshot.child("over").getValue(String.class);

			// When the profile's UserPhone differs from the phone saved at login, including when
			// the profile does not exist and cPhone is null, the user is sent to Login and this
			// screen closes.
			if(MyPhone.equals(cPhone)){
				
			Toast.makeText(GroupChat.this,"OK..",Toast.LENGTH_LONG).show();
			}else{
			startActivity(new Intent(GroupChat.this, Login.class));
			finish();
			}
			
		}

		

		@Override
		public void onCancelled(DatabaseError databaseError) {
		}
	}
	
	
	  /**
	   * Shows the interstitial as soon as loading finishes; a load failure only shows a toast.
	   */
	  class InterstitialShowListener implements InterstitialAdListener {

		@Override
		public void onError(Ad ad, AdError error) {
			Toast.makeText(getApplicationContext(),
						   "Interstitial ad failed to load: " + error.getErrorMessage(),
						   Toast.LENGTH_LONG).show();
		}

		@Override
		public void onAdLoaded(Ad ad) {
			// Interstitial ad is loaded and ready to be displayed
			interstitialAd.show();
		}

		@Override
		public void onAdClicked(Ad ad) {
		}

		@Override
		public void onInterstitialDismissed(Ad ad) {
		}

		@Override
		public void onLoggingImpression(Ad ad) {
		}

		@Override
		public void onInterstitialDisplayed(Ad ad) {
		}
	}


}
