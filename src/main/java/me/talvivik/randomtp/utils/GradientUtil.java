/*
 * Turns message text into Minecraft color-coded text. The '&' codes become section-sign codes, and
 * text wrapped between two identical color-name tags, such as <red>…<red>, gets a per-character
 * RGB gradient from that name's palette. parseGradientTags finds the tag pairs, applyGradient
 * spreads each palette over the enclosed characters, and the hex helpers emit one §x code per
 * character.
 */
package me.talvivik.randomtp.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;

public class GradientUtil {

    /**
     * Each palette holds six or seven six-digit hex colors; applyGradient needs at least two
     * colors per palette.
     */
    private static final Map<String, String[]> GRADIENTS = new HashMap<>();

    static {
        GRADIENTS.put("green",        new String[]{"0E7F00", "1FBB08", "3DE626", "52FC33", "7CFF61", "A1FF91", "C2FFC0"});
        GRADIENTS.put("dark_green",   new String[]{"006400", "008000", "228B22", "2E8B57", "3CB371", "66CDAA"});
        GRADIENTS.put("red",          new String[]{"7F0000", "B00000", "FF0000", "FF4444", "FF7777", "FFAAAA", "FFD1D1"});
        GRADIENTS.put("dark_red",     new String[]{"7F0000", "8B0000", "A00000", "B22222", "CD5C5C", "D2691E"});
        GRADIENTS.put("blue",         new String[]{"00007F", "0000BF", "0000FF", "4444FF", "7777FF", "AAAADD", "CCDDEE"});
        GRADIENTS.put("dark_blue",    new String[]{"00008B", "0000CD", "191970", "1E90FF", "4169E1", "6495ED"});
        GRADIENTS.put("aqua",         new String[]{"007F7F", "00BFBF", "00FFFF", "55FFFF", "AAFFFF", "CCFFFF", "E5FFFF"});
        GRADIENTS.put("dark_aqua",    new String[]{"008B8B", "00CED1", "20B2AA", "48D1CC", "40E0D0", "AFEEEE"});
        GRADIENTS.put("purple",       new String[]{"4B004B", "800080", "A030A0", "C060C0", "DDAADD", "F0CFF0"});
        GRADIENTS.put("dark_purple",  new String[]{"4B0082", "6A5ACD", "7B68EE", "9370DB", "8A2BE2", "BA55D3"});
        GRADIENTS.put("yellow",       new String[]{"7F7F00", "BFBF00", "FFFF00", "FFFF55", "FFFFAA", "FFFFCC", "FFFFE5"});
        GRADIENTS.put("gold",         new String[]{"FFD700", "FFC125", "FFB90F", "FFA500", "FF8C00", "FF7F50"});
        GRADIENTS.put("white",        new String[]{"CCCCCC", "DDDDDD", "EEEEEE", "F5F5F5", "FAFAFA", "FFFFFF"});
        GRADIENTS.put("gray",         new String[]{"333333", "555555", "777777", "999999", "BBBBBB", "DDDDDD"});
        GRADIENTS.put("dark_gray",    new String[]{"1C1C1C", "2F4F4F", "3B3B3B", "4B4B4B", "5C5C5C", "6E6E6E"});
        GRADIENTS.put("orange",       new String[]{"FF8000", "FFA040", "FFB060", "FFC080", "FFD0A0", "FFE0C0", "FFF0E0"});
        GRADIENTS.put("black",        new String[]{"000000", "080808", "101010", "181818", "202020", "282828"});
        GRADIENTS.put("pink",         new String[]{"FF1493", "FF5CAD", "FF87BE", "FFA3CC", "FFC1DA", "FFDDE8", "FFF0F5"});
        GRADIENTS.put("lime",         new String[]{"00FF00", "33FF33", "66FF66", "99FF99", "CCFFCC", "E5FFE5"});
        GRADIENTS.put("cyan",         new String[]{"00FFFF", "33FFFF", "66FFFF", "99FFFF", "CCFFFF", "E0FFFF"});
    }

