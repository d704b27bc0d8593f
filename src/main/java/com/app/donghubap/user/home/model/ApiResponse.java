package com.app.donghubap.user.home.model;

import com.app.donghubap.UserResponse;

/**
 * {status, data: User}: the shape of UserResponse, under the name the API calls use.
 */
public class ApiResponse extends UserResponse {
}
