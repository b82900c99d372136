/*
 * Keeps process-wide caches of sort items, one per entity kind, and answers per-category publish
 * order lookups from them. putEntity and putEntityList build a type-specific item from an entity
 * and store it under its content id. Each item gets a fresh map of category id to publish order
 * index. removeEntity, removeEntityList and removeEntityByID drop entries by content id. The
 * string form of getPublishOrderIndex reads back from the same maps. The maps are static, so every
 * caller in the process shares them, and no call order is required.
 */
package com.huawei.xtvmw.dataaccess.util;

import com.huawei.iptvmw.facade.bean.info.Category;
import com.huawei.iptvmw.facade.bean.info.Channel;
import com.huawei.iptvmw.facade.bean.info.Content;
import com.huawei.iptvmw.facade.bean.info.MixedChannelRelation;
import com.huawei.iptvmw.facade.bean.info.Playbill;
import com.huawei.iptvmw.facade.bean.info.PublishRelation;
import com.huawei.iptvmw.facade.bean.info.VAS;
import com.huawei.iptvmw.facade.bean.info.VOD;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.dataaccess.SortAware;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.ArrayUtils;
import org.springframework.util.CollectionUtils;

/**
 * Process-wide caches of sort items, one map per entity kind, each keyed by content id.
 * ConcurrentHashMap rejects null keys and values, so an entity with a null content id makes put or
 * remove throw NullPointerException.
 */
public class CategorySortHelp
{

    /**
     * Filled only by putCategory. Each value is a CateSortItem holding the category's display
     * order index and its own id.
     */
    private static Map<String, SortAware> cateSortMap = new ConcurrentHashMap<String, SortAware>();

    private static Map<String, SortAware> vodSortMap = new ConcurrentHashMap<String, SortAware>();

    private static Map<String, SortAware> channelSortMap = new ConcurrentHashMap<String, SortAware>();

    private static Map<String, SortAware> playbillSortMap = new ConcurrentHashMap<String, SortAware>();
    
    /**
     * Private with no getter of its own, so VAS items are read only through
     * getPublishOrderIndex(String, String).
     */
    private static Map<String, SortAware> vasSortMap = new ConcurrentHashMap<String, SortAware>();

    /**
     * Returns null when the id has not been cached.
     */
    public static SortAware getvodSortItem(String contentid)
    {
        return vodSortMap.get(contentid);
    }

    public static SortAware getchannelSortItem(String contentid)
    {
        return channelSortMap.get(contentid);
    }

    public static SortAware getplaybillSortItem(String contentid)
    {
        return playbillSortMap.get(contentid);
    }

    public static SortAware getCatSortItem(String cateid)
    {
        return cateSortMap.get(cateid);
    }

    /**
     * Dispatches on runtime type; unrecognised entity types are ignored. A later put for the same
     * content id replaces the earlier item.
     */
    public static void putEntity(Entity e)
    {
        // A null entity fails every instanceof check and is ignored, like an unknown type.
        if (e instanceof VOD)
        {
            
            putVod((VOD)e);
            
            return; 
        }
        if (e instanceof Category)
        {
            
            putCategory((Category)e);
            
            return;
        }
        if (e instanceof Channel)
        {
            
            putChannel((Channel)e);
            
            return;
        }
        if (e instanceof Playbill)
        {
            
            putPlaybill((Playbill)e);
            return;            
        }
        if (e instanceof VAS)
        {
            
            putVas((VAS)e);
            return;            
        }

    }

    private static void putVod(VOD vod)
    {
        String contentid = vod.getContentId();
        String vodname1 = vod.getNamelang1();
        String vodname2 = vod.getNamelang2();
        String starttime = vod.getStartTime();
        // Concatenating with "" turns the visit count into text, and VODSortItem stores every sort
        // key as a String.
        String visittimes = vod.getVisitTimes() + "";        
        // The map from getPublishOrderIndex is built fresh for this entity and passed into the
        // item, so no two cached items share one.
        SortAware sortitem = new VODSortItem(contentid, vodname1, vodname2, starttime, visittimes, getPublishOrderIndex(vod));
        vodSortMap.put(contentid, sortitem);
    }

    private static void putCategory(Category c)
    {
        String contentid = c.getContentId();
        // The display order index is stored as text, for example 7 becomes "7".
        String orderindex = c.getDisplayOrderIndex() + "";
        SortAware sortitem = new CateSortItem(orderindex, contentid);
        cateSortMap.put(contentid, sortitem);
    }

    private static void putChannel(Channel channel)
    {
        String contentid = channel.getContentId();
        String channelIndex = channel.getChannelIndex();
        String contentIndex = "0";
        // contentIndex stays "0" when no relation is returned.
        MixedChannelRelation mx = channel.getDefaultMixedChannelRelation("0");
        if (null != mx)
        {
            contentIndex = mx.getContentIndex();
        }
        SortAware sortitem = new ChannelSortItem(contentIndex, channelIndex, getPublishOrderIndex(channel));
        channelSortMap.put(contentid, sortitem);
    }

    private static void putPlaybill(Playbill p)
    {
        String contentid = p.getContentId();
        String starttime = p.getStartTime();
        SortAware sortitem = new PlaybillSortItem(starttime, contentid, getPublishOrderIndex(p));
        playbillSortMap.put(contentid, sortitem);
    }
    
