/*
 * Shows the outcome of a payment whose details were saved earlier as JSON under the
 * "pending_response" preference key. onCreate fills the pending, success and expired panels from
 * that saved data and asks the server for the live transaction status. fetchTransactionStatus
 * passes the returned status to handleTransactionStatus, which shows one panel and posts a
 * notification. On settlement it also updates the subscription and clears the saved data.
 * fetchPremiumStatus runs after each successful status check and also on a 3-second timer, and
 * fills in the subscription end date.
 */
package com.app.donghubap.user.payment.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.app.donghubap.MainActivity;
import com.app.donghubap.R;
import com.app.donghubap.user.home.model.ApiResponse;
import com.app.donghubap.user.payment.model.StatusCallbackModel;
import com.app.donghubap.user.payment.model.SubscriptionRequest;
import com.app.donghubap.util.ApiService;
import com.app.donghubap.util.RetrofitInstance;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds three alternative panels in one layout. The same order id, product name and price are
 * written into each panel so that whichever one handleTransactionStatus reveals is already filled
 * in.
 */
public class CallbackActivity extends AppCompatActivity {

    private TextView idOrder, idPrice, idBackOrder, idOrderSucces,
            idProdukName, idPriceSucces, idBtnBack, idExpiredOrder,
            idPremium, idProdukNameSucces, idMasaAktif, idPending,
            idExpire, idPriceExpire, idOrderPending, idProdukNamePending,
            BtnRefresh;
    private LinearLayout lnBackgorundProgressbar;
    /**
     * createNotificationChannel and the notification builder in sendNotification must use the same
     * id, or notifications on API 26+ would target a channel that was never registered.
     */
    private static final String CHANNEL_ID = "payment_status_channel";
    private StatusCallbackModel statusCallbackModel;
    private ProgressBar loadingIndicator;
    private ImageView idRefreshSucces;
    /**
     * Root views of the three panels. handleTransactionStatus hides all three and then shows at
     * most one.
     */
    private View includePendingOrder, includeSuccessOrder, includeExpireOrder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callback);

        idOrder = findViewById(R.id.idOrder);
        idOrderPending = findViewById(R.id.idOrderPending);

        idPrice = findViewById(R.id.idPrice);
        idExpiredOrder = findViewById(R.id.idExpiredOrder);
        idBackOrder = findViewById(R.id.idBackOrder);
        idProdukName = findViewById(R.id.idProdukName);
        idPriceSucces = findViewById(R.id.idPriceSucces);
        idPremium = findViewById(R.id.idPremium);
        idBtnBack = findViewById(R.id.idBtnBack);
        BtnRefresh = findViewById(R.id.idRefresh);
        idOrderSucces = findViewById(R.id.idOrderSucces);
        idProdukNameSucces = findViewById(R.id.idProdukNameSucces);
        idProdukNamePending = findViewById(R.id.idProdukNamePending);

        idPriceExpire = findViewById(R.id.idPriceExpire);
        idExpire = findViewById(R.id.idExpire);

        idMasaAktif = findViewById(R.id.idMasaAktif);

        idPending = findViewById(R.id.idPending);

        lnBackgorundProgressbar = findViewById(R.id.lnBackgorundProgressbar);

        includePendingOrder = findViewById(R.id.include_pending_order);
        includeSuccessOrder = findViewById(R.id.include_succes_order);
        includeExpireOrder = findViewById(R.id.include_expire_order);

        loadingIndicator = findViewById(R.id.loadingIndicator);

        idRefreshSucces = findViewById(R.id.idRefreshSucces);
        // Returns null when nothing was saved, or after idBtnBack or a settlement has cleared the
        // preferences. In that case only the toast below appears and no network call is made.
        SharedPreferences sharedPreferences = getSharedPreferences("MidtransPrefs", MODE_PRIVATE);
        String jsonResponse = sharedPreferences.getString("pending_response", null);

        // Registered before any status call so that sendNotification has a channel to post into on
        // API 26+.
        createNotificationChannel();

        if (jsonResponse != null) {
            try {
                JSONObject data = new JSONObject(jsonResponse);

                // Each read has the fallback "N/A", so a missing key becomes that text rather than
                // null. A missing order id is therefore detected by comparing against "N/A".
                String orderId = data.optString("orderId", "N/A");
                String userID = data.optString("userId", "N/A");
                String gross_amount = data.optString("gross_amount", "N/A");
                String productName = data.optString("product_name", "N/A");
                String status = data.optString("transactionStatus", "N/A");
                String paymentMethod = data.optString("payment_method", "N/A");
                String paymentType = data.optString("payment_type", "N/A");
                String customerName = data.optString("customerName", "N/A");
                String email = data.optString("email", "N/A");
                String expiry = data.optString("expiry", "N/A");

                Log.d("CallbackActivity", "orderId: " + orderId + ", price: " + gross_amount + ", productName: " + productName + ", status: " + status + ", expiry: " + expiry);

                // Ensure orderId is valid before making the transaction status call
                if (orderId == null || orderId.equals("N/A")) {
                    Log.e("PaymentCallback", "Invalid orderId: " + orderId);
                } else if (gross_amount == null || productName == null || status == null || expiry == null) {
                    Log.e("PaymentCallback", "One or more required values are null: price, productName, status, or expiry");
                } else {
                    // Call the transaction status function only if orderId is valid
                    fetchTransactionStatus(orderId, userID);

                    idOrder.setText(orderId);
                    idOrderSucces.setText(orderId);
                    idOrderPending.setText(orderId);

                    try {
                        // Convert the price string to a double
                        double priceDouble = Double.parseDouble(gross_amount);

                        // Create a NumberFormat with Indonesian locale
                        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("id", "ID"));

                        // Set it to display no decimal places
                        numberFormat.setMaximumFractionDigits(0);

                        // Format the number as currency (Rupiah)
                        String formattedPrice = numberFormat.format(priceDouble);

                        idPriceExpire.setText(formattedPrice);

                        // Set the formatted price to the TextView
                        idPrice.setText(formattedPrice);
                        idPriceSucces.setText(formattedPrice);

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        // Only the expired panel gets the fallback text. The other two price views
                        // keep whatever the layout holds.
                        idPriceExpire.setText("Rp 0");  // Default if parsing fails
                    }
                    idProdukName.setText(productName);
                    idProdukNameSucces.setText(productName);
                    idProdukNamePending.setText(productName);

                    idPremium.setText("PREMIUM");
                    idPending.setText("PENDING");
                    idExpire.setText("Pembayaran Gagal!");

                    // The expiry must match "yyyy-MM-dd HH:mm:ss". It is shown as day, full
                    // Indonesian month name, year and time. Any other shape, including "N/A",
                    // throws ParseException and shows "Tanggal tidak valid".
                    try {
                        // Create a SimpleDateFormat to parse the input string
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                        // Create a SimpleDateFormat to format the output string with Indonesian locale
                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM yyyy, HH:mm:ss ", new Locale("id", "ID"));

                        // Parse the input string into a Date object
                        Date date = inputFormat.parse(expiry);

                        // Check if date is not null before formatting
                        if (date != null) {
                            // Format the Date object into the desired string format
                            String formattedDate = outputFormat.format(date);

                            // Set the formatted date to the TextView
                            idExpiredOrder.setText(formattedDate);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // If there's a parsing error, show a default message
                        idExpiredOrder.setText("Tanggal tidak valid");
                    }

                    // Loads the subscription end date 3000 ms later, whatever the status call
                    // returns. A successful status call also triggers fetchPremiumStatus, so it
                    // can run twice.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        fetchPremiumStatus(userID);
                    }, 3000);

                    // Shows the overlay at once, then repeats the status check with the order id
                    // and user id captured here. The listener is attached only when the saved data
                    // passed the checks above, so otherwise the button does nothing.
                    BtnRefresh.setOnClickListener(view -> {
                        loadingIndicator.setVisibility(View.VISIBLE);
                        lnBackgorundProgressbar.setVisibility(View.VISIBLE);
                        fetchTransactionStatus(orderId, userID);

                    });
                }

            } catch (JSONException e) {
                Log.e("PaymentCallback", "Error parsing saved JSON response: " + e.getMessage());
            }
        } else {
            Log.e("PaymentCallback", "No JSON response found in SharedPreferences!");
            Toast.makeText(this, "No payment response found.", Toast.LENGTH_SHORT).show();
        }

        // Closes the screen but keeps the saved payment data, so the same order is shown again the
        // next time this activity opens.
        idBackOrder.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Clears every key in the preferences file, not only "pending_response", and then opens
        // MainActivity.
        idBtnBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Reset SharedPreferences by clearing all data
                SharedPreferences sharedPreferences = getSharedPreferences("MidtransPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear(); // Clear all stored data
                editor.apply(); // Apply the changes

                Intent intent = new Intent(CallbackActivity.this, MainActivity.class);

                // Start the new activity
                startActivity(intent);

                finish();

            }
        });
    }
    /**
     * Does nothing below API 26, where channels do not exist. It is called from onCreate and from
     * each handleTransactionStatus. Creating a channel with an existing id does not add a
     * duplicate.
     */
    private void createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = "Payment Status Channel";
            String description = "Channel for payment status notifications";
            int importance = android.app.NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = null;
            channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);

            android.app.NotificationManager notificationManager = (android.app.NotificationManager)
                    getSystemService(android.app.NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Posts {"orderId": ...} to the status endpoint. On a "success" reply it hands
     * transaction_status to handleTransactionStatus and then refreshes the premium status for
     * userID. Any other reply is shown as a toast.
     */
    public void fetchTransactionStatus(String orderId, String userID) {
        // Create JSON object for the request
        JSONObject jsonObject = new JSONObject();
        // If building the body fails, the overlay shown by the refresh button is hidden here,
        // because no callback will run to hide it.
        try {
            jsonObject.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
            loadingIndicator.setVisibility(View.GONE);
            lnBackgorundProgressbar.setVisibility(View.GONE);

            return;
        }

        RequestBody requestBody = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json"));
        // A new service proxy is created on each call from the shared Retrofit instance.
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);

        Call<ResponseBody> call = apiService.getTransactionStatus(requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // The overlay is shown even when the call was not started by the refresh button. A
                // Handler with no arguments binds to the callback thread's looper, which is the
                // main thread here, and hides the overlay 3000 ms later whatever the outcome.
                loadingIndicator.setVisibility(View.VISIBLE);
                lnBackgorundProgressbar.setVisibility(View.VISIBLE);

                // Hide the loading overlay after a delay
                new Handler().postDelayed(() -> {
                    loadingIndicator.setVisibility(View.GONE);
                    lnBackgorundProgressbar.setVisibility(View.GONE);
                }, 3000);

                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String jsonResponse = response.body().string();
                        JSONObject jsonResponses = new JSONObject(jsonResponse);

                        // The comparison ignores case, so "Success" also passes. optString without
                        // a fallback yields an empty string for a missing transaction_status,
                        // which then falls to the default branch of handleTransactionStatus.
                        if ("success".equalsIgnoreCase(jsonResponses.optString("status"))) {
                            String transactionStatus = jsonResponses.optString("transaction_status");

                            // Update UI with transaction status
                            handleTransactionStatus(transactionStatus);

                            // Runs after handleTransactionStatus, so after a settlement the end
                            // date is requested once the subscription update has been sent. The
                            // update call is asynchronous, so the two requests are not ordered on
                            // the server.
                            fetchPremiumStatus(userID);
                        } else {
                            String errorMessage = jsonResponses.optString("message", "Unknown error");
                            Log.e("TransactionStatus", "Error: " + errorMessage);
                            Toast.makeText(CallbackActivity.this, "Error: " + errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("TransactionStatus", "Error parsing response");
                    }
                } else {
                    Log.e("TransactionStatus", "Response error: " + response.code());
                    Toast.makeText(CallbackActivity.this, "Error fetching status", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Unlike onResponse, a network failure hides the overlay immediately rather than
                // after the 3-second delay.
                loadingIndicator.setVisibility(View.GONE);
                lnBackgorundProgressbar.setVisibility(View.GONE);

                Log.e("TransactionStatus", "Request failed: " + t.getMessage());
                Toast.makeText(CallbackActivity.this, "Failed to fetch status", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts {"user_id": ...} and, on a "success" reply, writes subscription_end_date into
     * idMasaAktif. The userID may be "N/A" when the saved data had no userId.
     */
    public void fetchPremiumStatus(String userID){
        // Create JSON object for the request
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userID);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        RequestBody requestBody = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json"));
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);

        Call<ResponseBody> call = apiService.getPremiumStatus(requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String jsonResponse = response.body().string();

                        JSONObject jsonResponses = new JSONObject(jsonResponse);

                        if ("success".equalsIgnoreCase(jsonResponses.optString("status"))) {
                            // Despite the variable name, this holds the subscription end date
                            // text, expected as "yyyy-MM-dd HH:mm:ss".
                            String transactionStatus = jsonResponses.optString("subscription_end_date");
                            Log.d("subscription_end_date", "fetchPremiumStatus subscription_end_date: " + transactionStatus);
                            try {
                                // Create a SimpleDateFormat to parse the input string
                                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                                // Create a SimpleDateFormat to format the output string with Indonesian locale
                                SimpleDateFormat outputFormat = new SimpleDateFormat("'Aktif Sampai' dd MMMM yyyy", new Locale("id", "ID"));

                                // Parse the input string into a Date object
                                Date date = inputFormat.parse(transactionStatus);

                                // Check if date is not null before formatting
                                if (date != null) {
                                    // Format the Date object into the desired string format
                                    String formattedDate = outputFormat.format(date);

                                    // Set the formatted date to the TextView
                                    idMasaAktif.setText(formattedDate);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                                Log.e("subscription_end_date", "Tanggal tidak valid");
                            }

                        } else {
                            String errorMessage = jsonResponses.optString("message", "Unknown error");
                            Log.e("subscription_end_date", "Error: " + errorMessage);
                            Toast.makeText(CallbackActivity.this, "Error: " + errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("subscription_end_date", "Error parsing response");
                    }
                } else {
                    Log.e("subscription_end_date", "Response error: " + response.code());
                    Toast.makeText(CallbackActivity.this, "Error fetching status", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures are logged under the "TransactionStatus" tag, not the
                // "subscription_end_date" tag used above.
                Log.e("TransactionStatus", "Request failed: " + t.getMessage());
                Toast.makeText(CallbackActivity.this, "Failed to fetch status", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hiding all three panels first ensures that only the branch taken below is visible. If the
     * saved data is already gone, for example after an earlier settlement cleared it, the method
     * returns with all panels hidden.
     */
    private void handleTransactionStatus(String status) {

        includeSuccessOrder.setVisibility(View.GONE);
        includePendingOrder.setVisibility(View.GONE);
        includeExpireOrder.setVisibility(View.GONE);

        SharedPreferences sharedPreferences = getSharedPreferences("MidtransPrefs", MODE_PRIVATE);
        // The saved JSON is read again here because the values parsed in onCreate are local to
        // that method.
        String jsonResponse = sharedPreferences.getString("pending_response", null);

        createNotificationChannel();

        if (jsonResponse != null) {
            try {
                JSONObject data = new JSONObject(jsonResponse);

                String userID = data.optString("userId", "N/A");
                String productName = data.optString("product_name", "N/A");

                switch (status) {
                    // The stored user id and product name are sent to the subscription endpoint.
                    // The preferences are cleared afterwards, so a later refresh still uses the
                    // order id captured in onCreate but finds no saved data here.
                    case "settlement":
                        includeSuccessOrder.setVisibility(View.VISIBLE);

                        subscriptionUpdate(userID, productName);
                        sendNotification("Pembayaran berhasil!");

                        // Clears every key in the file, which has the same effect as the back
                        // button in idBtnBack.
                        sharedPreferences.edit().clear().apply();
                        Log.d("SharedPreferences", "All data cleared after settlement status.");
                        break;
                    case "pending":
                        includePendingOrder.setVisibility(View.VISIBLE);

                        sendNotification("Menunggu pembayaran");
                        break;
                    case "expire":
                        includeExpireOrder.setVisibility(View.VISIBLE);

                        sendNotification("Pembayaran Gagal!");
                        break;
                    // Covers any other value, including the empty string produced when the server
                    // omits transaction_status. No panel is shown in that case.
                    default:
                        Log.d("TransactionStatus", "Unknown status: " + status);
                        sendNotification("Pembayaran gagal, coba metode pembayaran lain!");
                        break;
                }
            } catch (JSONException e) {
                // Rethrown unchecked. When reached from fetchTransactionStatus, it is caught by
                // that callback's catch block and only logged.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Sends the user id and product name so the server can record the subscription. A successful
     * response is silent, and only an HTTP error or a network failure produces a toast.
     */
    private void subscriptionUpdate(String user_id, String package_name) {
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);

        // Prepare the request
        SubscriptionRequest request = new SubscriptionRequest(user_id, package_name);

        // Make the API call
        Call<ApiResponse> call = apiService.fetchSubscriptionUpdate(request);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Only a failed response is reported to the user
                if (!response.isSuccessful()) {
                    Toast.makeText(CallbackActivity.this, "Gagal memperbarui langganan", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Toast.makeText(CallbackActivity.this, "Terjadi kesalahan: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Posts a status notification that reopens this activity when tapped. Without the
     * POST_NOTIFICATIONS permission it returns without posting, and the status then appears only
     * in the panels.
     */
    private void sendNotification(String message) {
        // Intent to open CallbackActivity when the notification is tapped
        Intent intent = new Intent(this, CallbackActivity.class);
        // Request code 0 and an identical intent mean every call maps to the same PendingIntent.
        // FLAG_IMMUTABLE is required on newer Android versions when creating one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // Build the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle("Status Pembayaran")
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The fixed id 1 means each new status notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(1, builder.build());
    }

    @Override
    public void onBackPressed() {
        // The parent call already finishes the activity, and the navigation below still runs
        // afterwards.
        super.onBackPressed(); // Panggil method parent

        // Buat Intent untuk kembali ke MainActivity
        Intent intent = new Intent(CallbackActivity.this, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity instance is brought forward and the activities
        // above it are removed. Unlike idBtnBack, the saved payment data is kept.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish(); // Kill activity sekarang
    }

}
