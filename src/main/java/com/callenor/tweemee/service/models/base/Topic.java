/*
 * Describes a topic: cost, counts, flags and timestamps as Strings, plus a list of TagCatalog
 * groups that can each hold tags.
 */
package com.callenor.tweemee.service.models.base;

import java.io.Serializable;
import java.util.List;

public class Topic implements Serializable {
    private static final long serialVersionUID = 1L;

    public String sid, meeCost, icon, descr, totalContent, name, recommended, createdDatetime, hotted;
    public String fitToAllCatalogs;
    public String canPublish;


    /**
     * Unlike TagCatalog.tags, this list starts null, so callers must check it before iterating or
     * adding.
     */
    public List<TagCatalog> tagCatalogs;


    @Override
    public String toString() {
        return "Topic [sid=" + sid + ", meeCost=" + meeCost + ", icon=" + icon + ", descr=" + descr + ", totalContent=" + totalContent + ", name=" + name + ", recommended=" + recommended + ", createdDatetime=" + createdDatetime + ", tagCatalogs=" + tagCatalogs + ", hotted=" + hotted + ", fitToAllCatalogs=" + fitToAllCatalogs + ", canPublish="+ canPublish+"]";
    }
}
