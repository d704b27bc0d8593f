/*
 * Lists subscription packages, each with its name and a price shown in rupiah, and opens the
 * payment screen when a package's buy button is tapped. The payment intent carries the user fields
 * from construction, the package name, the raw price string and an order ID built at tap time.
 */
package com.app.donghubap.user.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.R;
import com.app.donghubap.user.home.model.PaketLanggananModel;
import com.app.donghubap.user.payment.activity.PaymentActivity;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class PaketAdapter extends RecyclerView.Adapter<PaketAdapter.ViewHolder> {
    private Context context;
    private List<PaketLanggananModel> paketList;
    private String user_id, name, email;

    // Konstruktor adapter
    public PaketAdapter(Context context, List<PaketLanggananModel> paketList, String user_id, String name, String email) {
        this.context = context;
        this.paketList = paketList;
        this.user_id = user_id;
        this.name = name;
        this.email = email;
    }

    @NonNull
    @Override
    public PaketAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_paket, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaketAdapter.ViewHolder holder, int position) {
        // The price arrives as a string and is parsed to double for display; text that is not a
        // number throws NumberFormatException during binding.
        PaketLanggananModel paket = paketList.get(position);

        // Memformat harga menjadi format rupiah
        String formattedHarga = formatRupiah(Double.parseDouble(paket.getHarga()));

        // Mengatur data pada UI
        holder.idProdukName.setText("+ " + paket.getNama_paket());
        holder.textViewHarga.setText(formattedHarga);

        // Menangani klik tombol Beli
        holder.btnBeli.setOnClickListener(view -> {
            // Ambil informasi paket
            String namaProduk = paket.getNama_paket();
            String hargaProduk = paket.getHarga();
            // ORDER- followed by the current epoch milliseconds, taken at tap time, so each tap
            // makes a new ID even for the same package.
            String orderId = "ORDER-" + System.currentTimeMillis();  // Generate orderId from current time

            // Kirim data ke halaman pembayaran
            Intent intent = new Intent(context, PaymentActivity.class);
            intent.putExtra("uid", user_id);
            intent.putExtra("name", name);
            intent.putExtra("email", email);
            intent.putExtra("namaProduk", namaProduk);
            // The raw price string goes to payment, not the formatted rupiah text shown in the
            // row.
            intent.putExtra("harga", hargaProduk);
            intent.putExtra("orderId", orderId);
            context.startActivity(intent);
        });
    }

    // Fungsi untuk memformat harga ke format rupiah
    private String formatRupiah(double harga) {
        // Indonesian locale groups thousands with dots, e.g. 50000 shows as 50.000 after the
        // currency symbol; with no fraction digits, any decimal part is rounded away.
        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("in", "ID"));
        format.setMaximumFractionDigits(0); // Format rupiah tanpa desimal
        return format.format(harga);
    }

    @Override
    public int getItemCount() {
        return paketList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The buy control is a TextView that takes clicks, bound in the adapter per row.
         */
        TextView idProdukName, btnBeli;
        TextView textViewHarga;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            idProdukName = itemView.findViewById(R.id.namaProduk);
            textViewHarga = itemView.findViewById(R.id.harga);

            btnBeli = itemView.findViewById(R.id.btnBeli);
        }
    }

}
