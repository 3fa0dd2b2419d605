/*
 * Tests the settings screen in one pass: it toggles both check boxes from their defaults, types a
 * locale, checks each value in RetailModeApp, clicks both buttons and reads the intents they
 * start, then opens a new screen to see the stored values shown.
 */
package kr.co.mivovex.RetailMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.mivovex.RetailMode.Galaxy_A3.R;

@RunWith(RobolectricTestRunner.class)
public class ActSettingTest {

	@Test
	public void settingsAreStoredAndButtonsStartTheirScreens() {
		RetailModeApp app = (RetailModeApp)RuntimeEnvironment.getApplication();
		ActSetting act = Robolectric.setupActivity(ActSetting.class);
		// Schedule defaults to ON and sound to true, so one click each stores OFF and false.
		act.findViewById(R.id.cbSchedule).performClick();
		act.findViewById(R.id.cbSound).performClick();
		((EditText)act.findViewById(R.id.etLocale)).setText("fr_FR");
		assertEquals(RetailModeApp.SCHEDULE_STATUS_OFF, app.getScheduleStatus());
		assertFalse(app.getSoundEnable());
		assertEquals("fr_FR", app.getLocaleRetailMode());

		act.findViewById(R.id.btnPasscode).performClick();
		// Taking this intent empties the queue, so the next call returns the demo's intent.
		Intent passcode = shadowOf(act).getNextStartedActivity();
		assertEquals(ActPasscode.class.getName(), passcode.getComponent().getClassName());
		assertEquals(ActPasscode.MODE.CHECK_NEW, passcode.getIntExtra("mode", -1));
		act.findViewById(R.id.btnDemo).performClick();
		Intent demo = shadowOf(act).getNextStartedActivity();
		assertEquals(ActPlayerService.class.getName(), demo.getComponent().getClassName());
		assertEquals("demo", demo.getStringExtra("service"));

		// A new start of the screen shows the stored values.
		ActSetting reopened = Robolectric.setupActivity(ActSetting.class);
		assertFalse(((CheckBox)reopened.findViewById(R.id.cbSchedule)).isChecked());
		assertFalse(((CheckBox)reopened.findViewById(R.id.cbSound)).isChecked());
		assertEquals("fr_FR", ((EditText)reopened.findViewById(R.id.etLocale)).getText().toString());
	}
}
