/*
 * Builds the list of three castable spell definitions from the stage atlas, decides whether a
 * spell may be cast from the encounter state and save-state flags, and applies it: fireball
 * damages the monster, while protect and haste set save-state flags. castSelectedSpell schedules
 * castSpell one second later for the type stored by setSelectedSpell, so setSelectedSpell must be
 * called first. Each applied cast places a pooled SpellEffect animation on the effect layer, and
 * the effect returns itself to its pool when the animation ends. Spell levels come from the save
 * state's learned spell list.
 */
package com.dalderel.endlessknight.spell;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.dalderel.endlessknight.audio.SoundManager;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.json.LearnedSpell;
import com.dalderel.endlessknight.ui.AnimatedActor;
import com.dalderel.endlessknight.ui.AnimationActor;

public class SpellManager {
	private SpellType selectedSpell;
	private final GameStage game;
	private final Array<SpellDefinition> spells;
	/**
	 * One pool per effect look. Each pool's SpellEffects hold a reference to that pool so they can
	 * free themselves.
	 */
	private final Pool<SpellEffect> circlePool;
	private final Pool<SpellEffect> meteorPool;
	private final Pool<SpellEffect> starPool;

	public SpellManager(final GameStage hostGameState) {
		super();
		game = hostGameState;
		// The instance initializer fetches regions from "gfx/stage.atlas", so that atlas must
		// already be loaded in the asset manager when this constructor runs.
		spells = new Array<SpellDefinition>() {
			{
				add(
						new SpellDefinition(
								"Fireball",
								"Hurls a fireball at your enemy dealing damage",
								game.getGame()
										.getAssetManager()
										.get("gfx/stage.atlas", TextureAtlas.class)
										.findRegion("spells/skill", 1), SpellType.FIREBALL));
				add(
						new SpellDefinition(
								"Haste",
								"Makes your knight walk faster until next monster",
								game.getGame()
										.getAssetManager()
										.get("gfx/stage.atlas", TextureAtlas.class)
										.findRegion("spells/skill", 7), SpellType.HASTE));
				add(
						new SpellDefinition(
								"Protect",
								"Makes monster's attacks weaker",
								game.getGame()
										.getAssetManager()
										.get("gfx/stage.atlas", TextureAtlas.class)
										.findRegion("spells/skill", 71), SpellType.PROTECT));
			}
		};
		circlePool = new Pool<SpellEffect>() {

			@Override
			protected SpellEffect newObject() {
				return new SpellEffect(game, circlePool, "gfx/effects.atlas", "circle/", 8);
			}
		};
		// Pre-fills each pool with three effects so the first casts reuse existing objects. Later
		// obtains beyond those fall back to newObject.
		for (int i = 0; i < 3; i++) {
			circlePool.free(new SpellEffect(game, circlePool, "gfx/effects.atlas", "circle/", 8));
		}

		meteorPool = new Pool<SpellEffect>() {

			@Override
			protected SpellEffect newObject() {
				return new SpellEffect(game, meteorPool, "gfx/effects.atlas", "meteor/", 11);
			}
		};
		for (int i = 0; i < 3; i++) {
			meteorPool.free(new SpellEffect(game, meteorPool, "gfx/effects.atlas", "meteor/", 11));
		}

		starPool = new Pool<SpellEffect>() {

			@Override
			protected SpellEffect newObject() {
				return new SpellEffect(game, starPool, "gfx/effects.atlas", "star/", 10);
			}
		};
		for (int i = 0; i < 3; i++) {
			starPool.free(new SpellEffect(game, starPool, "gfx/effects.atlas", "star/", 10));
		}
	}

