/*
 * Keeps one PaymentInfo per user as Gson JSON in the private preference file PaymentInforModel.
 */
package com.garnotix.nineplus.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnotix.nineplus.entity.PaymentInfo;
import com.google.gson.Gson;

public class PaymentInforModel {
	private final SharedPreferences store;

	private PaymentInforModel(Context context) {
		store = context.getSharedPreferences("PaymentInforModel", Context.MODE_PRIVATE);
	}

	public static PaymentInforModel getInstance(Context context) {
		return new PaymentInforModel(context);
	}

	public PaymentInfo getByUserId(String userId) {
		return new Gson().fromJson(store.getString(userId, null), PaymentInfo.class);
	}

	public void saveByUserId(PaymentInfo info) {
		// The key is the decimal user id, e.g. 42 saves under "42", so getByUserId must be given
		// that string; an unknown key gives null.
		store.edit().putString("" + info.getUserId(), new Gson().toJson(info)).commit();
	}
}
