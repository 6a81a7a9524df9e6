// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by any registry):
// a parsed animation; this stand-in keeps only the source name and its bytes.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final String mName;
    private final byte[] mData;

    SVGAVideoEntity(String name, byte[] data) {
        mName = name;
        mData = data;
    }
}
