/*
 * Holds a success flag and a list of per-user point entries, each with a user id, a point total
 * and a type string. The fields are only read here: there are no setters or constructors.
 */
package com.app.donghubap.user.home.model;

import java.util.List;

public class AllPointResponse {
    private boolean success;
    private List<PointItem> data;

    public boolean isSuccess() {
        return success;
    }

    public List<PointItem> getData() {
        return data;
    }

    public static class PointItem {
        private String user_id;
        private int total_points;
        private String userTipe;

        public String getUserId() {
            return user_id;
        }

        public int getTotalPoints() {
            return total_points;
        }

        public String getUserTipe() {
            return userTipe;
        }
    }
}
