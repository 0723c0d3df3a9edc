/*
 * Offers the face warp presets as a horizontal list and turns a tap on one into a call on a
 * ToolListener. setupRecyclerView fills the option list, with "none" created checked, and hands it
 * to OptionAdapter2 with this fragment as its selection listener. onOptionSelected compares the
 * reported type with selectedType and forwards only real changes, one ToolListener method per
 * type. The static getWarpPoints maps the same type numbers to a preset's warp point array.
 * resetSelection puts both the fragment and the adapter back on "none".
 */
package com.dallavan.hoavt.photo.facechanger.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.adapters.OptionAdapter2;
import com.dallavan.hoavt.photo.facechanger.listeners.ToolListener;
import com.dallavan.hoavt.photo.facechanger.mesh.WarpFilterAlien;
import com.dallavan.hoavt.photo.facechanger.mesh.WarpFilterAlien2;
import com.dallavan.hoavt.photo.facechanger.mesh.WarpFilterNone;
import com.dallavan.hoavt.photo.facechanger.mesh.WarpFilterFisheye;
import com.dallavan.hoavt.photo.facechanger.mesh.WarpFilterTerminator;
import com.dallavan.hoavt.photo.facechanger.mesh.WarpFilterFrankenstein;
import com.dallavan.hoavt.photo.facechanger.mesh.WarpPresets;
import com.dallavan.hoavt.photo.facechanger.mesh.MeshPresets;
import com.dallavan.hoavt.photo.facechanger.util.mesh.warp.WarpAnime;
import com.dallavan.hoavt.photo.facechanger.util.mesh.warp.WarpBlock;
import com.dallavan.hoavt.photo.facechanger.util.mesh.warp.WarpChipmunk;
import com.dallavan.hoavt.photo.facechanger.util.mesh.warp.WarpChipmunk2;
import com.dallavan.hoavt.photo.facechanger.util.mesh.warp.WarpChubby;
import com.dallavan.hoavt.photo.facechanger.util.mesh.warp.WarpCrazySmile;
import com.dallavan.hoavt.photo.facechanger.util.mesh.warp.WarpET;
import com.dallavan.hoavt.photo.facechanger.util.mesh.warp.WarpFat;
import com.dallavan.hoavt.photo.facechanger.util.mesh.warp.WarpGrim;
import com.dallavan.hoavt.photo.facechanger.util.mesh.warp.WarpJoker;
import com.dallavan.hoavt.photo.facechanger.util.mesh.warp.WarpRound;
import com.dallavan.hoavt.photo.facechanger.util.mesh.warp.WarpSad;
import com.dallavan.hoavt.photo.facechanger.util.mesh.warp.WarpSkinny;
import com.dallavan.hoavt.photo.facechanger.util.mesh.warp.WarpStretch;
import com.dallavan.hoavt.photo.facechanger.models.ItemOption;
import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Taps reach code outside this fragment only once setListener has given it a listener. Without
 * one, choices are still recorded in selectedType.
 */
public class WarpFragment extends BaseFragment implements OptionAdapter2.OnOptionSelectedListener {
    /**
     * The TYPE_ constants run without gaps from 0 to 21, giving 22 types. Each number is used in
     * three places that must agree: the case labels of getWarpPoints, the case labels of
     * onOptionSelected, and the position of its entry in loadOptions.
     */
    public static final int TYPE_SKINNY = 20;
    public static final int TYPE_ALIEN = 1;
    public static final int TYPE_ALIEN2 = 2;
    public static final int TYPE_ANIME = 6;
    public static final int TYPE_BLOCKHEAD = 7;
    public static final int TYPE_CHIPMUNK = 8;
    public static final int TYPE_CHIPMUNK2 = 9;
    public static final int TYPE_CHUBBY = 10;
    public static final int TYPE_CRAZYSMILE = 11;
    public static final int TYPE_ELEPHANT = 12;
    public static final int TYPE_ET = 13;
    public static final int TYPE_FAT = 14;
    /**
     * Fisheye, Frankenstein and Terminator take 3 to 5, right after the two alien types and ahead
     * of the alphabetical run that starts with anime at 6.
     */
    public static final int TYPE_FISHEYE = 3;
    public static final int TYPE_FRANKENSTEIN = 4;
    public static final int TYPE_GRIMY = 15;
    public static final int TYPE_JOKER = 16;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_NOSY = 17;
    public static final int TYPE_ROUND = 18;
    public static final int TYPE_SAD = 19;
    public static final int TYPE_STRETCH = 21;
    public static final int TYPE_TERMINATOR = 5;
    /**
     * Null until onViewCreated has run setupRecyclerView.
     */
    private OptionAdapter2 adapter;
    /**
     * Cleared and rebuilt by loadOptions, so calling it twice never duplicates entries.
     */
    private List<ItemOption> options = new ArrayList<>();
    /**
     * Set in setupRecyclerView together with adapter; resetSelection touches it only when adapter
     * is non-null.
     */
    private RecyclerView recyclerView;
    /**
     * Starts at TYPE_NONE to match the option created checked in loadOptions. A tap on the type
     * already held here is ignored.
     */
    private int selectedType = 0;
    /**
     * Null until setListener is called; every notification in onOptionSelected checks it first.
     */
    private ToolListener listener = null;

