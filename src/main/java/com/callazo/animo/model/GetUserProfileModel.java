package com.callazo.animo.model;

/**
 * A contact's profile. The strings start empty, since callers read them even after a failed load.
 */
public class GetUserProfileModel {

	/**
	 * Stays 0 when the no-argument constructor is used.
	 */
	public long birthday;
	public String firstName = "", lastName = "", gender = "";

	public GetUserProfileModel() {
	}

	/**
	 * Values are stored as given, so a null here replaces the empty default.
	 */
	public GetUserProfileModel(long birthday, String firstName, String lastName, String gender) {
		this.birthday = birthday;
		this.firstName = firstName;
		this.lastName = lastName;
		this.gender = gender;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getGender() {
		return gender;
	}
}
