package com.jalnelin.mylibrary.ticket.air;

import java.io.Serializable;

/**
 * One booking of the reprint list: payment id and departure booking code.
 */
public class Jadwal implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String kode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKode() {
        return kode;
    }

    public void setKode(String kode) {
        this.kode = kode;
    }
}
