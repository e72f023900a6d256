package com.dorledor.morse;

import java.util.Locale;
import java.util.Map;

import static java.util.Map.entry;

/**
   国际摩斯电码. 编码、显示形式与逐 tick 的发声时间轴, 两端通用.
 */
public final class MorseCode {

    /**
     * Server ticks per Morse unit: a dot sounds 2 ticks, a dash 6.
     */
    public static final int UNIT_TICKS = 2;

    /**
     * International Morse for letters, digits and punctuation. Other characters have no code.
     */
    private static final Map<Character, String> CODES = Map.ofEntries(
            entry('A', ".-"), entry('B', "-..."), entry('C', "-.-."), entry('D', "-.."), entry('E', "."),
            entry('F', "..-."), entry('G', "--."), entry('H', "...."), entry('I', ".."), entry('J', ".---"),
            entry('K', "-.-"), entry('L', ".-.."), entry('M', "--"), entry('N', "-."), entry('O', "---"),
            entry('P', ".--."), entry('Q', "--.-"), entry('R', ".-."), entry('S', "..."), entry('T', "-"),
            entry('U', "..-"), entry('V', "...-"), entry('W', ".--"), entry('X', "-..-"), entry('Y', "-.--"),
            entry('Z', "--.."),
            entry('0', "-----"), entry('1', ".----"), entry('2', "..---"), entry('3', "...--"), entry('4', "....-"),
            entry('5', "....."), entry('6', "-...."), entry('7', "--..."), entry('8', "---.."), entry('9', "----."),
            entry('.', ".-.-.-"), entry(',', "--..--"), entry('?', "..--.."), entry('\'', ".----."),
            entry('!', "-.-.--"), entry('/', "-..-."), entry('(', "-.--."), entry(')', "-.--.-"),
            entry('&', ".-..."), entry(':', "---..."), entry(';', "-.-.-."), entry('=', "-...-"),
            entry('+', ".-.-."), entry('-', "-....-"), entry('_', "..--.-"), entry('"', ".-..-."),
            entry('$', "...-..-"), entry('@', ".--.-."));

    private MorseCode() {
    }

    /**
     * Dots and dashes, a space between letters and " / " between words, in any case.
     * Characters without a code are skipped, and so is a word left with none; "" when nothing
     * encodes. For example "SOS at 9" gives "... --- ... / .- - / ----.".
     */
    public static String encode(String text) {
        StringBuilder out = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            StringBuilder letters = new StringBuilder();
            for (char c : word.toUpperCase(Locale.ROOT).toCharArray()) {
                String code = CODES.get(c);
                if (code == null) continue;
                if (letters.length() > 0) letters.append(' ');
                letters.append(code);
            }
            if (letters.length() == 0) continue;
            if (out.length() > 0) out.append(" / ");
            out.append(letters);
        }
        return out.toString();
    }

    /**
     * The encoded text with middle dots and minus signs, which read better than '.'
     * and '-'; the gaps stay as they are. "" for "".
     */
    public static String formatPretty(String encoded) {
        return encoded.replace('.', '·').replace('-', '−');
    }

    /**
     * One entry per server tick, true while the tone sounds. A dot is 1 unit, a dash 3;
     * the gap is 1 unit inside a letter, 3 between letters and 7 between words, with no gap at
     * either end. Empty when nothing encodes. "E E" gives 1 on, 7 off, 1 on: 9 units, 18 ticks.
     */
    public static boolean[] toTimeline(String plainMessage) {
        // One character per unit: '1' sounds, '0' is silent.
        StringBuilder units = new StringBuilder();
        int gap = 0;
        for (char c : encode(plainMessage).toCharArray()) {
            if (c == '.' || c == '-') {
                units.append("0".repeat(gap)).append(c == '.' ? "1" : "111");
                gap = 1;
            } else if (c == ' ') {
                gap = Math.max(gap, 3);
            } else if (c == '/') {
                gap = 7;
            }
        }
        boolean[] timeline = new boolean[units.length() * UNIT_TICKS];
        for (int i = 0; i < timeline.length; i++) {
            timeline[i] = units.charAt(i / UNIT_TICKS) == '1';
        }
        return timeline;
    }
}