    public static String parseGradientTags(String text) {
        if (text == null || text.isEmpty()) return "";

        // Text with no tag start, '&' or section sign is shown in gray, followed by a reset.
        if (!text.contains("<") && !text.contains("&") && !text.contains("§")) {
            return ChatColor.GRAY + text + ChatColor.RESET;
        }

        String result = text;
        // HashMap key order is unspecified, so tag names are handled in no fixed order. '<green>'
        // never matches inside '<dark_green>', because the tag text includes its '<'.
        for (String tag : GRADIENTS.keySet()) {
            String openTag = "<" + tag + ">";
            while (result.contains(openTag)) {
                int start = result.indexOf(openTag);
                // The closing tag is the same text as the opening one. With no second copy, the
                // lone tag stays as typed and the loop for this name stops.
                int end = result.indexOf(openTag, start + openTag.length());
                if (end == -1) break;
                String content = result.substring(start + openTag.length(), end);
                String coloredContent = applyGradient(content, GRADIENTS.get(tag));
                result = result.substring(0, start) + coloredContent + result.substring(end + openTag.length());
            }
        }

        // Runs after the gradients, so '&' codes outside and between tag pairs are translated too.
        return ChatColor.translateAlternateColorCodes('&', result);
    }

    public static List<String> parseGradientTags(List<String> lines) {
        List<String> result = new ArrayList<>();
        for (String line : lines) {
            result.add(parseGradientTags(line));
        }
        return result;
    }

    private static String applyGradient(String text, String[] colors) {
        if (text.isEmpty()) return "";
        StringBuilder output = new StringBuilder();
        int len = text.length();
        // Characters are split into runs of length span, one run per gap between neighbouring
        // colors. For 12 characters and 7 colors there are 6 gaps and span is 2, so character 5
        // falls in gap 2 at ratio 0.5. Text shorter than the gap count gets span 1 and ratio 0, so
        // it uses the first colors exactly.
        int segments = colors.length - 1;
        int span = Math.max(1, len / segments);

        for (int i = 0; i < len; i++) {
            // Clamping puts characters past the last full run into the last gap; for example, with
            // 13 characters and 7 colors, i = 12 lands in gap 5 at ratio 0.
            int currentSegment = Math.min(i / span, segments - 1);
            double ratio = (double)(i % span) / span;
            int[] start = hexToRgb(colors[currentSegment]);
            int[] end = hexToRgb(colors[currentSegment + 1]);
            int r = interpolate(start[0], end[0], ratio);
            int g = interpolate(start[1], end[1], ratio);
            int b = interpolate(start[2], end[2], ratio);
            output.append(toMinecraftColorCode(r, g, b)).append(text.charAt(i));
        }

        // The reset keeps the last gradient color from running into the text after the tag pair.
        output.append(ChatColor.RESET);
        return output.toString();
    }

    private static int interpolate(int start, int end, double ratio) {
        // Truncates toward zero. Because ratio is below 1, the result stays between start and end,
        // so it stays within 0..255.
        return (int)(start + (end - start) * ratio);
    }

    private static int[] hexToRgb(String hex) {
        // Expects exactly six hex digits with no '#'; parseInt throws on any other character.
        int r = Integer.parseInt(hex.substring(0, 2), 16);
        int g = Integer.parseInt(hex.substring(2, 4), 16);
        int b = Integer.parseInt(hex.substring(4, 6), 16);
        return new int[]{r, g, b};
    }

    // Hex color in the §x§r§r§g§g§b§b format, one nibble per digit
    private static String toMinecraftColorCode(int r, int g, int b) {
        StringBuilder builder = new StringBuilder("§x");
        // The high nibble comes first; for example r = 0x3D appends §3 and then §d.
        builder.append('§').append(hexChar(r >> 4));
        builder.append('§').append(hexChar(r & 0xf));
        builder.append('§').append(hexChar(g >> 4));
        builder.append('§').append(hexChar(g & 0xf));
        builder.append('§').append(hexChar(b >> 4));
        builder.append('§').append(hexChar(b & 0xf));
        return builder.toString();
    }

    private static char hexChar(int nibble) {
        // Masking keeps the index in 0..15; for example 13 gives 'd'.
        return "0123456789abcdef".charAt(nibble & 0xf);
    }

}
