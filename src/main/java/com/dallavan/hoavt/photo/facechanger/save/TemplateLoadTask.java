/*
 * Builds the collage template catalogue from assets on a background thread. doInBackground reads
 * template_info.xml, and for each circle, shape, square or magazine tag it reads the attributes
 * size_1 to size_MAX_COLLAGE_IMAGE. size_N is the number of templates for N photos, and
 * loadTemplates creates those models and parses each one's SVG. The models go into two shared
 * maps, one keyed by type and photo count and one by type alone, and the callback receives both on
 * the main thread. Any XML or I/O failure leaves both maps null.
 */
package com.dallavan.hoavt.photo.facechanger.save;

import android.content.Context;
import android.os.AsyncTask;

import com.dallavan.hoavt.photo.facechanger.models.photocollage.TemplateModel;
import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.me.hoavt.photo.collageview.helpers.svg.SVGItem;
import com.me.hoavt.photo.collageview.helpers.svg.SvgParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TemplateLoadTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private Map<String, List<TemplateModel>> templatesByKey;
    private Map<String, List<TemplateModel>> templatesByType;
    private TemplateLoadCallback callback = null;

    public TemplateLoadTask(final Context context) {
        this.context = context;
    }

    /**
     * Builds the key for one type and photo count; type 2 with 3 photos gives "2_h_3".
     */
    private String buildKey(final int layoutType, final int photoCount) {
        return layoutType + "_h_" + photoCount;
    }

    /**
     * Parses one SVG asset by its path; a failed open or parse is thrown to the caller.
     */
    public static SVGItem loadSvg(Context context, final String filePath) throws IOException, XmlPullParserException {
        InputStream inputStream = context.getAssets().open(filePath);
        Logger.debug("FILEPATH " + filePath);
        SVGItem svgItem = SvgParser.parseStream(inputStream);

        inputStream.close();

        return svgItem;
    }

    private void parseTemplateInfo(final Context context, final int ratio) throws XmlPullParserException, IOException {
        XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();

        InputStream inputStream = context.getAssets().open("template_info.xml");
        xmlPullParser.setInput(new InputStreamReader(inputStream));

        // The namespace read at the start of the document is reused for every attribute lookup.
        String nameSpace = xmlPullParser.getNamespace();
        int eventType = xmlPullParser.getEventType();
        int templateType;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = xmlPullParser.getName();
                // Template type codes; 1 marks an unknown tag
                switch (tagName) {
                    case "circle":
                        templateType = TemplateModel.TEMPLATE_CIRCLE;
                        break;
                    case "shape":
                        templateType = TemplateModel.TEMPLATE_SHAPE;
                        break;
                    case "square":
                        templateType = TemplateModel.TEMPLATE_SQUARE;
                        break;
                    case "magazine":
                        templateType = TemplateModel.TEMPLATE_MAGAZINE;
                        break;
                    default:
                        templateType = TemplateModel.TEMPLATE_NONE;
                }

                if (templateType != TemplateModel.TEMPLATE_NONE) {
                    String sizeVal;
                    int sizeValInt;
                    // index is incremented inside the attribute name, so the loop reads size_1
                    // through size_MAX_COLLAGE_IMAGE and passes the 1-based value on as the photo
                    // count.
                    for (int index = 0; index < TemplateModel.MAX_COLLAGE_IMAGE; ) {
                        sizeVal = xmlPullParser.getAttributeValue(nameSpace, "size_" + (++index));
                        Logger.debug("sizeVal = " + sizeVal + ", templateType = " + templateType);
                        // Each size_N attribute must be present and a decimal integer for parseInt
                        // to succeed.
                        sizeValInt = Integer.parseInt(sizeVal);
                        loadTemplates(context, ratio, templateType, index, sizeValInt);
                    }
                }
            }
            eventType = xmlPullParser.next();
        }

        inputStream.close();
    }

    private void clearResults() {
        templatesByKey = null;
        templatesByType = null;
    }

    @Override
    protected Void doInBackground(final Void... voids) {
        // Fresh maps are made on each run, and loadTemplates fills them as the XML is parsed.
        templatesByKey = new HashMap<>();
        templatesByType = new HashMap<>();

        try {
            // Only TEMPLATE_RATIO_11 is parsed, and that ratio is stored on every model.
            parseTemplateInfo(context, TemplateModel.TEMPLATE_RATIO_11);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // Nulling both maps discards any templates built before the failure, so the callback
            // receives null maps.
            clearResults();
        } catch (IOException e) {
            e.printStackTrace();
            clearResults();
        }

        return null;
    }

    /**
     * Returns an empty list without loading anything when the maps are null. Otherwise it appends
     * size models to the existing list for this type and photo count, so repeated calls for the
     * same key keep adding to that list.
     */
    public List<TemplateModel> loadTemplates(final Context context, final int ratio, final int type, final int photoCount, final int size) throws IOException, XmlPullParserException {
        String key = buildKey(type, photoCount);

        if (templatesByKey == null) {
            return new ArrayList<>();
        }

        List<TemplateModel> templates = templatesByKey.get(key);

        if (templates == null) {
            templates = new ArrayList<>();
            templatesByKey.put(key, templates);
        }

        // The per-type map uses the type's decimal string as its key, for example "2".
        List<TemplateModel> templatesByAllType = templatesByType.get(type + "");
        if (templatesByAllType == null) {
            templatesByAllType = new ArrayList<>();
            templatesByType.put(type + "", templatesByAllType);
        }

        for (int index = 0; index < size; index++) {
            // Template file numbers are 1-based: index 0 gives getFileNameBy(type, 1).
            TemplateModel model = new TemplateModel(ratio, type, photoCount, TemplateModel.getFileNameBy(type, index + 1));

            // Magazine templates
            if (type == TemplateModel.TEMPLATE_MAGAZINE) {
                // Magazine thumbnails use the same 1-based numbering, for example
                // ic_magazine_1.png, while childIndex keeps the 0-based position.
                model.magazineFileName = "ic_magazine_" + (index + 1) + ".png";
                model.childIndex = index;
            }

            // Any SVG that fails to load is thrown out of this method and ends the whole parse
            // through the catch blocks in doInBackground.
            model.setItem(loadSvg(context, model.getTemplatePath()));
            templates.add(model);
        }

        // The per-type list also receives this key's templates, so one model sits in both maps.
        templatesByAllType.addAll(templates);

        return templates;
    }

    @Override
    protected void onPostExecute(final Void aVoid) {
        if (callback != null) {
            callback.onTemplatesLoaded(templatesByKey, templatesByType);
        }
    }

    public TemplateLoadTask setCallback(final TemplateLoadCallback callback) {
        this.callback = callback;
        return this;
    }

    public interface TemplateLoadCallback {
        void onTemplatesLoaded(final Map<String, List<TemplateModel>> templatesByKey,
                               final Map<String, List<TemplateModel>> templatesByType);
    }
}
