package com.jalnelin.mylibrary.ppob;

import com.jalnelin.mylibrary.pulsa.PulsaChild;
import com.jalnelin.mylibrary.pulsa.PulsaGroup;

import java.util.ArrayList;

/**
 * One payment or ticket entry: a PulsaGroup with a command and no children (a tap on the group
 * opens the entry's screen).
 */
public class PpobGroup extends PulsaGroup {

    public PpobGroup() {
        setChild(new ArrayList<PulsaChild>());
    }
}
