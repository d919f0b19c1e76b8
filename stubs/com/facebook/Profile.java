// Stand-in for the Facebook SDK's com.facebook.Profile: the signed-in user's profile; none until a login
// succeeds.
package com.facebook;

public final class Profile {

    private static Profile current;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    public static synchronized void setCurrentProfile(Profile profile) {
        current = profile;
    }
}
