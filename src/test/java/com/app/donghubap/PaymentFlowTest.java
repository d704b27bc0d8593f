/*
 * Checks the purchase path across SubscriptionActivity, PaymentActivity and CallbackActivity
 * against the ApiStub server. The pay() helper starts PaymentActivity with an order id of ORDER-
 * plus the uid. It waits until the gateway response sits in the MidtransPrefs preferences and the
 * activity is finishing, then builds the CallbackActivity that was started. The status page is
 * judged by which of its three included views is visible and by notifications on
 * payment_status_channel. To expire or settle an order, tests change the stub's order record under
 * the store's lock.
 */
package com.app.donghubap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.user.home.activity.SubscriptionActivity;
import com.app.donghubap.user.payment.activity.CallbackActivity;
import com.app.donghubap.user.payment.activity.PaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import apistub.ApiStub;

/** Packages, payment and the payment status page. */
@RunWith(RobolectricTestRunner.class)
public class PaymentFlowTest {
    /**
     * Kept as Application because shadowOf(app) is used to grant permissions and to reach the
     * notification manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startApi();
        // Granted up front so the notifications the tests wait for are not held back by a missing
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @Test
    public void packagesListedAndBuyOpensPaymentWithThePackage() {
        // The package screen gets the user through the uid, name and email extras and passes the
        // uid on to payment.
        Intent i = new Intent(app, SubscriptionActivity.class)
                .putExtra("uid", "u-pay-1").putExtra("name", "Ayu").putExtra("email", "ayu@tes.id");
        SubscriptionActivity act = Robolectric.buildActivity(SubscriptionActivity.class, i).setup().get();
        RecyclerView list = act.findViewById(R.id.recyclerViewPaket);
        // Three package rows are expected; child 1 is the second row.
        TestSupport.waitUntil(() -> list.getChildCount() == 3);
        View row = list.getChildAt(1);
        // The row shows the name with a leading "+ ", but the extra passed to payment below
        // carries the bare name.
        assertEquals("+ Premium 90 Hari", text(row, R.id.namaProduk));
        // Checked with contains because the screen shows the price formatted as 40.000, while the
        // intent carries the plain 40000.
        assertTrue(text(row, R.id.harga).contains("40.000"));

        row.findViewById(R.id.btnBeli).performClick();
        Intent pay = shadowOf(act).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("Premium 90 Hari", pay.getStringExtra("namaProduk"));
        assertEquals("40000", pay.getStringExtra("harga"));
        assertEquals("u-pay-1", pay.getStringExtra("uid"));
    }

    @Test
    public void paymentStoresPendingOrderAndStatusPageShowsIt() {
        // pay() returns only after the pending order is stored and the status page has been built.
        CallbackActivity status = pay("u-pay-2", "Premium 30 Hari", "15000");
        assertEquals("ORDER-u-pay-2", text(status, R.id.idOrder));
        assertTrue(text(status, R.id.idPrice).contains("15.000"));
        assertEquals("Premium 30 Hari", text(status, R.id.idProdukName));

        // Waiting for the pending notification makes sure the status check is done before the
        // three views' visibility is read.
        TestSupport.waitUntil(() -> notified("Menunggu pembayaran"));
        assertEquals(View.VISIBLE, status.findViewById(R.id.include_pending_order).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.include_expire_order).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.include_succes_order).getVisibility());

        // the back button forgets the pending order and returns to the main screen
        status.findViewById(R.id.idBtnBack).performClick();
        // Backing out removes the pending response from MidtransPrefs.
        assertNull(pendingResponse());
        assertEquals(MainActivity.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredOrderShowsExpireView() {
        CallbackActivity status = pay("u-pay-3", "Premium 30 Hari", "15000");
        TestSupport.waitUntil(() -> notified("Menunggu pembayaran"));
        synchronized (ApiStub.store()) {
            // Moves the order's expiry one second into the past, so the next status check sees an
            // expired order.
            ApiStub.store().orders.get("ORDER-u-pay-3").expiry = System.currentTimeMillis() - 1000;
        }
        // Refresh runs a new status check, which now finds the expired order.
        status.findViewById(R.id.idRefresh).performClick();
        TestSupport.waitUntil(() -> notified("Pembayaran Gagal!"));
        assertEquals(View.VISIBLE, status.findViewById(R.id.include_expire_order).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.include_pending_order).getVisibility());
    }

    @Test
    public void paidOrderUpdatesSubscriptionAndHomeShowsPremium() {
        SessionManager session = new SessionManager(app);
        session.saveSession("u-pay-4", "Bayu", "bayu@tes.id", "");
        // A one-element array, so the anonymous listener can set the flag.
        boolean[] registered = {false};
        // The test waits for onSuccess before paying, because it later reads this user's type from
        // the stub store, so the user must exist there first.
        session.checkToken(new SessionManager.OnTokenCheckListener() {
            @Override public void onSuccess() { registered[0] = true; }
            @Override public void onFailure(String message) { }
        });
        TestSupport.waitUntil(() -> registered[0]);

        Intent pay = new Intent(app, PaymentActivity.class).putExtra("uid", "u-pay-4").putExtra("name", "Bayu")
                .putExtra("email", "bayu@tes.id").putExtra("namaProduk", "Premium 90 Hari")
                .putExtra("harga", "40000").putExtra("orderId", "ORDER-u-pay-4");
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        // Waits only for the stored response, whereas pay() also waits for the activity to finish.
        TestSupport.waitUntil(() -> pendingResponse() != null);
        // Test-only: the gateway never settles an order by itself.
        synchronized (ApiStub.store()) {
            // Set before CallbackActivity is built, so its first check already sees a settled
            // order.
            ApiStub.store().orders.get("ORDER-u-pay-4").status = "settlement";
        }
        // Built from the intent PaymentActivity started, so the status page gets the same order
        // extras.
        CallbackActivity status = Robolectric.buildActivity(CallbackActivity.class,
                shadowOf(payment).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil(() -> notified("Pembayaran berhasil!"));
        assertEquals(View.VISIBLE, status.findViewById(R.id.include_succes_order).getVisibility());
        assertNull(pendingResponse());
        // The subscription update reaches the server asynchronously; the test waits until the
        // user's type reads PREMIUM.
        TestSupport.waitUntil(() -> {
            synchronized (ApiStub.store()) {
                return "PREMIUM".equals(ApiStub.store().users.get("u-pay-4").type);
            }
        });
        // Three seconds on Robolectric's clock let delayed main-thread work run before the
        // active-until text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestSupport.waitUntil(() -> text(status, R.id.idMasaAktif).startsWith("Aktif Sampai"));

        // A fresh MainActivity for the same session must show the premium badge.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil(() -> {
            View badge = main.findViewById(R.id.idPremiumMember);
            return badge != null && badge.getVisibility() == View.VISIBLE;
        });
    }

    /** Buys a package through PaymentActivity and opens the status page it starts. */
    private CallbackActivity pay(String uid, String product, String price) {
        Intent i = new Intent(app, PaymentActivity.class).putExtra("uid", uid).putExtra("name", "Tes")
                .putExtra("email", uid + "@tes.id").putExtra("namaProduk", product)
                .putExtra("harga", price).putExtra("orderId", "ORDER-" + uid);
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, i).setup().get();
        // Both conditions are required: the stored response, and the activity finishing, which
        // means the CallbackActivity intent has already been recorded.
        TestSupport.waitUntil(() -> pendingResponse() != null && payment.isFinishing());
        // The stored response is JSON text that holds the order id.
        assertTrue(pendingResponse().contains("\"orderId\":\"ORDER-" + uid + "\""));
        Intent next = shadowOf(payment).getNextStartedActivity();
        assertEquals(CallbackActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CallbackActivity.class, next).setup().get();
    }

    private String pendingResponse() {
        // Mode 0 is MODE_PRIVATE; a null result means no pending order is stored.
        return app.getSharedPreferences("MidtransPrefs", 0).getString("pending_response", null);
    }

    private boolean notified(String message) {
        // Scans every notification posted so far, so a message from an earlier step still matches;
        // each wait therefore names the message its own step produces.
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if ("payment_status_channel".equals(n.getChannelId())
                    && message.equals(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())) {
                return true;
            }
        }
        return false;
    }

    private static String text(Object parent, int id) {
        // Accepts either a row View or an Activity, so one helper reads text from both list rows
        // and screens.
        View v = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
