package com.app.donghubap.user.payment.model;

/**
 * Held by CallbackActivity, which reads no member of it.
 */
public class StatusCallbackModel {
}
