/*
 * Main screen: loads the saved sign-in into the Common fields, then builds two tabs whose content
 * areas hold fragments. The Setting tab gets ProfileFragment or SignInFragment from that loaded
 * state, so the preference read must come before the fragment choice. The Redeem tab gets a new
 * RedeemFragment every time it is selected.
 */
package com.garnotix.nineplus;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.widget.TabHost;

import com.garnotix.nineplus.util.Utils;

import mobidev.common.Common;

public class MainActivity extends FragmentActivity implements TabHost.OnTabChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		SharedPreferences settings = getSharedPreferences("MonetizationManager.Prefer_name", MODE_PRIVATE);
		Common.USERNAME = settings.getString("MonetizationManager.username", "");
		Common.USER_ID = settings.getLong("MonetizationManager.user_id", 0L);
		// A stored id of 0, which is also the default when nothing was saved, means signed out.
		Common.checkLogined = Common.USER_ID != 0L;
		Common.DEVICE_ID = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

		TabHost tabHost = findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("Redeem").setIndicator("Redeem")
				.setContent(R.id.fragmentRedeemContent));
		tabHost.addTab(tabHost.newTabSpec("Setting").setIndicator("Setting")
				.setContent(R.id.fragmentSettingContent));
		tabHost.setOnTabChangedListener(this);
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentSettingContent,
				Utils.isLogined() ? new ProfileFragment() : new SignInFragment()).commit();
		// The first addTab already selected Redeem before the listener was set, so its first fill
		// is triggered by hand.
		onTabChanged("Redeem");
	}

	@Override
	public void onTabChanged(String tabId) {
		if (tabId.equals("Redeem"))
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragmentRedeemContent, new RedeemFragment()).commit();
	}
}
