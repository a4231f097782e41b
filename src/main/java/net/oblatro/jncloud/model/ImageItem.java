/*
 * MediaItem for a set of images; the constructor sets type to TYPE_IMAGE and starts an empty list,
 * so images is never null unless reassigned. TAG.IMAGES adds the key for that list.
 */
package net.oblatro.jncloud.model;

import java.util.ArrayList;
import java.util.List;

public class ImageItem extends MediaItem {

    private static final long serialVersionUID = -5952192384197939904L;
    
    public List<String> images;
    
    public ImageItem() {
        type = TYPE_IMAGE;
        images = new ArrayList<String>();
    }

    public interface TAG {
        String IMAGES = "images";
    }
}
