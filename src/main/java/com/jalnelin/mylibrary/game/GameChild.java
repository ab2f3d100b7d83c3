package com.jalnelin.mylibrary.game;

import com.jalnelin.mylibrary.pulsa.PulsaChild;

/**
 * One voucher of a game: code, value and type, as a PulsaChild.
 */
public class GameChild extends PulsaChild {
}
