/*
 * Hosts the app's single screen: inflates activity_main and, on a fresh start only, adds
 * FragmentMain into the container.
 */
package cn.evbezo.yuming;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class MainActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// After recreation the fragment manager restores the existing fragment, so adding another
		// here would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new FragmentMain()).commit();
		}
	}
}
