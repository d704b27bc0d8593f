package com.app.donghubap.user.home.model;

/**
 * Element of StatusEpsResponse.data. No caller reads a member of it.
 */
public class StatusEpsModel {
}
