/*
 * Collects a four-digit passcode from on-screen buttons or hardware keys and acts on it according
 * to a mode read from the launching intent's "mode" extra. Each digit is appended to sbPasscode,
 * and drawPasscode redraws the dots. When the fourth digit arrives, drawPasscode clears the buffer
 * and, depending on the mode, opens ActSetting, switches from checking the stored passcode to
 * entering a new one, or confirms and stores the new one through RetailModeApp. mMode therefore
 * changes as the user advances, from CHECK_NEW to NEW to AGAIN, and any pause closes the screen
 * and ends the flow.
 */
package kr.co.mivovex.RetailMode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.mivovex.RetailMode.Galaxy_A3.R;

public class ActPasscode extends Activity {

	/**
	 * Modes for the four-digit flow: a match in CHECK opens ActSetting, while CHECK_NEW leads to
	 * NEW, which leads to AGAIN.
	 */
	public interface MODE {
		public final static int CHECK = 0; // check passcode
		public final static int CHECK_NEW = 1; // check current passcode before setting a new one
		public final static int NEW = 2; // Set new passcode
		public final static int AGAIN = 3; // confirm new passcode
	}

	RetailModeApp mApp;
	
	TextView tvInfoTitle;
	TextView tvInfoDetail;
	
	ImageView ivDot0;
	ImageView ivDot1;
	ImageView ivDot2;
	ImageView ivDot3;
	
	Button btn0;
	Button btn1;
	Button btn2;
	Button btn3;
	Button btn4;
	Button btn5;
	Button btn6;
	Button btn7;
	Button btn8;
	Button btn9;
	Button btnBack;
	
	/**
	 * Holds the digits typed so far. drawPasscode empties it as soon as it reaches four, so it
	 * holds zero to four characters.
	 */
	StringBuilder sbPasscode = new StringBuilder();
	/**
	 * First entry of the new passcode, which is compared against the AGAIN entry before it is
	 * stored.
	 */
	String newPasscode1;
	String newPasscode2;
	
