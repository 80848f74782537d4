/*
 * Sign-in form for the Setting tab: a click sends the entered name and password to the server on a
 * background task. On success it records the user as signed in and replaces itself with
 * ProfileFragment. The preference file and keys it writes match the ones MainActivity reads at
 * start, which is how a sign-in survives a restart.
 */
package com.garnotix.nineplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnotix.nineplus.dao.UserModel;
import com.garnotix.nineplus.entity.User;
import com.garnotix.nineplus.util.ViewUtils;
import com.garnotix.nineplus.util.WebserviceUtils;

import mobidev.common.Common;

public class SignInFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sign_in_fragment, container, false);
		v.findViewById(R.id.btnSignIn).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		TextView txtUserName = getView().findViewById(R.id.txtUserName);
		TextView txtPassword = getView().findViewById(R.id.txtPassword);
		AsyncTask<String, Integer, User> task = new AsyncTask<String, Integer, User>() {
			ProgressDialog progress;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progress = new ProgressDialog(getActivity());
				// Not cancelable, so the user can't act while the request runs; it is dismissed in
				// onPostExecute whatever the result.
				progress.setCancelable(false);
				progress.setMessage("Signing in...");
				progress.show();
			}

			@Override
			protected User doInBackground(String... params) {
				// Runs off the main thread; params are the trimmed name and the password as typed.
				return WebserviceUtils.getInstance().login(params[0], params[1]);
			}

			@Override
			protected void onPostExecute(User user) {
				progress.dismiss();
				// login gives null on a network error, a non-200 answer or an empty body, and all
				// of these get the same message.
				if (user == null) {
					ViewUtils.showMessageDialog(getActivity(), R.string.dialog_title_error,
							R.string.mess_sign_in_failed);
				} else {
					Common.USERNAME = user.getUserName();
					Common.USER_ID = user.getUserId();
					Common.checkLogined = true;
					SharedPreferences.Editor edit = getActivity().getSharedPreferences(
							"MonetizationManager.Prefer_name", Context.MODE_PRIVATE).edit();
					edit.putString("MonetizationManager.username", Common.USERNAME);
					edit.putLong("MonetizationManager.user_id", Common.USER_ID);
					// commit writes synchronously, so the values are on disk before the fragment
					// swap.
					edit.commit();
					UserModel.getInstance(getActivity()).updateByUserName(user);
					getActivity().getSupportFragmentManager().beginTransaction()
							.replace(R.id.fragmentSettingContent, new ProfileFragment()).commit();
				}
				super.onPostExecute(user);
			}
		};
		task.execute(txtUserName.getText().toString().trim(), txtPassword.getText().toString());
	}
}
