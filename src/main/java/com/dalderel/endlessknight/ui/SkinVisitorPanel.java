/*
 * A shop row for one knight skin, with a looping run animation on the left and, on the right, the
 * skin's name above a slot that holds a buy button, an activate button or nothing. setup builds
 * all of this and must run before updateButtons, which reads the fields it creates. The buy
 * listener calls updateButtons again, so a purchased skin's slot can switch to activate.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.dialog.BuyButton;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.skin.SkinBase;
import com.dalderel.endlessknight.skin.SkinBase.SkinType;

public class SkinVisitorPanel extends Table {

	private TextButton activateButton;
	private BuyButton getSkinButton;
	private Container<Button> buttonContainer;
	private Table infoTable;
	private SkinType skin;


	public SkinVisitorPanel(final GameStage game) {
		super(game.getGame().getSkin());

		setBackground("default-round");
	}


	public void setup(final GameStage game, final SkinType skin) {

		this.skin = skin;
		Array frames = new Array<TextureRegion>();
		// Frames run from the skin's start index up to its run frame count inclusive, so the count
		// serves as the last index, not a length.
		for (int i = SkinBase.startFrames.get(skin); i <= SkinBase.runFrameCounts.get(skin); i++) {
			frames.add(game.getGame().getAssets().get("gfx/knight.atlas",
					TextureAtlas.class).findRegion(SkinBase.runAnimNames.get(skin), i));
		}

		Animation anim = new Animation<TextureRegion>(0.1F, frames, Animation.PlayMode.LOOP);
		AnimationActor animation = new AnimationActor(anim);

		Group container = new Group();
		container.setSize(46f, 40f);

		Actor animationActor = new PixelSnapAnimatedActor(animation);

		container.addActor(animationActor);

		// Per-skin vertical offsets of 10 px and 3 px are added to a base of 20, half the 40 px
		// container height; x = 23 is half its 46 px width.
		int y = 0;
		if (skin == SkinType.SKIN_GAREN) {
			y = 10;
		} else if (skin == SkinType.SKIN_JASON) {
			y = 3;
		}
		y += 20;
		// centered on the given point
		animationActor.setPosition(23, y, Align.center);

		this.add(container).left();

		infoTable = new Table();
		Label label = new Label(SkinBase.displayNames.get(skin), game.getGame().getSkin(), "visitor");
		infoTable.add(label).right().expandX().padBottom(5).row();

		this.add(infoTable).right().bottom().expandX();


		buttonContainer = new Container<Button>();
		infoTable.add(buttonContainer);

		getSkinButton = new BuyButton(game);
		getSkinButton.setPrice(SkinBase.unlockScores.get(skin));
		getSkinButton.setText("get skin ");
		getSkinButton.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				game.buySkin(skin);
				updateButtons(game);
			}
			
		});

		activateButton = new TextButton("ACTIVATE", game.getGame().getSkin(), "green");
		activateButton.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				game.hideMountPanel();
				game.setCurrentSkin(skin);
			}
			
		});
	}


	public void updateButtons(final GameStage game) {
		
		// The current skin shows no button, another purchased skin shows activate, and any other
		// skin shows the buy button priced at its unlock score.
		if (game.getSaveState().currentSkin == skin) {
			buttonContainer.setActor(null);
		} else if (game.getSaveState().purchasedSkins.contains(skin, true)) {
			buttonContainer.setActor(activateButton);
		} else {
			buttonContainer.setActor(getSkinButton);
		}
	}
}
