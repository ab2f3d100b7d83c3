/*
 * A plain holder with no checks: each field starts null and stays null until its setter is called.
 */
package com.jalnelin.mylibrary.pulsa;

/**
 * One denomination row: code, value, type and, for data packages, the package name.
 */
public class PulsaChild {
    private String nominal;
    /**
     * Only DataAdapter reads it, and shows it in place of nominal when it is neither null nor
     * empty.
     */
    private String nama;
    /**
     * Sent to Pulsa as the "kode" extra and shown beside the value in each row.
     */
    private String kode;
    private String type;

    public String getNominal() {
        return nominal;
    }

    public void setNominal(String nominal) {
        this.nominal = nominal;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getKode() {
        return kode;
    }

    public void setKode(String kode) {
        this.kode = kode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
