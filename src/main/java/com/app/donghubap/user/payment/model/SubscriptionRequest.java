package com.app.donghubap.user.payment.model;

/**
 * Body of fetchSubscriptionUpdate: the user and the package bought.
 */
public class SubscriptionRequest {
    private String user_id;
    private String package_name;

    public SubscriptionRequest(String userId, String packageName) {
        this.user_id = userId;
        this.package_name = packageName;
    }
}
