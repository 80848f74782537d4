/*
 * Shows the signed-in user's profile tab: the username and the points gathered on this device,
 * read from the shared preferences file "MonetizationManager.Prefer_name". Its buttons open
 * payment history or payment info, log out after a confirmation dialog, or upload the device
 * points. Logging out clears the stored user and swaps in SignInFragment. Uploading sends only the
 * device counter to the web service; on success it adds those points to the locally cached user
 * and resets the counter to zero.
 */
package com.garnotix.nineplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnotix.nineplus.dao.UserModel;
import com.garnotix.nineplus.entity.User;
import com.garnotix.nineplus.util.ViewUtils;
import com.garnotix.nineplus.util.WebserviceUtils;

import mobidev.common.Common;

public class ProfileFragment extends Fragment implements View.OnClickListener {

	private View btnHistory, btnInfo, btnLogout, btnSubmit;
	private TextView txtProfileName, txtProfilePoint;
	/**
	 * Preferences holding the device point counter; read on display and on submit, and reset after
	 * a successful upload.
	 */
	private SharedPreferences mSetting;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.profile_fragment, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View v = getView();
		btnHistory = v.findViewById(R.id.btnPaymentHistory);
		btnInfo = v.findViewById(R.id.btnPaymentInfo);
		btnLogout = v.findViewById(R.id.btnLogout);
		btnSubmit = v.findViewById(R.id.btnProfileSubmit);
		txtProfileName = v.findViewById(R.id.txtProfileName);
		txtProfilePoint = v.findViewById(R.id.txtProfilePoint);
		mSetting = getActivity().getSharedPreferences("MonetizationManager.Prefer_name", Context.MODE_PRIVATE);

		txtProfileName.setText(Common.USERNAME);
		// This shows only points not yet uploaded from this device, not the user's server total.
		txtProfilePoint.setText("Your Points: "
				+ mSetting.getInt("MonetizationManager.total_points", 0));
		btnHistory.setOnClickListener(this);
		btnInfo.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnHistory) {
			startActivity(new Intent(getActivity(), PaymentHistoryActivity.class));
		} else if (v == btnInfo) {
			startActivity(new Intent(getActivity(), PaymentInfoActivity.class));
		} else if (v == btnLogout) {
			// Logout happens only from the dialog's positive callback, so dismissing the dialog
			// keeps the session.
			ViewUtils.showConfirmDialog(getActivity(), R.string.dialog_title_app,
					R.string.mess_confirm_logout, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							logout();
						}
					});
		} else if (v == btnSubmit) {
			submitPoint();
		}
	}

	/**
	 * Clears the stored session by writing an empty username and user id 0 rather than removing
	 * the keys, then commits synchronously before switching screens.
	 */
	private void logout() {
		Common.checkLogined = false;
		SharedPreferences settings = getActivity().getSharedPreferences("MonetizationManager.Prefer_name", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		edit.putString("MonetizationManager.username", "");
		edit.putLong("MonetizationManager.user_id", 0L);
		edit.commit();
		// Replaces this fragment in fragmentSettingContent with the sign-in screen, so the tab
		// then offers login instead of the profile.
		FragmentTransaction t = getActivity().getSupportFragmentManager()
				.beginTransaction();
		t.replace(R.id.fragmentSettingContent, new SignInFragment());
		t.commit();
	}

	/**
	 * Set when a point submit starts and cleared when its task finishes.
	 */
	boolean isClicking = false;

	private void submitPoint() {
		isClicking = true;
		AsyncTask<String, Integer, Boolean> task = new AsyncTask<String, Integer, Boolean>() {
			ProgressDialog progress;
			User currentUser;
			// New local total, cached user points plus device points, applied only if the upload
			// succeeds.
			double totalPoints;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progress = new ProgressDialog(getActivity());
				progress.setCancelable(false);
				progress.setMessage("Submiting...");
				progress.show();
			}

			@Override
			protected Boolean doInBackground(String... params) {
				int pointDevice = mSetting.getInt("MonetizationManager.total_points", 0);
				currentUser = UserModel.getInstance(getActivity()).getByUserName(
						Common.USERNAME);
				// With no cached user or no device points nothing is sent and false is returned,
				// so the user sees the failure dialog.
				if (currentUser != null && pointDevice > 0) {
					totalPoints = currentUser.getTotalPoints() + pointDevice;
					Log.e("submit point ", "total : " + totalPoints + ", device : "
							+ pointDevice);
					// Only the device points go to the server; for a cached total of 1200 and 300
					// device points it sends 300 and keeps 1500 for the local update.
					return WebserviceUtils.getInstance().submitPoint(Common.USERNAME,
							pointDevice, Common.DEVICE_ID);
				} else {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				isClicking = false;
				progress.dismiss();
				if (!result) {
					ViewUtils.showMessageDialog(getActivity(),
							R.string.dialog_title_error,
							R.string.mess_submit_point_failed);
				} else {
					// The cached user gets the sum computed in the background, so it matches the
					// server without another fetch.
					currentUser.setTotalPoints(totalPoints);
					UserModel.getInstance(getActivity()).updateByUserName(currentUser);
					// device points are now stored on the server, so reset the local counter
					SharedPreferences.Editor edit = mSetting.edit();
					edit.putInt("MonetizationManager.total_points", 0);
					edit.commit();
					txtProfilePoint.setText("Your Points: 0");
					ViewUtils.showMessageDialog(getActivity(),
							R.string.dialog_title_success,
							R.string.mess_submit_point_success);
				}
				super.onPostExecute(result);
			}
		};
		task.execute();
	}
}
