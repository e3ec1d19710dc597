/*
 * Registers a new user under the Firebase node "User_Profile", keyed by phone number, then opens
 * GroupChat. onCreate shows an information dialog, initializes Firebase and binds the three input
 * fields. A click on the register button validates the fields and shows a non-cancelable progress
 * dialog. After a 2-second Timer delay, RegisterTask returns to the UI thread and reads the
 * phone's profile once. Only if no profile exists does it save the phone to the preference
 * GroupChat reads, write the profile with a hashed password, and schedule OpenChatTask 2 seconds
 * later to start GroupChat and finish this screen.
 */
package live.amm.twod;

import adrt.ADRTLogCatReader;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Login extends Activity
{
	DatabaseReference profile;
	/**
	 * Shared dialog used by showProgressDialog and hideProgressDialog; registration creates its
	 * own dialogs instead.
	 */
	ProgressDialog    progressDialog;
	
	EditText          etName;
	EditText          etPhone;
	EditText          etPassword;
	
	ActionBar   mActionBar;
	String      MyPhone;
	String      strName;
	String      strPhone;
	String      strPassword;
	
	private AdView adView;
	private AdView admob; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		admob = findViewById(R.id.ad_view);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
		admob.loadAd(adRequest);
		
		progressDialog = new ProgressDialog(this);
	
		showAlert( "2D Live App \u1019\u103d\u102c\u103b\u1000\u102d\u102f\u1006\u102d\u102f\u1015\u102c\u1010\u101a\u1039\u104b ",""
				+"\u101c\u1030\u103b\u1000\u102e\u1038\u1019\u1004\u1039\u1038 \u1021\u1031\u1014\u103b\u1016\u1004\u1039\u1037 \u101e\u1036\u102f\u1038\u1005\u103c\u1032\u1031\u1014\u1031\u101e\u102c \u1016\u102f\u1014\u1039\u1038\u103b\u1016\u1004\u1039\u1037"+"\n"+ "\u1019\u103d\u1010\u1039\u1015\u1036\u102f\u1010\u1004\u1039\u1031\u1015\u1038\u1015\u102c\u104b "+"\n"+"\u1019\u103d\u1010\u1039\u1015\u1036\u102f\u1010\u1004\u1039\u103b\u1015\u102e\u1038\u1019\u103d\u102c\u101e\u102c ChatBox \u1021\u102c\u1038 "+"\n"+"\u101d\u1004\u1039\u1031\u101b\u102c\u1000\u1039 \u1014\u102d\u102f\u1004\u1039\u1015\u102c\u1019\u100a\u1039\u104b ");
				
		// Initialized before the database reference below is taken.
		FirebaseApp.initializeApp(this);
		profile = FirebaseDatabase.getInstance().getReference().child("User_Profile");
		
		etName     = findViewById(R.id.mainEditText1);
		etPhone    = findViewById(R.id.mainEditText2);
		etPassword = findViewById(R.id.pass);
		
		
	}
	
	
	private void showAlert(String title, String message) {
		 AlertDialog alert = new AlertDialog.Builder(this).create();
		 alert.setTitle(title);
		 alert.setMessage(message);
		 alert.setButton(AlertDialog.BUTTON_NEUTRAL,"OK",
						 new DismissButtonListener());
		alert.show();
	 }
	
	
	 class DismissButtonListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss() ;
		}
	}
	
	

	public void showProgressDialog(String title) {
		progressDialog.setMessage(title);   
		progressDialog.show();
	}

	public void hideProgressDialog() {
		progressDialog.hide();
	} 
		

	/**
	 * Click handler for views wired outside this class; only the register button is handled.
	 */
	public void onClick(View v) {
      
		switch(v.getId()) {
				
			case R.id.mainButton1:
				final ProgressDialog dialog = new ProgressDialog(this);
				dialog.setMessage("\u101e\u1004\u1039\u1037\u1021\u1001\u103a\u1000\u1039\u1021\u101c\u1000\u1039\u1000\u102d\u102f\u1019\u103d\u1010\u1039\u1010\u1019\u1039\u1038\u1010\u1004\u1039\u1031\u1014\u1015\u102b\u107f\u1015\u102e......");
				dialog.setCancelable(false);

				// Lengths are checked in the order name 5 to 30, phone 7 to 11, password 6 to 15
				// characters; the first failure marks its field and stops.
				if ((etName.length() < 5) || (etName.length() > 30)) { etName.setError("\u1014\u102c\u1019\u100a\u1039\u200b\u103b\u1016\u100a\u1039\u200b\u1037\u1016\u102d\u102f\u1037\u101c\u102d\u102f\u101e\u100a\u1039\u200b"); return; }
				if ((etPhone.length() < 7) || (etPhone.length() > 11)) {etPhone.setError("\u1016\u102f\u1014\u1039\u200b\u1038\u1014\u1036\u1015\u1010\u1039\u200b\u1000\u102d\u102f\u1019\u103d\u1014\u1039\u200b\u1000\u1014\u1039\u200b\u200b\u1031\u1021\u102c\u1004\u1039\u200b\u1011\u100a\u1039\u200b\u1037\u1015\u102b"); return; }
				if ((etPassword.length() < 6) || (etPassword.length() > 15)) {etPassword.setError("\u101c\u103d\u103a\u102d\u1033\u1094\u101d\u103d\u1000\u1039\u1002\u100f\u1014\u1039\u1038 \u1046 \u101c\u102f\u1036\u1038\u1021\u1014\u100a\u1039\u200b\u1038\u1006\u102f\u1036\u1038\u1011\u100a\u1039\u200b\u1037\u1015\u102b"); return; }

				strName = etName.getText().toString();
				strPhone = etPhone.getText().toString();
				strPassword = etPassword.getText().toString();
				
				// The prefix check runs after the length check, so "0912345", 7 characters
				// starting with 09, is among the shortest phones that pass.
				if(!strPhone.startsWith("09")){etPhone.setError("09 \u1011\u100a\u1039\u200b\u1037\u200b\u1031\u101b\u1038\u1025\u102e\u1038\u200b\u1031\u101c"); return;}
				
				dialog.show();

				// A TimerTask runs on the Timer's own thread, so RegisterTask posts the real work
				// to the UI thread.
				new Timer(false).schedule(new RegisterTask(dialog), 2000);
				break;

		}
		
 
	}
	
	
