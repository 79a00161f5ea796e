/*
 * Serializable game or style entry with id, name, picture path, tips, notice and a string state.
 */
package cn.melvirio.starsingleplay.bean;

import java.io.Serializable;

public class Game implements Serializable{
    /**
     * Id : 3678b41a-5de0-408f-aec8-dc59905ea66c
     * t_StyleName : 农药
     * t_StylePic : wa/hhh/2017/07/06/98e2676b-504e-4031-99d9-a56ec65a0417.jpg
     * state : 1
     */

    public String Id;
    public String t_StyleName;
    public String t_StylePic;
    public String t_Tips;
    public String t_Notice;
    public String state;

    /**
     * The text includes only Id, t_StyleName, t_StylePic and state; t_Tips and t_Notice are left
     * out.
     */
    @Override
    public String toString() {
        return "Game [Id=" + Id + ", t_StyleName=" + t_StyleName + ", t_StylePic=" + t_StylePic + ", state=" + state
                + "]";
    }
    
    
}
