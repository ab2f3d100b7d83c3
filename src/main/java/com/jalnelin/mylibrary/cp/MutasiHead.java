/*
 * Pairs a reply status string with a list of MutasiData rows.
 */
package com.jalnelin.mylibrary.cp;

import java.util.List;

public class MutasiHead {
    public String status;
    public List<MutasiData> mutasi;
}
