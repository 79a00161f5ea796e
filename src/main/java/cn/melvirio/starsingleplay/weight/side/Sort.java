/*
 * Holds an id, a word and an index letter taken from the first character of
 * CharacterParser.getSelling(word). The constructor always sets letter to one uppercase A-Z
 * character or "#".
 */
package cn.melvirio.starsingleplay.weight.side;

import java.io.Serializable;

public class Sort implements Serializable{
	
	public String id;// ID  
	
	public String word;// 汉字  
	
	public String letter;// 首字母  
	
	/** 
	 * 初始化 
	 *  
	 * @param id 
	 *            ID 
	 * @param word 
	 *            汉字（中文） 
	 */  
	public Sort(String id,String word) {  
		this.id = id;
	    this.word = word;
	    if (word != null) {
			// 汉字转换成拼音  
			String pinyin = CharacterParser.getInstance().getSelling(word);  
			if (pinyin != null && pinyin.length() > 0) {
				// 正则表达式，判断首字母是否是英文字母  
				this.letter = pinyin.toUpperCase().substring(0, 1);
				// Only an ASCII letter survives. For example, a getSelling result "abc" gives "A",
				// while a result starting with "1" gives "#".
				if (!isWord(this.letter)) {
					this.letter = "#";
				}
			}else {
				this.letter = "#";
			}
		}else {
			// A null word skips the lookup and files the entry under "#".
			this.letter = "#";
		}
	}  
	
	/** 
	 * 正则表达式判断是否是字符,是返回true 
	 *  
	 * @param str 
	 * @return 
	 */  
	public boolean isWord(String str) {  
		if (str != null) {
			String reg = "[a-zA-Z]+";  
			return str.matches(reg);  
		}else {
			return false;
		}
	}  
}
