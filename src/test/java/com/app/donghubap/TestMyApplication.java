package com.app.donghubap;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.google.firebase.FirebaseApp;

/**
 * Robolectric runs this in place of MyApplication (its "Test" + application-class naming rule). It plays what a
 * phone has and Robolectric's host lacks, and no more: Google Play services is installed (holding the
 * c2dm SEND permission that FCM looks for), and on a new process the app's manifest content providers
 * (FirebaseInitProvider) start before Application.onCreate, without the Firebase app of an earlier test.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.requestedPermissions = new String[] {"com.google.android.c2dm.permission.SEND"};
        gms.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(getPackageManager()).installPackage(gms);
        FirebaseApp.clearInstancesForTest();
        try {
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                ((ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance()).attachInfo(this, info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
