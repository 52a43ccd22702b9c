/*
 * Settings popup with sound and music volume sliders, a notifications toggle and a scrollable
 * credits text. Slider changes go straight to the game's volume setters, and the toggle asks the
 * game to change notifications and then resyncs from the game. refresh should run before the
 * dialog is shown so the controls start from the sound manager's current volumes and the game's
 * notification state instead of their defaults.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dalderel.endlessknight.audio.SoundManager;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.gameplay.PopupPanel;
import com.dalderel.endlessknight.ui.BaseDialog;

public class SettingsDialog extends BaseDialog {
	private final GameStage game;
	
	private final Table optionsTable;
	
	private final Slider soundSlider, musicSlider;
	private final CheckBox notificationsCheckBox;
	
	private final Label creditsLabel;
	private final ScrollPane creditsScrollPane;
	
	public SettingsDialog(final GameStage game, final PopupPanel popupPanel) {
		// The empty title and the clearChildren call below leave the title bar holding only the
		// close button.
		super("", game.getGame().getSkin(), "press-play");
		this.game=game;
		setMovable(false);
		setModal(true);
		Actor cancelBtn=new TextButton("X", game.getGame().getSkin(), "red");
		cancelBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				popupPanel.hideSettings();
				game.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_PRESS, false, 0f);
			}
		});
		
		getTitleTable().clearChildren();
		getTitleTable().add(cancelBtn).right().expandX().height(15f);
		optionsTable=new Table();
		optionsTable.add(new Label("Sound", game.getGame().getSkin(), "press-play")).padTop(3f).left().top();
		// Both sliders cover 0 to 1 in 0.01 steps, matching the volume range. For example, the
		// midpoint 0.5 is passed as is to setSoundVolume.
		soundSlider=new Slider(0f, 1f, 0.01f, false, game.getGame().getSkin());
		soundSlider.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.getGame().setSoundVolume(soundSlider.getValue());
			}
		});
		// Only the sound row pads its bottom, which puts a gap between the two slider rows.
		optionsTable.add(soundSlider).padTop(3f).width(90f).right().top().padBottom(3f).expandX();
		optionsTable.row();
		optionsTable.add(new Label("Music", game.getGame().getSkin(), "press-play")).padTop(3f).left().top();
		musicSlider=new Slider(0f, 1f, 0.01f, false, game.getGame().getSkin());
		musicSlider.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.getGame().setMusicVolume(musicSlider.getValue());
			}
		});
		optionsTable.add(musicSlider).padTop(3f).width(90f).right().top().expandX();
		optionsTable.row();
		Table notificationsTable=new Table();
		notificationsTable.add(new Label("Notifications", game.getGame().getSkin(), "press-play")).left().expandX();
		notificationsCheckBox=new CheckBox(null, game.getGame().getSkin());
		notificationsCheckBox.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// After asking the game to change the setting, the box is set again from
				// areNotificationsEnabled. The box then shows the state the game reports, not
				// simply the state that was clicked.
				game.setNotificationsEnabled(notificationsCheckBox.isChecked());
				syncNotifications();
				game.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_PRESS, false, 0f);
			}
		});
		notificationsTable.add(notificationsCheckBox).right();
		// The label and box share a nested table spanning both columns, pushing the box to the
		// right edge.
		optionsTable.add(notificationsTable).colspan(2).expandX().fillX().row();
		creditsLabel=new Label("Ascension: Adventure by Jane Doe/JDX (first-author.example) [CC-BY-SA 3.0]"
			+ "\nbased on Heroine Dusk(tm) by John Roe (second-author.example) [CC-BY-SA 3.0]"
			+ "\nPixelated Attack/Hit Animations by Alex Poe (third-author.example) [CC-BY 4.0]", 
			game.getGame().getSkin(), "visitor");
		creditsLabel.setAlignment(Align.left);
		creditsLabel.setWrap(true);
		add(optionsTable).pad(1f).expandX().fillX().row();
		Table creditsTable=new Table();
		creditsTable.add(creditsLabel).pad(1f).expandX().fillX();
		creditsScrollPane=new ScrollPane(creditsTable);
		creditsScrollPane.setFlickScrollTapSquareSize(5f);
		// Horizontal scrolling is off and the label wraps, so long credits scroll only vertically.
		creditsScrollPane.setScrollingDisabled(true, false);
		add(creditsScrollPane).padTop(6f).expand().fill();
	}
	
	/**
	 * Reads the volumes back from the sound manager rather than keeping its own copy, so the
	 * sliders match the values in effect.
	 */
	public void refresh() {
		soundSlider.setValue(game.getGame().getSoundManager().getSoundVolume());
		musicSlider.setValue(game.getGame().getSoundManager().getMusicVolume());
		syncNotifications();
	}
	
	/**
	 * Public so code elsewhere can update the box when the game's notification state changes while
	 * the dialog is open.
	 */
	public void syncNotifications() {
		notificationsCheckBox.setChecked(game.areNotificationsEnabled());
	}
}