    private void checkOption(int i) {
        String optionTag = getOptionTag(i);
        if (optionTag == null) {
        }
    }

    /**
     * Static, so it needs no fragment instance. The switch uses the literal numbers of the TYPE_
     * constants: for example 20 is TYPE_SKINNY and returns WarpSkinny's points. Any number outside
     * 1 to 21, including TYPE_NONE and negative values, falls to the default and gets
     * WarpFilterNone's points.
     */
    public static float[] getWarpPoints(int type) {
        switch (type) {
            // Types 1 to 5 come from the mesh package filters, and 6 to 21 mostly from the
            // util.mesh.warp singletons.
            case 1:
                return WarpFilterAlien.INSTANCE.getWarpPoints();
            case 2:
                return WarpFilterAlien2.INSTANCE.getWarpPoints();
            case 3:
                return WarpFilterFisheye.INSTANCE.getWarpPoints();
            case 4:
                return WarpFilterFrankenstein.INSTANCE.getWarpPoints();
            case 5:
                return WarpFilterTerminator.INSTANCE.getWarpPoints();
            case 6:
                return WarpAnime.INSTANCE.getWarpPoints();
            case 7:
                return WarpBlock.INSTANCE.getWarpPoints();
            case 8:
                return WarpChipmunk.INSTANCE.getWarpPoints();
            case 9:
                return WarpChipmunk2.INSTANCE.getWarpPoints();
            case 10:
                return WarpChubby.INSTANCE.getWarpPoints();
            case 11:
                return WarpCrazySmile.INSTANCE.getWarpPoints();
            case 12:
                // Elephant reads its points from the static MeshPresets.elephantMesh field rather
                // than from an INSTANCE.
                return MeshPresets.elephantMesh.getWarpPoints();
            case 13:
                return WarpET.INSTANCE.getWarpPoints();
            case 14:
                return WarpFat.INSTANCE.getWarpPoints();
            case 15:
                return WarpGrim.INSTANCE.getWarpPoints();
            case 16:
                return WarpJoker.INSTANCE.getWarpPoints();
            case 17:
                // Nosy likewise reads a static WarpPresets field, nosyPreset.
                return WarpPresets.nosyPreset.getWarpPoints();
            case 18:
                return WarpRound.INSTANCE.getWarpPoints();
            case 19:
                return WarpSad.INSTANCE.getWarpPoints();
            case 20:
                return WarpSkinny.INSTANCE.getWarpPoints();
            case 21:
                return WarpStretch.INSTANCE.getWarpPoints();
            default:
                // TYPE_NONE (0) has no case of its own and reaches WarpFilterNone through this
                // default.
                return WarpFilterNone.INSTANCE.getWarpPoints();
        }
    }

    /**
     * Entries are added in type order, so an entry's index equals its TYPE_ constant: index 0 is
     * none, index 12 is elephant, index 21 is stretch. Inserting or moving an entry shifts that
     * pairing for every entry after it. Only the first entry is created checked, matching the
     * initial selectedType of 0.
     */
    private void loadOptions() {
        this.options.clear();
        // getString resolves the labels from resources, so the fragment must be attached; this
        // runs from onViewCreated.
        this.options.add(new ItemOption(R.drawable.ic_none, getString(R.string.none), true));
        this.options.add(new ItemOption(R.drawable.warp_alien, getString(R.string.alien), false));
        this.options.add(new ItemOption(R.drawable.warp_alien2, getString(R.string.alien2), false));
        this.options.add(new ItemOption(R.drawable.warp_fisheye, getString(R.string.fisheye), false));
        this.options.add(new ItemOption(R.drawable.warp_frankenstein, getString(R.string.frankenstein), false));
        this.options.add(new ItemOption(R.drawable.warp_terminator, getString(R.string.terminator), false));
        this.options.add(new ItemOption(R.drawable.warp_anime, getString(R.string.anime), false));
        this.options.add(new ItemOption(R.drawable.warp_block, getString(R.string.blockhead), false));
        this.options.add(new ItemOption(R.drawable.warp_chipmunk, getString(R.string.chipmunk), false));
        this.options.add(new ItemOption(R.drawable.warp_chipmunk2, getString(R.string.chipmunk2), false));
        this.options.add(new ItemOption(R.drawable.warp_chimp, getString(R.string.chubby), false));
        this.options.add(new ItemOption(R.drawable.warp_smile, getString(R.string.crazysmile), false));
        this.options.add(new ItemOption(R.drawable.warp_nosy2, getString(R.string.elephant), false));
        this.options.add(new ItemOption(R.drawable.warp_et, getString(R.string.et), false));
        this.options.add(new ItemOption(R.drawable.warp_fat, getString(R.string.fat), false));
        this.options.add(new ItemOption(R.drawable.warp_grim, getString(R.string.grimy), false));
        this.options.add(new ItemOption(R.drawable.warp_smile2, getString(R.string.joker), false));
        this.options.add(new ItemOption(R.drawable.warp_nosy, getString(R.string.nosy), false));
        this.options.add(new ItemOption(R.drawable.warp_round, getString(R.string.round), false));
        this.options.add(new ItemOption(R.drawable.warp_sad, getString(R.string.sad), false));
        this.options.add(new ItemOption(R.drawable.warp_skinny, getString(R.string.skinny), false));
        this.options.add(new ItemOption(R.drawable.warp_stretch, getString(R.string.stretch), false));
    }

