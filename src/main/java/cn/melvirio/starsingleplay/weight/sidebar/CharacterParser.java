/*
 * Converts text to pinyin letters. The constructor fills a map from each two-character place name
 * in WORDS to its spelling. It also sets pinyin4j's output to lower case, no tone and v for ü.
 * getSelling walks the string left to right and takes a two-character match from that map first.
 * Otherwise it uses the first reading pinyin4j gives for the single character. One shared instance
 * is created when the class loads and returned by getInstance; the protected constructor lets the
 * subclass reuse it.
 */
package cn.melvirio.starsingleplay.weight.sidebar;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashMap;

/**
 * 汉字转拼音: each Chinese character becomes its lower-case pinyin without tone ("北京" -> "beijing"), other characters
 * stay as they are. Place names whose first reading is not the usual one are spelt from a small word table.
 */
public class CharacterParser {
	private static final String[] WORDS = { "重庆chongqing", "长沙changsha", "长春changchun", "长治changzhi",
			"厦门xiamen", "蚌埠bengbu", "六安luan", "成都chengdu", "都江dujiang", "都匀duyun", "番禺panyu", "单县shanxian",
			"莘县shenxian", "铅山yanshan", "乐亭laoting", "乐清yueqing" };
	private static final CharacterParser instance = new CharacterParser();
	private final HashMap<String, String> words = new HashMap<String, String>();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	protected CharacterParser() {
		for (String w : WORDS) {
			// The first two chars of each entry are the key and the rest is the spelling. Every
			// entry must therefore begin with exactly two UTF-16 characters.
			words.put(w.substring(0, 2), w.substring(2));
		}
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return instance;
	}

	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		if (chs == null) {
			return "";
		}
		for (int i = 0; i < chs.length(); i++) {
			// The map is looked up only while two chars remain. Example: "重庆市" matches at i=0 and
			// appends "chongqing". The i++ then skips the second char, and "市" is spelt on its
			// own.
			String word = i + 2 <= chs.length() ? words.get(chs.substring(i, i + 2)) : null;
			if (word != null) {
				sb.append(word);
				i++;
				continue;
			}
			char c = chs.charAt(i);
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			// pinyin4j returns null for characters without a reading, such as digits or Latin
			// letters, and these are copied unchanged. A swallowed format exception leaves
			// readings null and takes the same path.
			if (readings != null && readings.length > 0) {
				sb.append(readings[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
