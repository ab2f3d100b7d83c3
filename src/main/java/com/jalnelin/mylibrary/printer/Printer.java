/*
 * Builds byte sequences for a text printer that understands ESC/POS-style escape commands, and
 * gives the text helpers they use. printfont adds a newline and hands off to convertPrintData.
 * That method pads the text with spaces for centre or right alignment on a 32-column receipt,
 * encodes it, and puts font, alignment and line-spacing commands in front. Separate helpers build
 * two-column label/value lines and parse hex strings into bytes. Every member is static and holds
 * no state between calls, but the four FONT_24PX fields are not final, so any caller can change
 * their values for all later users.
 */
package com.jalnelin.mylibrary.printer;

import android.util.Log;

public class Printer {
    public static final int RECEIPT_WIDTH = 32;

    public static final byte B_EOF = (byte) -63;
    public static final byte B_ESC = (byte) 27;
    public static final byte B_SOF = (byte) -64;
    public static final byte B_TRANSFER = (byte) 125;
    public static final byte B_XOR = (byte) 32;

    public static byte FONT_24PX = (byte) 0;
    public static byte FONT_24PX_HEIGHT = (byte) 16;
    public static byte FONT_24PX_BOLD = (byte) 8;
    public static byte FONT_24PX_SMALL = (byte) 1;
    public static final byte FONT_32PX = (byte) 0;
    public static final byte FONT_48PX = (byte) 49;
    public static final byte FONT_48PX_HEIGHT = (byte) 18;
    public static final byte FONT_48PX_WIDTH = (byte) 33;
    public static final byte FONT_64PX = (byte) 48;
    public static final byte FONT_64PX_HEIGHT = (byte) 16;
    public static final byte FONT_64PX_WIDTH = (byte) 32;
    /**
     * Fonts with underline
     */
    public static final byte FONT_32PX_UNDERLINE = (byte) -128;
    public static final byte FONT_24PX_UNDERLINE = (byte) -127;
    public static final byte FONT_64PX_WIDTH_UNDERLINE = (byte) -96;
    public static final byte FONT_64PX_HEIGHT_UNDERLINE = (byte) -112;
    public static final byte FONT_64PX_UNDERLINE = (byte) -80;
    public static final byte FONT_48PX_WIDTH_UNDERLINE = (byte) -95;
    public static final byte FONT_48PX_HEIGHT_UNDERLINE = (byte) -110;
    public static final byte FONT_48PX_UNDERLINE = (byte) -79;

    public static final int FONT_SMALL_FONT = 0;
    public static final int FONT_BIG_FONT = 1;
    public static final int FONT_DOUBLE_SMALL_FONT = 2;
    public static final int FONT_DOUBLE_BIG_FONT = 3;
    public static final int FONT_UNDERLINE_SMALL_FONT = 4;
    public static final int FONT_BIG_REVERSE_FONT = 5;


    /**
     * Printer language
     */
    public static final byte LANGUAGE_ENGLISH = (byte) 0;
    public static final int CENTER_ALIGN = 0;
    public static final int RIGHT_ALIGN = 1;
    public static final int LEFT_ALIGN = 2;

    /**
     * These are the only values convertPrintData checks: Align_CENTER and Align_RIGHT cause
     * padding, and any other value leaves the text as given.
     */
    public static final byte Align_LEFT = 0;
    public static final byte Align_CENTER = 1;
    public static final byte Align_RIGHT = 2;

    /**
     * Returns null for null or empty content. The added newline ends the printed line, and it also
     * counts in the length that Center and Right pad against.
     */
    public static byte[] printfont(String content, byte fonttype, byte fontalign,
                                   byte linespace, byte language) {
        byte[] tempByte = null;

        if ((null != content) && (content.length() > 0)) {
            Log.i("print==", content);
            content += "\n";
            tempByte = convertPrintData(content, 0, content.length(), language, fonttype, fontalign,
                    linespace);

        }
        return tempByte;
    }

    public static byte[] printfont(String content, byte fonttype, byte fontalign, byte linespace) {
        return printfont(content, fonttype, fontalign, linespace, LANGUAGE_ENGLISH);
    }

