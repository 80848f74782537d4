/*
 * Signed-in user as returned by the login call; Gson fills every field, since only the points have
 * a setter.
 */
package com.garnotix.nineplus.entity;

public class User {
	private long userId;
	private String userName;
	private double totalPoints;

	public long getUserId() { return userId; }
	public String getUserName() { return userName; }
	public double getTotalPoints() { return totalPoints; }
	public void setTotalPoints(double totalPoints) { this.totalPoints = totalPoints; }
}
