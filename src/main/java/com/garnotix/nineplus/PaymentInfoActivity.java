/*
 * Lets the signed-in user view and edit the bank or PayPal payout details that are sent to the web
 * service. On creation it loads the copy stored locally for Common.USER_ID into the text fields
 * and remembers the saved country and payment type, which the two spinner setup methods then use
 * to pick their initial entries. Pressing Save runs an AsyncTask that gathers the form into a
 * PaymentInfo, submits it and, only if the server accepts it, writes it back to local storage.
 */
package com.garnotix.nineplus;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.garnotix.nineplus.dao.PaymentInforModel;
import com.garnotix.nineplus.entity.PaymentInfo;
import com.garnotix.nineplus.util.ViewUtils;
import com.garnotix.nineplus.util.WebserviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import mobidev.common.Common;

public class PaymentInfoActivity extends FragmentActivity implements View.OnClickListener{

	Spinner spCountry, spPaymentType;
	EditText txtSwiffCode, txtAcountNumber, txtBankName, txtBeneficiaryName,
			txtBeneficiaryAddress, txtCity, txtProvice, txtZip;
	Button btnSave;
	/**
	 * Hold the saved country name and payment type from onCreate; they are read only while the
	 * spinners are built, so they give the starting selection and do not follow later spinner
	 * changes.
	 */
	String country, paymentType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_info_activity);
		spCountry = findViewById(R.id.spSelectCountry);
		spPaymentType = findViewById(R.id.spSelectPaymentType);
		txtSwiffCode = findViewById(R.id.txtSWIFTCode);
		txtAcountNumber = findViewById(R.id.txtAcountNumber);
		txtBankName = findViewById(R.id.txtBankName);
		txtBeneficiaryName = findViewById(R.id.txtBeneficiaryName);
		txtBeneficiaryAddress = findViewById(R.id.txtBeneficiaryAddress);
		txtCity = findViewById(R.id.txtCity);
		txtProvice = findViewById(R.id.txtProvice);
		txtZip = findViewById(R.id.txtZip);
		btnSave = findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);

		// The user id is turned into a string by concatenation because the local lookup is keyed
		// by string; with no stored record the form stays empty and the spinners start at their
		// first entries.
		PaymentInfo data = PaymentInforModel.getInstance(this).getByUserId(
				"" + Common.USER_ID);
		if (data != null) {
			// Any exception while filling the form is swallowed, so fields set before the failure
			// keep their values and the rest stay blank.
			try {
				txtAcountNumber.setText(data.getAccountNumber());
				txtBankName.setText(data.getBankName());
				txtBeneficiaryAddress.setText(data.getBenecifiaryAddress());
				txtBeneficiaryName.setText(data.getBenecifiaryName());
				txtCity.setText(data.getCity());
				txtProvice.setText(data.getProvince());
				txtSwiffCode.setText(data.getSwiffCode());
				txtZip.setText(data.getZipCode());
				country = data.getCountry();
				paymentType = data.getPaymentType();
			} catch (Exception e) {
			}
		}
		// Must run after the stored record is read, because both setup methods rely on country and
		// paymentType for their preselection.
		setupSpinerCountry();
		setupSpinerPaymentType();
	}

	/**
	 * Builds the country list from the display-country names of every locale the device offers, so
	 * both the list and its language depend on the device.
	 */
	private void setupSpinerCountry() {
		Locale[] locales = Locale.getAvailableLocales();
		ArrayList<String> countries = new ArrayList<String>();
		for (Locale locale : locales) {
			String country = locale.getDisplayCountry();
			// Locales that name only a language have an empty display country and are skipped.
			if (country.trim().isEmpty())
				continue;
			// Many locales share a country, for example several languages of one country, so each
			// name is added only once.
			if (!countries.contains(country))
				countries.add(country);
		}
		Collections.sort(countries);
		// Counts up to the saved name's index: for [Austria, Belgium, Chad] and "Belgium" the loop
		// stops at 1; for a name not in the list it ends at 3.
		int selected = 0;
		if (country != null && !country.isEmpty()) {
			for (String c : countries) {
				if (!c.equals(country))
					selected++;
				else
					break;
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, countries);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCountry.setAdapter(adapter);
		// An index equal to the list size means the saved country was not found, so the first
		// country is shown instead.
		spCountry.setSelection(selected < countries.size() ? selected : 0);
	}

	private void setupSpinerPaymentType() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.arr_payment_type, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spPaymentType.setAdapter(adapter);
		// Paypal is the second entry of the payment type array
		if (paymentType != null && paymentType.equalsIgnoreCase("Paypal"))
			spPaymentType.setSelection(1);
		else
			spPaymentType.setSelection(0);
	}

	/**
	 * The view is not checked because this activity registers itself only on btnSave.
	 */
	@Override
	public void onClick(View v) {
		AsyncTask<String, Integer, Boolean> task = new AsyncTask<String, Integer, Boolean>() {
			ProgressDialog progress;
			PaymentInfo paymentInfo;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progress = new ProgressDialog(PaymentInfoActivity.this);
				progress.setCancelable(false);
				progress.setMessage("Submiting...");
				progress.show();
			}

			@Override
			protected Boolean doInBackground(String... params) {
				// A fresh PaymentInfo is built from whatever the widgets show at submit time, not
				// from the record loaded in onCreate.
				paymentInfo = new PaymentInfo();
				paymentInfo.setUserId(Common.USER_ID);
				paymentInfo.setCountry(spCountry.getSelectedItem().toString());
				paymentInfo.setPaymentType(spPaymentType.getSelectedItem().toString());
				// Only the SWIFT code is trimmed; the other fields are sent exactly as typed.
				paymentInfo.setSwiffCode(txtSwiffCode.getText().toString().trim());
				paymentInfo.setAccountNumber(txtAcountNumber.getText().toString());
				paymentInfo.setBankName(txtBankName.getText().toString());
				paymentInfo.setBenecifiaryName(txtBeneficiaryName.getText().toString());
				paymentInfo.setBenecifiaryAddress(txtBeneficiaryAddress.getText()
						.toString());
				paymentInfo.setCity(txtCity.getText().toString());
				paymentInfo.setProvince(txtProvice.getText().toString());
				paymentInfo.setZipCode(txtZip.getText().toString());
				return WebserviceUtils.getInstance().submitPaymentInfo(Common.USER_ID,
						paymentInfo);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				progress.dismiss();
				if (!result) {
					ViewUtils.showMessageDialog(PaymentInfoActivity.this,
							R.string.dialog_title_error,
							R.string.mess_submit_payment_info_failed);
				} else {
					ViewUtils.showMessageDialog(PaymentInfoActivity.this,
							R.string.dialog_title_success,
							R.string.mess_submit_payment_info_success);
					// The local copy is replaced only after the server reports success, so a
					// failed submit leaves the previously saved details in place.
					PaymentInforModel.getInstance(PaymentInfoActivity.this).saveByUserId(
							paymentInfo);
				}
				super.onPostExecute(result);
			}
		};
		task.execute();
	}
}
