/*
 * Splits tag catalogs into pages of at most eight tags and stores the results in TMUserCenter,
 * both as lists and as JSON maps keyed by catalog sid. toMap and toMapPage parse those JSON
 * strings back into maps, so they expect the format that changeTagForHitTag writes.
 */
package com.callenor.tweemee.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravotix.android.spruce.jsonhandler.JsonHandler;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.service.models.TypePageInfo;
import com.callenor.tweemee.service.models.base.TagCatalog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 将接口返回的数据拆分成小model
 */
public class TagUtile {

    /**
     * tag标签处理：按每页8个拆分tag分类，并保存到TMUserCenter
     * @param tagTypeList tag分类列表
     */
    public static void changeTagForHitTag(List<TagCatalog> tagTypeList) {
        ArrayList<TagCatalog> resultTagType = new ArrayList<TagCatalog>();
        ArrayList<TypePageInfo> typeTagName = new ArrayList<>();
        HashMap<String,TagCatalog> map = new HashMap<String,TagCatalog>();
        HashMap<String,TypePageInfo> map1 = new HashMap<>();

        if(ViewModelUtiles.isListHasData(tagTypeList)) {
            for (int i = 0; i < tagTypeList.size(); i++) {
                TagCatalog tagType = tagTypeList.get(i);

                TypePageInfo typePage = new TypePageInfo();
                typePage.name = tagType.name;
                // The page count is the ceiling of tags/8: 19 tags give 19/8 = 2, plus one for the
                // remainder of 3, so 3 pages; a catalog with no tags gets 0 pages.
                typePage.pageSum = tagType.tags.size() / 8;
                typePage.sid = tagType.sid;

                if(tagType.tags.size() % 8 != 0){
                    typePage.pageSum += 1;
                }
                typeTagName.add(typePage);


                for (int j = 0; j < tagType.tags.size(); j++) {
                    // A new page starts at index 0, 8, 16 and so on, copying the catalog's name
                    // and sid; each following tag goes into the last page added, so 19 tags become
                    // pages of 8, 8 and 3.
                    if (j % 8 == 0) {
                        TagCatalog newTagType = new TagCatalog();

                        newTagType.name = tagType.name;
                        newTagType.sid = tagType.sid;
                        newTagType.tags = new ArrayList<>();
                        resultTagType.add(newTagType);
                    }

                    TagCatalog tempTagType = resultTagType.get(resultTagType.size() - 1);
                    tempTagType.tags.add(tagType.tags.get(j));
                }
            }

            if (tagTypeList.size() > 0) {



                    // Every page of a catalog shares its sid, so each later page replaces the
                    // earlier one and the map keeps only the last page per catalog; the same holds
                    // for catalogs that repeat a sid.
                    for(int  i = 0; i < resultTagType.size(); i++){
                        map.put(resultTagType.get(i).sid,resultTagType.get(i));
                    }

                    for(int  i = 0; i < typeTagName.size(); i++){
                        map1.put(typeTagName.get(i).sid,typeTagName.get(i));
                    }

                // Both maps are stored as JSON strings, while the page list, the page info and the
                // unchanged input list are stored as objects.
                Gson gson = new Gson();

                    String jsonStr = gson.toJson(map);

                    String jsonStr1 = gson.toJson(map1);

                TMUserCenter.getInstance().setTagMap(jsonStr);
                TMUserCenter.getInstance().setTagMapPage(jsonStr1);
                TMUserCenter.getInstance().setTagsFromLocal(resultTagType);
                TMUserCenter.getInstance().setTypePageInfo(typeTagName);
                TMUserCenter.getInstance().setTagsFromNet(tagTypeList);
            }
        } else {
            // For a null or empty input, the lists are reset to empty and the input itself is
            // stored, but the JSON map strings are left as they were.
            TMUserCenter.getInstance().setTagsFromLocal(resultTagType);
            TMUserCenter.getInstance().setTypePageInfo(typeTagName);
            TMUserCenter.getInstance().setTagsFromNet(tagTypeList);
        }
    }

    public static Map<String,TagCatalog> toMap(String objectStr) {
        // The anonymous TypeToken subclass keeps the generic Map<String, TagCatalog> type, so the
        // JSON values are built as TagCatalog objects; any parse failure is printed and null is
        // returned.
        Type resultType = new TypeToken<Map<String, TagCatalog>>() {}.getType();
        Map<String, TagCatalog> resultObject = null;
        try {
            resultObject = JsonHandler.jsonToMap(objectStr, resultType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultObject;
    }

    public static  Map<String,TypePageInfo> toMapPage(String objectStr) {
        // Works like toMap, but for the per-catalog page info.
        Type resultType = new TypeToken<Map<String, TypePageInfo>>() {}.getType();
        Map<String, TypePageInfo> resultObject = null;
        try {
            resultObject = JsonHandler.jsonToMap(objectStr, resultType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultObject;
    }

}
