/*
 * Modal prompt asking the player to rate the game, with two buttons that both close it through the
 * popup panel. Only OK records in the save state that the game was rated and saves before opening
 * the store page, so Later leaves the flag unset.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dalderel.endlessknight.audio.SoundManager;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.gameplay.PopupPanel;
import com.dalderel.endlessknight.ui.BaseDialog;

public class RatingDialog extends BaseDialog {
	private final Label msgLabel;
	private final TextButton okBtn, cancelBtn;
	
	public RatingDialog(final GameStage game, final PopupPanel popupPanel) {
		super("Enjoying the game?", game.getGame().getSkin(), "press-play");
		setMovable(false);
		setModal(true);
		msgLabel=new Label("Enjoying Endless Knight? "
			+ "Please consider rating it in the Play Store.\nThanks!", game.getGame().getSkin(), "visitor");
		msgLabel.setWrap(true);
		msgLabel.setAlignment(Align.center);
		// The label spans both button columns and wraps within a fixed 190-unit width, so the
		// message sets the dialog's width.
		add(msgLabel).padTop(3f).padBottom(3f).width(190f).center().expand().fill().colspan(2).row();
		cancelBtn=new TextButton("Later", game.getGame().getSkin(), "red");
		cancelBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				popupPanel.hideRateGame();
				game.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_PRESS, false, 0f);
			}
		});
		add(cancelBtn).left().expandX();
		okBtn=new TextButton("OK", game.getGame().getSkin(), "green");
		okBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				popupPanel.hideRateGame();
				game.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_PRESS, false, 0f);
				// The flag is set and saved before the browser opens, so the answer persists even
				// if the app is left right after the store page launches.
				game.getSaveState().ratedGame=true;
				game.saveGame();
				Gdx.net.openURI("https://play.google.com/store/apps/details?id=YOUR_APP_ID");
			}
		});
		add(okBtn).right();
		// Sized once here to its content, since the text never changes.
		pack();
	}
}
