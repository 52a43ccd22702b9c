/*
 * Shows a premium item as a pooled card. animate flies the card from a random spot to a target
 * point while a 14-frame card animation plays and the item icon fades in, optionally pulsing gold.
 * A tap shrinks the card toward the top-right corner, then the card frees itself to the stage's
 * premiumItemCardPool, removes itself and asks the stage whether all cards are gone. The static
 * currentlyShownPremiumItem is shared by every card and holds the item from the latest animate
 * call.
 */
package com.dalderel.endlessknight.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.json.item.PremiumItem;
import com.dalderel.endlessknight.stage.GameStage;

public class AnimatedPremiumItemCard extends Group {
    private final GameStage gameStage;
    private final Animation<TextureRegion> animation;
    private final AnimationDrawable drawable;
    private final PixelPerfectAnimatedActor animatedImage;
    private final Image itemImage;
    private Action backToPoolAction;
    public static PremiumItem currentlyShownPremiumItem;

    private static Color normal = new Color(1,1,1,1);
    private static Color gold = new Color(1,1,.3f,1);

    public AnimatedPremiumItemCard(final GameStage gameStage) {
        super();
        this.gameStage = gameStage;
        Array<TextureRegion> frames = new Array<TextureRegion>();
        // Frames card-animation-1 to 14 at 0.05 s each give a 0.7 s animation, and NORMAL mode
        // holds the last frame afterwards.
        for (int i = 1; i <= 14; i++) {
            frames.add(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class)
                    .findRegion("card-animation-" + i));
        }
        animation = new Animation<TextureRegion>(0.05f, frames, Animation.PlayMode.NORMAL);
        drawable = new AnimationDrawable(animation);
        animatedImage = new PixelPerfectAnimatedActor(drawable);
        // touchDown must return true for the listener to receive the matching touchUp, and without
        // that touchUp clicked never fires.
        addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                event.handle();
                return true;
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                AnimatedPremiumItemCard.this.animateCardToInventory();
                event.stop();
            }
        });

        addActor(animatedImage);
        animatedImage.setPosition(0, 0, Align.center);

        itemImage = new Image(){
            @Override
            public void act(float delta) {
                // keep the whole card above every other actor on the stage
                AnimatedPremiumItemCard.this.setZIndex(gameStage.getActors().size + 1);
                super.act(delta);
            }
        };
        addActor(itemImage);

        // One reusable instance, appended to the fly-away sequence. It clears actions on the card
        // and both images, so the forever glow and the shrink do not carry over into the card's
        // next use.
        backToPoolAction = new Action() {

            @Override
            public boolean act(float delta) {
                gameStage.premiumItemCardPool.free(AnimatedPremiumItemCard.this);

                AnimatedPremiumItemCard.this.clearActions();
                AnimatedPremiumItemCard.this.animatedImage.clearActions();
                AnimatedPremiumItemCard.this.itemImage.clearActions();

                AnimatedPremiumItemCard.this.remove();
                gameStage.checkIfAllCardsRemoved();
                return true;
            }
        };
    }

    /**
     * Clearing first drops the fly-in and any glow loop. The move, shrink and fade all last 0.3 s,
     * so the card is gone from view when backToPoolAction runs.
     */
    private void animateCardToInventory() {
        clearActions();
        itemImage.clearActions();

        this.addAction(Actions.sequence(
                Actions.moveTo(gameStage.getWidth() - 50, gameStage.getHeight(), .3f, Interpolation.sineIn),
                backToPoolAction
        ));
        this.animatedImage.addAction(Actions.sizeTo(0, 0, .3f, Interpolation.sineIn));
        this.itemImage.addAction(Actions.parallel(Actions.sizeTo(0, 0, .3f, Interpolation.sineIn), Actions.fadeOut(.3f)));
    }

    /**
     * Prepares a pooled card for reuse: the card animation restarts from frame 1, and the icon is
     * sized 32 by 32 inside the 38 by 38 card and made fully transparent. Requires an items.atlas
     * region named item.textureName.
     */
    public void animate(float x, float y, PremiumItem item, boolean glow) {
        currentlyShownPremiumItem = item;
        drawable.reset();
        itemImage.clearActions();

        itemImage.setDrawable(new TextureRegionDrawable(gameStage.getGame().getAssetManager()
                .get("gfx/items.atlas", TextureAtlas.class).findRegion(item.textureName)));
        itemImage.setSize(32, 32);
        animatedImage.setSize(38, 38);
        itemImage.setPosition(0, 0, Align.center);
        itemImage.setColor(1,1,1,0);

        Gdx.app.log("item.textureName", item.textureName);

        // MathUtils.random bounds are inclusive, so the card starts at x 115 to 125 and y 31 to
        // 37.
        setPosition(MathUtils.random(115, 125), MathUtils.random(16, 22) + 15);
        // The 0.6 s move ends when the icon's 0.6 s delay does, so the icon fades in only after
        // the card arrives.
        this.addAction(Actions.sequence(Actions.moveTo(x, y, .6f, Interpolation.sineOut), Actions.delay(1)));
        if (glow) {
            // After the fade-in, the icon cycles to gold and back, one second each way, until an
            // action clear stops it.
            this.itemImage.addAction(Actions.sequence(
                    Actions.delay(.6f),
                    Actions.fadeIn(1),
                    Actions.forever(Actions.sequence(Actions.color(gold, 1), Actions.color(normal, 1)))));
        } else {
            this.itemImage.addAction(Actions.sequence(
                    Actions.delay(.6f),
                    Actions.fadeIn(1)));
        }

    }
}
