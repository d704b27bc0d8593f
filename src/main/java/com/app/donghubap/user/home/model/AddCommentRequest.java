package com.app.donghubap.user.home.model;

/**
 * Body of addComment; parent_id is null for a top-level comment.
 */
public class AddCommentRequest {
    private String content_id;
    private String user_id;
    private String comment;
    private Integer parent_id;

    public AddCommentRequest(String contentId, String userId, String commentText, Integer parentId) {
        this.content_id = contentId;
        this.user_id = userId;
        this.comment = commentText;
        this.parent_id = parentId;
    }
}
