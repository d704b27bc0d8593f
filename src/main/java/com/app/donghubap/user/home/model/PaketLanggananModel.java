/*
 * Holds two string fields, nama_paket filled from the JSON key nama_produk and harga from harga,
 * each with a getter only.
 */
package com.app.donghubap.user.home.model;

import com.google.gson.annotations.SerializedName;

public class PaketLanggananModel {
    @SerializedName("nama_produk")
    private String nama_paket;
    @SerializedName("harga")
    private String harga;

    public String getNama_paket() {
        return nama_paket;
    }

    public String getHarga() {
        return harga;
    }
}
