/*
 * Builds an order from the buyer and package passed in the launching intent, posts it as JSON to
 * createTransaction, and hands the raw reply to CallbackActivity through the MidtransPrefs key
 * pending_response. Only a successful reply whose JSON has an orderId key counts as an order. A
 * bad status, an empty body, a parse error or a network failure all end in paymentFailed. The
 * request starts once, in onCreate, with no retry. RetrofitInstance runs its callbacks on the main
 * thread, so they can start activities and show toasts directly.
 */
package com.app.donghubap.user.payment.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.app.donghubap.R;
import com.app.donghubap.util.ApiService;
import com.app.donghubap.util.RetrofitInstance;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Creates the order for the chosen package, keeps the pending answer in MidtransPrefs for
 * CallbackActivity and opens it.
 */
public class PaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        // Each extra may be missing and then reads as null; JSONObject.put with a null value
        // removes the key, so a missing extra leaves its field out of the body.
        String uid = getIntent().getStringExtra("uid");
        String name = getIntent().getStringExtra("name");
        String email = getIntent().getStringExtra("email");
        String namaProduk = getIntent().getStringExtra("namaProduk");
        String harga = getIntent().getStringExtra("harga");
        String orderId = getIntent().getStringExtra("orderId");

        TextView idPaymentInfo = findViewById(R.id.idPaymentInfo);
        // This text stays on screen while the request is in flight, because the activity finishes
        // on both outcomes.
        idPaymentInfo.setText("Membuat pesanan " + namaProduk + "…");

        // CallbackActivity posts its status notifications; Android 13+ needs this permission first.
        if (Build.VERSION.SDK_INT >= 33 && ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // The request is not awaited: the order is sent whatever the user answers, and request
            // code 1 is handled nowhere here.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 1);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("userId", uid);
            // The price goes out as the string it arrived as, with no conversion to a number.
            jsonObject.put("gross_amount", harga);
            jsonObject.put("product_name", namaProduk);
            jsonObject.put("customerName", name);
            jsonObject.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the serialized JSON sent as is, so the keys above are exactly what the
        // server receives.
        RequestBody requestBody = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json"));
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        apiService.createTransaction(requestBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A non-2xx status or a missing body gives null and falls through to
                    // paymentFailed; string() consumes the body, so it is read only once.
                    String jsonResponse = response.isSuccessful() && response.body() != null
                            ? response.body().string() : null;
                    if (jsonResponse != null && new JSONObject(jsonResponse).has("orderId")) {
                        // Any earlier pending answer is overwritten. apply writes to disk later,
                        // but the new value is already visible in memory when CallbackActivity
                        // reads it.
                        getSharedPreferences("MidtransPrefs", MODE_PRIVATE).edit()
                                .putString("pending_response", jsonResponse).apply();
                        startActivity(new Intent(PaymentActivity.this, CallbackActivity.class));
                        // Finishing removes the payment page, so back from CallbackActivity does
                        // not return to it.
                        finish();
                        // Without this return, a successful order would also fall through to
                        // paymentFailed.
                        return;
                    }
                } catch (Exception e) {
                    // Malformed JSON lands here and then goes to the same failure path as a
                    // rejected order.
                    Log.e("PaymentActivity", "Error parsing response: " + e.getMessage());
                }
                paymentFailed();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("PaymentActivity", "Request failed: " + t.getMessage());
                paymentFailed();
            }
        });
    }

    private void paymentFailed() {
        Toast.makeText(this, "Gagal membuat pesanan, coba lagi", Toast.LENGTH_SHORT).show();
        finish();
    }
}
