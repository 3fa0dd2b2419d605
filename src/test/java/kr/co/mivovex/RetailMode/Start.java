/*
 * The start: does the launcher's part under Robolectric. It resolves the manifest's MAIN/LAUNCHER
 * activity, starts it and prints what its screen shows. Run by the README's start command.
 */
package kr.co.mivovex.RetailMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.mivovex.RetailMode.Galaxy_A3.R;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		System.out.println(((TextView)activity.findViewById(R.id.tvInfoTitle)).getText());
		System.out.println(((TextView)activity.findViewById(R.id.tvInfoDetail)).getText());
	}
}
