/*
 * Skin choices, with SKIN_DEFAULT first, so its ordinal is 0.
 */
package com.dalderel.endlessknight.skin;

public enum SkinType {
    SKIN_DEFAULT,
    SKIN_NINJA,
    SKIN_JASON,
    SKIN_GAREN,
    SKIN_SKELETOR,
    SKIN_SHOVEL;


}