	/**
	 * The checks run in order and the first match wins. PROTECT outside a fight gets the fight
	 * message before the already-cast check, and each refusal shows its own popup.
	 */
	public boolean canCast(SpellDefinition currentSpell) {
		// encounter state 30 is a fight, 10 is the journey
		if ((currentSpell.type == SpellType.FIREBALL || currentSpell.type == SpellType.FREEZE
				|| currentSpell.type == SpellType.PIERCE || currentSpell.type == SpellType.FOCUS
				|| currentSpell.type == SpellType.PROTECT || currentSpell.type == SpellType.POISON)
				&& game.getCurrentEncounter().currentState != 30) {
			game.getPopupMenu().showMessage("Cannot cast", "This spell can be cast only while in a fight");
			return false;
		} else if (currentSpell.type == SpellType.HASTE
				&& game.getCurrentEncounter().currentState != 10) {
			game.getPopupMenu().showMessage("Cannot cast", "This spell can be cast only during the journey");
			return false;
		} else if (currentSpell.type == SpellType.PROTECT && game.getSaveState().spellEffectProtect) {
			game.getPopupMenu().showMessage("Cannot cast", "This spell has already been cast");
			return false;
		} else if (currentSpell.type == SpellType.HASTE && game.getSaveState().spellEffectHaste) {
			game.getPopupMenu().showMessage("Cannot cast", "This spell has already been cast");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Does nothing if canCast refuses. lastSpellCast is stamped for every allowed cast, including
	 * types with no branch here.
	 */
	public void castSpell(SpellDefinition spell, int level) {
		if (canCast(spell)) {
			if (spell.type == SpellType.FIREBALL) {
				SpellEffect indicateSpell = meteorPool.obtain();
				indicateSpell.setColor(1, 0.2f, 0, 1);
				indicateSpell.setPosition(
						game.getMonsterActor().getX() + game.getMonsterActor().getWidth() / 2,
						game.getMonsterActor().getY() + game.getMonsterActor().getHeight() / 2,
						Align.center);

				// Damage grows linearly with level: level 0 gives 5000 and level 2 gives
				// 5000*2+5000 = 15000. The long literals keep the product in long arithmetic.
				game.getMonsterActor().takeDamage(5000L * level + 5000L, true);
				game.getEffectLayer().addActor(indicateSpell);
				game.getGame().getSoundManager()
					.play(SoundManager.SoundType.SPELL_EXPLOSION, false, 0.66f);
			} else if (spell.type == SpellType.PROTECT) {
				SpellEffect indicateSpell = circlePool.obtain();
				indicateSpell.setColor(0, 0.6f, 0, 1);
				indicateSpell.setPosition(
						game.getKnight().getX() + game.getKnight().getWidth() / 2,
						game.getKnight().getY() + game.getKnight().getHeight() / 2,
						Align.center);
				// This flag makes canCast refuse a second PROTECT until something clears it.
				game.getSaveState().spellEffectProtect = true;
				game.getEffectLayer().addActor(indicateSpell);
				game.getGame().getSoundManager().play(SoundManager.SoundType.SPELL_BUFF, false, -0.66f);
			} else if (spell.type == SpellType.HASTE) {
				SpellEffect indicateSpell = starPool.obtain();
				indicateSpell.setColor(0, 0.6f, 0.8f, 1);
				indicateSpell.setPosition(
						game.getKnight().getX() + game.getKnight().getWidth() / 2,
						game.getKnight().getY() + game.getKnight().getHeight() / 2,
						Align.center);
				game.getSaveState().spellEffectHaste = true;
				game.getEffectLayer().addActor(indicateSpell);
				game.getGame().getSoundManager().play(SoundManager.SoundType.SPELL_BUFF, false, -0.66f);
			}
			game.getSaveState().lastSpellCast = TimeUtils.millis();
		}
	}

	/**
	 * Returns the level of the first matching learned entry, or 0 when the spell has not been
	 * learned.
	 */
	public int getSpellLevel(SpellType spellType) {
		for (LearnedSpell spell : game.getSaveState().learnedSpellLevels) {
			if (spell.spellType == spellType) {
				return spell.level;
			}
		}

		return 0;
	}

	public Array<SpellDefinition> getSpells() {
		return spells;
	}

	/**
	 * An animated sprite wrapped in a Group so position, size and color apply to the whole effect.
	 * It plays frames named prefix1..prefixN once at 0.05 s per frame, so circle takes 0.4 s,
	 * meteor 0.55 s and star 0.5 s.
	 */
	private class SpellEffect extends Group {
		private final Pool<SpellEffect> pool;
		private final Animation<TextureRegion> animation;
		private final AnimationActor drawable;
		private final AnimatedActor sprite;

		public SpellEffect(final GameStage game, Pool<SpellEffect> spellPool,
						   String atlasPath, String animPrefix, int frameCount) {
			pool = spellPool;
			Array<TextureRegion> frames =
					new Array<TextureRegion>();
			for (int i = 1; i <= frameCount; i++) {
				frames.add(game.getGame().getAssetManager().get(atlasPath, TextureAtlas.class).findRegion(animPrefix + i));
			}
			animation =
					new Animation<TextureRegion>(0.05f, frames,
							Animation.PlayMode.NORMAL);
			drawable = new AnimationActor(animation);
			sprite = new AnimatedActor(drawable);
			addActor(sprite);
			// Sizing the group to the sprite lets setPosition with Align.center center the visible
			// animation on its target.
			setSize(sprite.getWidth(), sprite.getHeight());
		}

		@Override
		public void act(float delta) {
			// A finished effect leaves the stage, is rewound to its first frame and goes back to
			// its pool. super.act still runs for this frame.
			if (animation.isAnimationFinished(drawable.stateTime)) {
				remove();
				drawable.stateTime = 0;
				pool.free(this);
			}
			super.act(delta);
		}

		/**
		 * Group color does not reach the child sprite's own color, so the tint is copied to the
		 * sprite as well.
		 */
		@Override
		public void setColor(float r, float g, float b, float a) {
			super.setColor(r, g, b, a);
			sprite.setColor(r, g, b, a);
		}
	}

	/**
	 * The popup, lastSpellCast and the HUD update at once, and the cast follows 1 second later.
	 * The task reads the level of the spell it casts when it runs. If no listed spell matches,
	 * nothing is scheduled.
	 */
	public void castSelectedSpell() {
		game.getPopupMenu().hide();
		game.getSaveState().lastSpellCast = 0;
		game.getHud().refreshSpells();
		// Only the first definition whose type matches is scheduled.
		for (final SpellDefinition spell : spells) {
			if (spell.type == selectedSpell) {
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						// canCast runs when the task fires, so a change of encounter state during
						// the one-second delay can still refuse the cast.
						castSpell(spell, getSpellLevel(spell.type));
					}
				}, 1.0f);
				break;
			}
		}
	}

	/**
	 * Stores the type for the next castSelectedSpell. A null or unlisted type schedules nothing.
	 */
	public void setSelectedSpell(SpellType selectedSpell) {
		this.selectedSpell = selectedSpell;
	}
}
