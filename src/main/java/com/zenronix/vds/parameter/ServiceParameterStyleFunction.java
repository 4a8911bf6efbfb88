/*
 * Turns a text into a service parameter that holds a service code, a main argument list and an
 * ordered list of named optional calls, each with its own arguments, and renders that data back as
 * text. fromString feeds the input one character at a time through a table-driven state machine.
 * The actions fired on transitions cut substrings between a mark and the current position and
 * store them in the result's fields. Arguments are kept as raw strings, unescaped quoted strings,
 * or Integer/Double numbers. After a parse that ends in an accepting state, each optional entry is
 * also wrapped in an OptionalStyleFunction and passed to setObject under keys counting up from 1,
 * then complete() is called; any other parse yields null.
 */
package com.zenronix.vds.parameter;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class ServiceParameterStyleFunction extends ServiceParameter {
    /**
     * Leaves serviceCode and serviceParameterList null and optionalList empty; fromString fills
     * them through its transition actions.
     */
    public ServiceParameterStyleFunction() {
    }


    /**
     * One optional call as a name plus an argument array; being an inner class it needs an
     * enclosing instance, which is why fromString creates it with result.new.
     */
    public class OptionalStyleFunction implements Option {
        private String name;
        /**
         * May be null when the call had no arguments; toString and the rendering code both treat
         * null as an empty argument list.
         */
        private Object[] args;

        public OptionalStyleFunction(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public Object[] getArgs() {
            return this.args;
        }

        /**
         * Renders name(a,b); using each argument's own toString, so strings are not re-quoted; for
         * example name f with args {1, "x"} gives f(1,x); while null or empty args both give f();.
         */
        @Override
        public String toString() {
            String result = this.name;
            if (args == null) {
                result += "();";
                return result;
            }
            result += "(";
            // isFirst puts a comma before every item except the first, so there is no leading or
            // trailing separator.
            boolean isFirst = true;
            for (Object item : args) {
                if (!isFirst) {
                    result += ",";
                } else
                    isFirst = false;
                result += item;
            }
            result += ");";
            return result;
        }
    }

    /**
     * Set by transition action 1 from the text between mark and the current position.
     */
    private String serviceCode;

    /**
     * A list of entries instead of a Map keeps the calls in input order and lets the same name
     * appear more than once; an entry's value is null when its call had no arguments.
     */
    private List<Map.Entry<String, List<Object>>> optionalList = new ArrayList<Map.Entry<String, List<Object>>>();
    /**
     * Stays null until action 3 hands over the collected arguments, and is null again if no
     * arguments were collected before that point.
     */
    private List<Object> serviceParameterList;

    @Override
    public String getServiceCode() {
        return this.serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }


    /**
     * Returns the field itself, so changes made by the caller alter this object.
     */
    public List<Object> getServiceParameterList() {
        return this.serviceParameterList;
    }

    /**
     * Returns the live list; fromString iterates this same list when registering options, so
     * entries added later are not registered automatically.
     */
    public List<Map.Entry<String, List<Object>>> getOptionalList() {
        return this.optionalList;
    }

    /**
     * Builds a new list of the entry names in order, with duplicates kept, so it lines up index by
     * index with getOptionalArgs.
     */
    public List<String> getOptionalName() {
        List<String> optlist = new ArrayList<String>();
        for (Map.Entry<String, List<Object>> op : this.optionalList) {
            optlist.add(op.getKey());
        }
        return optlist;
    }

    /**
     * Index follows optionalList order; the result may be null for a call without arguments, and
     * an out-of-range index throws IndexOutOfBoundsException from ArrayList.get.
     */
    public List<Object> getOptionalArgs(int index) {
        return this.optionalList.get(index).getValue();
    }


    /**
     * Strips the surrounding double quotes when both ends have one, then copies characters; a
     * backslash is dropped and the character after it is kept literally, so a quoted a\"b yields
     * a"b and \\ yields a single backslash.
     */
    public static String unescape(String src) {
        StringBuilder builder = new StringBuilder();
        // The output is never longer than the input, so reserving src.length() avoids regrowth.
        builder.ensureCapacity(src.length());
        int begin = 0, end = 0;
        if (src.startsWith("\"") && src.endsWith("\"")) {
            begin = 1;
            end = src.length() - 1;
        }
        for (int i = begin; i < end; i++) {
            char c = src.charAt(i);
            if (c == '\\') {
                i++;
                builder.append(src.charAt(i));
                continue;
            }

            builder.append(c);
        }
        return builder.toString();
    }

    // State machine tables used by fromString to parse the function-style parameter text.
    private static byte[] init__vdsstylefunc_actions_0() {
        // Each table is built inside a method and stored once in a static final field when the
        // class loads.
        return new byte[]{0, 1, 0, 1, 1, 1, 3, 1, 4, 1, 5, 1, 7, 1, 8, 1, 9, 1, 10, 1, 11, 2, 2, 3, 2, 2, 8, 2, 6, 7, 2,
                6, 8, 2, 9, 3, 2, 9, 7, 2, 10, 3, 2, 10, 7, 2, 11, 3, 2, 11, 7};
    }

    /**
     * Packed action lists: at each offset the first value is how many action codes follow, and
     * those codes are then run in order.
     */
    private static final byte _vdsstylefunc_actions[] = init__vdsstylefunc_actions_0();


    private static short[] init__vdsstylefunc_key_offsets_0() {
        return new short[]{0, 0, 7, 14, 21, 32, 36, 51, 53, 60, 67, 67, 77, 86, 95, 108, 114, 130, 132, 139, 146, 152,
                162, 171, 180, 193, 199, 215, 220, 230, 237, 252, 259, 259, 268, 277, 291, 306, 312, 318, 323, 333, 340,
                349, 358, 372, 378, 383, 393, 400, 415, 422, 431, 440, 454, 469, 475, 481, 486, 496, 503, 512, 521, 535,
                543, 550, 557, 568, 572, 587, 591, 594, 602, 607, 621, 626, 633, 640, 652, 655, 663, 668, 682, 687, 694,
                701, 713, 719, 724, 729, 733};
    }

    /**
     * Per state, the start index of that state's keys in _vdsstylefunc_trans_keys.
     */
    private static final short _vdsstylefunc_key_offsets[] = init__vdsstylefunc_key_offsets_0();


    private static char[] init__vdsstylefunc_trans_keys_0() {
        return new char[]{32, 9, 13, 65, 90, 97, 122, 46, 48, 57, 65, 90, 97, 122, 46, 48, 57, 65,
                90, 97, 122, 32, 40, 46, 9, 13, 48, 57, 65, 90, 97, 122, 32, 40, 9, 13, 32, 34,
                41, 43, 45, 46, 63, 9, 13, 48, 57, 65, 90, 97, 122, 34, 92, 32, 34, 41, 44, 92,
                9, 13, 32, 34, 41, 44, 92, 9, 13, 32, 34, 92, 125, 9, 13, 65, 90, 97, 122,
                34, 46, 92, 48, 57, 65, 90, 97, 122, 34, 46, 92, 48, 57, 65, 90, 97, 122, 32, 34,
                40, 46, 92, 9, 13, 48, 57, 65, 90, 97, 122, 32, 34, 40, 92, 9, 13, 32, 34,
                41, 43, 45, 46, 63, 92, 9, 13, 48, 57, 65, 90, 97, 122, 34, 92, 32, 34, 41, 44,
                92, 9, 13, 32, 34, 41, 44, 92, 9, 13, 32, 34, 59, 92, 9, 13, 32, 34, 92,
                125, 9, 13, 65, 90, 97, 122, 34, 46, 92, 48, 57, 65, 90, 97, 122, 34, 46, 92, 48,
                57, 65, 90, 97, 122, 32, 34, 40, 46, 92, 9, 13, 48, 57, 65, 90, 97, 122, 32, 34,
                40, 92, 9, 13, 32, 34, 41, 43, 45, 46, 63, 92, 9, 13, 48, 57, 65, 90, 97,
                122, 34, 46, 92, 48, 57, 32, 34, 41, 44, 46, 92, 9, 13, 48, 57, 32, 34, 41, 44,
                92, 9, 13, 32, 34, 43, 45, 46, 63, 92, 9, 13, 48, 57, 65, 90, 97, 122, 32,
                34, 41, 44, 92, 9, 13, 34, 46, 92, 48, 57, 65, 90, 97, 122, 34, 46, 92, 48, 57,
                65, 90, 97, 122, 32, 34, 41, 44, 46, 92, 9, 13, 48, 57, 65, 90, 97, 122, 32, 34,
                43, 45, 46, 63, 92, 9, 13, 48, 57, 65, 90, 97, 122, 32, 34, 41, 92, 9, 13,
                32, 34, 41, 92, 9, 13, 34, 46, 92, 48, 57, 32, 34, 41, 44, 46, 92, 9, 13,
                48, 57, 32, 34, 41, 44, 92, 9, 13, 34, 46, 92, 48, 57, 65, 90, 97, 122, 34, 46,
                92, 48, 57, 65, 90, 97, 122, 32, 34, 41, 44, 46, 92, 9, 13, 48, 57, 65, 90, 97,
                122, 32, 34, 59, 92, 9, 13, 34, 46, 92, 48, 57, 32, 34, 41, 44, 46, 92, 9,
                13, 48, 57, 32, 34, 41, 44, 92, 9, 13, 32, 34, 43, 45, 46, 63, 92, 9, 13,
                48, 57, 65, 90, 97, 122, 32, 34, 41, 44, 92, 9, 13, 34, 46, 92, 48, 57, 65, 90,
                97, 122, 34, 46, 92, 48, 57, 65, 90, 97, 122, 32, 34, 41, 44, 46, 92, 9, 13, 48,
                57, 65, 90, 97, 122, 32, 34, 43, 45, 46, 63, 92, 9, 13, 48, 57, 65, 90, 97, 122,
                32, 34, 41, 92, 9, 13, 32, 34, 41, 92, 9, 13, 34, 46, 92, 48, 57, 32, 34,
                41, 44, 46, 92, 9, 13, 48, 57, 32, 34, 41, 44, 92, 9, 13, 34, 46, 92, 48,
                57, 65, 90, 97, 122, 34, 46, 92, 48, 57, 65, 90, 97, 122, 32, 34, 41, 44, 46, 92,
                9, 13, 48, 57, 65, 90, 97, 122, 32, 125, 9, 13, 65, 90, 97, 122, 46, 48, 57, 65,
                90, 97, 122, 46, 48, 57, 65, 90, 97, 122, 32, 40, 46, 9, 13, 48, 57, 65, 90, 97,
                122, 32, 40, 9, 13, 32, 34, 41, 43, 45, 46, 63, 9, 13, 48, 57, 65, 90, 97, 122,
                32, 59, 9, 13, 46, 48, 57, 32, 41, 44, 46, 9, 13, 48, 57, 32, 41, 44, 9,
                13, 32, 34, 43, 45, 46, 63, 9, 13, 48, 57, 65, 90, 97, 122, 32, 41, 44, 9, 13,
                46, 48, 57, 65, 90, 97, 122, 46, 48, 57, 65, 90, 97, 122, 32, 41, 44, 46, 9, 13,
                48, 57, 65, 90, 97, 122, 46, 48, 57, 32, 41, 44, 46, 9, 13, 48, 57, 32, 41, 44,
                9, 13, 32, 34, 43, 45, 46, 63, 9, 13, 48, 57, 65, 90, 97, 122, 32, 41, 44, 9,
                13, 46, 48, 57, 65, 90, 97, 122, 46, 48, 57, 65, 90, 97, 122, 32, 41, 44, 46, 9,
                13, 48, 57, 65, 90, 97, 122, 32, 34, 92, 123, 9, 13, 32, 34, 92, 9, 13, 32,
                34, 92, 9, 13, 32, 123, 9, 13, 32, 9, 13, 0};
    }

    /**
     * Per state, first the sorted single-character keys, then pairs of inclusive low/high bounds
     * for character ranges.
     */
    private static final char _vdsstylefunc_trans_keys[] = init__vdsstylefunc_trans_keys_0();


    private static byte[] init__vdsstylefunc_single_lengths_0() {
        return new byte[]{0, 1, 1, 1, 3, 2, 7, 2, 5, 5, 0, 4, 3, 3, 5, 4, 8, 2, 5, 5, 4, 4, 3, 3, 5, 4, 8, 3, 6, 5, 7,
                5, 0, 3, 3, 6, 7, 4, 4, 3, 6, 5, 3, 3, 6, 4, 3, 6, 5, 7, 5, 3, 3, 6, 7, 4, 4, 3, 6, 5, 3, 3, 6, 2, 1, 1,
                3, 2, 7, 2, 1, 4, 3, 6, 3, 1, 1, 4, 1, 4, 3, 6, 3, 1, 1, 4, 4, 3, 3, 2, 1};
    }

    /**
     * Per state, how many single-character keys to binary search before the ranges.
     */
    private static final byte _vdsstylefunc_single_lengths[] = init__vdsstylefunc_single_lengths_0();


    private static byte[] init__vdsstylefunc_range_lengths_0() {
        return new byte[]{0, 3, 3, 3, 4, 1, 4, 0, 1, 1, 0, 3, 3, 3, 4, 1, 4, 0, 1, 1, 1, 3, 3, 3, 4, 1, 4, 1, 2, 1, 4,
                1, 0, 3, 3, 4, 4, 1, 1, 1, 2, 1, 3, 3, 4, 1, 1, 2, 1, 4, 1, 3, 3, 4, 4, 1, 1, 1, 2, 1, 3, 3, 4, 3, 3, 3,
                4, 1, 4, 1, 1, 2, 1, 4, 1, 3, 3, 4, 1, 2, 1, 4, 1, 3, 3, 4, 1, 1, 1, 1, 1};
    }

    /**
     * Per state, how many low/high range pairs follow the single keys.
     */
    private static final byte _vdsstylefunc_range_lengths[] = init__vdsstylefunc_range_lengths_0();


    private static short[] init__vdsstylefunc_index_offsets_0() {
        return new short[]{0, 0, 5, 10, 15, 23, 27, 39, 42, 49, 56, 57, 65, 72, 79, 89, 95, 108, 111, 118, 125, 131,
                139, 146, 153, 163, 169, 182, 187, 196, 203, 215, 222, 223, 230, 237, 248, 260, 266, 272, 277, 286, 293,
                300, 307, 318, 324, 329, 338, 345, 357, 364, 371, 378, 389, 401, 407, 413, 418, 427, 434, 441, 448, 459,
                465, 470, 475, 483, 487, 499, 503, 506, 513, 518, 529, 534, 539, 544, 553, 556, 563, 568, 579, 584, 589,
                594, 603, 609, 614, 619, 623};
    }

    /**
     * Per state, the index of its first transition in the target and action tables; singles come
     * first, then ranges, then one default transition.
     */
    private static final short _vdsstylefunc_index_offsets[] = init__vdsstylefunc_index_offsets_0();


    private static byte[] init__vdsstylefunc_trans_targs_0() {
        return new byte[]{1, 1, 2, 2, 0, 3, 3, 3, 3, 0, 3, 4, 4, 4, 0, 5, 6, 3, 5, 4, 4, 4, 0, 5, 6, 5, 0, 6, 7, 89, 78,
                78, 79, 82, 6, 79, 83, 83, 0, 8, 10, 7, 9, 8, 86, 54, 10, 9, 7, 9, 8, 86, 54, 10, 9, 7, 7, 11, 8, 10,
                88, 11, 12, 12, 7, 8, 13, 10, 13, 13, 13, 7, 8, 13, 10, 14, 14, 14, 7, 15, 8, 16, 13, 10, 15, 14, 14,
                14, 7, 15, 8, 16, 10, 15, 7, 16, 17, 45, 46, 46, 47, 50, 10, 16, 47, 51, 51, 7, 18, 32, 17, 19, 18, 20,
                36, 32, 19, 17, 19, 18, 20, 36, 32, 19, 17, 20, 18, 21, 32, 20, 17, 21, 18, 32, 87, 21, 22, 22, 17, 18,
                23, 32, 23, 23, 23, 17, 18, 23, 32, 24, 24, 24, 17, 25, 18, 26, 23, 32, 25, 24, 24, 24, 17, 25, 18, 26,
                32, 25, 17, 26, 17, 20, 27, 27, 28, 31, 32, 26, 28, 33, 33, 17, 18, 28, 32, 28, 17, 29, 18, 20, 30, 28,
                32, 29, 28, 17, 29, 18, 20, 30, 32, 29, 17, 30, 17, 27, 27, 28, 31, 32, 30, 28, 33, 33, 17, 29, 18, 20,
                30, 32, 29, 17, 17, 18, 34, 32, 34, 34, 34, 17, 18, 34, 32, 35, 35, 35, 17, 29, 18, 20, 30, 34, 32, 29,
                35, 35, 35, 17, 36, 37, 39, 39, 40, 41, 32, 36, 40, 42, 42, 17, 38, 18, 20, 32, 38, 17, 38, 18, 20, 32,
                38, 17, 18, 40, 32, 40, 17, 19, 18, 20, 36, 40, 32, 19, 40, 17, 19, 18, 20, 36, 32, 19, 17, 18, 43, 32,
                43, 43, 43, 17, 18, 43, 32, 44, 44, 44, 17, 19, 18, 20, 36, 43, 32, 19, 44, 44, 44, 17, 45, 8, 11, 10,
                45, 7, 8, 47, 10, 47, 7, 48, 8, 45, 49, 47, 10, 48, 47, 7, 48, 8, 45, 49, 10, 48, 7, 49, 17, 46, 46, 47,
                50, 10, 49, 47, 51, 51, 7, 48, 8, 45, 49, 10, 48, 7, 8, 52, 10, 52, 52, 52, 7, 8, 52, 10, 53, 53, 53, 7,
                48, 8, 45, 49, 52, 10, 48, 53, 53, 53, 7, 54, 55, 57, 57, 58, 59, 10, 54, 58, 60, 60, 7, 56, 8, 86, 10,
                56, 7, 56, 8, 86, 10, 56, 7, 8, 58, 10, 58, 7, 9, 8, 86, 54, 58, 10, 9, 58, 7, 9, 8, 86, 54, 10, 9, 7,
                8, 61, 10, 61, 61, 61, 7, 8, 61, 10, 62, 62, 62, 7, 9, 8, 86, 54, 61, 10, 9, 62, 62, 62, 7, 63, 90, 63,
                64, 64, 0, 65, 65, 65, 65, 0, 65, 66, 66, 66, 0, 67, 68, 65, 67, 66, 66, 66, 0, 67, 68, 67, 0, 68, 17,
                69, 70, 70, 71, 74, 68, 71, 75, 75, 0, 69, 63, 69, 0, 71, 71, 0, 72, 69, 73, 71, 72, 71, 0, 72, 69, 73,
                72, 0, 73, 17, 70, 70, 71, 74, 73, 71, 75, 75, 0, 72, 69, 73, 72, 0, 76, 76, 76, 76, 0, 76, 77, 77, 77,
                0, 72, 69, 73, 76, 72, 77, 77, 77, 0, 79, 79, 0, 80, 89, 81, 79, 80, 79, 0, 80, 89, 81, 80, 0, 81, 7,
                78, 78, 79, 82, 81, 79, 83, 83, 0, 80, 89, 81, 80, 0, 84, 84, 84, 84, 0, 84, 85, 85, 85, 0, 80, 89, 81,
                84, 80, 85, 85, 85, 0, 86, 8, 10, 11, 86, 7, 87, 18, 32, 87, 17, 88, 8, 10, 88, 7, 89, 63, 89, 0, 90,
                90, 0, 0,};
    }

    /**
     * Target state for each transition index.
     */
    private static final byte _vdsstylefunc_trans_targs[] = init__vdsstylefunc_trans_targs_0();


    private static byte[] init__vdsstylefunc_trans_actions_0() {
        return new byte[]{0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 21, 24, 21,
                24, 24, 24, 24, 21, 24, 24, 24, 0, 0, 0, 0, 39, 0, 39, 17, 0, 39, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 7, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 9, 0, 9, 0, 0, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                27, 30, 27, 30, 30, 30, 30, 0, 27, 30, 30, 30, 0, 0, 0, 0, 42, 0, 42, 17, 0, 42, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 9, 0, 9, 0, 0, 9, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 27, 30, 27, 30, 30, 30, 30, 0, 27, 30, 30, 30, 0, 0, 0, 0, 0, 0, 48, 0, 48,
                19, 0, 0, 48, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 13, 13, 13, 13, 13, 0, 0, 13, 13, 13, 0, 11, 0, 11, 0, 0,
                11, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 36, 0, 36, 15, 0, 0, 36, 0, 0, 0, 0, 0, 13, 13, 13,
                13, 13, 0, 0, 13, 13, 13, 0, 42, 0, 42, 0, 42, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 48, 0, 48, 19, 0, 0,
                48, 0, 0, 11, 0, 11, 0, 0, 11, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 36, 0, 36, 15, 0, 0, 36, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 48, 0, 48, 19, 0, 0, 48, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 13, 13,
                13, 13, 13, 0, 0, 13, 13, 13, 0, 11, 0, 11, 0, 0, 11, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 36,
                0, 36, 15, 0, 0, 36, 0, 0, 0, 0, 0, 13, 13, 13, 13, 13, 0, 0, 13, 13, 13, 0, 39, 0, 39, 0, 39, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 45, 0, 45, 19, 0, 0, 45, 0, 0, 5, 0, 5, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 33, 0, 33, 15, 0, 0, 33, 0, 0, 0, 0, 0, 0, 0, 7, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                9, 9, 0, 9, 0, 0, 0, 0, 0, 0, 0, 0, 27, 30, 27, 30, 30, 30, 30, 27, 30, 30, 30, 0, 0, 0, 0, 0, 0, 0, 0,
                48, 48, 19, 0, 48, 0, 0, 0, 0, 0, 0, 0, 0, 13, 13, 13, 13, 13, 0, 13, 13, 13, 0, 11, 11, 0, 11, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 36, 36, 15, 0, 36, 0, 0, 0, 0, 0, 0, 0, 45, 45, 19, 0, 45, 0, 0, 0, 0, 0, 0, 0,
                0, 13, 13, 13, 13, 13, 0, 13, 13, 13, 0, 5, 5, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 33, 33, 15, 0, 33,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,};
    }

    /**
     * For each transition index, an offset into _vdsstylefunc_actions, where 0 means no action
     * runs.
     */
    private static final byte _vdsstylefunc_trans_actions[] = init__vdsstylefunc_trans_actions_0();


    /**
     * The machine begins every parse in this state.
     */
    static final int vdsstylefunc_start = 1;

    /**
     * States numbered this value or higher are accepting; fromString returns null if the last
     * state is below it.
     */
    static final int vdsstylefunc_first_final = 86;

    /**
     * Once the machine enters state 0 it stops reading, and since 0 is below the first accepting
     * state the parse returns null.
     */
    static final int vdsstylefunc_error = 0;

    static final int vdsstylefunc_en_main = 1;

    /**
     * input must not be null, because toCharArray is called on it; an input that fails to reach an
     * accepting state returns null instead of throwing.
     */
    public static ServiceParameterStyleFunction fromString(String input) {
        char[] pd = input.toCharArray();
        // p is the index of the character being matched and pe is the end; actions see p before it
        // is advanced.
        int p = 0;
        int pe = pd.length;
        // mark is where the current token began and arg_mark is where the current argument began;
        // substring(mark, p) therefore ends just before the character at p.
        int mark = 0;
        int arg_mark = 0;

        int cs;

        ServiceParameterStyleFunction result = new ServiceParameterStyleFunction();

        // The name is held here until action 7 pairs it with the arguments gathered after it.
        String optional_name = null;
        List<Object> arg_items = null;

        {
            cs = vdsstylefunc_start;
        }

        {
            int _klen;
            int _trans = 0;
            int _acts;
            int _nacts;
            int _keys;
            // _goto_targ stands in for jumps: 0 runs the entry checks, 1 matches a character, 2
            // advances p, and 4 or 5 leave the loop.
            int _goto_targ = 0;

            _goto:
            while (true) {
                switch (_goto_targ) {
                    case 0:
                        // Empty input exits at once with cs still at the start state, which is
                        // below the first accepting state, so fromString returns null.
                        if (p == pe) {
                            _goto_targ = 4;
                            continue _goto;
                        }
                        if (cs == 0) {
                            _goto_targ = 5;
                            continue _goto;
                        }
                    // Case 0 falls through into case 1 on purpose, so that after the checks the
                    // first character is matched without another loop pass.
                    case 1:
                        _match:
                        {
                            // _keys points at this state's keys, _trans at its first transition,
                            // and _klen at how many single keys it has.
                            _keys = _vdsstylefunc_key_offsets[cs];
                            _trans = _vdsstylefunc_index_offsets[cs];
                            _klen = _vdsstylefunc_single_lengths[cs];
                            // Binary search over the sorted single-character keys of the current
                            // state.
                            if (_klen > 0) {
                                int _lower = _keys;
                                int _mid;
                                int _upper = _keys + _klen - 1;
                                while (true) {
                                    if (_upper < _lower)
                                        break;

                                    _mid = _lower + ((_upper - _lower) >> 1);
                                    if (pd[p] < _vdsstylefunc_trans_keys[_mid])
                                        _upper = _mid - 1;
                                    else if (pd[p] > _vdsstylefunc_trans_keys[_mid])
                                        _lower = _mid + 1;
                                    else {
                                        // The transition index is the base plus the matched key's
                                        // position; for example a match at the third key gives
                                        // base + 2.
                                        _trans += (_mid - _keys);
                                        break _match;
                                    }
                                }
                                // On a miss, both cursors skip the single keys, so the range keys
                                // and range transitions come next.
                                _keys += _klen;
                                _trans += _klen;
                            }

                            _klen = _vdsstylefunc_range_lengths[cs];
                            if (_klen > 0) {
                                int _lower = _keys;
                                int _mid;
                                // Each range takes two slots, so _upper starts at the low bound of
                                // the last pair.
                                int _upper = _keys + (_klen << 1) - 2;
                                while (true) {
                                    if (_upper < _lower)
                                        break;

                                    // Clearing the low bit keeps _mid an even distance from
                                    // _lower, so it always lands on a pair's low bound and _mid +
                                    // 1 on its high bound.
                                    _mid = _lower + (((_upper - _lower) >> 1) & ~1);
                                    if (pd[p] < _vdsstylefunc_trans_keys[_mid])
                                        _upper = _mid - 2;
                                    else if (pd[p] > _vdsstylefunc_trans_keys[_mid + 1])
                                        _lower = _mid + 2;
                                    else {
                                        // The pair's index among the ranges is half its key
                                        // offset; for example offset 4 means the third range.
                                        _trans += ((_mid - _keys) >> 1);
                                        break _match;
                                    }
                                }
                                // With no single or range match, _trans now points past both
                                // groups to the default transition; for example base 10 with 3
                                // singles and 2 ranges gives 15.
                                _trans += _klen;
                            }
                        }

                        // The state changes before the actions run, but the actions still use the
                        // unadvanced p.
                        cs = _vdsstylefunc_trans_targs[_trans];

                        if (_vdsstylefunc_trans_actions[_trans] != 0) {
                            _acts = _vdsstylefunc_trans_actions[_trans];
                            // The first value at the offset is the count, and _acts then walks the
                            // codes that follow it.
                            _nacts = (int) _vdsstylefunc_actions[_acts++];
                            while (_nacts-- > 0) {
                                switch (_vdsstylefunc_actions[_acts++]) {
                                    case 0:
                                    {
                                        mark = p;
                                    }
                                    break;
                                    case 1:
                                    {
                                        // With mark at 0 and p at 4, the service code is the first
                                        // four characters of the input.
                                        result.setServiceCode(input.substring(mark, p));
                                        mark = p;
                                    }
                                    break;
                                    case 2:
                                    {
                                        mark = p;
                                    }
                                    break;
                                    case 3:
                                    {
                                        // Hands the gathered list to the main parameters and
                                        // clears arg_items, so the first optional call starts with
                                        // a fresh list.
                                        result.serviceParameterList = arg_items;
                                        arg_items = null;
                                        mark = p;
                                    }
                                    break;
                                    case 4:
                                    {
                                        mark = p;
                                    }
                                    break;
                                    case 5:
                                    {
                                        // The name is stored but not yet added; action 7 adds it
                                        // once its arguments are known.
                                        optional_name = input.substring(mark, p);
                                        mark = p;
                                    }
                                    break;
                                    case 6:
                                    {
                                        mark = p;
                                    }
                                    break;
                                    case 7:
                                    {
                                        // arg_items is null here if no argument action ran for
                                        // this call, which is how an argument-less call gets a
                                        // null value.
                                        Map.Entry<String, List<Object>> item = new AbstractMap.SimpleEntry<String, List<Object>>(optional_name, arg_items);
                                        result.optionalList.add(item);
                                        // Resetting the list stops the next call from appending to
                                        // this call's arguments.
                                        arg_items = null;
                                        mark = p;
                                    }
                                    break;
                                    case 8:
                                    {
                                        // The list is created lazily by the first argument of a
                                        // call, and later arguments reuse it.
                                        if (arg_items == null)
                                            arg_items = new ArrayList<Object>();
                                        arg_mark = p;
                                    }
                                    break;
                                    case 9:
                                    {
                                        // The argument text is stored unchanged as a String.
                                        String id = input.substring(arg_mark, p);
                                        arg_items.add(id);
                                    }
                                    break;
                                    case 10:
                                    {
                                        String id = input.substring(arg_mark, p);
                                        // The argument text goes through unescape, so the
                                        // surrounding quotes and escaping backslashes are removed.
                                        arg_items.add(unescape(id));
                                    }
                                    break;
                                    case 11:
                                    {
                                        String nm = input.substring(arg_mark, p);
                                        Number n = null;
                                        // A dot selects Double, otherwise Integer; for example 3.5
                                        // becomes Double 3.5 and 42 becomes Integer 42, and text
                                        // that does not fit an int makes Integer.valueOf throw
                                        // NumberFormatException out of fromString.
                                        if (nm.contains("."))
                                            n = Double.valueOf(nm);
                                        else
                                            n = Integer.valueOf(nm);
                                        arg_items.add(n);
                                    }
                                    break;
                                }
                            }
                        }

                    // Stops on the error state, otherwise advances; with input left it jumps back
                    // to matching, and at the end it falls through to the exit cases.
                    case 2:
                        if (cs == 0) {
                            _goto_targ = 5;
                            continue _goto;
                        }
                        p += 1;
                        if (p != pe) {
                            _goto_targ = 1;
                            continue _goto;
                        }
                    case 4:
                    case 5:
                }
                // Cases 4 and 5 do nothing, so this break ends the loop for both the normal end
                // and the error stop.
                break;
            }
        }

        if (cs < vdsstylefunc_first_final)
            return null;

        // Options are registered under keys 1, 2, 3 and so on, following optionalList order.
        int key = 1;
        for (Map.Entry<String, List<Object>> item : result.optionalList) {
            // A null argument list stays null; otherwise toArray gives the option its own array,
            // separate from the list.
            result.setObject(key++,
                    result.new OptionalStyleFunction(item.getKey(),
                            (item.getValue()) == null ? null : item.getValue().toArray()));
        }
        // Runs only after every option has been registered.
        result.complete();
        return result;
    }

    @Override
    public String toString() {
        boolean isFirst = true;
        StringBuilder builder = new StringBuilder();
        builder.append(this.serviceCode);
        builder.append("(");
        if (this.serviceParameterList != null) {
            for (Object args : this.serviceParameterList) {
                if (!isFirst)
                    builder.append(',');
                else
                    isFirst = false;
                builder.append(args.getClass().getSimpleName());
                builder.append("#");
                builder.append(args);
            }
        }
        builder.append(")");

        // With no optional calls the output ends at the closing parenthesis, with no newline.
        if (this.optionalList.isEmpty())
            return builder.toString();

        isFirst = true;
        builder.append("\n{\n");
        for (Map.Entry<String, List<Object>> optional : this.optionalList) {
            builder.append('\t');
            builder.append(optional.getKey());
            builder.append("([");
            // Reset for each entry so that every argument list starts without a comma.
            isFirst = true;
            if (optional.getValue() == null) {
                // An argument-less call prints as name([]);.
                builder.append("]);\n");
                continue;
            }
            for (Object arg : optional.getValue()) {
                if (!isFirst)
                    builder.append(',');
                else
                    isFirst = false;

                // A null argument still gets its preceding comma but no text, so [1, null] prints
                // as Integer#1,.
                if (arg == null)
                    continue;
                builder.append(arg.getClass().getSimpleName());
                builder.append('#');
                builder.append(arg);
            }
            builder.append("]);\n");
        }
        builder.append("}\n");
        return builder.toString();
    }

    @Override
    public Option getGlobalOption(String name) {
        return null;
    }

    @Override
    public Collection<Option> getAllGlobalOption() {
        return null;
    }
}
