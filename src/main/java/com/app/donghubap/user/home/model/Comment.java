/*
 * Read-only holder for one entry of the getComments response. No constructor or setter here
 * assigns its fields, so their values come only from deserialization.
 */
package com.app.donghubap.user.home.model;

/**
 * A comment or a reply; parent_id is null for a top-level comment and level holds the author's points.
 */
public class Comment {
    private int id;
    private String user_id;
    private String user_name;
    private String user_foto;
    private String comment;
    private String created_at;
    /**
     * An Integer, not an int, so a missing parent stays null; CommentAdapter relies on that null
     * to tell top-level comments from replies.
     */
    private Integer parent_id;
    private String subscription_type;
    private int level;

    public int getId() {
        return id;
    }

    public String getUserId() {
        return user_id;
    }

    public String getUserName() {
        return user_name;
    }

    public String getUserFoto() {
        return user_foto;
    }

    public String getComment() {
        return comment;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public Integer getParentId() {
        return parent_id;
    }

    public String getSubscriptionType() {
        return subscription_type;
    }

    public int getLevel() {
        return level;
    }
}
