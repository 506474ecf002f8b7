package com.obrilio.batak.components;

import android.content.Context;

import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.model.IskambilModel;
import com.obrilio.batak.model.Player;

/**
 * A face-up card of seat 2 that the user plays for the partner (Eşli with es_eli_oyna). Drawn at the
 * fixed 0.9 size BaseIskambilView gives this class.
 */
public class CompetitorOpenIskambilView extends IskambilView {
    public CompetitorOpenIskambilView(Context context, BaseBatakGame game, IskambilModel iskambilModel, Player player, int cardIndex, int seat) {
        super(context, game, iskambilModel, player, cardIndex, seat, true);
    }
}
