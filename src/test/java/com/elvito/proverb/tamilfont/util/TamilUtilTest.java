/*
 * Checks TamilUtil.convertToTamil with font type 0 against whole Bamini strings: plain letters and
 * signs that follow them, signs moved before their consonant, single-glyph u and uu forms and
 * other ligatures, and unmapped text and null passing through. Any change to a mapping table shows
 * up here.
 */
package com.elvito.proverb.tamilfont.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TamilUtilTest {

    private static String bamini(String text) {
        return TamilUtil.convertToTamil(0, text);
    }

    @Test
    public void lettersAndSignsMapToTheirKeys() {
        assertEquals("mk;kh", bamini("அம்மா"));
        assertEquals("fpsp eP", bamini("கிளி நீ"));
    }

    @Test
    public void prefixVowelSignsGoBeforeTheirConsonant() {
        assertEquals("nfNfif", bamini("கெகேகை"));
        // A two-part vowel is split around its consonant, composed or written as two signs.
        assertEquals("nfhNfhnfs", bamini("கொகோகௌ"));
        assertEquals("nfhnfs", bamini("கொகௌ"));
    }

    @Test
    public void uFormsAndOtherLigaturesAreOneGlyph() {
        // Traced: கு gives F, பு gives G, கூ gives $, ரூ gives &, and பூ gives G+.
        assertEquals("FG$&G+", bamini("குபுகூரூபூ"));
        assertEquals("bB=", bamini("டிடீஸ்ரீ"));
    }

    @Test
    public void textWithoutATamilMappingPassesUnchanged() {
        assertEquals("Tamil 2 f;", bamini("Tamil 2 க்"));
        assertNull(bamini(null));
    }
}
