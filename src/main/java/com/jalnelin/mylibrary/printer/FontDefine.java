package com.jalnelin.mylibrary.printer;

/**
 * Font bytes for Printer.printfont; GlobalVar.LoadFromLocal sets them for the printer model.
 */
public class FontDefine {
    public static byte FONT_24PX = 0, FONT_24PX_HEIGHT = 16;
}