	int mMode = MODE.CHECK; 
	/**
	 * Counts wrong entries in CHECK and CHECK_NEW. It only selects which error message is shown
	 * and is never reset while the screen lives.
	 */
	int mFailCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passcode);

		mApp = (RetailModeApp)getApplication();
		
		tvInfoDetail = findViewById(R.id.tvInfoDetail);
		tvInfoTitle = findViewById(R.id.tvInfoTitle);
		
		ivDot0 = findViewById(R.id.ivDot0);
		ivDot1 = findViewById(R.id.ivDot1);
		ivDot2 = findViewById(R.id.ivDot2);
		ivDot3 = findViewById(R.id.ivDot3);
		
		btn0 = findViewById(R.id.btn0);
		btn1 = findViewById(R.id.btn1);
		btn2 = findViewById(R.id.btn2);
		btn3 = findViewById(R.id.btn3);
		btn4 = findViewById(R.id.btn4);
		btn5 = findViewById(R.id.btn5);
		btn6 = findViewById(R.id.btn6);
		btn7 = findViewById(R.id.btn7);
		btn8 = findViewById(R.id.btn8);
		btn9 = findViewById(R.id.btn9);
		
		btnBack = findViewById(R.id.btnBack);
		
		setListener();
		drawPasscode();
		// A missing extra falls back to CHECK, the plain unlock path.
		mMode = getIntent().getIntExtra("mode", MODE.CHECK);
        
        if (mMode == MODE.CHECK) {
        	if( mApp.getPasscode().equals("5444")
        			&& mApp.isFirstPasscode() == true){
        		tvInfoDetail.setText("");
        		tvInfoTitle.setText(R.string.str_passcode_title);
        		
        	}
        	else{
        		tvInfoDetail.setText("");
        		tvInfoTitle.setText(R.string.str_passcode_title);
        	}
        }
    	if (mMode == MODE.CHECK_NEW) {
    		tvInfoDetail.setText("");
    		tvInfoTitle.setText(R.string.str_passcode_title);
    	}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any pause closes the screen, so typed digits and progress through the new-passcode modes
		// are lost and must be started again.
		finish();
	}
	
    /**
     * Redraws the dots for the current length. At exactly four digits it takes the entry and
     * clears the buffer before acting, so the recursive drawPasscode calls below only hide the
     * dots and never re-enter the length-four branch.
     */
    private void drawPasscode() {
    	int len = sbPasscode.length();
    	ivDot0.setVisibility(View.GONE);
    	ivDot1.setVisibility(View.GONE);
    	ivDot2.setVisibility(View.GONE);
    	ivDot3.setVisibility(View.GONE);
    	
    	// Cases fall through, so a length of n shows the first n dots; for example, length 2
    	// enters at case 2 and shows ivDot1 and then ivDot0.
    	switch (len) {
    	case 4:
    		ivDot3.setVisibility(View.VISIBLE);
    	case 3:
    		ivDot2.setVisibility(View.VISIBLE);
    	case 2:
    		ivDot1.setVisibility(View.VISIBLE);
    	case 1:
    		ivDot0.setVisibility(View.VISIBLE);
    	default:
    		break;
    	}
    	
    	if (len == 4) {
			//Check passcode	
    		
    		if (mMode == MODE.CHECK) {	
	    		String resultString = sbPasscode.toString();
	    		sbPasscode.delete(0, sbPasscode.length());
	    		if (resultString.equals(mApp.getPasscode())) {
	    			Intent intent = new Intent(this, ActSetting.class);
	    			startActivity(intent);
	    			finish();
	    			// The first-use flag is cleared only after a correct entry in CHECK mode.
	    			if(mApp.isFirstPasscode() == true)
	    				mApp.setFirstPasscode(false);
	    		} else {
    				// mFailCount is tested before it is incremented, so the first ten wrong
    				// entries show str_passcode_detail_wrong and the eleventh and later show
    				// str_passcode_detail_wrong11.
    				if (mFailCount < 10) {
    					tvInfoDetail.setText(R.string.str_passcode_detail_wrong);
    				} else {
    					tvInfoDetail.setText(R.string.str_passcode_detail_wrong11);
    				}
	    			tvInfoTitle.setText(R.string.str_passcode_title);
	    			mFailCount++;
	    			drawPasscode();
	    		}
        	}
    		else if (mMode == MODE.CHECK_NEW) {	
	    		String resultString = sbPasscode.toString();
	    		sbPasscode.delete(0, sbPasscode.length());
	    		// A match with the stored passcode switches to NEW without leaving the screen, so
	    		// the next four digits become newPasscode1.
	    		if (resultString.equals(mApp.getPasscode())) {
	    			mMode = MODE.NEW;
	    			tvInfoDetail.setText("");
	    			tvInfoTitle.setText(R.string.str_passcode_title_new);
	    			drawPasscode();
	    		} else {
    				if (mFailCount < 10) {
    					tvInfoDetail.setText(R.string.str_passcode_detail_wrong);
    				} else {
    					tvInfoDetail.setText(R.string.str_passcode_detail_wrong11);
    				}
	    			tvInfoTitle.setText(R.string.str_passcode_title);
	    			mFailCount++;
	    			drawPasscode();
	    		}
        	}
	    	else if (mMode == MODE.NEW) { //New
	    		String resultString = sbPasscode.toString();
	    		sbPasscode.delete(0, sbPasscode.length());

	    		newPasscode1 = resultString;
	    		drawPasscode();
	    		mMode = MODE.AGAIN;
    			tvInfoDetail.setText("");
    			tvInfoTitle.setText(R.string.str_passcode_title_again);
	    	} else if (mMode == MODE.AGAIN) { //Confirm
	    		String resultString = sbPasscode.toString();
    			sbPasscode.delete(0, sbPasscode.length());
	    		
	    		// Only a matching confirmation stores the passcode. On a mismatch the mode stays
	    		// AGAIN and newPasscode1 is kept, so the user retries the confirmation rather than
	    		// the first entry.
	    		if (resultString.equals(newPasscode1) == true) {
		    		mApp.setPasscode(newPasscode1);	    		
		    		finish();
		    		Intent intent = new Intent(this, ActSetting.class);
	    			startActivity(intent);
	    		} else {
	    			tvInfoDetail.setText(R.string.str_passcode_detail_wrong_confirm);
	    			tvInfoTitle.setText(R.string.str_passcode_title_again);
		    		drawPasscode();
	    		}
	    	}	
    	}
	}
    
    /**
     * In CHECK mode, back leaves the screen the default way. In the other modes it returns to
     * ActSetting instead, discarding any new passcode not yet confirmed.
     */
    @Override
    public void onBackPressed() {
    	if(mMode == MODE.CHECK){
    		super.onBackPressed();
    	}
    	else{
	        finish();
	        Intent intent = new Intent(this, ActSetting.class);
	        startActivity(intent);
    	}
    }
	
    private void setListener() {
    	// One listener serves all eleven buttons and dispatches on view id. Each digit appends and
    	// redraws, which may trigger the four-digit action.
    	OnClickListener listener=new OnClickListener(){

			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.btn0:
					sbPasscode.append('0');
					drawPasscode();
					break;
				case R.id.btn1:
					sbPasscode.append('1');
					drawPasscode(); 
					break;
				case R.id.btn2:
					sbPasscode.append('2');
					drawPasscode(); 
					break;
				case R.id.btn3:
					sbPasscode.append('3');
					drawPasscode(); 
					break;
				case R.id.btn4:
					sbPasscode.append('4');
					drawPasscode(); 
					break;
				case R.id.btn5:
					sbPasscode.append('5');
					drawPasscode(); 
					break;
				case R.id.btn6:
					sbPasscode.append('6');
					drawPasscode(); 
					break;
				case R.id.btn7:
					sbPasscode.append('7');
					drawPasscode(); 
					break;
				case R.id.btn8:
					sbPasscode.append('8');
					drawPasscode(); 
					break;
				case R.id.btn9:
					sbPasscode.append('9');
					drawPasscode(); 
					break;

				case R.id.btnBack:
					// Backspace on an empty buffer does nothing.
					if (sbPasscode.length() > 0) {
						sbPasscode.deleteCharAt(sbPasscode.length() - 1);
						drawPasscode();
					}
					break;
				}
			}
			
		};
		btn0.setOnClickListener(listener);
		btn1.setOnClickListener(listener);
		btn2.setOnClickListener(listener);
		btn3.setOnClickListener(listener);
		btn4.setOnClickListener(listener);
		btn5.setOnClickListener(listener);
		btn6.setOnClickListener(listener);
		btn7.setOnClickListener(listener);
		btn8.setOnClickListener(listener);
		btn9.setOnClickListener(listener);
		
		btnBack.setOnClickListener(listener);
    	
    }
	
	// Digit keys and the letter keys that carry digits on a keyboard overlay
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_0:
			sbPasscode.append('0');
			drawPasscode();
			break;
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_E:
			sbPasscode.append('1');
			drawPasscode(); 
			break;
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_R:
			sbPasscode.append('2');
			drawPasscode(); 
			break;
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_T:
			sbPasscode.append('3');
			drawPasscode(); 
			break;
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_D:
			sbPasscode.append('4');
			drawPasscode(); 
			break;
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_F:
			sbPasscode.append('5');
			drawPasscode(); 
			break;
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_G:
			sbPasscode.append('6');
			drawPasscode(); 
			break;
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_X:
			sbPasscode.append('7');
			drawPasscode(); 
			break;
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_C:
			sbPasscode.append('8');
			drawPasscode(); 
			break;
		case KeyEvent.KEYCODE_9:
		case KeyEvent.KEYCODE_V:
			sbPasscode.append('9');
			drawPasscode(); 
			break;
			
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_DEL:
			if (sbPasscode.length() > 0) {
				sbPasscode.deleteCharAt(sbPasscode.length() - 1);
				drawPasscode();
			}
		}
		// Every key, including those handled above, is still passed to the superclass, so the back
		// key also gets its default handling after removing a digit.
		return super.onKeyDown(keyCode, event);
	}
}
