package com.me.hoavt.photo.collageview.helpers.svg;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

public class PathDataParser {

    /**
     * Builds a Path from SVG path data such as "M0,0H10V10Z"; androidx core does the parsing.
     */
    public static Path createPath(String pathData) {
        // Malformed path data ends in a RuntimeException from PathParser, not an empty Path.
        return PathParser.createPathFromPathData(pathData);
    }
}
