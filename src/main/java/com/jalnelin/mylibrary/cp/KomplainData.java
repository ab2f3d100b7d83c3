/*
 * One complaint record: timestamp, incoming and outgoing message, status flag.
 */
package com.jalnelin.mylibrary.cp;

public class KomplainData {
    public String local_ts;
    public String in_msg;
    public String out_msg;
    public String status;
}
