/*
 * Modal daily-reward dialog showing six day buttons in two rows of three; each has an atlas icon
 * numbered by day and a 'Day n' label. setSelectedDay stores the current day and recolors the
 * buttons. The claim button passes that day to game.claimDailyReward, then hides the popup's gem.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.audio.SoundManager;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.gameplay.PopupPanel;
import com.dalderel.endlessknight.ui.BaseDialog;
import com.dalderel.endlessknight.ui.IconButton;

public class DailyRewardDialog extends BaseDialog {
	private final Array<IconButton> dayButtons =
			new Array<>();

	private final TextButton claimButton;
	private final Table daysTable;

	/**
	 * A 1-based day set by setSelectedDay; it stays 0 until that is called.
	 */
	private int selectedDay;


	public DailyRewardDialog(final GameStage game, final PopupPanel popup) {
		super("Daily reward!", game
				.getGame().getSkin(),
				"press-play");
		setMovable(false);
		setModal(true);

		daysTable = new Table();
		for (int i = 1; i <= 6; i++) {
			IconButton dayButton =
					new IconButton(
							game.getGame()
									.getAssets()
									.get("gfx/stage.atlas",
											TextureAtlas.class)
									.findRegion("daily_reward/daily", i),
							game.getGame().getSkin());
			dayButton.setIconColor(1, 1, 1, 1);
			dayButton.row();
			dayButton.add(new Label("Day " + i, game.getGame().getSkin(), "silkscreen")).padTop(1);
			dayButtons.add(dayButton);

			daysTable.add(dayButton).size(41, 40).pad(1);


			// Ends the first row after day 3, giving two rows of three.
			if (i == 3) daysTable.row();
		}

		claimButton =
				new TextButton("CLAIM", game
						.getGame().getSkin(), "green");
		claimButton
				.addListener(new ClickListener() {

					@Override
					public void clicked(InputEvent event, float x, float y) {
						game.claimDailyReward(selectedDay);

						popup.hideGem();

						game.getGame().getSoundManager()
								.playSound(SoundManager.SoundType.MENU_PRESS, false, 0);
					}
				});


		add(daysTable).center().expandX();
		row();
		add(claimButton).center().expandX();


	}

	/**
	 * Each button is first reset to white. Days after the selected one are then faded to alpha 0.2
	 * and the selected day is tinted green. With 4, days 1 to 3 stay white, day 4 is green and
	 * days 5 and 6 are faded; with 0, every day is faded.
	 */
	public void setSelectedDay(int selectedDay) {
		this.selectedDay = selectedDay;

		for (int i = 1; i <= 6; i++) {
			dayButtons.get(i - 1).setColor(1, 1, 1, 1);
			if (i > selectedDay) {
				dayButtons.get(i - 1).setColor(
						1, 1, 1, 0.2f);
			}
			if (i == selectedDay) {
				dayButtons.get(i - 1).setColor(
						0.6f, 1, 0.7f, 1);
			}
		}
	}


}
