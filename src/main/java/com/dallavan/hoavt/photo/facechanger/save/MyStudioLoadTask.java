/*
 * GalleryUtils.loadStudioImages runs on the background thread, and its list is passed to the
 * callback on the main thread in onPostExecute. setCallback returns the task so it can be chained
 * before execute. If no callback is set by the time the task finishes, the list is dropped.
 */
package com.dallavan.hoavt.photo.facechanger.save;

import android.content.Context;
import android.os.AsyncTask;

import com.dallavan.hoavt.photo.facechanger.models.ItemMyStudio;
import com.dallavan.hoavt.photo.facechanger.util.GalleryUtils;

import java.util.ArrayList;

/**
 * Loads the studio image list off the main thread and passes it to the callback, if one is set.
 */
public class MyStudioLoadTask extends AsyncTask<Void, Void, ArrayList<ItemMyStudio>> {

    private Context context;
    private MyStudioLoadCallback callback;

    /**
     * The context is held for the task's lifetime and is used only for the studio image query.
     */
    public MyStudioLoadTask(final Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected ArrayList<ItemMyStudio> doInBackground(final Void... params) {
        return GalleryUtils.loadStudioImages(context);
    }

    @Override
    protected void onPostExecute(final ArrayList<ItemMyStudio> itemMyStudios) {
        if (callback != null)
            callback.onMyStudioLoaded(itemMyStudios);
    }

    public MyStudioLoadTask setCallback(final MyStudioLoadCallback callback) {
        this.callback = callback;
        return this;
    }

    public interface MyStudioLoadCallback {
        void onMyStudioLoaded(final ArrayList<ItemMyStudio> itemMyStudios);
    }
}
