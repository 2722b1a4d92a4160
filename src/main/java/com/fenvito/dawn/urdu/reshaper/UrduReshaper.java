package com.fenvito.dawn.urdu.reshaper;

import android.os.Build;
import android.view.Gravity;

import java.util.HashMap;
import java.util.Map;

/**
 * Joins Arabic-script letters for platforms that don't shape them. From Android 4.0 (API 14) the
 * platform shapes the text itself and it is returned as it is; below that each letter is replaced
 * by its presentation form (isolated, final, initial or medial), by whether its neighbours join it.
 */
public class UrduReshaper {

    private static final char LAM = '\u0644';

    private static final char TATWEEL = '\u0640';

    /**
     * Letter, its isolated presentation form, and how many forms follow in the order isolated,
     * final, initial, medial: 1 for a letter that joins nothing, 2 for one that joins only the
     * letter before it, 4 for one that joins both sides.
     */
    private static final int[][] LETTERS = {
            {0x0621, 0xFE80, 1}, {0x0622, 0xFE81, 2}, {0x0623, 0xFE83, 2}, {0x0624, 0xFE85, 2},
            {0x0625, 0xFE87, 2}, {0x0626, 0xFE89, 4}, {0x0627, 0xFE8D, 2}, {0x0628, 0xFE8F, 4},
            {0x0629, 0xFE93, 2}, {0x062A, 0xFE95, 4}, {0x062B, 0xFE99, 4}, {0x062C, 0xFE9D, 4},
            {0x062D, 0xFEA1, 4}, {0x062E, 0xFEA5, 4}, {0x062F, 0xFEA9, 2}, {0x0630, 0xFEAB, 2},
            {0x0631, 0xFEAD, 2}, {0x0632, 0xFEAF, 2}, {0x0633, 0xFEB1, 4}, {0x0634, 0xFEB5, 4},
            {0x0635, 0xFEB9, 4}, {0x0636, 0xFEBD, 4}, {0x0637, 0xFEC1, 4}, {0x0638, 0xFEC5, 4},
            {0x0639, 0xFEC9, 4}, {0x063A, 0xFECD, 4}, {0x0641, 0xFED1, 4}, {0x0642, 0xFED5, 4},
            {0x0643, 0xFED9, 4}, {0x0644, 0xFEDD, 4}, {0x0645, 0xFEE1, 4}, {0x0646, 0xFEE5, 4},
            {0x0647, 0xFEE9, 4}, {0x0648, 0xFEED, 2}, {0x0649, 0xFEEF, 2}, {0x064A, 0xFEF1, 4},
            {0x0679, 0xFB66, 4}, {0x067E, 0xFB56, 4}, {0x0686, 0xFB7A, 4}, {0x0688, 0xFB88, 2},
            {0x0691, 0xFB8C, 2}, {0x0698, 0xFB8A, 2}, {0x06A9, 0xFB8E, 4}, {0x06AF, 0xFB92, 4},
            {0x06BA, 0xFB9E, 2}, {0x06BE, 0xFBAA, 4}, {0x06C0, 0xFBA4, 2}, {0x06C1, 0xFBA6, 4},
            {0x06CC, 0xFBFC, 4}, {0x06D2, 0xFBAE, 2}, {0x06D3, 0xFBB0, 2}};

    /**
     * Alef forms after lam, and the isolated lam-alef ligature each makes (its final form follows).
     */
    private static final int[][] LAM_ALEF = {
            {0x0622, 0xFEF5}, {0x0623, 0xFEF7}, {0x0625, 0xFEF9}, {0x0627, 0xFEFB}};

    private static final Map<Character, char[]> FORMS = new HashMap<Character, char[]>();

    private static final Map<Character, Character> LIGATURES = new HashMap<Character, Character>();

    static {
        for (int[] letter : LETTERS) {
            char[] forms = new char[4];
            for (int i = 0; i < letter[2]; i++) {
                forms[i] = (char) (letter[1] + i);
            }
            FORMS.put((char) letter[0], forms);
        }
        FORMS.put(TATWEEL, new char[] {TATWEEL, TATWEEL, TATWEEL, TATWEEL});

        for (int[] alef : LAM_ALEF) {
            LIGATURES.put((char) alef[0], (char) alef[1]);
        }
    }

    public static String reshapeIfRequired(String text) {
        if (text == null || text.length() == 0 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return text;
        }

        StringBuilder shaped = new StringBuilder(text.length());

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            char[] forms = FORMS.get(c);

            if (forms == null) {
                shaped.append(c);
                continue;
            }

            char[] before = FORMS.get(letterAt(text, i, -1));
            int nextIndex = indexOfLetter(text, i, 1);
            char next = nextIndex < 0 ? 0 : text.charAt(nextIndex);

            // A letter joins the one before it when that one joins onwards and this one has a final form.
            boolean joinsBefore = before != null && before[2] != 0 && forms[1] != 0;

            if (c == LAM && LIGATURES.containsKey(next)) {
                char ligature = LIGATURES.get(next);
                shaped.append(joinsBefore ? (char) (ligature + 1) : ligature);
                // Harakat between the lam and its alef are kept; the alef is part of the ligature.
                shaped.append(text, i + 1, nextIndex);
                i = nextIndex;
                continue;
            }

            char[] after = FORMS.get(next);
            boolean joinsAfter = forms[2] != 0 && after != null && after[1] != 0;

            if (joinsBefore && joinsAfter) {
                shaped.append(forms[3]);
            } else if (joinsBefore) {
                shaped.append(forms[1]);
            } else if (joinsAfter) {
                shaped.append(forms[2]);
            } else {
                shaped.append(forms[0]);
            }
        }

        return shaped.toString();
    }

    /**
     * The alignment the app gives its Urdu text.
     */
    public static int getGravity() {
        return Gravity.RIGHT;
    }

    private static char letterAt(String text, int from, int step) {
        int index = indexOfLetter(text, from, step);
        return index < 0 ? 0 : text.charAt(index);
    }

    /**
     * The nearest character in the given direction that is not a haraka, which joining passes
     * over; -1 at the end of the text.
     */
    private static int indexOfLetter(String text, int from, int step) {
        for (int i = from + step; i >= 0 && i < text.length(); i += step) {
            if (!isHaraka(text.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isHaraka(char c) {
        return (c >= '\u064B' && c <= '\u065F') || c == '\u0670';
    }
}
