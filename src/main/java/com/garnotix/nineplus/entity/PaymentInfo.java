/*
 * Bank payout details for one user, a plain bean that Gson turns into JSON and back for local
 * storage and for the submitPaymentInfo request.
 */
package com.garnotix.nineplus.entity;

public class PaymentInfo {
	/**
	 * Becomes the PaymentInforModel storage key; it is 0 until set.
	 */
	private long userId;
	/**
	 * Gson uses field names, odd spellings included, as JSON keys, so renaming one stops older
	 * saved JSON from filling it; unset strings stay null, and Gson by default leaves null fields
	 * out of the JSON it writes.
	 */
	private String country, paymentType, swiffCode, accountNumber, bankName,
			benecifiaryName, benecifiaryAddress, city, province, zipCode;

	public long getUserId() { return userId; }
	public void setUserId(long userId) { this.userId = userId; }
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }
	public String getPaymentType() { return paymentType; }
	public void setPaymentType(String paymentType) { this.paymentType = paymentType; }
	public String getSwiffCode() { return swiffCode; }
	public void setSwiffCode(String swiffCode) { this.swiffCode = swiffCode; }
	public String getAccountNumber() { return accountNumber; }
	public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }
	public String getBankName() { return bankName; }
	public void setBankName(String bankName) { this.bankName = bankName; }
	public String getBenecifiaryName() { return benecifiaryName; }
	public void setBenecifiaryName(String benecifiaryName) { this.benecifiaryName = benecifiaryName; }
	public String getBenecifiaryAddress() { return benecifiaryAddress; }
	public void setBenecifiaryAddress(String benecifiaryAddress) { this.benecifiaryAddress = benecifiaryAddress; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public String getZipCode() { return zipCode; }
	public void setZipCode(String zipCode) { this.zipCode = zipCode; }
}
