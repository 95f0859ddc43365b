/*
 * Converts Unicode Tamil to the Bamini font encoding, the legacy encoding that puts each Tamil
 * glyph on an ASCII code point. The result is shown in a Bamini font (assets/tamil.ttf). Signs
 * that such a font draws before their consonant (e, ee, ai, and the left half of o, oo, au) are
 * moved in front of it, and the u and uu forms that it draws as one glyph become that glyph.
 * Whatever has no Tamil mapping (Latin letters, digits, spaces, punctuation) passes unchanged.
 */
package com.elvito.proverb.tamilfont.util;

import java.util.HashMap;
import java.util.Map;

public class TamilUtil {

    public static final int BAMINI = 0;

    private static final Map<Character, String> LETTERS = new HashMap<>();
    private static final Map<Character, String> U_FORMS = new HashMap<>();
    private static final Map<Character, String> UU_FORMS = new HashMap<>();

    private static final char PULLI = '\u0BCD';
    private static final char SIGN_E = '\u0BC6', SIGN_EE = '\u0BC7', SIGN_AI = '\u0BC8';
    private static final char SIGN_O = '\u0BCA', SIGN_OO = '\u0BCB', SIGN_AU = '\u0BCC';
    private static final char SIGN_U = '\u0BC1', SIGN_UU = '\u0BC2';
    private static final char SIGN_I = '\u0BBF', SIGN_II = '\u0BC0';
    private static final char TTA = '\u0B9F', SSA = '\u0BB8';

    static {
        String[][] letters = {
                // vowels
                {"அ", "m"}, {"ஆ", "M"}, {"இ", ","}, {"ஈ", "<"}, {"உ", "c"}, {"ஊ", "C"},
                {"எ", "v"}, {"ஏ", "V"}, {"ஐ", "I"}, {"ஒ", "x"}, {"ஓ", "X"}, {"ஔ", "xs"},
                {"ஃ", "/"},
                // consonants
                {"க", "f"}, {"ங", "q"}, {"ச", "r"}, {"ஞ", "Q"}, {"ட", "l"}, {"ண", "z"},
                {"த", "j"}, {"ந", "e"}, {"ப", "g"}, {"ம", "k"}, {"ய", "a"}, {"ர", "u"},
                {"ல", "y"}, {"வ", "t"}, {"ழ", "o"}, {"ள", "s"}, {"ற", "w"}, {"ன", "d"},
                {"ஜ", "["}, {"ஷ", "\""}, {"ஸ", "]"}, {"ஹ", "`"},
                // signs that follow their consonant
                {"்", ";"}, {"ா", "h"}, {"ி", "p"}, {"ீ", "P"}, {"ௗ", "s"},
                // signs that go before their consonant, when they stand alone
                {"ெ", "n"}, {"ே", "N"}, {"ை", "i"},
                // grantha u and uu signs
                {"ு", "{"}, {"ூ", "_"}};
        for (String[] letter : letters) {
            LETTERS.put(letter[0].charAt(0), letter[1]);
        }
        String[][] uForms = {
                {"க", "F", "$"}, {"ச", "R", "R+"}, {"ட", "L", "L+"}, {"ண", "Z", "Z+"},
                {"த", "J", "J+"}, {"ந", "E", "E+"}, {"ப", "G", "G+"}, {"ம", "K", "K+"},
                {"ய", "A", "A+"}, {"ர", "U", "&"}, {"ல", "Y", "Y+"}, {"வ", "T", "T+"},
                {"ழ", "O", "O+"}, {"ள", "S", "S+"}, {"ற", "W", "W+"}, {"ன", "D", "D+"}};
        for (String[] form : uForms) {
            U_FORMS.put(form[0].charAt(0), form[1]);
            UU_FORMS.put(form[0].charAt(0), form[2]);
        }
    }

    /**
     * Returns the text in the given font's encoding; font type 0 is Bamini, and a null text gives
     * null.
     */
    public static String convertToTamil(int fontType, String text) {
        if (text == null || fontType != BAMINI) {
            return text;
        }
        StringBuilder bamini = new StringBuilder();
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char letter = text.charAt(i);
            char sign = i + 1 < length ? text.charAt(i + 1) : 0;
            String glyph = LETTERS.get(letter);
            if (glyph == null) {
                bamini.append(letter);
            } else if (letter == SSA && sign == PULLI && text.startsWith("ரீ", i + 2)) {
                bamini.append('=');
                i += 3;
            } else if (sign == SIGN_E || sign == SIGN_EE || sign == SIGN_AI) {
                bamini.append(LETTERS.get(sign)).append(glyph);
                i++;
            } else if (sign == SIGN_O || sign == SIGN_OO) {
                bamini.append(sign == SIGN_O ? 'n' : 'N').append(glyph).append('h');
                i++;
            } else if (sign == SIGN_AU) {
                bamini.append('n').append(glyph).append('s');
                i++;
            } else if ((sign == SIGN_U || sign == SIGN_UU) && U_FORMS.containsKey(letter)) {
                bamini.append((sign == SIGN_U ? U_FORMS : UU_FORMS).get(letter));
                i++;
            } else if (letter == TTA && (sign == SIGN_I || sign == SIGN_II)) {
                bamini.append(sign == SIGN_I ? 'b' : 'B');
                i++;
            } else {
                bamini.append(glyph);
            }
        }
        return bamini.toString();
    }
}
