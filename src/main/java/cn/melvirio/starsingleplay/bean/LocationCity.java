/*
 * Response wrapper: a string state plus a result list of DataBean city rows.
 */
package cn.melvirio.starsingleplay.bean;

import java.io.Serializable;
import java.util.List;

public class LocationCity implements Serializable {
    /**
     * state : 1
     * result : [{"Id":"30","t_CityName":"香港","class_list":"0","class_layer":"1","parent_id":"0","is_hot":"Y","sort_id":"1","pinyin_first":"x","pinyin":"xianggang","lat":"22.2908030000","lng":"114.1487180000"}]
     */
    public String state;
    /**
     * Stays null when the response has no result.
     */
    public List<LocationCity.DataBean> result;


    /**
     * Static nested, so rows can be built on their own. Every field is a string, including the
     * flags, the sort order and the coordinates.
     */
    public static class DataBean implements Serializable {
        /**
         * Id : 30
         * t_CityName : 香港
         * class_list : 0
         * class_layer : 1
         * parent_id : 0
         * is_hot : Y
         * sort_id : 1
         * pinyin_first : x
         * pinyin : xianggang
         * lat : 22.2908030000
         * lng : 114.1487180000
         */

        public String Id;
        public String t_CityName;
        public String class_list;
        public String class_layer;
        public String parent_id;
        /**
         * The sample uses "Y" for a hot city; compare it as text.
         */
        public String is_hot;
        public String sort_id;
        public String pinyin_first;
        public String pinyin;
        /**
         * Coordinates are decimal strings; Double.parseDouble("22.2908030000") gives 22.290803 for
         * map use.
         */
        public String lat;
        public String lng;
    }
}
