/*
 * Serializable style entry holding an id, a name, a picture, tips and a notice, plus a list of
 * child `Game` items. `toString` embeds the children list's own string form.
 */
package cn.melvirio.starsingleplay.bean;

import java.io.Serializable;
import java.util.List;

public class Workbean implements Serializable {
	public String Id;
	public String t_StyleName;
	public String t_StylePic;
	public String t_Tips;
	public String t_Notice;
	public List<Game> children;
	@Override
	public String toString() {
		return "Workbean [Id=" + Id + ", t_StyleName=" + t_StyleName
				+ ", t_StylePic=" + t_StylePic + ", t_Tips=" + t_Tips
				+ ", t_Notice=" + t_Notice + ", children=" + children + "]";
	}

}