private class RegisterTask extends TimerTask
{
    private final ProgressDialog dialog;
    public void run() { runOnUiThread(new RegisterRunnable(dialog)); }
    public RegisterTask(ProgressDialog dialog) { this.dialog = dialog; }

    private class RegisterRunnable implements Runnable, ValueEventListener
    {

        private final ProgressDialog dialog;

        @Override
        public void run() {
			// Reads the phone's profile first, so that an account that exists is not overwritten.
			profile.child(strPhone).addListenerForSingleValueEvent(this);
        }

        @Override
        public void onDataChange(DataSnapshot snapshot) {
			// An existing node stops registration without touching the stored preference or
			// profile.
			if (snapshot.exists()) {
				etPhone.setError("This phone number is already registered");
				dialog.dismiss();
				return;
			}
			SharedPreferences.Editor editor =
				getSharedPreferences("MyPhone", MODE_PRIVATE).edit();
			// Same file and key that GroupChat reads as MyPhone; commit writes synchronously, so
			// the phone is saved before the chat screen opens.
			editor.putString("PhoneNumber",strPhone);
			editor.commit();
			
			// Each child is a separate write; UserPhone must equal the saved phone, since
			// GroupChat sends the user back here when they differ.
			profile.child(strPhone).child("UserName").setValue(strName);
			profile.child(strPhone).child("UserPhone").setValue(strPhone);
			profile.child(strPhone).child("coin").setValue(100);
			profile.child(strPhone).child("mmk").setValue(100);
			
			profile.child(strPhone).child("noti").setValue("\u1021\u101e\u102d\u1031\u1015\u1038\u1005\u102c \u1019\u101b\u103d\u102d\u1031\u101e\u1038\u1015\u102c\u104b ");
		    profile.child(strPhone).child("UserPassword").setValue(hashPassword(strPassword));
			
			// Shows a second dialog and opens the chat 2 seconds later; the first dialog is
			// dismissed right after this call.
			showProgressThenOpenChat("\u101e\u1004\u1039\u1037\u1021\u1001\u103a\u1000\u1039\u1021\u101c\u1000\u1039\u1031\u1010\u103c\u1000\u102d\u102f\u1019\u103d\u1010\u1039\u1010\u1019\u1039\u1038\u1010\u1004\u1039\u101e\u102d\u1019\u1039\u1038\u107f\u1015\u102e\u1038\u1015\u102b\u107f\u1015\u102e....");
			
			dialog.dismiss();
		
        }

        /**
         * A failed or denied read only closes the dialog and leaves the user on the form.
         */
        @Override
        public void onCancelled(DatabaseError databaseError) {
			dialog.dismiss();
        }

        public RegisterRunnable(ProgressDialog dialog) { this.dialog = dialog; }

    }
}

private class OpenChatTask extends TimerTask
{
    private final ProgressDialog dialog;
    public void run() { runOnUiThread(new OpenChatRunnable(dialog)); }
    public OpenChatTask(ProgressDialog dialog) { this.dialog = dialog; }

    private class OpenChatRunnable implements Runnable
    {

        private final ProgressDialog dialog;

        @Override
        public void run() {
            // Login finishes after starting GroupChat, so going back from the chat does not return
            // to this form.
            startActivity(new
						  Intent(Login.this, GroupChat.class));
			dialog.dismiss();
			finish();
        }

        public OpenChatRunnable(ProgressDialog dialog) { this.dialog = dialog; }

    }
}
  
	/** A random salt and the PBKDF2 hash of the password with it, in hex, so the password itself is not stored. */
	private static String hashPassword(String password) {
		// PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit key; a fresh 16-byte salt makes
		// two hashes of the same password differ.
		try {
			byte[] salt = new byte[16];
			new SecureRandom().nextBytes(salt);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
				.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
			// BigInteger drops leading zero bytes and the zero padding restores them: the salt
			// becomes 32 hex digits and the hash 64, so the result is always 97 characters in the
			// form salt:hash.
			return String.format("%032x:%064x", new BigInteger(1, salt), new BigInteger(1, hash));
		} catch (GeneralSecurityException e) {
			// A missing algorithm or a rejected key spec surfaces as an unchecked exception.
			throw new IllegalStateException(e);
		}
	}

    /**
     * The dialog shown here is the one OpenChatRunnable dismisses once GroupChat is started.
     */
    public void showProgressThenOpenChat(String message) {

		ProgressDialog dialog= new ProgressDialog(this);
		dialog.setMessage(message);
		dialog.show();

		new Timer(false).schedule(new OpenChatTask(dialog), 2000);

	}
   
    
}
