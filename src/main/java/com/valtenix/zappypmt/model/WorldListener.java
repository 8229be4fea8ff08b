package com.valtenix.zappypmt.model;

import com.valtenix.zappypmt.model.config.LevelDef;
import com.valtenix.zappypmt.model.ghost.Ghost;
import com.valtenix.zappypmt.model.tile.Tile;

/**
 * Callbacks raised by the game world; a tile argument gives where the event happened, and the
 * ghost eaten event also passes the points scored.
 */
public interface WorldListener {
	void onDeath(Tile tile);

	void onRevive(Tile tile);

	void onPellet(Tile tile);

	void onPower(Tile tile);

	void onGhostEaten(Tile tile, Ghost ghost, long points);

	void onAllEatenGhostsAtHome();

	void onPowerEnd(Tile tile);

	void onGhostsBlinking();

	void onLevelChanged(int level, LevelDef levelDef);

	void onGameOver();

	void onRemainingPellets(int pellets);

	void onBonusItemShown(Tile tile, BonusItem bonusItem);

	void onBonusItemExpired(Tile tile, BonusItem bonusItem);

	void onBonusItemEaten(Tile tile, BonusItem bonusItem);

	void onExtraLife();
}
