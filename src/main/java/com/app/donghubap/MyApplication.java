/*
 * Sets up the whole app process. If a debugger is already attached when the process starts, it
 * kills itself before any other setup runs. Otherwise it subscribes the device to two Firebase
 * Cloud Messaging topics. Each subscription runs on its own, and its result is only logged, so a
 * failed subscription never stops startup.
 */
package com.app.donghubap;

import android.app.Application;
import android.os.Debug;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Deteksi Debugger dengan Hanya Menggunakan Debug.isDebuggerConnected()
        if (Debug.isDebuggerConnected()) {
            Log.e("AntiDebug", "Debugger terdeteksi, menutup aplikasi.");
            // Killing the process means the topic subscriptions below never run while a debugger
            // is attached at startup.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // Subscribe ke FCM Topic
        FirebaseMessaging.getInstance().subscribeToTopic("globalTes")
                .addOnCompleteListener(task -> {
                    // The listener fires later, after the subscription task finishes, so onCreate
                    // has already returned by then.
                    if (task.isSuccessful()) {
                        Log.d("FCM", "Subscribed to topic: globalTes");
                    } else {
                        Log.e("FCM", "Failed to subscribe to topic globalTes", task.getException());
                    }
                });
                
        // Subscribe ke topic global untuk chat
        FirebaseMessaging.getInstance().subscribeToTopic("chatroom_global")
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Log.d("FCM", "Subscribed to topic: chatroom_global");
                    } else {
                        Log.e("FCM", "Failed to subscribe to topic chatroom_global", task.getException());
                    }
                });
    }
}
