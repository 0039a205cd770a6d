/*
 * Settings screen that keeps its choices in the private "GamePrefs" preferences, which every
 * handler here reads or writes. On creation it shows the stored unique name or, if none is stored,
 * asks the server for one, with this activity as the Retrofit callback. It then restores the
 * language and online radio groups from stored values and saves each later change at once. A
 * banner ad is loaded last and paused, resumed and destroyed along with the activity lifecycle.
 */
package com.solnotra.acakkata;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the Retrofit callback so the unique-ID request started in initUniqueNameEntry reports
 * its result straight to success or failure here.
 */
public class AcakKataSettingsActivity extends AcakKataActivity implements Callback<AKUnique> {

	/**
	 * Opened in onCreate before any init method runs, since all of them and the listeners depend
	 * on it.
	 */
	SharedPreferences mGameSettings;

	static final int PASSWORD_DIALOG_ID = 1;
	private AdView adView = null;
	
	private TextView uniqueNameTv = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		// Must be assigned before the init calls below, which read it immediately.
		mGameSettings = getSharedPreferences("GamePrefs",Activity.MODE_PRIVATE);
		uniqueNameTv = findViewById(R.id.TextView_UniqueName);

		initUniqueNameEntry();
		initLanguage();
		initOnline();
		
		// Look up the adView from the layout
		adView = findViewById(R.id.adView);
		
		AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("TEST_DEVICE_ID")
			.build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}

	@Override
	protected void onDestroy()
	{
		Log.d("Acak Kata Log","SHARED PREFERENCES");
		// Missing keys are logged as "Not set" rather than failing.
		Log.d("Acak Kata Log","Unique name is: "+mGameSettings.getString("Uniquename", "Not set"));
		Log.d("Acak Kata Log","Language is: "+mGameSettings.getString("Indonesian", "Not set"));
		Log.d("Acak Kata Log","Online status is: "+mGameSettings.getString("Off", "Not set"));

		if (adView != null) {
			adView.destroy();
		}
		
		super.onDestroy();
	}
	
	private void initOnline() {
		final RadioButton rbOnline = findViewById(R.id.radioButton_online);
		final RadioButton rbOffline = findViewById(R.id.radioButton_offline);
		
		// When the key is absent, the radio buttons keep whatever state the layout gives them.
		if (mGameSettings.contains("Off")){
			// The listener stores lowercase "on", which this case-insensitive check against "On"
			// still matches.
			if(mGameSettings.getString("Off", "").equalsIgnoreCase("On")){
				rbOnline.setChecked(true);
				rbOffline.setChecked(false);
			}else{
				rbOnline.setChecked(false);
				rbOffline.setChecked(true);
			}
		}
		
		RadioGroup rgOnline  = findViewById(R.id.OnlineGroup);
		
		// Attached only after the saved state is restored, so restoring it does not trigger a
		// write.
		rgOnline.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				SharedPreferences.Editor editor = mGameSettings.edit();
				if(rbOnline.isChecked()){
					// The online status is kept under the key "Off", with the value "on" or "off".
					editor.putString("Off", "on");
					
				}else{
					editor.putString("Off", "off");
				}
				editor.commit();

			}
		});
		
	}

	private void initLanguage() {
		final RadioButton rbInd = findViewById(R.id.radioButton_indonesian);
		final RadioButton rbEng = findViewById(R.id.radioButton_english);
		
		// Same pattern as initOnline: restore first, then attach the listener.
		if (mGameSettings.contains("Indonesian")){
			if(mGameSettings.getString("Indonesian", "").equalsIgnoreCase("indonesian")){
				rbInd.setChecked(true);
				rbEng.setChecked(false);
			}else{
				rbInd.setChecked(false);
				rbEng.setChecked(true);
			}
		}
		
		RadioGroup rgLanguage  = findViewById(R.id.LanguageGroup);
		rgLanguage.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				SharedPreferences.Editor editor = mGameSettings.edit();
				if(rbInd.isChecked()){
					// The language is kept under the key "Indonesian", with the value "indonesian"
					// or "english".
					editor.putString("Indonesian", "indonesian");
				}else{
					editor.putString("Indonesian", "english");
				}
				editor.commit();

			}
		});
		
	}

	/**
	 * Shows the stored unique name, or requests a new one from the server.
	 */
	private void initUniqueNameEntry() {
		if (mGameSettings.contains("Uniquename")){
			uniqueNameTv.setText(mGameSettings.getString("Uniquename", ""));
		}else{
			// This placeholder stays visible if the request fails, since failure does not change
			// the text.
			uniqueNameTv.setText("Please wait, connecting to get ID.");
			
			RestAdapter restAdapter = new RestAdapter.Builder()
			.setEndpoint("http://api.wordgame.example")
			.build();
			
			restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
		 
			AKInterface ak = restAdapter.create(AKInterface.class);
			// Asynchronous: the result arrives later in success or failure.
			ak.fetchUniqueId(this);
		}
	}

	@Override
	public void onPause() {
		Log.d(getClass().getSimpleName(),"onPause()");
		if (adView != null) {
			adView.pause();
		}
		
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void failure(RetrofitError exception) {
		Log.d("AcakKata",
				getClass().getSimpleName() + "." + exception.getMessage());

		// Nothing is stored on failure, so opening the screen again retries the request.
		Toast.makeText(this, exception.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void success(AKUnique unique,
			Response response) {
		Log.d("AcakKata", getClass().getSimpleName()
				+ ".retrofit success");
		Log.d("AcakKata",
				getClass().getSimpleName() + ".AKUnique=" + unique.unik_user
						);

		String strUniqueName = unique.unik_user;

		uniqueNameTv.setText(strUniqueName);
		
		SharedPreferences.Editor editor = mGameSettings.edit();
		// Saving the name means later openings show it from preferences and skip the network call.
		editor.putString("Uniquename", strUniqueName);
		editor.commit();
	}
}
