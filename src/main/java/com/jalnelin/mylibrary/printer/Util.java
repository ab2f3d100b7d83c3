package com.jalnelin.mylibrary.printer;

import java.io.ByteArrayOutputStream;

/**
 * Receipt helpers: the printer's frame around a block of data, and Printer's two-column line.
 */
public class Util {

    public static String nameLeftValueRightJustify(String item, String value, int cpl) {
        return Printer.nameLeftValueRightJustify(item, value, cpl);
    }

    /**
     * One frame: B_SOF, cmd, the data bytes from offset on, B_EOF. A data byte equal to B_SOF,
     * B_EOF or B_TRANSFER is sent as B_TRANSFER followed by the byte XOR B_XOR, so those two
     * markers appear only at the ends.
     */
    public static byte[] FramePack(byte cmd, byte[] data, int offset, int length) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream(length + 3);
        frame.write(Printer.B_SOF);
        frame.write(cmd);
        for (int i = offset; i < offset + length; i++) {
            byte b = data[i];
            if (b == Printer.B_SOF || b == Printer.B_EOF || b == Printer.B_TRANSFER) {
                frame.write(Printer.B_TRANSFER);
                frame.write(b ^ Printer.B_XOR);
            } else {
                frame.write(b);
            }
        }
        frame.write(Printer.B_EOF);
        return frame.toByteArray();
    }
}
