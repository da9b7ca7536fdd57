/*
 * Picks the tile layout for one booth map: its directory, tile width and height, and the number of
 * tiles across and down. Parallel arrays from AppSetting are read when the object is created, and
 * setParams looks the given map number up in them and copies the results into the public fields.
 * When the arrays differ in length or the number is not listed, each value falls back to the
 * defaults here: an empty directory and zeros.
 */
package jp.qualevel.procguide.model;

import java.util.HashMap;

import jp.qualevel.procguide.util.AppSetting;

public class SessionBoothMapParam {

    private int _mapNo;

    /**
     * These are the fallback values. The public fields start with them and go back to them
     * whenever a lookup fails.
     */
    public static final String MAP_DIR = "";
    public static final int MAP_PART_WIDTH =
            0,
    MAP_PART_HEIGHT =
            0,
    WIDTH_PART_COUNT =
            0,
    HEIGHT_PART_COUNT =
            0;

    /**
     * Read once per instance, when the object is created. Index i of mapNumberParams belongs with
     * index i of each of the other five arrays.
     */
    private int[] mapNumberParams = AppSetting.mapNumber();
    private String[] mapDirParams = AppSetting.mapDir();
    private int[] mapPartWidthParams = AppSetting.mapPartWidth();
    private int[] mapPartHeightParams = AppSetting.mapPartHeight();
    private int[] widthPartsCountParams = AppSetting.widthPartsCount();
    private int[] heightPartsCountParams = AppSetting.heightPartsCount();

    /**
     * The fields callers read. They hold the defaults until setParams is called and are replaced
     * on every later call.
     */
    public String mapDir = MAP_DIR;
    public int mapPartWidth = MAP_PART_WIDTH;
    public int mapPartHeight = MAP_PART_HEIGHT;
    public int widthPartCount = WIDTH_PART_COUNT;
    public int heightPartCount = HEIGHT_PART_COUNT;

    /**
     * Does each lookup independently, so one misconfigured array resets only its own field to the
     * default while the others can still be found.
     */
    public void setParams(final int mapNo) {
        _mapNo = mapNo;
        mapDir = getMapDir(_mapNo);
        mapPartWidth = getMapPartWidth(_mapNo);
        mapPartHeight = getMapPartHeight(_mapNo);
        widthPartCount = getWidthPartsCount(_mapNo);
        heightPartCount = getHeightPartsCount(_mapNo);
    }

    private String getMapDir(final int mapNo) {
        // If the two arrays differ in length, their indexes can't be matched up, so the default is
        // returned without any lookup.
        if(mapNumberParams.length != mapDirParams.length) {
            return SessionBoothMapParam.MAP_DIR;
        }

        // Map number 0 is treated as map 1. Example: mapNo 0 looks up key 1.
        int convertedMapNo = mapNo == 0 ? 1 : mapNo;

        // The table is rebuilt on every call. If a map number appears twice, the later index
        // overwrites the earlier one.
        HashMap<Integer, String> map = new HashMap<>();
        for(int i = 0; i < mapNumberParams.length; i++) {
            map.put(mapNumberParams[i], mapDirParams[i]);
        }

        // Example: with numbers {1, 2} and directories {"a", "b"}, mapNo 0 gives "a", 2 gives "b"
        // and 3 gives the empty default.
        return map.containsKey(convertedMapNo) ? map.get(convertedMapNo) : SessionBoothMapParam.MAP_DIR;
    }

    private int getMapPartWidth(final int mapNo) {
        // Same scheme as getMapDir: a length check, mapping 0 to 1, then a lookup with the default
        // as fallback.
        if(mapNumberParams.length != mapPartWidthParams.length) {
            return SessionBoothMapParam.MAP_PART_WIDTH;
        }

        int convertedMapNo = mapNo == 0 ? 1 : mapNo;

        HashMap<Integer, Integer> map = new HashMap<>();
        for(int i = 0; i < mapNumberParams.length; i++) {
            map.put(mapNumberParams[i], mapPartWidthParams[i]);
        }

        // map.get returns an Integer that is unboxed into an int. The containsKey check comes
        // first, so the lookup never returns null here.
        return map.containsKey(convertedMapNo) ? map.get(convertedMapNo) : SessionBoothMapParam.MAP_PART_WIDTH;
    }

    private int getMapPartHeight(final int mapNo) {
        // Same lookup pattern as getMapPartWidth, using the tile-height array.
        if(mapNumberParams.length != mapPartHeightParams.length) {
            return SessionBoothMapParam.MAP_PART_HEIGHT;
        }

        int convertedMapNo = mapNo == 0 ? 1 : mapNo;

        HashMap<Integer, Integer> map = new HashMap<>();
        for(int i = 0; i < mapNumberParams.length; i++) {
            map.put(mapNumberParams[i], mapPartHeightParams[i]);
        }

        return map.containsKey(convertedMapNo) ? map.get(convertedMapNo) : SessionBoothMapParam.MAP_PART_HEIGHT;
    }

    private int getWidthPartsCount(final int mapNo) {
        // Same lookup pattern, using the array of tile counts across.
        if(mapNumberParams.length != widthPartsCountParams.length) {
            return SessionBoothMapParam.WIDTH_PART_COUNT;
        }

        int convertedMapNo = mapNo == 0 ? 1 : mapNo;

        HashMap<Integer, Integer> map = new HashMap<>();
        for(int i = 0; i < mapNumberParams.length; i++) {
            map.put(mapNumberParams[i], widthPartsCountParams[i]);
        }

        return map.containsKey(convertedMapNo) ? map.get(convertedMapNo) : SessionBoothMapParam.WIDTH_PART_COUNT;
    }

    private int getHeightPartsCount(final int mapNo) {
        // Same lookup pattern, using the array of tile counts down. Its default is
        // HEIGHT_PART_COUNT.
        if(mapNumberParams.length != heightPartsCountParams.length) {
            return SessionBoothMapParam.HEIGHT_PART_COUNT;
        }

        int convertedMapNo = mapNo == 0 ? 1 : mapNo;

        HashMap<Integer, Integer> map = new HashMap<>();
        for(int i = 0; i < mapNumberParams.length; i++) {
            map.put(mapNumberParams[i], heightPartsCountParams[i]);
        }

        return map.containsKey(convertedMapNo) ? map.get(convertedMapNo) : SessionBoothMapParam.HEIGHT_PART_COUNT;
    }
}
