/*
 * Holds the user's ids, email, display name, gender, birth date and password flag behind getters
 * with no setters, so values come in only through Gson or the copy constructor. getAge counts
 * whole years against a calendar the caller supplies.
 */
package com.quanero.android.common.models;

import java.util.Calendar;
import java.util.Date;

/**
 * The signed-in user as the login answer gives it. Stored with Gson on the device account.
 */
public class User {
    public enum Gender {
        MALE("male"),
        FEMALE("female");

        private final String genderValue;

        Gender(String genderValue) {
            this.genderValue = genderValue;
        }

        public String getGenderValue() {
            return genderValue;
        }
    }

    private String userId;
    private String uuid;
    private String email;
    private String displayName;
    private Gender gender;
    private Date birthDate;
    private boolean hasPassword;

    public User() {
    }

    /**
     * Copies every field. birthDate gets its own Date because Date is mutable, so changing one
     * copy's date leaves the other alone.
     */
    public User(User other) {
        userId = other.userId;
        uuid = other.uuid;
        email = other.email;
        displayName = other.displayName;
        gender = other.gender;
        birthDate = other.birthDate != null ? new Date(other.birthDate.getTime()) : null;
        hasPassword = other.hasPassword;
    }

    public String getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Gender getGender() {
        return gender;
    }

    public boolean hasPassword() {
        return hasPassword;
    }

    /**
     * Whole years from the birth date to now; 0 when the birth date is unknown.
     */
    public int getAge(Calendar now) {
        if (birthDate == null) {
            return 0;
        }
        // The birth date is read in the caller's time zone, so both calendars' year, month and day
        // fields agree.
        Calendar birth = Calendar.getInstance(now.getTimeZone());
        birth.setTime(birthDate);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // For example, if now is the 10th of March, 24 calendar years after a birth on the 11th of
        // March, the birthday has not come yet: 24 - 1 gives 23.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