    private static void putVas(VAS vas)
    {
        // The VAS item is keyed by its content id only; it carries no start time or index of its
        // own.
        VasSortItem item = new VasSortItem(vas.getContentId(), getPublishOrderIndex(vas));
        vasSortMap.put(vas.getContentId(), item);
    }
    
    /**
     * Maps category id to the publish order index in that category. If two relations share a
     * category id, the later one wins. With no publish relations the map is empty.
     */
    private static Map<String, String> getPublishOrderIndex(Content c)
    {
        Map<String, String> publishOrderIndex = new HashMap<String, String>();
        PublishRelation[] prs = c.getPublishRelations();
        if(!ArrayUtils.isEmpty(prs))
        {
            for(PublishRelation pr : prs)
            {
                // String.valueOf turns the order index into the text that the sort items return
                // for "publishorderindex".
                publishOrderIndex.put(pr.getCategoryId(), String.valueOf(pr.getOrderIndex()));
            }
        }
        return publishOrderIndex;
        
    }
    
    

    /**
     * A null or empty list does nothing. Null elements inside the list are skipped by putEntity's
     * instanceof checks.
     */
    public static void putEntityList(List<Entity> entityList)
    {
        if (CollectionUtils.isEmpty(entityList))
        {
            return;
        }
        for (Entity e : entityList)
        {
            putEntity(e);
        }
    }

    public static void removeEntity(Entity e)
    {
        // The VOD, Category and Channel branches return after one removal.
        if (e instanceof VOD)
        {
            vodSortMap.remove(((VOD)e).getContentId());
            return;
        }
        if (e instanceof Category)
        {
            Category c = (Category)e;
            cateSortMap.remove(c.getContentId());
            return;
        }
        if (e instanceof Channel)
        {
            channelSortMap.remove(((Channel)e).getContentId());
            return;
        }
        // This branch has no return, so the VAS check below still runs; an entity is removed from
        // each map whose type it matches.
        if (e instanceof Playbill)
        {
            playbillSortMap.remove(((Playbill)e).getContentId());
        }
        if (e instanceof VAS)
        {
            vasSortMap.remove(((VAS)e).getContentId());
        }
    }

    /**
     * A null or empty list does nothing. Null elements match no instanceof check and remove
     * nothing.
     */
    public static void removeEntityList(List<Entity> entityList)
    {
        if (CollectionUtils.isEmpty(entityList))
        {
            return;
        }
        for (Entity e : entityList)
        {
            removeEntity(e);
        }
    }

    /**
     * Matches the exact class, so a subclass of VOD, Channel and so on removes nothing.
     */
    public static void removeEntityByID(Class<?> type, String entityId)
    {
        // The checks are independent. A type matching none of the five classes leaves every map
        // unchanged.
        if (VOD.class.equals(type))
        {
            vodSortMap.remove(entityId);
        }
        if (Channel.class.equals(type))
        {
            channelSortMap.remove(entityId);
        }
        if (Playbill.class.equals(type))
        {
            playbillSortMap.remove(entityId);
        }
        if (Category.class.equals(type))
        {
            cateSortMap.remove(entityId);
        }
        if (VAS.class.equals(type))
        {
            vasSortMap.remove(entityId);
        }

    }
    
    // entityId has the form "<alias>,<id>"
    public static String getPublishOrderIndex(String entityId, String categoryId)
    {
        String publishOrderIndex = "";
        
        // The split is at the first comma. "vod,123" gives alias "vod" and id "123", and "vod,1,2"
        // gives id "1,2". With no comma, indexOf returns -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        int index = entityId.indexOf(",");
        
        String alias = entityId.substring(0, index);
        
        String id = entityId.substring(index+1);
        
        // An unknown alias, or an id missing from its map, returns the empty string. A cached item
        // without an index for the category returns "0" instead.
        if (alias.equals("vod"))
        {
            // The cast holds because putVod is the only writer to vodSortMap and it stores only
            // VODSortItem.
            VODSortItem sortItem = (VODSortItem)vodSortMap.get(id);
            // The item itself returns "0" when it has no order index for categoryId.
            publishOrderIndex = (null == sortItem) ? publishOrderIndex : sortItem.getSortField("publishorderindex",categoryId);
        }
        else if (alias.equals("channel"))
        {
            // putChannel stores only ChannelSortItem in this map.
            ChannelSortItem sortItem = (ChannelSortItem)channelSortMap.get(id);
            publishOrderIndex = (null == sortItem) ? publishOrderIndex : sortItem.getSortField("publishorderindex",categoryId);
        }
        else if (alias.equals("playbill"))
        {
            // putPlaybill stores only PlaybillSortItem in this map.
            PlaybillSortItem sortItem = (PlaybillSortItem)playbillSortMap.get(id);
            publishOrderIndex = (null == sortItem) ? publishOrderIndex : sortItem.getSortField("publishorderindex",categoryId);
        }
        else if (alias.equals("vas"))
        {
            // putVas stores only VasSortItem in this map.
            VasSortItem sortItem = (VasSortItem)vasSortMap.get(id);
            publishOrderIndex = (null == sortItem) ? publishOrderIndex : sortItem.getSortField("publishorderindex",categoryId);
        }
        
        return publishOrderIndex;
        
    }
   

    
}
