/*
 * Caches each User as Gson JSON in the preference file UserModel, keyed by user name; every
 * getInstance makes a new wrapper over the same stored data.
 */
package com.garnotix.nineplus.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnotix.nineplus.entity.User;
import com.google.gson.Gson;

public class UserModel {
	private final SharedPreferences store;

	private UserModel(Context context) {
		store = context.getSharedPreferences("UserModel", Context.MODE_PRIVATE);
	}

	public static UserModel getInstance(Context context) {
		return new UserModel(context);
	}

	public User getByUserName(String userName) {
		return new Gson().fromJson(store.getString(userName, null), User.class);
	}

	public void updateByUserName(User user) {
		// Overwrites any earlier entry for the same name.
		store.edit().putString(user.getUserName(), new Gson().toJson(user)).commit();
	}
}
