/* Stand-in for the Facebook SDK's Profile: the logged-in user, set by the login stand-in. */
package com.facebook;

public class Profile {
    private static Profile currentProfile = null;

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }
}
