/*
 * Lets a signed-in user turn points into a cash payout at a fixed 1000 points per dollar with a
 * $50 minimum. On display it fetches the user's point total from the web service, stores it on the
 * cached user and shows the dollars it is worth. A claim checks the total and, if it is enough,
 * submits a payout request; on success the cached total drops to the leftover points.
 */
package com.garnotix.nineplus;

import android.app.ProgressDialog;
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
import com.garnotix.nineplus.util.Utils;
import com.garnotix.nineplus.util.ViewUtils;
import com.garnotix.nineplus.util.WebserviceUtils;

import mobidev.common.Common;

public class RedeemFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set by onClick and read by the submit task: amount is the whole dollars claimed and
	 * totalPoints the points left after the claim.
	 */
	double totalPoints, amount;
	View btnClaim;
	/**
	 * One dialog shared by the load and submit tasks, created only when a user is logged in.
	 */
	ProgressDialog progress;
	UserModel userModel;
	User currentUser;
	TextView txtTotalPointUser, txtRate, txtYourReward, txtMinimumAmount;
	/**
	 * Blocks a second claim while one is being checked or submitted; every path that ends a claim
	 * resets it.
	 */
	boolean isClicking = false;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.redeem_fragment, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		txtTotalPointUser = getView().findViewById(R.id.txtYourPoints);
		txtRate = getView().findViewById(R.id.txtExchangeRate);
		txtYourReward = getView().findViewById(R.id.txtYourReward);
		txtMinimumAmount = getView().findViewById(R.id.txtMinimumAmount);
		btnClaim = getView().findViewById(R.id.btnClaim);
		// These labels are fixed text; the same 1000 and 50 are what onClick uses for its checks.
		txtRate.setText("$1" + " - " + 1000 + " NQC Coin");
		txtMinimumAmount.setText("Minimum amount is " + " $" + 50);
		if (Utils.isLogined()) {
			progress = new ProgressDialog(getActivity());
			progress.setCancelable(false);
			userModel = UserModel.getInstance(getActivity());
			currentUser = userModel.getByUserName(Common.USERNAME);
			getUserPoint();
			btnClaim.setOnClickListener(this);
		} else {
			// When logged out the claim button has no listener, so onClick never runs against a
			// missing user.
			btnClaim.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnClaim && !isClicking) {
			isClicking = true;
			// Under 1000 points not even one dollar can be claimed, so the user is told they lack
			// points.
			if (currentUser.getTotalPoints() < 1000) {
				ViewUtils.showMessageDialog(getActivity(), R.string.dialog_title_error,
						R.string.mess_not_enough_point);
				isClicking = false;
			} else {
				// 1000 points make one dollar; the remainder stays with the user
				totalPoints = currentUser.getTotalPoints();
				// For 52345 points, amount is 52 and totalPoints becomes 345; for 49999 points,
				// amount is 49 and the minimum check below rejects it.
				amount = (int) (totalPoints / 1000);
				totalPoints = totalPoints % 1000;
				if (amount < 50) {
					ViewUtils.showMessageDialog(getActivity(),
							R.string.dialog_title_error,
							R.string.mess_not_enough_balance);
					isClicking = false;
				} else {
					submitPaymentHistory();
				}
			}
		}
	}

	private void getUserPoint() {
		AsyncTask<String, Integer, Long> task = new AsyncTask<String, Integer, Long>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progress.setMessage("Loading...");
				progress.show();
			}

			@Override
			protected Long doInBackground(String... params) {
				// The server total replaces the cached one, so points changed elsewhere show up
				// here.
				return WebserviceUtils.getInstance().getUserPoint(Common.USER_ID);
			}

			@Override
			protected void onPostExecute(Long result) {
				progress.dismiss();
				currentUser.setTotalPoints(result.longValue());
				UserModel.getInstance(getActivity()).updateByUserName(currentUser);
				txtTotalPointUser.setText(currentUser.getTotalPoints() + "");
				// The reward shows whole dollars only; 52345 points show $52.
				txtYourReward.setText("Your Reward: $"
						+ (int) (currentUser.getTotalPoints() / 1000));
				super.onPostExecute(result);
			}
		};
		task.execute();
	}

	private void submitPaymentHistory() {
		AsyncTask<String, Integer, Boolean> task = new AsyncTask<String, Integer, Boolean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progress.setMessage("Submiting...");
				progress.show();
			}

			@Override
			protected Boolean doInBackground(String... params) {
				// Only the dollar amount is sent; the points kept locally come from the remainder
				// onClick already computed.
				return WebserviceUtils.getInstance().submitPaymentHistory(Common.USER_ID,
						amount);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				isClicking = false;
				progress.dismiss();
				if (!result) {
					ViewUtils.showMessageDialog(getActivity(),
							R.string.dialog_title_error,
							R.string.mess_submit_payment_history_failed);
				} else {
					// The cached user keeps only the remainder, for example 345, and the labels
					// are refreshed from it.
					currentUser.setTotalPoints(totalPoints);
					UserModel.getInstance(getActivity()).updateByUserName(currentUser);
					txtTotalPointUser.setText(currentUser.getTotalPoints() + "");
					txtYourReward.setText("Your Reward: $"
							+ (int) (currentUser.getTotalPoints() / 1000));
					ViewUtils.showMessageDialog(getActivity(),
							R.string.dialog_title_success,
							R.string.mess_submit_payment_history_success);
				}
				super.onPostExecute(result);
			}
		};
		task.execute();
	}
}
