/*
 * Launcher screen whose public handlers each take the tapped View and start one activity with an
 * explicit intent. No handler keeps any state.
 */
package live.amm.twod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mironix.twod.ThreeD;
import com.mironix.twod.ThreedPric;
import com.mironix.twod.TwoD;

/**
 * The launcher: a menu with one button for each screen that no other screen opens.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}

	/**
	 * Each handler stays public with a single View parameter so a button can be bound to it by
	 * name. Renaming one breaks that binding, and the compiler does not catch it.
	 */
	public void live(View view) {
		startActivity(new Intent(this, DetailActivity.class));
	}

	public void twoD(View view) {
		startActivity(new Intent(this, TwoD.class));
	}

	public void threeD(View view) {
		startActivity(new Intent(this, ThreeD.class));
	}

	public void tips(View view) {
		startActivity(new Intent(this, ThreedPric.class));
	}

	public void sell(View view) {
		startActivity(new Intent(this, SellingActivity.class));
	}

	public void feedback(View view) {
		startActivity(new Intent(this, FeedbackActivity.class));
	}
}
