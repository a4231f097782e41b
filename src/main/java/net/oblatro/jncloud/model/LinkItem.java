/*
 * MediaItem for a web link; the constructor sets type to TYPE_LINK, and TAG.URL names the key for
 * url.
 */
package net.oblatro.jncloud.model;

public class LinkItem extends MediaItem {

    private static final long serialVersionUID = -6929747456106806086L;
    
    public String url;
    
    public LinkItem() {
        type = TYPE_LINK;
    }
    
    public interface TAG {
        String URL = "url";
    }
}
