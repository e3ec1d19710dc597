/*
 * Activity with a three-field form (date, time, number). When the first button is tapped and no
 * field is empty, it adds a record under the "Two D" node of the Firebase Realtime Database,
 * clears the form and opens the TwoD list. The second button opens the ThreeD list instead.
 * onCreate must run first, because it initializes Firebase, sets db and looks up the views that
 * onClick reads.
 */
package com.mironix.twod;

import adrt.ADRTLogCatReader;
import live.amm.twod.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class TwodAdd extends Activity {
    /**
     * Status line that gets a confirmation text after a save. It keeps that text after the fields
     * are cleared.
     */
    private TextView tv;
    private EditText et1,et2,et3;
    /**
     * Points at the "Two D" child of the database root. Every save adds a push child under it.
     */
    private DatabaseReference db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.towd_add);
		// The default app is initialized before FirebaseDatabase.getInstance on the next line
		// needs it.
		FirebaseApp.initializeApp(this);
		db = FirebaseDatabase.getInstance().getReference().child("Two D");

		et1 = findViewById(R.id.mainEditText1);
		et2 = findViewById(R.id.mainEditText2);
		et3 = findViewById(R.id.mainEditText3);

		tv = findViewById(R.id.mainTextView1);
	}

	/**
	 * Dispatches on the tapped view's id. Ids other than the two buttons fall through the switch
	 * and do nothing.
	 */
	public void onClick(View v){

		switch(v.getId()){
		case R.id.mainButton1:
			String date,time,twod;

			date = et1.getText().toString();
			time = et2.getText().toString();
			twod = et3.getText().toString();

			// Checks run in field order, and each one returns after setting its error, so one tap
			// flags only the first empty field. Only length is tested, so text made only of spaces
			// counts as filled.
			if (date.length()==0){
				et1.setError("\u101d\u1004\u1039\u1031\u1004\u103c \u1015\u1019\u102c\u100f\u1031\u101c\u1038 \u1031\u101b\u1038\u1031\u1015\u1038\u1021\u1036\u102f\u1038");
				return;
			}

			if (time.length()==0){
				et2.setError("\u1031\u1004\u103c \u1018\u101a\u1039\u1000\u101d\u1004\u1039\u1010\u102c\u101c\u1032 \u1031\u101b\u1038\u1021\u1036\u102f\u1038\u101f");
				return;
			}

			if (twod.length()==0){
				et3.setError("\u1019\u103d\u1010\u1039\u1001\u103a\u1000\u1039\u1031\u101c\u1038 \u1010\u1005\u1039\u1001\u102f\u1031\u101c\u102c\u1000\u1039\u1011\u100a\u1039\u1037\u1021\u1036\u102f\u1038");
				return;
			}

			// push() makes a new child with a generated key. The three values become its date,
			// time and twod children, the same field names TwodItem holds.
			DatabaseReference dbRef = db.push();
			dbRef.child("date").setValue(date);
			dbRef.child("time").setValue(time);
			dbRef.child("twod").setValue(twod);

			// The form is cleared but not finished, so going back returns to an empty form ready
			// for another record.
			et1.setText("");
			et2.setText("");
			et3.setText("");
			tv.setText("\u1021\u1001\u103a\u1000\u1039\u101c\u1000\u1039\u1031\u101b\u1038\u101e\u103c\u1004\u1039\u1038\u107f\u1015\u102e\u1038\u1015\u102b\u107f\u1015\u102e");

			startActivity(new Intent(this,TwoD.class));
			break;
		case R.id.mainButton2:
			startActivity(new Intent(this, ThreeD.class));
			break;
		}
	}

}
