/*
 * Holds a fixed, ordered catalog of PointerState entries built from drawable resources and exposes
 * them by position. The constructor builds the array and then copies each entry's iconId into
 * resourceIds, so an index into resourceIds selects the same entry as getMask with that index.
 * recycle resets every entry and drops the array. After that, getMask returns null and getCount
 * returns 0, while resourceIds keeps its ids.
 */
package com.me.hoavt.photo.pip.layout;

import static com.tool.photoblender.facechanger.R.drawable.*;

import com.me.hoavt.photo.pip.model.PointerState;

import java.util.ArrayList;

public class MaskLibrary {
    /**
     * This is null only after recycle, and the array's order defines each entry's position.
     */
    public PointerState[] masks = null;
    /**
     * The list is public and mutable, and getResourceIds hands out this same list, so changes a
     * caller makes show up here.
     */
    public ArrayList<Integer> resourceIds = new ArrayList<Integer>();

    public MaskLibrary() {
        // This must follow initMasks, because fillResourceIds returns early while masks is null
        // and would leave the list empty.
        initMasks();
        fillResourceIds();
    }

    /**
     * Builds 39 entries. Each takes two integer literals and three R.drawable ids, all passed
     * straight to PointerState, and the order written here is the position used everywhere else.
     */
    private void initMasks() {
        masks = new PointerState[]{
                new PointerState(323, 0, window_mask, window_overlay, pip_recylcer_ic_239),
                new PointerState(88, 72, bath_bubble_mask, bath_bubble,
                        pip_recylcer_ic_210),
                new PointerState(125, 60, glass_crack_mask, glass_crack_overlay,
                        pip_recylcer_ic_237),
                new PointerState(53, 139, fishbowl_mask, fishbowl_overlay,
                        pip_recylcer_ic_205),
                new PointerState(289, 15, bottle_mask, bottle_overlay,
                        pip_recylcer_ic_201),
                new PointerState(77, 92, bubbles_mask, bubbles_overlay,
                        pip_recylcer_ic_232),
                new PointerState(0, 0, zip_mask, zip_overlay,
                        pip_recylcer_ic_236),
                new PointerState(165, 35, mask_coffee_love, shade_coffee_love, pip_recylcer_ic_223),
                new PointerState(103, 129, six_zip_mask, six_zip_overlay,
                        pip_recylcer_ic_233),
                new PointerState(68, 175, apple_glass_mask, apple_glass_overlay,
                        pip_recylcer_ic_234),
                new PointerState(134, 87, phone2_mask, phone2_overlay,
                        pip_recylcer_ic_228),
                new PointerState(154, 205, glass_cup_mask, glass_cup_overlay,
                        pip_recylcer_ic_231),
                new PointerState(83, 204, bottle_4_mask, bottle_4_overlay,
                        pip_recylcer_ic_211),
                new PointerState(68, 69, panel_mask, panel_overlay,
                        pip_recylcer_ic_213),
                new PointerState(183, 139, jar_mask, jar_overlay,
                        pip_recylcer_ic_208),
                new PointerState(40, 44, heart_mask, heart_overlay,
                        pip_recylcer_ic_207),
                new PointerState(0, 111, mask_book, shade_book, pip_recylcer_ic_222),
                new PointerState(430, 5, drop_mask, drop_overlay,
                        pip_recylcer_ic_204), new PointerState(20, 251,
                umbrella_mask, umbrella_overlay, pip_recylcer_ic_238),
                new PointerState(178, 175, foot_ball_mask, football_overlay,
                        pip_recylcer_ic_227),
                new PointerState(86, 201, apple_mask, apple_overlay,
                        pip_recylcer_ic_212),
                new PointerState(62, 238, frame_rope_mask, frame_rope_overlay,
                        pip_recylcer_ic_215),
                new PointerState(262, 208, balloon_mask, balloon_overlay,
                        pip_recylcer_ic_200),
                new PointerState(116, 194, glass_plate_mask, glass_plate_overlay,
                        pip_recylcer_ic_230),
                new PointerState(11, 0, mask_steam_window, shade_steam_glass, pip_recylcer_ic_224),
                new PointerState(16, 114, open_book_mask, open_book_overlay,
                        pip_recylcer_ic_235),
                new PointerState(30, 21, mask_empty_milk_bottle, shade_empty_milk_bottle6, pip_recylcer_ic_226),
                new PointerState(49, 131, bubble_mask, bubble_overlay,
                        pip_recylcer_ic_202),
                new PointerState(245, 10, bulb_mask, bulb_overlay,
                        pip_recylcer_ic_203),
                new PointerState(74, 16, frame_mask, frame_overlay,
                        pip_recylcer_ic_206),
                new PointerState(83, 59, plaket_mask, plaket_overlay,
                        pip_recylcer_ic_218),
                new PointerState(51, 312, pot_mask, pot_overlay,
                        pip_recylcer_ic_229),
                new PointerState(86, 110, mask_water_heart, shade_water_heart, pip_recylcer_ic_217),
                new PointerState(236, 147, lense_mask, lense_overlay, pip_recylcer_ic_209),
                new PointerState(359, 105, phone_mask, phone_overlay, pip_recylcer_ic_216),
                new PointerState(223, 222, mask_bubble, shade_bubble, pip_recylcer_ic_220),
                new PointerState(19, 221, mask_water_drop, shade_water_drop, pip_recylcer_ic_225),
                new PointerState(125, 105, mask_macbook, shade_macbook, pip_recylcer_ic_219),
                new PointerState(146, 215, mask_glass_water, shade_glass_water, pip_recylcer_ic_221)
        };
    }

    /**
     * Copies each mask's iconId into resourceIds in array order, so resourceIds.get(i) matches
     * getMask(i). Does nothing if masks is null.
     */
    private void fillResourceIds() {
        if (masks == null)
            return;
        // The copy is also skipped when the public list has been set to null from outside.
        if (resourceIds == null)
            return;
        // Clearing first keeps a second call from appending a duplicate set of ids.
        resourceIds.clear();
        for (int i = 0; i < masks.length; i++) {
            resourceIds.add(masks[i].iconId);
        }
    }

    /**
     * Resets each non-null entry and then drops the array, without touching resourceIds. After
     * this the instance cannot rebuild its masks, because initMasks is private and only the
     * constructor calls it.
     */
    public void recycle() {
        if (masks == null)
            return;
        for (int i = 0; i < masks.length; i++) {
            if (masks[i] != null)
                masks[i].reset();
        }
        masks = null;

    }

    /**
     * Returns null rather than throwing when the library is recycled or the position is outside 0
     * to getCount() minus one. With 39 entries, both -1 and 39 give null.
     */
    public PointerState getMask(int position) {
        if (masks == null)
            return null;
        if (masks.length > position && position >= 0)
            return masks[position];
        return null;
    }

    public ArrayList<Integer> getResourceIds() {
        return resourceIds;
    }

    /**
     * Counts the array, not resourceIds, so it drops to 0 after recycle even though the id list
     * still holds 39 values.
     */
    public int getCount() {
        if (masks == null)
            return 0;
        return masks.length;
    }


}
