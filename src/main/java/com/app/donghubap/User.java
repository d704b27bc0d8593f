package com.app.donghubap;

/**
 * The user record of the user endpoint; subscription_type is BASIC, PREMIUM, ADMIN or OWNER.
 */
public class User {
    private String photo_url;
    private String subscription_type;

    public String getPhotoUrl() {
        return photo_url;
    }

    public String getSubscriptionType() {
        return subscription_type;
    }
}
