// Stand-in for PanoramaGL's PLJSONLoader: keeps the address of a panorama's JSON description
// ("res://raw/..." names a raw resource) and the base address of its images.
package com.tortelio.loaders;

public class PLJSONLoader implements PLILoader {

    public final String url;
    public final String imagesUrl;

    public PLJSONLoader(String url, String imagesUrl) {
        this.url = url;
        this.imagesUrl = imagesUrl;
    }
}
