/*
 * Shows a modal, fixed-position window announcing a newly earned trophy, styled with the game's
 * skin. The constructor builds the label and OK button once. openWindow must run before each
 * showing: it clears the window's table and re-adds the trophy image, the message and the button
 * for the given index. Clicking OK hands closing to the shared Windows object, so the window never
 * removes itself.
 */
package com.dalderel.endlessknight.window;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dalderel.endlessknight.stage.GameStage;
import com.dalderel.endlessknight.stage.Windows;

public class TrophyAlert extends Window {
	
	// Class variables ********************************************************
	private static final String[] trophyNames = {"", "Stone Block Trophy", "Time Sucker Trophy", "Dead Inside Trophy", "Really Pissed Trophy", "Hardcore Tapper Trophy", "Broken Game Trophy" };
	
	// Instance variables ******************************************************
	private final GameStage gameStage;
	/**
	 * Reused across openings; only its text changes per trophy.
	 */
	private final Label alertLabel;
	/**
	 * Created once here but only placed into the table by openWindow.
	 */
	private final TextButton yesButton;
	
	// Constructors ***********************************************************		
	public TrophyAlert(final GameStage gameStage, final Windows windows) {
		super("New Trophy!", gameStage.getGame().getSkin(), "press-play");
		this.gameStage = gameStage;
		
		setMovable(false);
		// Modal, so input outside the window is blocked while the alert is up.
		setModal(true);	
		
		alertLabel = new Label("", gameStage.getGame().getSkin(), "visitor");
		// Wrapping relies on the fixed 190 width given to this cell in openWindow.
		alertLabel.setWrap(true);
		alertLabel.setAlignment(Align.center);
		
		yesButton = new TextButton("OK", gameStage.getGame().getSkin(), "green");
		yesButton.addListener(new ClickListener() {
			@Override
		    public void clicked(InputEvent event, float x, float y) {
				// Closing is left to the shared Windows instance rather than done here.
				windows.closeTrophyAlert();
			}
		});
	}
	
	// Instance methods ********************************************************
	public void openWindow(int trophyIndex) {
		// Clearing first stops repeated calls from stacking rows. The image is atlas region
		// "trophy" at trophyIndex. Indexes below 6 get the normal message, and 6, the last entry
		// in trophyNames, gets the farewell text. For example, index 2 yields "You found a Time
		// Sucker Trophy!".
		clearChildren();
		
		// Add new trophy image
		add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("trophy", trophyIndex))).center().expandX().row();
		
		// Set up label
		if (trophyIndex < 6)
			alertLabel.setText("You found a " + trophyNames[trophyIndex] + "!\nIt doesn't give you any additional stats, but you have something to brag about.\nSee if you can find more trophies.");
		else
			alertLabel.setText("Those numbers crashed your game, congratulations. Have a " + trophyNames[trophyIndex] + "!\nThat's the last one, enjoy your Endless Knight now.\nThanks for playing!");
		
		// Add the label
		add(alertLabel).padTop(3f).padBottom(3f).width(190f).center().expandX().fillX().row();
		
		// Add the button
		add(yesButton).center().expandX();
	}
}
