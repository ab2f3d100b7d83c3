package com.jalnelin.mylibrary.game;

import android.content.Context;

import com.jalnelin.mylibrary.data.Command;
import com.jalnelin.mylibrary.pulsa.PulsaAdapter;

import java.util.List;

/**
 * PulsaAdapter for game vouchers: a voucher opens Pulsa with svc_id Command.CMD_Game, so Pulsa
 * keeps the numbers in tbl_game.
 */
public class GameAdapter extends PulsaAdapter {

    public GameAdapter(Context context, List<GameGroup> listDataHeader) {
        super(context, listDataHeader);
        this.svcId = Command.CMD_Game;
    }
}
