/*
 * The settings screen reached through ActPasscode: schedule, sound and the demo's locale, each
 * stored through RetailModeApp as soon as it changes, and buttons that change the passcode and
 * start the demo. Background2View draws the screen's background.
 */
package kr.co.mivovex.RetailMode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import kr.co.mivovex.RetailMode.Galaxy_A3.R;

/**
 * One activity holds all five controls, and every listener writes through mApp, so no separate
 * save step runs when the screen is left.
 */
public class ActSetting extends Activity {

	/**
	 * Set in onCreate by casting the application object, which throws ClassCastException unless
	 * the app runs as a RetailModeApp.
	 */
	RetailModeApp mApp;

	CheckBox cbSchedule;
	CheckBox cbSound;
	EditText etLocale;
	Button btnPasscode;
	Button btnDemo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		mApp = (RetailModeApp)getApplication();

		cbSchedule = findViewById(R.id.cbSchedule);
		cbSound = findViewById(R.id.cbSound);
		etLocale = findViewById(R.id.etLocale);
		btnPasscode = findViewById(R.id.btnPasscode);
		btnDemo = findViewById(R.id.btnDemo);

		// Only SCHEDULE_STATUS_ON shows as checked, so any other stored number shows unchecked and
		// the next click stores ON.
		cbSchedule.setChecked(mApp.getScheduleStatus() == RetailModeApp.SCHEDULE_STATUS_ON);
		cbSound.setChecked(mApp.getSoundEnable());
		etLocale.setText(mApp.getLocaleRetailMode());

		// The listeners are attached only after the stored values are in the views, so loading
		// them does not fire the listeners and write each value back.
		setListener();
	}

	private void setListener() {
		// One listener serves both check boxes and tells them apart by view id; an id not in the
		// switch is ignored.
		OnCheckedChangeListener checkListener = new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton v, boolean isChecked) {
				switch (v.getId()) {
				case R.id.cbSchedule:
					mApp.setScheduleStatus(isChecked ? RetailModeApp.SCHEDULE_STATUS_ON : RetailModeApp.SCHEDULE_STATUS_OFF);
					break;
				case R.id.cbSound:
					mApp.setSoundEnable(isChecked);
					break;
				}
			}
		};
		cbSchedule.setOnCheckedChangeListener(checkListener);
		cbSound.setOnCheckedChangeListener(checkListener);

		etLocale.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so each keystroke is stored at once: while "fr_FR" is
				// typed, "f", "fr" and the rest are stored in turn.
				mApp.setLocaleRetailMode(s.toString());
			}
		});

		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btnPasscode:
					Intent intent = new Intent(ActSetting.this, ActPasscode.class);
					// CHECK_NEW makes the passcode screen ask for the current passcode first, then
					// the new one and its confirmation.
					intent.putExtra("mode", ActPasscode.MODE.CHECK_NEW);
					startActivity(intent);
					break;
				case R.id.btnDemo:
					Intent demo = new Intent(ActSetting.this, ActPlayerService.class);
					demo.putExtra("service", "demo");
					startActivity(demo);
					break;
				}
			}
		};
		btnPasscode.setOnClickListener(listener);
		btnDemo.setOnClickListener(listener);
	}
}
