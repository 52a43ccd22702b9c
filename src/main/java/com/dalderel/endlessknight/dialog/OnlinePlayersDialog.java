/*
 * Shows a scrolling list of online players, each row with a portrait, name and level, with Invite,
 * Logout and close buttons in the title bar. setEntries rebuilds the list from PlayerEntry values
 * and reuses one PlayerRow per entry key through rowCache, so rows already seen are not rebuilt.
 * showSpinner swaps the list contents for a looping loader animation. Each PlayerRow fills itself
 * in only when its portrait load task runs, and removes itself from the list if no texture
 * arrives.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.dalderel.endlessknight.audio.SoundManager.SoundType;
import com.dalderel.endlessknight.audio.TextureLoader.TextureLoadTask;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.gameplay.PopupPanel;
import com.dalderel.endlessknight.ui.AnimationActor;
import com.dalderel.endlessknight.ui.BaseDialog;
import com.dalderel.endlessknight.ui.PixelSnapAnimatedActor;

public class OnlinePlayersDialog extends BaseDialog {

	/**
	 * Keyed by PlayerEntry.key. Nothing in this class removes entries, so a cached row keeps the
	 * name and level text it was built with, even if a later entry with that key differs.
	 */
	public final ArrayMap<String, PlayerRow> rowCache = new ArrayMap<String, PlayerRow>();
	private final Table listTable;
	private final GameStage screen;
	private final PixelSnapAnimatedActor spinner;
	private final ScrollPane scrollPane;
	private final TextButton logoutButton;
	private final TextButton inviteButton;

	public OnlinePlayersDialog(final GameStage stage, PopupPanel popup) {
		super("", stage.getGame().getSkin(), "press-play");
		screen = stage;
		setMovable(false);
		setModal(true);

		getTitleTable().clearChildren();

		logoutButton = new TextButton("Logout", stage.getGame().getSkin(), "topguibutton");
		logoutButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				stage.getGame().getSocialService().logout();
				// Logout goes straight back to the trophy panel, the same place the close button
				// leads.
				stage.showTrophyPanel();
				stage.getGame().getSoundManager().playSound(SoundType.MENU_PRESS, false, 0);
			}
		});

		inviteButton = new TextButton("Invite", stage.getGame().getSkin(), "green");
		inviteButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				stage.getGame().getSocialService().invite();
				stage.getGame().getSoundManager().playSound(SoundType.MENU_PRESS, false, 0);
			}
		});

		getTitleTable().add(inviteButton).left().height(13).expandX();
		getTitleTable().add(logoutButton).right().height(13).padRight(2);

		TextButton closeButton = new TextButton("X", stage.getGame().getSkin(), "red");
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				stage.showTrophyPanel();
				stage.getGame().getSoundManager().playSound(SoundType.MENU_PRESS, false, 0);
			}
		});

		getTitleTable().add(closeButton).right().height(15);

		listTable = new Table(stage.getGame().getSkin());
		scrollPane = new ScrollPane(listTable);
		scrollPane.setFlickScrollTapSquareSize(5);
		// Arguments are (x, y): horizontal scrolling is off and vertical scrolling stays enabled.
		scrollPane.setScrollingDisabled(true, false);
		add(scrollPane).padTop(6).expand().fill();

		// Cycles the atlas regions named loader every 0.15 s in a loop; the actor is wrapped so it
		// can sit in a table cell.
		Animation spinnerAnimation = new Animation(0.15f,
				stage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class)
						.findRegions("loader"),
				Animation.PlayMode.LOOP);
		AnimationActor animationActor = new AnimationActor(spinnerAnimation);
		spinner = new PixelSnapAnimatedActor(animationActor);
	}

	public void setEntries(Array<PlayerEntry> entries) {

		// Removes the spinner or the old rows from the table, but cached rows stay in rowCache for
		// reuse.
		listTable.clearChildren();
		for (PlayerEntry e : entries) {
			PlayerRow r = null;

			// Check to see if we already have a row in cache for this entry.
			if (rowCache.containsKey(e.key)) {
				r = rowCache.get(e.key);
			} else {
				r = new PlayerRow(e);
				rowCache.put(e.key, r);
			}

			if (r != null)
				listTable.add(r).expandX().fillX().padTop(1).padBottom(2).row();
		}
	}

	public void showSpinner() {
		listTable.clearChildren();
		listTable.add(spinner).center().expand();
		screen.getGame().getNotifications().reschedule();
	}

	/**
	 * Plain data holder; its package-private fields are read by PlayerRow and setEntries.
	 */
	public static class PlayerEntry {
		long level;
		String key;
		String name;
		String iconPath;

		public PlayerEntry(String key, String name, long level, String iconPath) {
			this.key = key;
			this.name = name;
			this.level = level;
			this.iconPath = iconPath;
		}
	}

	public class PlayerRow extends Table {

		public final Image portrait;
		public final PlayerEntry entry;
		private final Table rowTable;
		private final Label nameLabel;
		private final Label levelLabel;

		/**
		 * The constructor adds nothing to the row itself; the portrait and text cells are added by
		 * the load task, so the row shows empty until then.
		 */
		public PlayerRow(PlayerEntry e) {
			super(screen.getGame().getSkin());

			setBackground("default-round");

			entry = e;
			portrait = new Image();
			portrait.setSize(20, 20);

			rowTable = new Table();
			nameLabel = new Label(e.name, screen.getGame().getSkin(), "press-play");
			nameLabel.setWrap(true);
			levelLabel = new Label("Level " + e.level, screen.getGame().getSkin(), "visitor");

			rowTable.add(nameLabel).padTop(3).left().expandX().fillX().row();
			rowTable.add(levelLabel).left().expandX().fillX();

			loadPortrait();
		}

		public void loadPortrait() {
			screen.getGame().getTextureLoader().loadTexture(entry.iconPath, new TextureLoadTask() {

				@Override
				public void run() {
					super.run();
					if (region != null) {
						TextureRegionDrawable drawable = new TextureRegionDrawable(region);
						portrait.setDrawable(drawable);

						add(portrait).left().size(20, 20).pad(2, 1, 1, 2);
						add(rowTable).right().expandX().fillX();
					} else {
						// With no texture the whole row leaves the list, though it stays in
						// rowCache.
						listTable.removeActor(PlayerRow.this);
					}
				}
			});
		}
	}
}
