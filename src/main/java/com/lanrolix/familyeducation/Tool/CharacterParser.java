/*
 * Converts Chinese text to pinyin letters so name lists can be sorted by initial. It uses one
 * pinyin4j output format held by a lazily built singleton. Each character is looked up on its own,
 * and characters with no pinyin reading are copied unchanged.
 */
package com.lanrolix.familyeducation.Tool;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（用于通讯录、好友列表按首字母排序）
 */
public class CharacterParser {

    private static CharacterParser instance;

    private HanyuPinyinOutputFormat format;

    private CharacterParser() {
        // Sets lowercase output with no tone marks and writes ü as v, so 绿 becomes "lv".
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * 把一个句子转为拼音：汉字转为不带声调的小写拼音，其它字符原样保留
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // A polyphonic character returns several readings, and only the first is used; for
            // example, "张三A" becomes "zhangsanA". A null array, as for non-Chinese characters, or
            // a failed lookup keeps the original character.
            if (pinyins != null && pinyins.length > 0) {
                buffer.append(pinyins[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
