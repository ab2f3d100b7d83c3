package com.jalnelin.mylibrary.game;

import com.jalnelin.mylibrary.pulsa.PulsaGroup;

/**
 * One game of FragmentGame: a PulsaGroup whose children are its vouchers.
 */
public class GameGroup extends PulsaGroup {
}
