package com.app.donghubap.user.jadwal.model;

import com.app.donghubap.user.home.model.ContentView;

/**
 * A content of the Thursday schedule: the same fields as ContentView.
 */
public class KamisModel extends ContentView {
}
