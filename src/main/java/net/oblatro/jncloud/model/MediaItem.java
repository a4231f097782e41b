/*
 * Serializable base for scanned content, identified by type, id and title, and stored whole in a
 * History column. Subclasses set type in their constructors, and each TAG interface lists the key
 * names for these fields.
 */
package net.oblatro.jncloud.model;

import java.io.Serializable;

public class MediaItem implements Serializable {
    
    private static final long serialVersionUID = -8860885122395661141L;
    
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_LINK = 3;
    
    /**
     * A plain MediaItem leaves this at 0, which matches none of the TYPE constants.
     */
    public int type;
    
    public long id;

    public String title;
    
    public interface TAG {
        String TYPE = "type";
        String ID = "id";
        String TITLE = "title";
    }
}
