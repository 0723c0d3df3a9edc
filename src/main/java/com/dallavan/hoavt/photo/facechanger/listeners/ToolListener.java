package com.dallavan.hoavt.photo.facechanger.listeners;

/**
 * The face presets of the morph panel; each callback picks one preset and carries no value.
 */
public interface ToolListener {

    void onElephantSelected();

    void onRoundSelected();

    void onNoneSelected();

    void onFrankensteinSelected();

    void onAnimeSelected();

    void onChubbySelected();

    void onChipmunk2Selected();

    void onAlienSelected();

    void onStretchSelected();

    void onFatSelected();

    void onNosySelected();

    void onTerminatorSelected();

    void onJokerSelected();

    void onCrazySmileSelected();

    void onAlien2Selected();

    void onBlockheadSelected();

    void onEtSelected();

    void onGrimySelected();

    void onFisheyeSelected();

    void onChipmunkSelected();

    void onSkinnySelected();

    void onSadSelected();
}