    public static byte[] printfont(String content, byte fonttype, byte fontalign) {
        // Uses line spacing 0x1a and LANGUAGE_ENGLISH as defaults.
        return printfont(content, fonttype, fontalign, (byte) 0x1a, LANGUAGE_ENGLISH);
    }

    /**
     * Formatted printing
     */
    static String Center(String text) {
        int padCount;
        // Centres on a 16-column midpoint: "Total\n" (length 6) gets 13 spaces. Text longer than
        // 33 characters gives a negative padCount and no padding.
        padCount = 16 - text.length() / 2;
        String padded = "";
        for (int i = 1; i <= padCount; i++) {
            padded = padded + " ";
        }
        padded = padded.concat(text);
        return padded;
    }

    /**
     * Pads on the left so the text ends at column RECEIPT_WIDTH. "12.50\n" (length 6) gets 26
     * spaces. Text of 32 characters or more gets no padding and is not cut.
     */
    static String Right(String text) {
        int padCount;
        padCount = RECEIPT_WIDTH - text.length();
        String padded = "";
        for (int i = 1; i <= padCount; i++) {
            padded = padded + " ";
        }
        padded = padded.concat(text);
        return padded;
    }

    /**
     * The value is not trimmed. If the trimmed item is longer than cpl, rightJustify receives a
     * negative width and adds no spaces, so the result is longer than cpl.
     */
    public static String nameLeftValueRightJustify(String item, String value, int cpl) {
        if (item == null) {
            item = "";
        }
        if (value == null) {
            value = "";
        }
        // The padding uses the trimmed length, as the trimmed item is appended. Example:
        // "Tax", "1.50", cpl 32 gives 25 spaces and 32 characters in all.
        int len = item.trim().length();
        StringBuffer itemValue =
                new StringBuffer(
                        item.trim() +
                                rightJustify(value, cpl - len));
        return itemValue.toString();
    }

    /**
     * Left-pads item with spaces up to digits characters and never truncates. For example, "1.50"
     * with 29 gives 25 spaces.
     */
    public static String rightJustify(String item, int digits) {
        StringBuffer buf;
        // A negative capacity would make the StringBuffer constructor throw
        // NegativeArraySizeException, so the default buffer is used instead.
        if (digits < 0) {
            buf = new StringBuffer();
        } else {
            buf = new StringBuffer(digits);
        }

        for (int i = 0; i < (digits - item.length()); i++) {

            buf.append(" "); // margin

        }
        buf.append(item);
        return buf.toString();
    }

    public static byte[] convertPrintData(String str, int offset, int length, byte languageSet,
                                          byte fontSet, byte align, byte linespace) {
        byte[] temp = null;

        if (align == Align_CENTER) {
            str = Center(str);
        } else if (align == Align_RIGHT) {
            str = Right(str);
        }
        // getBytes uses the platform default charset. Multi-byte characters therefore give more
        // bytes than characters, while the padding above was counted in characters.
        int len = str.getBytes().length;
        temp = new byte[len];
        // printfont always passes offset 0, so the whole encoded string is copied.
        System.arraycopy(str.getBytes(), offset, temp, 0, len);

        // ESC ! n: font selection
        byte fontCommand[] = {0x1b, 0x21, fontSet};
        // ESC a n: alignment
        byte alignCommand[] = {0x1b, 0x61, 0};
        // ESC 3 n: line spacing
        byte spacingCommand[] = {0x1b, 0x33, linespace};

        // Result order is font, alignment, spacing, then the text: nine command bytes in front of
        // the encoded string. The null first argument adds nothing.
        byte[] cParm = concatByteArray(null, fontCommand, alignCommand, spacingCommand);
        return concatByteArray(cParm, temp);
    }

