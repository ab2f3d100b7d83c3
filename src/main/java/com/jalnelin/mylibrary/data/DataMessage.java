package com.jalnelin.mylibrary.data;

/**
 * One row of the message inbox (MyContentProvider): sender, text and time received.
 */
public class DataMessage {
    private String from;
    private String message;
    private String waktu;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getWaktu() {
        return waktu;
    }

    public void setWaktu(String waktu) {
        this.waktu = waktu;
    }
}
