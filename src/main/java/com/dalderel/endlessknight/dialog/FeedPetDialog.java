/*
 * Asks the player to confirm feeding a mount gift to the current mount, and plays a short feeding
 * animation when they agree. setMount stores the gift, takes an actor from the loot display's pool
 * and lays out the prompt, the gift and the buttons. clearMount empties the table and hands that
 * actor back, so the two calls pair up. OK, Cancel and X all hide the gift popup; Cancel and X
 * show the menu panel at once, while OK shows it only when its animation ends.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dalderel.endlessknight.audio.SoundManager.SoundType;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.gameplay.PopupPanel;
import com.dalderel.endlessknight.json.item.MountGift;
import com.dalderel.endlessknight.ui.BaseDialog;
import com.dalderel.endlessknight.ui.MountGiftActor;
import com.dalderel.endlessknight.ui.WrapLabel;

public class FeedPetDialog extends BaseDialog {

	/**
	 * Gift from the last setMount call; OK feeds and animates this value.
	 */
	private MountGift mountGift;
	private final WrapLabel promptLabel;
	private final GameStage screen;
	private final TextButton okButton;
	private final TextButton cancelButton;
	/**
	 * Assigned at the end of the constructor, after the OK listener is created; the listener reads
	 * these fields only when clicked, and by then both are set.
	 */
	private final Action consumeAction;
	private final Action closeAction;
	private final Table contentTable;
	private MountGiftActor mountActor;

	public FeedPetDialog(final GameStage stage, final PopupPanel popup) {
		super("", stage.getGame().getSkin(), "press-play");
		screen = stage;
		setMovable(false);
		setModal(true);
		TextButton closeButton = new TextButton("X", stage.getGame().getSkin(), "red");
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				popup.hideMountGift();
				stage.getGame().getSoundManager().playSound(SoundType.MENU_PRESS, false, 0);
				stage.showMenuPanel(true);
			}
		});

		getTitleTable().add(closeButton).right().expandX().height(15);

		contentTable = new Table();
		promptLabel = new WrapLabel("Feed your pet?", stage.getGame().getSkin(), "visitor");
		promptLabel.setWrap(true);
		promptLabel.setAlignment(Align.center);

		okButton = new TextButton("OK", stage.getGame().getSkin(), "green");
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				popup.hideMountGift();
				stage.getGame().getSoundManager().playSound(SoundType.MENU_PRESS, false, 0);

				// With no current mount the gift is not fed, yet the animation and sounds below
				// still play.
				if (stage.getCurrentMount() != null) {
					stage.getCurrentMount().feed(stage, mountGift);
				}

				// A second pooled actor, separate from mountActor in the dialog, so the flying
				// gift does not use the dialog's own actor.
				MountGiftActor feedActor = stage.getLootDisplay().getMountGiftPool().obtain();
				feedActor.setGift(mountGift, false);
				feedActor.setPosition(stage.getStageWidth() / 2f, stage.getStageHeight() / 2f);
				// Runs in order: rise from the screen centre to 70% of stage height in 0.3 s, fly
				// to the knight's position in 0.3 s, play the consume sound, show the menu panel,
				// then run the actor's removeAction.
				feedActor.addAction(Actions.sequence(
						Actions.moveTo(stage.getStageWidth() / 2f, stage.getStageHeight() * .7f, .3f,
								Interpolation.sineOut),
						Actions.moveTo(stage.getKnight().getX(), stage.getKnight().getY(), .3f,
								Interpolation.f),
						consumeAction, closeAction, feedActor.removeAction));
				stage.getEffectLayer().addActor(feedActor);
			}
		});

		cancelButton = new TextButton("Cancel", stage.getGame().getSkin(), "red");
		cancelButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				popup.hideMountGift();
				stage.getGame().getSoundManager().playSound(SoundType.MENU_ERROR, false, 0);
				stage.showMenuPanel(true);
			}
		});

		add(contentTable);


		// Shows the menu panel again once the feeding animation has finished.
		closeAction = new Action() {
			@Override
			public boolean act(float delta) {
				stage.showMenuPanel(true);
				return true;
			}
		};

		consumeAction = new Action() {
			@Override
			public boolean act(float delta) {
				stage.getGame().getSoundManager().playSound(SoundType.CONSUME, false, 0);
				return true;
			}
		};
	}

	public void clearMount() {
		contentTable.clearChildren();
		// Returns the actor that setMount obtained to the pool and drops the reference.
		screen.getLootDisplay().getMountGiftPool().free(mountActor);
		mountActor = null;
	}

	public void setMount(MountGift gift) {
		this.mountGift = gift;

		contentTable.clearChildren();
		contentTable.add(promptLabel).colspan(2).width(150).center().expandX().fillX().row();

		mountActor = screen.getLootDisplay().getMountGiftPool().obtain();
		mountActor.setGift(gift, false);
		contentTable.add(mountActor).colspan(2).center().expandX().pad(4).row();
		contentTable.add(cancelButton).left().expandX();
		contentTable.add(okButton).right().expandX();

		// Packs the inner table first so that the dialog's own pack sizes itself to the new
		// content.
		contentTable.pack();
		pack();
		layout();
	}
}
