/*
 * MediaItem for a video; the constructor sets type to TYPE_VIDEO, and TAG.URL names the key for
 * url.
 */
package net.oblatro.jncloud.model;

public class VideoItem extends MediaItem {

    private static final long serialVersionUID = 7876897636659392863L;
    
    public String url;

    public VideoItem() {
        type = TYPE_VIDEO;
    }
    
    public interface TAG {
        String URL = "url";
    }
}
