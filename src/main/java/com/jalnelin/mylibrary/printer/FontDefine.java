package com.jalnelin.mylibrary.printer;

/**
 * The font bytes for Printer.printfont under the name its callers use: Printer's own
 * FONT_24PX and FONT_24PX_HEIGHT, which GlobalVar.loadFontPrinter sets for the printer model.
 */
public class FontDefine extends Printer {
}
