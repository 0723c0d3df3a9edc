/*
 * Reads an Android vector drawable, either a compiled XML resource or a raw XML stream, into an
 * SVGItem. It walks pull-parser events and collects the pathData of every path tag and the
 * viewport size from the vector tag. Both readers set pathCount at the end from the collected
 * strings, and only the stream reader also builds a Path from each string. scalePath is a separate
 * helper that resizes a Path in place.
 */
package com.me.hoavt.photo.collageview.helpers.svg;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SvgParser {

    private static final String TAG_PATH   = "path";
    private static final String TAG_VECTOR = "vector";

    private static final String ATTR_PATH_DATA       = "pathData";
    private static final String ATTR_VIEWPORT_WIDTH  = "viewportWidth";
    private static final String ATTR_VIEWPORT_HEIGHT = "viewportHeight";

    public static SVGItem parseResource(Resources resources, int resourceId) throws XmlPullParserException, IOException {

        int eventType;
        XmlResourceParser parser = resources.getXml(resourceId);

        // Skips the prolog so the parser sits on the root start tag, or on the document end if
        // there is none; the root's depth and namespace are taken from there.
        do {
            eventType = parser.next();
        } while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT);

        final SVGItem svgItem = new SVGItem();

        eventType = parser.getEventType();

        int eventTargetDepth = parser.getDepth() + 1;
        // The root's first attribute supplies the namespace used for every later attribute lookup.
        String namespace = parser.getAttributeNamespace(0);

        // The first pass handles the root start tag itself, so a root vector tag is read. The loop
        // stops at the end tag whose depth is below eventTargetDepth, which is the root's own end
        // tag.
        while (eventType != XmlPullParser.END_DOCUMENT && (parser.getDepth() >= eventTargetDepth || eventType != XmlPullParser.END_TAG)) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    switch (name) {
                        case TAG_PATH:
                            String pathData = parser.getAttributeValue(namespace, ATTR_PATH_DATA);
                            svgItem.pathData.add(pathData);
                            break;

                        case TAG_VECTOR:
                            // A missing viewport attribute yields -1.
                            svgItem.viewportWidth = parser.getAttributeFloatValue(namespace, ATTR_VIEWPORT_WIDTH, -1);
                            svgItem.viewportHeight = parser.getAttributeFloatValue(namespace, ATTR_VIEWPORT_HEIGHT, -1);
                            break;

                        default:
                            break;
                    }
                    break;
            }
            eventType = parser.next();
        }
        svgItem.pathCount = svgItem.pathData.size();
        parser.close();
        return svgItem;
    }

    public static SVGItem parseStream(InputStream svgStream) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();

        // A null encoding lets the parser detect it; the stream is not closed here, so the caller
        // owns it.
        xpp.setInput(svgStream, null);
        SVGItem svgItem = new SVGItem();
        String namespace = xpp.getNamespace();
        String pathData;
        String vpWidth;
        String vpHeight;

        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:

                    switch (xpp.getName()) {
                        case TAG_PATH:
                            pathData = xpp.getAttributeValue(namespace, ATTR_PATH_DATA);
                            svgItem.pathData.add(pathData);
                            // Each path adds both its string and a Path built from it, so pathData
                            // and paths stay index-aligned.
                            svgItem.paths.add(PathDataParser.createPath(pathData));
                            break;

                        case TAG_VECTOR:
                            vpWidth = xpp.getAttributeValue(namespace, ATTR_VIEWPORT_WIDTH);
                            vpHeight = xpp.getAttributeValue(namespace, ATTR_VIEWPORT_HEIGHT);
                            // Float.parseFloat throws if either viewport attribute is absent,
                            // since getAttributeValue then returns null.
                            svgItem.viewportWidth = Float.parseFloat(vpWidth);
                            svgItem.viewportHeight = Float.parseFloat(vpHeight);
                            break;
                    }
                    break;
            }
            eventType = xpp.next();
        }
        svgItem.pathCount = svgItem.pathData.size();
        return svgItem;
    }

    /**
     * Scales the Path in place about the centre of its exact bounds and returns the same instance.
     * For example, bounds 0..10 with scale 2 give centre 5 and new bounds -5..15.
     */
    public static Path scalePath(Path p, float scale) {
        Matrix matrix = new Matrix();
        RectF bounds = new RectF();
        p.computeBounds(bounds, true);
        matrix.setScale(scale, scale, bounds.centerX(), bounds.centerY());
        p.transform(matrix);
        return p;
    }
}
