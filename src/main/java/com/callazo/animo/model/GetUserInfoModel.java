/*
 * Holds one user's info, set once at construction. Only the screen name has a getter, so the other
 * fields are read within this package.
 */
package com.callazo.animo.model;

/**
 * A user's info as GetJSON.getUserInfo builds it.
 */
public class GetUserInfoModel {

	String firstName, lastName, gender, dateOfBirth, mobileNumber, screenName;

	public GetUserInfoModel(String firstName, String lastName, String gender,
			String dateOfBirth, String mobileNumber, String screenName) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.gender = gender;
		this.dateOfBirth = dateOfBirth;
		this.mobileNumber = mobileNumber;
		this.screenName = screenName;
	}

	public String getScreenName() {
		return screenName;
	}
}
