package cn.melvirio.starsingleplay.weight.side;

/**
 * 汉字转拼音, the same parser as the friend list's (getInstance() is inherited).
 */
public class CharacterParser extends cn.melvirio.starsingleplay.weight.sidebar.CharacterParser {
}
