/*
 * Shows the signed-in user's payout history in a ListView built in code, fetched from the server
 * on a background task for Common.USER_ID.
 */
package com.garnotix.nineplus;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.garnotix.nineplus.util.ViewUtils;
import com.garnotix.nineplus.util.WebserviceUtils;

import java.util.List;
import java.util.Map;

import mobidev.common.Common;

public class PaymentHistoryActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ListView list = new ListView(this);
		setContentView(list);
		new AsyncTask<String, Integer, List<Map<String, String>>>() {
			@Override
			protected List<Map<String, String>> doInBackground(String... params) {
				return WebserviceUtils.getInstance().getPaymentHistory(Common.USER_ID);
			}

			@Override
			protected void onPostExecute(List<Map<String, String>> result) {
				// Null means the request failed or was refused; an empty list just leaves the view
				// empty.
				if (result == null)
					ViewUtils.showMessageDialog(PaymentHistoryActivity.this,
							R.string.dialog_title_error, R.string.mess_get_payment_history_failed);
				else
					list.setAdapter(new SimpleAdapter(PaymentHistoryActivity.this, result,
							android.R.layout.simple_list_item_2, new String[] { "amount", "date" },
							new int[] { android.R.id.text1, android.R.id.text2 }));
			}
		}.execute();
	}
}