    /**
     * Treats each null argument as empty and returns null only when all four are null. Each length
     * and the total are written to the log.
     */
    private static byte[] concatByteArray(byte[] a, byte[] b, byte[] c, byte[] d) {
        byte[] newbytes;
        if (a == null && b == null && c == null && d == null) {
            return null;
        } else {


            int al = (a == null) ? 0 : a.length;
            int bl = (b == null) ? 0 : b.length;
            int cl = (c == null) ? 0 : c.length;
            int dl = (d == null) ? 0 : d.length;
            Log.i("a length", "" + al);
            Log.i("b length", "" + bl);
            Log.i("c length", "" + cl);
            Log.i("d length", "" + dl);
            int len = al + bl + cl + dl;
            newbytes = new byte[len];

            Log.i("len", "" + len);
            if (a != null) {
                System.arraycopy(a, 0, newbytes, 0, al);
            }
            if (b != null) {
                System.arraycopy(b, 0, newbytes, al, bl);
            }
            if (c != null) {
                System.arraycopy(c, 0, newbytes, al + bl, cl);
            }
            if (d != null) {
                System.arraycopy(d, 0, newbytes, al + bl + cl, dl);
            }
            return newbytes;
        }
    }

    /**
     * When b is null or empty this returns a itself rather than a new array, and null only if both
     * are null.
     */
    private static byte[] concatByteArray(byte[] a, byte[] b) {
        if (a == null && b == null) {
            return null;
        } else {
            byte[] newbytes;
            int al = (a == null) ? 0 : a.length;
            int bl = (b == null) ? 0 : b.length;
            if (bl != 0) {
                int len = al + bl;

                newbytes = new byte[len];
                if (a != null) {
                    System.arraycopy(a, 0, newbytes, 0, al);
                }
                if (b != null) {
                    System.arraycopy(b, 0, newbytes, al, bl);
                }
                return newbytes;
            } else {
                return a;
            }
        }
    }

    /**
     * Gives 0 to 15 for a hex digit in either case, and -1 for any other character.
     */
    public static byte hexCharValue(char ch) {
        if ((ch >= 'a') && (ch <= 'f')) {
            return (byte) (ch - 'a' + 10);
        }

        if ((ch >= 'A') && (ch <= 'F')) {
            return (byte) (ch - 'A' + 10);
        }

        if ((ch >= '0') && (ch <= '9')) {
            return (byte) (ch - '0');
        }

        return (byte) -1;
    }

    /**
     * Parses the whole string; see the three-argument form for the rules.
     */
    public static byte[] hexStringToBytes(String value) {
        if (value == null) {
            return null;
        }
        return hexStringToBytes(value, 0, value.length());
    }

    /**
     * Returns null on a null value, a negative start, a length below 2, a range past the end, any
     * character that is neither hex nor a space, or fewer than two hex digits.
     */
    public static byte[] hexStringToBytes(String value, int start, int length) {
        byte[] result = null;
        byte[] tmp;
        int tmpLen = 0;
        byte hex;

        if (value == null) {
            return null;
        }
        if (start < 0) {
            return result;
        }
        if (length < 2) {
            return result;
        }
        if ((start + length) > value.length()) {
            return result;
        }

        // Sized for half the range rounded up, which is enough because each output byte needs two
        // digits.
        tmp = new byte[(length + 1) >> 1];

        for (int i = start, j = length + start; i < j; i++) {
            char ch = value.charAt(i);

            // Spaces are skipped, so "1A 2B" parses the same as "1A2B".
            if (ch == ' ') {
                continue;
            }

            hex = hexCharValue(ch);
            if (hex < 0) {

                tmp = null;
                return result;
            }

            // Even-numbered digits fill the high nibble and odd-numbered ones the low nibble. For
            // "1A", byte 0 becomes 0x10, then 0x10 | 0x0A = 0x1A.
            tmp[(tmpLen >> 1)] |= ((tmpLen % 2) == 1) ? hex : (hex << 4);
            tmpLen++;
        }

        // Converts the digit count to whole bytes, dropping a trailing odd digit: "ABC" gives 3 >>
        // 1 = 1 byte, 0xAB.
        tmpLen >>= 1;
        if (tmpLen <= 0) {

            tmp = null;
            return result;
        }
        // Trims unused slots left by spaces or an odd digit. "1A 2B" has length 5, so tmp holds 3
        // slots, and the 2 filled bytes are copied out.
        if (tmpLen < tmp.length) {

            result = new byte[tmpLen];
            System.arraycopy(tmp, 0, result, 0, tmpLen);
        } else {
            result = tmp;
        }

        tmp = null;
        return result;
    }


}
