package com.app.donghubap.user.home.model;

/**
 * Body of deleteComment: the comment, its author and the user asking.
 */
public class DeleteCommentRequest {
    private int comment_id;
    private String reply_user_id;
    private String user_id;

    public DeleteCommentRequest(int commentId, String replyUserId, String userId) {
        this.comment_id = commentId;
        this.reply_user_id = replyUserId;
        this.user_id = userId;
    }
}
