/*
 * Holds the action names shared by the local broadcasts that the registration and OTP screens
 * register for.
 */
package com.jalnelin.mylibrary;

public class QuickstartPreferences {

    public static final String SMS_MESSAGE         = "ReceiveSMSMessage";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    
}
