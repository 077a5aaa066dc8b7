package ralbevel.android.carguard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Tells how to use the app: the three modes, scheduling a guard, the test button and the
 * sensitivity slider. Button06 of CarGuard opens it.
 */
public class Help extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.how_to_use);

		TextView text = new TextView(this);
		text.setPadding(16, 16, 16, 16);
		text.setText(R.string.help_text);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
