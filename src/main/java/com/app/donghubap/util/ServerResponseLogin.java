package com.app.donghubap.util;

import com.app.donghubap.user.home.model.DeleteCommentResponse;

/**
 * Reply of registerOrUpdateUser: the same {success, message} reply as DeleteCommentResponse.
 */
public class ServerResponseLogin extends DeleteCommentResponse {
}
