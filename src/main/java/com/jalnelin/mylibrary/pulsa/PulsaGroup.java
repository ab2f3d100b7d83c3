package com.jalnelin.mylibrary.pulsa;

import java.util.List;

/**
 * Holds the data for one group row. color stays 0 unless setColor is called, and 0 gives the
 * row a fully transparent background in getGroupView.
 * The children may be of any PulsaChild kind (game.GameChild too).
 */
public class PulsaGroup {
    private int image;
    private int color;
    private String nama;
    private String command;
    private List<? extends PulsaChild> child;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public List<? extends PulsaChild> getChild() {
        return child;
    }

    public void setChild(List<? extends PulsaChild> child) {
        this.child = child;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