    /**
     * loadOptions must run before the adapter is built, since the adapter is given the filled
     * list. The adapter gets this fragment as its OnOptionSelectedListener, which is how taps
     * reach onOptionSelected.
     */
    private void setupRecyclerView(View v) {
        this.recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        // Passing false for reverseLayout keeps index 0, the none entry, at the start of the row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        loadOptions();
        this.adapter = new OptionAdapter2(this.activity, this.options, true).setListener(this);
        // The adapter is set last, so the list first draws with none already checked.
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Callable before the view exists. In that case only selectedType is reset, because adapter
     * and recyclerView are both set in setupRecyclerView.
     */
    public void resetSelection() {
        // The list shows "none" again, so choosing the last preset again must apply it.
        this.selectedType = 0;
        // Read once into a local, so the null check and the call use the same reference.
        OptionAdapter2 optionAdapter = this.adapter;
        if (optionAdapter != null) {
            optionAdapter.resetSelection();
            // Scrolls back to index 0, where the none entry sits.
            this.recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Returns this so the call can be chained after the constructor; passing null stops all
     * notifications.
     */
    public WarpFragment setListener(ToolListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Every case follows one pattern: if the type differs from selectedType, store it, call
     * checkOption, then call the ToolListener method for that type. For example, tapping chipmunk
     * (8) twice calls onChipmunkSelected once, because the second tap finds selectedType already
     * 8. selectedType is stored before the listener check, so a choice made with no listener still
     * blocks a repeat later.
     */
    @Override
    public void onOptionSelected(int type) {
        switch (type) {
            // Going back to none calls onNoneSelected only if another type was active.
            case 0:
                // Right after creation or resetSelection, selectedType is already 0, so a none tap
                // then does nothing.
                if (this.selectedType != 0) {
                    this.selectedType = 0;
                    checkOption(0);
                    // The inner and outer returns end the same way; the listener call is the only
                    // difference between the two paths.
                    if (this.listener != null) {
                        this.listener.onNoneSelected();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                if (this.selectedType != 1) {
                    this.selectedType = 1;
                    checkOption(1);
                    if (this.listener != null) {
                        this.listener.onAlienSelected();
                        return;
                    }
                    return;
                }
                return;
            case 2:
                if (this.selectedType != 2) {
                    this.selectedType = 2;
                    checkOption(2);
                    if (this.listener != null) {
                        this.listener.onAlien2Selected();
                        return;
                    }
                    return;
                }
                return;
            case 3:
                if (this.selectedType != 3) {
                    this.selectedType = 3;
                    checkOption(3);
                    if (this.listener != null) {
                        this.listener.onFisheyeSelected();
                        return;
                    }
                    return;
                }
                return;
            case 4:
                if (this.selectedType != 4) {
                    this.selectedType = 4;
                    checkOption(4);
                    if (this.listener != null) {
                        this.listener.onFrankensteinSelected();
                        return;
                    }
                    return;
                }
                return;
            case 5:
                if (this.selectedType != 5) {
                    this.selectedType = 5;
                    checkOption(5);
                    if (this.listener != null) {
                        this.listener.onTerminatorSelected();
                        return;
                    }
                    return;
                }
                return;
            case 6:
                if (this.selectedType != 6) {
                    this.selectedType = 6;
                    checkOption(6);
                    if (this.listener != null) {
                        this.listener.onAnimeSelected();
                        return;
                    }
                    return;
                }
                return;
            case 7:
                if (this.selectedType != 7) {
                    this.selectedType = 7;
                    checkOption(7);
                    if (this.listener != null) {
                        this.listener.onBlockheadSelected();
                        return;
                    }
                    return;
                }
                return;
            case 8:
                if (this.selectedType != 8) {
                    this.selectedType = 8;
                    checkOption(8);
                    if (this.listener != null) {
                        this.listener.onChipmunkSelected();
                        return;
                    }
                    return;
                }
                return;
            case 9:
                if (this.selectedType != 9) {
                    this.selectedType = 9;
                    checkOption(9);
                    if (this.listener != null) {
                        this.listener.onChipmunk2Selected();
                        return;
                    }
                    return;
                }
                return;
            case 10:
                if (this.selectedType != 10) {
                    this.selectedType = 10;
                    checkOption(10);
                    if (this.listener != null) {
                        this.listener.onChubbySelected();
                        return;
                    }
                    return;
                }
                return;
            case 11:
                if (this.selectedType != 11) {
                    this.selectedType = 11;
                    checkOption(11);
                    if (this.listener != null) {
                        this.listener.onCrazySmileSelected();
                        return;
                    }
                    return;
                }
                return;
            case 12:
                // Elephant is type 12 here, as in getWarpPoints, and its option sits at index 12.
                if (this.selectedType != 12) {
                    this.selectedType = 12;
                    checkOption(12);
                    if (this.listener != null) {
                        this.listener.onElephantSelected();
                        return;
                    }
                    return;
                }
                return;
            case 13:
                if (this.selectedType != 13) {
                    this.selectedType = 13;
                    checkOption(13);
                    if (this.listener != null) {
                        this.listener.onEtSelected();
                        return;
                    }
                    return;
                }
                return;
            case 14:
                if (this.selectedType != 14) {
                    this.selectedType = 14;
                    checkOption(14);
                    if (this.listener != null) {
                        this.listener.onFatSelected();
                        return;
                    }
                    return;
                }
                return;
            case 15:
                if (this.selectedType != 15) {
                    this.selectedType = 15;
                    checkOption(15);
                    if (this.listener != null) {
                        this.listener.onGrimySelected();
                        return;
                    }
                    return;
                }
                return;
            case 16:
                if (this.selectedType != 16) {
                    this.selectedType = 16;
                    checkOption(16);
                    if (this.listener != null) {
                        this.listener.onJokerSelected();
                        return;
                    }
                    return;
                }
                return;
            case 17:
                if (this.selectedType != 17) {
                    this.selectedType = 17;
                    checkOption(17);
                    if (this.listener != null) {
                        this.listener.onNosySelected();
                        return;
                    }
                    return;
                }
                return;
            case 18:
                if (this.selectedType != 18) {
                    this.selectedType = 18;
                    checkOption(18);
                    if (this.listener != null) {
                        this.listener.onRoundSelected();
                        return;
                    }
                    return;
                }
                return;
            case 19:
                if (this.selectedType != 19) {
                    this.selectedType = 19;
                    checkOption(19);
                    if (this.listener != null) {
                        this.listener.onSadSelected();
                        return;
                    }
                    return;
                }
                return;
            case 20:
                if (this.selectedType != 20) {
                    this.selectedType = 20;
                    checkOption(20);
                    if (this.listener != null) {
                        this.listener.onSkinnySelected();
                        return;
                    }
                    return;
                }
                return;
            case 21:
                // Stretch, 21, is the highest type. A new preset would take 22 and would need a
                // case here, a case in getWarpPoints and a new last entry in loadOptions.
                if (this.selectedType != 21) {
                    this.selectedType = 21;
                    checkOption(21);
                    if (this.listener != null) {
                        this.listener.onStretchSelected();
                        return;
                    }
                    return;
                }
                return;
            // Numbers outside 0 to 21 leave selectedType unchanged and notify nobody.
            default:
                return;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // pageType comes from BaseFragment and is set before inflation; PAGE_TYPE_3 is the value
        // used for this fragment.
        this.pageType = PAGE_TYPE_3;
        // Uses the shared recycler layout; setupRecyclerView later looks up R.id.recyclerview
        // inside it.
        return inflater.inflate(R.layout.fragment_recycerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the view passed in already holds the RecyclerView and
        // getString can be used.
        setupRecyclerView(view);
    }

    /**
     * Returns a non-null tag only for types 0 to 5, the first six entries; every other type gets
     * null.
     */
    private String getOptionTag(int type) {
        if (!(type == 0 || type == 1 || type == 2 || type == 3 || type == 4 || type == 5)) {
            return null;
        }
        return "";
    }
}
