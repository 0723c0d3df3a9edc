/*
 * Builds the in-memory sticker catalogue: nine groups of sticker entries named by index, plus one
 * cover entry per group, delivered together to the callback on the main thread. Only file names
 * and group numbers are recorded, and no image is read here. loadStickers is public and can also
 * be called directly; it rebuilds both lists each time.
 */
package com.dallavan.hoavt.photo.facechanger.save;

import android.content.Context;
import android.os.AsyncTask;

import com.dallavan.hoavt.photo.facechanger.models.photocollage.StickerModel;

import java.util.ArrayList;
import java.util.List;

public class StickerLoadTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private ArrayList<StickerModel> stickers;
    private ArrayList<List<StickerModel>> stickerGroups;
    private StickerLoadCallback callback = null;

    public static String stickerFolder = "stickers/";

    public StickerLoadTask(Context context) {
        this.context = context;
        stickers = new ArrayList<>();
        stickerGroups = new ArrayList<>();
    }

    private void clearLists() {
        stickers = null;
        stickerGroups = null;
    }

    @Override
    protected Void doInBackground(final Void... voids) {
        loadStickers();
        return null;
    }

    /**
     * Null lists are recreated first, so the call still works on a task whose lists were cleared.
     */
    public void loadStickers() {
        if (stickers == null) {
            stickers = new ArrayList<>();
        }

        if (stickerGroups == null) {
            stickerGroups = new ArrayList<>();
        }

        // Clearing before rebuilding keeps a second call from doubling the cover list.
        stickers.clear();
        stickerGroups.clear();
        // The groups are built in a fresh list that replaces stickerGroups at the end, so anyone
        // holding the old list reference is left with an emptied list.
        ArrayList<List<StickerModel>> groups = new ArrayList<>();

        // Group sizes are 7, 7, 7, 6, 7, 5, 7, 6 and 7, which is 59 stickers in all. Group 5, for
        // example, gets 0.png to 4.png, each tagged with group number 5.
        for (int i = 0; i < 9; i++) {
            List<StickerModel> stickerList = new ArrayList<>();
            if (i == 0) {
                for (int number = 0; number < 7; number++) {
                    stickerList.add(new StickerModel(number + ".png", i));
                }
                groups.add(stickerList);
            } else if (i == 1) {
                for (int number = 0; number < 7; number++) {
                    stickerList.add(new StickerModel(number + ".png", i));
                }
                groups.add(stickerList);
            } else if (i == 2) {
                for (int number = 0; number < 7; number++) {
                    stickerList.add(new StickerModel(number + ".png", i));
                }
                groups.add(stickerList);
            } else if (i == 3) {
                for (int number = 0; number < 6; number++) {
                    stickerList.add(new StickerModel(number + ".png", i));
                }
                groups.add(stickerList);
            } else if (i == 4) {
                for (int number = 0; number < 7; number++) {
                    stickerList.add(new StickerModel(number + ".png", i));
                }
                groups.add(stickerList);
            } else if (i == 5) {
                for (int number = 0; number < 5; number++) {
                    stickerList.add(new StickerModel(number + ".png", i));
                }
                groups.add(stickerList);
            } else if (i == 6) {
                for (int number = 0; number < 7; number++) {
                    stickerList.add(new StickerModel(number + ".png", i));
                }
                groups.add(stickerList);
            } else if (i == 7) {
                for (int number = 0; number < 6; number++) {
                    stickerList.add(new StickerModel(number + ".png", i));
                }
                groups.add(stickerList);
            } else if (i == 8) {
                for (int number = 0; number < 7; number++) {
                    stickerList.add(new StickerModel(number + ".png", i));
                }
                groups.add(stickerList);
            }

            // Each group's first file, 0.png, becomes its cover, so stickers holds nine entries in
            // group order.
            stickers.add(new StickerModel("0.png", i));
        }

        stickerGroups = groups;
    }

    /**
     * The callback receives both lists; without a callback, the results stay only in the task's
     * fields.
     */
    @Override
    protected void onPostExecute(final Void aVoid) {
        if (callback != null) {
            callback.onStickersLoaded(stickers, stickerGroups);
        }
    }

    public StickerLoadTask setCallback(final StickerLoadCallback callback) {
        this.callback = callback;
        return this;
    }

    public interface StickerLoadCallback {
        void onStickersLoaded(final ArrayList<StickerModel> stickers,
                              final ArrayList<List<StickerModel>> stickerGroups);
    }


}
