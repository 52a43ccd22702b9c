/*
 * Builds a modal settings window with sound and music volume sliders, a notifications checkbox and
 * a scrolling block of credits text. Each control passes its value straight on to the game or game
 * stage as it changes, so nothing is held here to be saved later. The controls keep whatever they
 * showed last, so openWindow must run each time the window is shown to load the current values.
 */
package com.dalderel.endlessknight.window;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dalderel.endlessknight.stage.GameStage;
import com.dalderel.endlessknight.stage.Windows;

public class SettingsWindow extends Window {

    private final GameStage gameStage;
    private final Table settingsContentTable;
    private final Slider soundEffectsSlider;
    private final Slider musicSlider;
    private final CheckBox notificationsCheckbox;
    private final Label infoLabel;
    private final ScrollPane infoScrollPane;
    private final com.badlogic.gdx.utils.StringBuilder stringBuilder = new com.badlogic.gdx.utils.StringBuilder();

    public SettingsWindow(final GameStage gameStage, final Windows windows) {
        super("", gameStage.getGame().getSkin(), "press-play");

        this.gameStage = gameStage;

        setMovable(false);
        setModal(true);

        TextButton closeButton = new TextButton("X", gameStage.getGame().getSkin(), "red");
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameStage.closeSettings();
            }
        });
        // The default title label is removed so the bar holds only the close button, pushed to the
        // right by expandX.
        getTitleTable().clearChildren();
        getTitleTable().add(closeButton).right().expandX().height(15f);

        settingsContentTable = new Table();
        settingsContentTable.add(new Label("Sound", gameStage.getGame().getSkin(), "press-play")).padTop(3f).left().top();
        // Both sliders run from 0 to 1 in steps of 0.01, and every change, including each step of
        // a drag, is passed straight on as the new volume.
        soundEffectsSlider = new Slider(0, 1f, 0.01f, false, gameStage.getGame().getSkin());
        soundEffectsSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                gameStage.getGame().setSoundVolume(soundEffectsSlider.getValue());
            }
        });
        settingsContentTable.add(soundEffectsSlider).padTop(3f).width(90f).right().top().padBottom(3f).expandX();
        settingsContentTable.row();
        settingsContentTable.add(new Label("Music", gameStage.getGame().getSkin(), "press-play")).padTop(3f).left().top();
        musicSlider = new Slider(0, 1f, 0.01f, false, gameStage.getGame().getSkin());
        musicSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                gameStage.getGame().setMusicVolume(musicSlider.getValue());
            }
        });
        settingsContentTable.add(musicSlider).padTop(3f).width(90f).right().top().expandX();
        settingsContentTable.row();
        Table checkboxesTable = new Table();
        checkboxesTable.add(new Label("Notifications", gameStage.getGame().getSkin(), "press-play")).left().expandX();
        notificationsCheckbox = new CheckBox(null, gameStage.getGame().getSkin());
        notificationsCheckbox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // After storing the setting, the box is re-synced from getNotifications, so it
                // shows what the game stage reports rather than just the clicked state.
                gameStage.setNotifications(notificationsCheckbox.isChecked());
                updateNotificationsCheckbox();
            }
        });
        checkboxesTable.add(notificationsCheckbox).right();
        settingsContentTable.add(checkboxesTable).colspan(2).expandX().fillX().row();
        infoLabel = new Label("Some music by Sample Composer licensed CC-BY.\n\nAscension: Adventure by Alex Example (studio.example) [CC-BY-SA 3.0]\nbased on Heroine Dusk(tm) by Sam Placeholder (http://game.example) [CC-BY-SA 3.0]",
                gameStage.getGame().getSkin(), "visitor");
        // Wrapped, left-aligned credits text; its width comes from the scroll pane, and its height
        // may exceed the space below the controls.
        infoLabel.setAlignment(Align.left);
        infoLabel.setWrap(true);
        add(settingsContentTable).pad(1f).expandX().fillX().row();
        Table labelContainerTable = new Table();
        labelContainerTable.add(infoLabel).pad(1f).expandX().fillX();
        infoScrollPane = new ScrollPane(labelContainerTable);
        // Scrolls vertically only; horizontal scrolling is disabled so wrapped lines keep to the
        // pane's width, and the small tap square lets a short drag start a scroll.
        infoScrollPane.setFlickScrollTapSquareSize(5f);
        infoScrollPane.setScrollingDisabled(true, false);
        add(infoScrollPane).padTop(6f).expand().fill();
    }

    public void updateNotificationsCheckbox() {
        notificationsCheckbox.setChecked(gameStage.getNotifications());
    }

    public void openWindow() {
        // setValue on a slider fires a change event, so loading each volume here also passes the
        // same value back to its setter through the listener.
        soundEffectsSlider.setValue(gameStage.getGame().getSoundManager().getSoundVolume());
        musicSlider.setValue(gameStage.getGame().getSoundManager().getMusicVolume());
        updateNotificationsCheckbox();
    }

}
