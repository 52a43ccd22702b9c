/*
 * Lists the player's Facebook friends in a horizontally scrolling strip inside a modal window.
 * openWindow clears the strip, shows a looping loader spinner and starts a friends fetch through
 * the web API; gotFriendsListCallback later replaces the spinner with one row per friend. Rows are
 * cached by friend id in fetchedFacebookFriends, so later lists reuse them instead of loading
 * their pictures again. A row gets its picture and labels only when its picture arrives. A friend
 * whose picture can't be loaded is dropped from the strip and from the cache.
 */
package com.dalderel.endlessknight.window;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.dalderel.endlessknight.actor.AnimationDrawable;
import com.dalderel.endlessknight.actor.PixelPerfectAnimatedActor;
import com.dalderel.endlessknight.stage.GameStage;
import com.dalderel.endlessknight.stage.Windows;
import com.dalderel.endlessknight.util.WebApi;

public class FacebookFriendsWindow extends Window {

    /**
     * Public cache of friend rows keyed by friend id. It survives closing and reopening the
     * window, and an entry is removed only when that friend's picture fails to load.
     */
    public final ArrayMap<String, FacebookFriend> fetchedFacebookFriends = new ArrayMap<>();

    private final Table facebookFriendsScrollerTable;
    private final ScrollPane friendsScrollPane;
    private final PixelPerfectAnimatedActor spinner;
    private final GameStage gameStage;
    private final TextButton logoutButton;

    public FacebookFriendsWindow(final GameStage gameStage, final Windows windows) {
        super("", gameStage.getGame().getSkin(), "press-play");
        this.gameStage = gameStage;
        setMovable(false);
        setModal(true);

        // The title is empty, so the title table is cleared and refilled with Logout at the left
        // and the close button at the right.
        getTitleTable().clearChildren();

        logoutButton = new TextButton("Logout", gameStage.getGame().getSkin(), "topguibutton");

        logoutButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Logout runs before the window closes, so the friends list is never left on
                // screen after logging out.
                gameStage.getGame().getFacebookInterface().logout();
                gameStage.closeFacebookFriendsWindow();
            }
        });

        getTitleTable().add(logoutButton).left().height(13);

        final TextButton closeButton = new TextButton("X", gameStage.getGame().getSkin(), "red");
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameStage.closeFacebookFriendsWindow();
            }
        });

        getTitleTable().add(closeButton).right().expandX().height(15);

        facebookFriendsScrollerTable = new Table(gameStage.getGame().getSkin());

        friendsScrollPane = new ScrollPane(facebookFriendsScrollerTable);
        // A 5-pixel tap square lets a short drag count as scrolling rather than as a tap.
        friendsScrollPane.setFlickScrollTapSquareSize(5);
        // The arguments (false, true) disable vertical scrolling, leaving horizontal only, which
        // fits the single line of rows built below.
        friendsScrollPane.setScrollingDisabled(false, true);

        add(friendsScrollPane).padTop(6).expand().fill();

        // Each "loader" region from the stage atlas is shown for 0.15 s, then the loop repeats.
        // AssetManager.get throws if the atlas is not loaded yet, so the atlas must be loaded
        // before this window is built.
        final Animation spinnerAnimation = new Animation(0.15f, gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegions("loader"), Animation.PlayMode.LOOP);
        final AnimationDrawable spinnerDrawable = new AnimationDrawable(spinnerAnimation);
        // The spinner is built once here and re-added on each openWindow call.
        spinner = new PixelPerfectAnimatedActor(spinnerDrawable);
    }

    public void openWindow() {
        facebookFriendsScrollerTable.clearChildren();
        // The spinner fills the emptied strip, centred, until the friend list replaces it.
        facebookFriendsScrollerTable.add(spinner).center().expand();

        // This call returns nothing; the rows are built later in gotFriendsListCallback.
        gameStage.getGame().getWebApi().fetchFacebookFriends();
    }

    public void gotFriendsListCallback(final Array<FriendDefinition> friends) {

        // Removes the spinner and any rows from an earlier list before the current list is added.
        facebookFriendsScrollerTable.clearChildren();

        for (final FriendDefinition friend : friends) {

            FacebookFriend facebookFriend;

            // A friend seen before keeps its cached row, including the name and level labels built
            // when it was first seen.
            if (fetchedFacebookFriends.containsKey(friend.id)) {
                facebookFriend = fetchedFacebookFriends.get(friend.id);
            } else {
                facebookFriend = new FacebookFriend(friend);
                fetchedFacebookFriends.put(friend.id, facebookFriend);
            }

            if (facebookFriend != null) {
                // No row() call is made, so every friend sits on the same line, which is why the
                // pane scrolls sideways.
                facebookFriendsScrollerTable.add(facebookFriend).expandX().fillX().padTop(1).padBottom(2);
            }
        }
    }

    /**
     * Inner, not static, because each row uses the outer gameStage, the scroller table and the
     * cache.
     */
    public class FacebookFriend extends Table {

        public final FriendDefinition definition;
        public final Image friendImage;
        private final Table rightTable;
        private final Label friendName;
        private final Label friendLevel;

        public FacebookFriend(final FriendDefinition definition) {
            super(gameStage.getGame().getSkin());
            // Draws the row on the skin's "default-round" drawable.
            setBackground("default-round");

            this.definition = definition;

            friendImage = new Image();
            friendImage.setSize(20, 20);
            rightTable = new Table();

            friendName = new Label(definition.name, gameStage.getGame().getSkin(), "press-play");
            friendName.setWrap(true);

            // The level is a long, so the label reads for example "Level 12".
            friendLevel = new Label("Level " + definition.level, gameStage.getGame().getSkin(), "visitor");

            rightTable.add(friendName).padTop(3).left().expandX().fillX().row();
            rightTable.add(friendLevel).left().expandX().fillX();

            // Until the picture callback runs, the row has no cells. The name and level appear
            // only once a picture has loaded.
            loadImage();

        }

        public void loadImage() {

            // The callback runs super.run() first and then reads the callback's texture field;
            // null there means no picture was obtained.
            gameStage.getGame().getPlatformSpecificInterface().getTextureFromUrl(definition.picAddress, new WebApi.GetImageFromUrlCallback() {

                @Override
                public void run() {
                    super.run();
                    if (texture != null) {
                        final TextureRegionDrawable drawable = new TextureRegionDrawable(texture);
                        friendImage.setDrawable(drawable);

                        // The picture takes a padded 20x20 cell at the left, and the name and
                        // level table fills the rest of the row's width.
                        add(friendImage).left().size(20, 20).pad(2, 1, 1, 2);
                        add(rightTable).right().expandX().fillX();
                    } else {
                        // Friends without a loadable picture are dropped from the list, and from
                        // the cache so that a later fetch asks for the picture again
                        facebookFriendsScrollerTable.removeActor(FacebookFriend.this);
                        fetchedFacebookFriends.removeKey(definition.id);
                    }
                }
            });
        }
    }

    /**
     * Plain data for one friend. The package-private fields are read by the rows and the callback:
     * id keys the cache and picAddress is the URL given to getTextureFromUrl.
     */
    public static class FriendDefinition {
        String id;
        String name;
        long level;
        String picAddress;

        public FriendDefinition(String id, String name, long level, String picAddress) {
            this.id = id;
            this.name = name;
            this.level = level;
            this.picAddress = picAddress;
        }
    }


}
