/*
 * A named group of tags whose sid, name and tags start empty rather than null.
 */
package com.callenor.tweemee.service.models.base;

import java.io.Serializable;
import java.util.ArrayList;

public class TagCatalog implements Serializable {
    private static final long serialVersionUID = 1L;

    public String sid = "", name = "";
    /**
     * Each instance gets its own new list, so adding tags never affects another catalog.
     */
    public ArrayList<Tag> tags = new ArrayList<Tag>();
    @Override
    public String toString() {
        return "TagType [sid=" + sid + ", name=" + name + ", tags=" + tags + "]";
    }

}
