/*
 * Holds one history row as strings, filled from JSON by Mutasi1 and shown by MutasiAdapter.
 */
package com.jalnelin.mylibrary.cp;

public class MutasiData
{
    public String trx_id;
    public String trx_status;
    public String produk;
    public String trx_ts;
    public String debit;
    public String credit;
    public String sn;
    public String dest;
    public String print;
}
