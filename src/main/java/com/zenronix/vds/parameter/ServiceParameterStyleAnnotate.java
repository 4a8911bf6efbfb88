/*
 * Turns request text into an ordered series of command groups plus a list of global options, using
 * a character-level state machine stored in static lookup tables. fromString reads the input one
 * character at a time. The key, slot and transition tables pick the next state, and that
 * transition's action list builds command text, option names and argument lists in local
 * variables. Finished options go either to saveCommand, which writes a group through setObject and
 * addIteration, or to setGlobalOptions, which fills allGlobalOption and serviceCode. After the
 * last character the pending command is saved and complete is called; getGlobalOption and
 * getAllGlobalOption then read the stored options.
 */
package com.zenronix.vds.parameter;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Parses annotation-style request text into commands, their options and global options through
 * fromString. The static tables below drive that parse and refer to each other by state number,
 * transition number and offset, so an entry in one table can't change without the matching entries
 * in the others and the action switch in fromString.
 */
public class ServiceParameterStyleAnnotate extends ServiceParameter {
	
	/**
	 * A non-static inner class, so every instance keeps a reference to its enclosing parameter
	 * object and must be created from an instance context, as setGlobalOptions and saveCommand do.
	 * It holds one option name and its parsed arguments, which are String or Number values as
	 * fromString produces them.
	 */
	public class OptionalStyleAnnotate implements ServiceParameter.Option {
		/**
		 * Set once by the constructor and never changed, since the class has no setter.
		 * setGlobalOptions matches it against ServiceCode ignoring letter case, and
		 * getGlobalOption matches it the same way against the name asked for.
		 */
		private String name;
		/**
		 * Never null when built by setGlobalOptions or saveCommand, which pass an empty array for
		 * a missing argument list. The null branch of toString is therefore reached only through
		 * other callers of the public constructor.
		 */
		private Object[] args;

		/**
		 * Stores the given array itself, not a copy. getArgs hands out that same array, so a
		 * caller that changes an element changes it for every holder of this option.
		 */
		public OptionalStyleAnnotate(String name, Object[] args) {
			this.name = name;
			this.args = args;
		}

		@Override
		public String getName() {
			return name;
		}

		/**
		 * Elements are String for identifier and quoted arguments and Integer or Double for
		 * numeric ones, in the order fromString read them. Example: arguments written as 7 and 2.5
		 * come back as Integer 7 and Double 2.5.
		 */
		@Override
		public Object[] getArgs() {
			return args;
		}

		@Override
		public String toString() {
			// Renders the name followed by the arguments in parentheses. Example: name X with args
			// {1, "a"} gives X(1,a), and an empty array gives X(). A null array gives X(); and is
			// the only form with a trailing semicolon. Arguments are appended through string
			// concatenation, so a quoted argument appears without the quotes or backslashes it had
			// in the input, and a null element prints as null.
			String _ret = name;
			if (args == null) {
				_ret += "();";
				return _ret;
			}
			_ret += "(";
			// isFirst suppresses the comma before the first argument only, so n arguments get n -
			// 1 commas.
			boolean isFirst = true;
			for (Object arg : args) {
				if (!isFirst) {
					_ret += ",";
				} else {
					isFirst = false;
				}
				// Each element goes through string conversion as stored, so numbers print in
				// Java's default form. An argument parsed from 1.50 was stored as Double 1.5 and
				// prints as 1.5, and one parsed from 007 was stored as Integer 7 and prints as 7.
				_ret += arg;
			}
			_ret += ")";
			return _ret;
		}
	}

	/**
	 * Packed action lists. A transition's entry in _annotate_trans_actions is an offset into this
	 * array. The byte at that offset is a count, and that many action numbers follow it, each of
	 * which must be a case (0 to 11) of the action switch in fromString. Any entry not assigned
	 * here stays 0, as in every table of this class. An offset of 0 means "no actions" to
	 * fromString, so no list can start at index 0.
	 */
	private static byte[] init__annotate_actions_0() {
		// The length, 69, must cover the far end of every list. The largest offset used in
		// _annotate_trans_actions is 65, so the count there and its action numbers must end by
		// index 68.
		byte[] annotate_actions = new byte[69];
		// Offset 1 starts here with count 1. Its one action number sits at index 2, which is never
		// assigned and so holds 0, so the list runs action 0 alone. Transitions 4, 34 and 122
		// point here. Transition 4 is the one state 1 takes for characters in its 65 to 90 and 97
		// to 122 pairs, so such a first character starts a command.
		annotate_actions[1] = 1;
		// Offset 3: count 1, then action 1 at index 4. Transition 273, which state 128 takes on
		// its single key 10 to reach accepting state 165, points here, so that step appends the
		// command text read since the mark.
		annotate_actions[3] = 1;
		annotate_actions[4] = 1;
		// Offset 5: count 1, then action 2 at index 6. Transitions 2, 32 and 271 point here.
		// Transition 2 is state 1's exit for its single key 10; it leads to state 154 and only
		// moves the mark.
		annotate_actions[5] = 1;
		annotate_actions[6] = 2;
		// Offset 7: count 1, then action 3, which hands the pending options to setGlobalOptions.
		// Transitions 242, 244, 312, 314, 326, 333 and 335 use it; 314 and 326 are state 154's
		// exits for its single keys 45 and 32.
		annotate_actions[7] = 1;
		annotate_actions[8] = 3;
		// Offset 9: count 1, then action 4 at index 10. Transitions 7, 37, 97, 125 and 278 use it.
		// Transition 7 is state 5's exit to state 6 for its single key 36 and its two upper pairs.
		annotate_actions[9] = 1;
		annotate_actions[10] = 4;
		// Offset 11: count 1, then action 5, which cuts the option name. Transitions 10 and 11 use
		// it; they are state 7's exits to states 8 and 9. So do 40, 41, 100, 101, 128, 129, 281
		// and 282.
		annotate_actions[11] = 1;
		annotate_actions[12] = 5;
		// Offset 13: count 1, then action 7 at index 14. It closes an option without storing an
		// argument in the same step.
		annotate_actions[13] = 1;
		annotate_actions[14] = 7;
		// Offset 15: count 1, then action 8, which opens an argument at the current character.
		// Transitions 57 to 61 and 85 to 90 are among those that use it.
		annotate_actions[15] = 1;
		annotate_actions[16] = 8;
		// Offset 17: count 1, then action 9 alone. It stores an identifier argument while its
		// option stays open, since action 7 is not in this list.
		annotate_actions[17] = 1;
		annotate_actions[18] = 9;
		// Offset 19: count 1, then action 10 alone, storing a quoted argument without closing its
		// option. Transition 26 uses it; that is state 11's exit on its single key 44 into state
		// 114. Transitions 76, 116 and 164 use it as well.
		annotate_actions[19] = 1;
		annotate_actions[20] = 10;
		// Offset 21: count 1, then action 11 alone, the numeric counterpart of offset 19.
		annotate_actions[21] = 1;
		annotate_actions[22] = 11;
		// Offset 23, the first two-action list: count 2 here, then actions 2 and 1 at indices 24
		// and 25, run in that order. Transition 331, which enters accepting state 159, is the one
		// transition pointing here.
		annotate_actions[23] = 2;
		annotate_actions[24] = 2;
		annotate_actions[25] = 1;
		// Offset 26: count 2, then actions 2 and 3, so the mark moves and the pending options then
		// become global options. Transitions 243 and 313 use it, leading to states 113 and 149.
		annotate_actions[26] = 2;
		annotate_actions[27] = 2;
		annotate_actions[28] = 3;
		// Offset 29: count 2, then action 3 at index 30 and, at index 31, an unassigned 0 that
		// means action 0. Options are handed to setGlobalOptions first, so any command that action
		// 0 saves in the same step gets no options. Transitions 245 and 315 use it. Transition 315
		// is state 154's exit for its 65 to 90 and 97 to 122 pairs into state 128.
		annotate_actions[29] = 2;
		annotate_actions[30] = 3;
		// Offset 32: count 2, then actions 6 and 7. Transitions 14 and 17 use it; they are state
		// 9's exits for its single keys 32 and 41. Through transition 17, an option whose argument
		// list was never opened is closed with a null list.
		annotate_actions[32] = 2;
		annotate_actions[33] = 6;
		annotate_actions[34] = 7;
		// Offset 35: count 2, then actions 6 and 8, which set mark and arg_mark to the same
		// character. Transitions 15, 16 and 18 to 20 use it; they are state 9's exits that begin
		// an argument.
		annotate_actions[35] = 2;
		annotate_actions[36] = 6;
		annotate_actions[37] = 8;
		// Offset 38: count 2, then actions 7 and 1, closing the option and then extending the
		// command text. Transitions 190 and 240 use it.
		annotate_actions[38] = 2;
		annotate_actions[39] = 7;
		annotate_actions[40] = 1;
		// Offset 41: count 2, then action 8 at index 42 and, at index 43, an unassigned 0 that
		// means action 0. An argument list opens, and then action 0 saves any command in progress
		// and starts a new one. Transitions 338 and 345 use it.
		annotate_actions[41] = 2;
		annotate_actions[42] = 8;
		// Offset 44: count 2, then actions 9 and 7. The order matters: action 7 sets arglist to
		// null, so running it first would leave action 9 adding to a null list.
		annotate_actions[44] = 2;
		annotate_actions[45] = 9;
		annotate_actions[46] = 7;
		// Offset 47: actions 10 and 7, the same pattern for a quoted argument. Transitions 24 and
		// 25 use it; they are state 11's exits on its single keys 32 and 41 and its pair 9 to 13.
		annotate_actions[47] = 2;
		annotate_actions[48] = 10;
		annotate_actions[49] = 7;
		// Offset 50: actions 11 and 7, the same pattern for a numeric argument. Transitions such
		// as 63, 64, 151 and 152 use it.
		annotate_actions[50] = 2;
		annotate_actions[51] = 11;
		annotate_actions[52] = 7;
		// Offset 53, the first three-action list: count 3, then actions 2, 3 and 1. Only
		// transition 334, into accepting state 159, uses it.
		annotate_actions[53] = 3;
		annotate_actions[54] = 2;
		annotate_actions[55] = 3;
		annotate_actions[56] = 1;
		// Offset 57: actions 9, 7 and 1. In one step it stores an identifier, closes its option
		// and extends the command text. Transitions 180 and 231 use it, entering states 163 and
		// 156.
		annotate_actions[57] = 3;
		annotate_actions[58] = 9;
		annotate_actions[59] = 7;
		annotate_actions[60] = 1;
		// Offset 61: actions 10, 7 and 1. Transitions 74, 92, 162 and 175 use it, and each of them
		// enters an accepting state.
		annotate_actions[61] = 3;
		annotate_actions[62] = 10;
		annotate_actions[63] = 7;
		annotate_actions[64] = 1;
		// Offset 65, the last list: actions 11, 7 and 1. Transitions 185 and 236 use it.
		annotate_actions[65] = 3;
		annotate_actions[66] = 11;
		annotate_actions[67] = 7;
		annotate_actions[68] = 1;
		return annotate_actions;
	}

	/**
	 * Built once at class initialization and shared by all parses. fromString only reads it.
	 */
	private static final byte[] _annotate_actions = init__annotate_actions_0();

	/**
	 * For each state, where that state's keys start in _annotate_trans_keys. A state's keys are
	 * its single keys followed by its range pairs, so key_offsets[s + 1] = key_offsets[s] +
	 * single_lengths[s] + 2 * range_lengths[s]. Example: state 1 starts at 0 with 3 single keys
	 * and 3 ranges, so state 2 starts at 0 + 3 + 6 = 9.
	 */
	private static short[] init__annotate_key_offsets_0() {
		// One entry per state, numbered 0 to 165. The other per-state tables have the same length,
		// and every target in _annotate_trans_targs must be below 166.
		short[] annotate_key_offsets = new short[166];
		annotate_key_offsets[2] = 9;
		// State 2 starts at 9 with 2 singles and 3 pairs, 2 + 6 = 8 keys, so state 3 starts at 17.
		annotate_key_offsets[3] = 17;
		// State 3 has one single key and no pairs, so its block is just index 17 and state 4
		// starts at 18.
		annotate_key_offsets[4] = 18;
		annotate_key_offsets[5] = 19;
		// State 5: 2 singles and 3 pairs from 19 give 19 + 8 = 27.
		annotate_key_offsets[6] = 27;
		annotate_key_offsets[7] = 35;
		// State 7: 4 singles and 4 pairs from 35 give 35 + 4 + 8 = 47.
		annotate_key_offsets[8] = 47;
		annotate_key_offsets[9] = 51;
		// State 9 is the widest block so far: 8 singles and 4 pairs from 51 give 51 + 16 = 67.
		annotate_key_offsets[10] = 67;
		// State 10 has 2 singles and no pairs, so 67 + 2 = 69.
		annotate_key_offsets[11] = 69;
		annotate_key_offsets[12] = 76;
		annotate_key_offsets[13] = 83;
		annotate_key_offsets[14] = 89;
		annotate_key_offsets[15] = 100;
		annotate_key_offsets[16] = 111;
		annotate_key_offsets[17] = 114;
		annotate_key_offsets[18] = 117;
		annotate_key_offsets[19] = 127;
		annotate_key_offsets[20] = 137;
		annotate_key_offsets[21] = 151;
		annotate_key_offsets[22] = 157;
		annotate_key_offsets[23] = 174;
		annotate_key_offsets[24] = 184;
		annotate_key_offsets[25] = 199;
		annotate_key_offsets[26] = 206;
		annotate_key_offsets[27] = 222;
		annotate_key_offsets[28] = 227;
		// State 28: 6 singles and 2 pairs from 227 give 227 + 10 = 237.
		annotate_key_offsets[29] = 237;
		// States 29 and 30 both start at 237 because state 29 has no keys at all. Every character
		// in state 29 takes its single default transition; the same holds for state 68, which
		// shares 550 with state 69.
		annotate_key_offsets[30] = 237;
		// State 30 uses the keys from 237: 5 singles and 1 pair give 237 + 7 = 244.
		annotate_key_offsets[31] = 244;
		annotate_key_offsets[32] = 248;
		annotate_key_offsets[33] = 257;
		annotate_key_offsets[34] = 266;
		annotate_key_offsets[35] = 273;
		annotate_key_offsets[36] = 277;
		annotate_key_offsets[37] = 282;
		annotate_key_offsets[38] = 287;
		annotate_key_offsets[39] = 289;
		annotate_key_offsets[40] = 293;
		annotate_key_offsets[41] = 310;
		annotate_key_offsets[42] = 318;
		annotate_key_offsets[43] = 326;
		annotate_key_offsets[44] = 330;
		annotate_key_offsets[45] = 335;
		annotate_key_offsets[46] = 345;
		annotate_key_offsets[47] = 355;
		annotate_key_offsets[48] = 369;
		annotate_key_offsets[49] = 375;
		annotate_key_offsets[50] = 392;
		annotate_key_offsets[51] = 394;
		annotate_key_offsets[52] = 401;
		annotate_key_offsets[53] = 408;
		annotate_key_offsets[54] = 414;
		annotate_key_offsets[55] = 424;
		annotate_key_offsets[56] = 427;
		annotate_key_offsets[57] = 430;
		annotate_key_offsets[58] = 440;
		annotate_key_offsets[59] = 450;
		annotate_key_offsets[60] = 464;
		annotate_key_offsets[61] = 470;
		annotate_key_offsets[62] = 487;
		annotate_key_offsets[63] = 497;
		annotate_key_offsets[64] = 512;
		annotate_key_offsets[65] = 519;
		annotate_key_offsets[66] = 535;
		annotate_key_offsets[67] = 540;
		// State 67: 6 singles and 2 pairs from 540 give 540 + 10 = 550. State 68, with no keys,
		// takes no room.
		annotate_key_offsets[68] = 550;
		annotate_key_offsets[69] = 550;
		// State 69 uses the keys from 550: 5 singles and 1 pair give 557.
		annotate_key_offsets[70] = 557;
		annotate_key_offsets[71] = 561;
		annotate_key_offsets[72] = 570;
		annotate_key_offsets[73] = 578;
		annotate_key_offsets[74] = 595;
		annotate_key_offsets[75] = 603;
		annotate_key_offsets[76] = 607;
		annotate_key_offsets[77] = 612;
		annotate_key_offsets[78] = 614;
		annotate_key_offsets[79] = 626;
		annotate_key_offsets[80] = 643;
		annotate_key_offsets[81] = 650;
		annotate_key_offsets[82] = 662;
		annotate_key_offsets[83] = 669;
		annotate_key_offsets[84] = 674;
		annotate_key_offsets[85] = 683;
		annotate_key_offsets[86] = 690;
		annotate_key_offsets[87] = 694;
		annotate_key_offsets[88] = 710;
		annotate_key_offsets[89] = 716;
		annotate_key_offsets[90] = 722;
		annotate_key_offsets[91] = 732;
		annotate_key_offsets[92] = 747;
		annotate_key_offsets[93] = 752;
		annotate_key_offsets[94] = 762;
		annotate_key_offsets[95] = 769;
		annotate_key_offsets[96] = 779;
		annotate_key_offsets[97] = 794;
		annotate_key_offsets[98] = 801;
		annotate_key_offsets[99] = 807;
		annotate_key_offsets[100] = 817;
		annotate_key_offsets[101] = 820;
		annotate_key_offsets[102] = 823;
		annotate_key_offsets[103] = 839;
		annotate_key_offsets[104] = 844;
		annotate_key_offsets[105] = 854;
		annotate_key_offsets[106] = 861;
		annotate_key_offsets[107] = 873;
		annotate_key_offsets[108] = 890;
		annotate_key_offsets[109] = 897;
		annotate_key_offsets[110] = 909;
		annotate_key_offsets[111] = 916;
		annotate_key_offsets[112] = 925;
		annotate_key_offsets[113] = 932;
		annotate_key_offsets[114] = 943;
		annotate_key_offsets[115] = 959;
		annotate_key_offsets[116] = 965;
		annotate_key_offsets[117] = 971;
		annotate_key_offsets[118] = 981;
		annotate_key_offsets[119] = 996;
		annotate_key_offsets[120] = 1001;
		annotate_key_offsets[121] = 1011;
		annotate_key_offsets[122] = 1018;
		annotate_key_offsets[123] = 1026;
		annotate_key_offsets[124] = 1039;
		annotate_key_offsets[125] = 1044;
		annotate_key_offsets[126] = 1048;
		annotate_key_offsets[127] = 1057;
		annotate_key_offsets[128] = 1066;
		// State 128 has 2 singles and no pairs at 1066 and 1067, so state 129 starts at 1068.
		annotate_key_offsets[129] = 1068;
		annotate_key_offsets[130] = 1070;
		annotate_key_offsets[131] = 1073;
		annotate_key_offsets[132] = 1076;
		annotate_key_offsets[133] = 1084;
		annotate_key_offsets[134] = 1092;
		annotate_key_offsets[135] = 1104;
		annotate_key_offsets[136] = 1108;
		annotate_key_offsets[137] = 1124;
		annotate_key_offsets[138] = 1132;
		annotate_key_offsets[139] = 1145;
		annotate_key_offsets[140] = 1150;
		annotate_key_offsets[141] = 1154;
		annotate_key_offsets[142] = 1162;
		// States 142 and 143 each hold one single key and no pairs, at 1162 and 1163.
		annotate_key_offsets[143] = 1163;
		annotate_key_offsets[144] = 1164;
		annotate_key_offsets[145] = 1179;
		annotate_key_offsets[146] = 1182;
		annotate_key_offsets[147] = 1190;
		annotate_key_offsets[148] = 1195;
		annotate_key_offsets[149] = 1197;
		annotate_key_offsets[150] = 1206;
		annotate_key_offsets[151] = 1221;
		annotate_key_offsets[152] = 1224;
		annotate_key_offsets[153] = 1232;
		annotate_key_offsets[154] = 1237;
		annotate_key_offsets[155] = 1245;
		annotate_key_offsets[156] = 1256;
		annotate_key_offsets[157] = 1269;
		annotate_key_offsets[158] = 1280;
		annotate_key_offsets[159] = 1291;
		annotate_key_offsets[160] = 1302;
		annotate_key_offsets[161] = 1319;
		annotate_key_offsets[162] = 1331;
		annotate_key_offsets[163] = 1342;
		annotate_key_offsets[164] = 1354;
		// State 164: 9 singles and 4 pairs from 1354 give 1354 + 17 = 1371.
		annotate_key_offsets[165] = 1371;
		return annotate_key_offsets;
	}

	/**
	 * fromString reads only the entry for cs. The block's length comes from
	 * _annotate_single_lengths and _annotate_range_lengths, not from the next state's offset, so
	 * the three tables must agree.
	 */
	private static final short[] _annotate_key_offsets = init__annotate_key_offsets_0();

	/**
	 * Keys compared with each input character. Within a state's block, the single keys must be in
	 * ascending order, and the (low, high) range pairs must be in ascending order and must not
	 * overlap, because both are found by binary search. A key out of order makes characters that
	 * should match it fall through to the state's default transition.
	 */
	private static char[] init__annotate_trans_keys_0() {
		// The length, 1381, must reach the end of the last state's block. State 165 starts at 1371
		// with 3 single keys and 3 ranges, so its last key is at 1371 + 3 + 6 - 1 = 1379.
		char[] annotate_trans_keys = new char[1381];
		// State 1's block is indices 0 to 8: singles 10, 32 and 45 in ascending order, then the
		// pairs 9 to 13, 65 to 90 and 97 to 122. Key 10 also lies inside the first pair. The
		// single search runs first, so that character takes single slot 0 and transition 2, not
		// the pair's slot.
		annotate_trans_keys[0] = 10;
		annotate_trans_keys[1] = 32;
		annotate_trans_keys[2] = 45;
		// The pairs begin at index 3, key_offsets[1] plus the 3 singles, so state 1's range search
		// starts with lower 3 and upper 7.
		annotate_trans_keys[3] = 9;
		annotate_trans_keys[4] = 13;
		annotate_trans_keys[5] = 65;
		annotate_trans_keys[6] = 90;
		annotate_trans_keys[7] = 97;
		annotate_trans_keys[8] = 122;
		// State 2's block starts at 9 with singles 32 and 45, then the same three pairs as state
		// 1. With no single key 10, that character falls into the first pair. Its slot 9 is
		// unassigned in _annotate_indicies, so it takes transition 0 back to state 2, as single 32
		// does through slot 7.
		annotate_trans_keys[9] = 32;
		annotate_trans_keys[10] = 45;
		annotate_trans_keys[11] = 9;
		annotate_trans_keys[12] = 13;
		annotate_trans_keys[13] = 65;
		annotate_trans_keys[14] = 90;
		annotate_trans_keys[15] = 97;
		annotate_trans_keys[16] = 122;
		// State 3's only key. Its single slot 13 selects transition 5 to state 4 with no actions.
		// Any other character takes default slot 14, transition 1, whose target is the error
		// state.
		annotate_trans_keys[17] = 45;
		// State 4's only key. It is matched through slot 15 and transition 6, which leads to state
		// 5. Codes 45, 45 and 64 read from state 1 therefore walk states 3, 4 and 5 without
		// running any action.
		annotate_trans_keys[18] = 64;
		// State 5's block starts at 19. Single 32 and pair 9 to 13 take transition 6 and stay in
		// state 5. Single 36 and the pairs 65 to 90 and 97 to 122 take transition 7 to state 6 and
		// run action 4, which only sets the mark when no command is in progress.
		annotate_trans_keys[19] = 32;
		annotate_trans_keys[20] = 36;
		annotate_trans_keys[21] = 9;
		annotate_trans_keys[22] = 13;
		annotate_trans_keys[23] = 65;
		annotate_trans_keys[24] = 90;
		annotate_trans_keys[25] = 97;
		annotate_trans_keys[26] = 122;
		// State 6's block starts at 27. Singles 46 and 95 take transition 8 and stay in state 6;
		// the pairs 48 to 57, 65 to 90 and 97 to 122 take transition 9 to state 7. None of state
		// 6's exits runs an action, so the name keeps growing until state 7 ends it.
		annotate_trans_keys[27] = 46;
		annotate_trans_keys[28] = 95;
		annotate_trans_keys[29] = 48;
		annotate_trans_keys[30] = 57;
		annotate_trans_keys[31] = 65;
		annotate_trans_keys[32] = 90;
		annotate_trans_keys[33] = 97;
		annotate_trans_keys[34] = 122;
		// State 7's block starts at 35. Single 32 and pair 9 to 13 take transition 10 to state 8,
		// and single 40 takes transition 11 to state 9; both run action 5. Example: with the mark
		// at 3 and key 40 at p 6, the option name is input.substring(3, 6), three characters.
		annotate_trans_keys[35] = 32;
		annotate_trans_keys[36] = 40;
		annotate_trans_keys[37] = 46;
		annotate_trans_keys[38] = 95;
		annotate_trans_keys[39] = 9;
		annotate_trans_keys[40] = 13;
		annotate_trans_keys[41] = 48;
		annotate_trans_keys[42] = 57;
		annotate_trans_keys[43] = 65;
		annotate_trans_keys[44] = 90;
		annotate_trans_keys[45] = 97;
		annotate_trans_keys[46] = 122;
		// State 8's block starts at 47. Single 32 and pair 9 to 13 take transition 12 back to
		// state 8, and single 40 takes transition 13 to state 9, neither with actions. Such
		// characters may therefore come between an option name and the 40 that follows it.
		annotate_trans_keys[47] = 32;
		annotate_trans_keys[48] = 40;
		annotate_trans_keys[49] = 9;
		annotate_trans_keys[50] = 13;
		// State 9's block starts at 51 and holds 8 singles and 4 pairs. Single 41 selects slot 45
		// and transition 17, which enters state 125 and runs actions 6 and 7. An option closed
		// this way, before any argument, is stored with a null list, which setGlobalOptions and
		// saveCommand turn into an empty array.
		annotate_trans_keys[51] = 32;
		annotate_trans_keys[52] = 34;
		annotate_trans_keys[53] = 36;
		annotate_trans_keys[54] = 41;
		annotate_trans_keys[55] = 43;
		annotate_trans_keys[56] = 45;
		annotate_trans_keys[57] = 46;
		annotate_trans_keys[58] = 63;
		annotate_trans_keys[59] = 9;
		annotate_trans_keys[60] = 13;
		annotate_trans_keys[61] = 48;
		annotate_trans_keys[62] = 57;
		annotate_trans_keys[63] = 65;
		annotate_trans_keys[64] = 90;
		annotate_trans_keys[65] = 97;
		annotate_trans_keys[66] = 122;
		// State 10's block holds only the singles 34 and 92 and no pairs. Slot 56 sends 92 through
		// transition 23 to state 29, whose only slot sends any character back through transition
		// 21, so the character after 92 is consumed without a key test. Every other character
		// except 34 loops in state 10 through default slot 57.
		annotate_trans_keys[67] = 34;
		annotate_trans_keys[68] = 92;
		// State 11's block starts at 69: singles 32, 34, 41, 44 and 92 and the pair 9 to 13.
		// Single 44 takes transition 26 to state 114 and runs action 10 only, leaving the option
		// open for another argument. Singles 32 and 41 take transitions 24 and 25 and run actions
		// 10 and 7, which close it.
		annotate_trans_keys[69] = 32;
		annotate_trans_keys[70] = 34;
		annotate_trans_keys[71] = 41;
		annotate_trans_keys[72] = 44;
		annotate_trans_keys[73] = 92;
		annotate_trans_keys[74] = 9;
		annotate_trans_keys[75] = 13;
		annotate_trans_keys[76] = 32;
		annotate_trans_keys[77] = 34;
		annotate_trans_keys[78] = 41;
		annotate_trans_keys[79] = 44;
		annotate_trans_keys[80] = 92;
		annotate_trans_keys[81] = 9;
		annotate_trans_keys[82] = 13;
		annotate_trans_keys[83] = 10;
		annotate_trans_keys[84] = 32;
		annotate_trans_keys[85] = 34;
		annotate_trans_keys[86] = 92;
		annotate_trans_keys[87] = 9;
		annotate_trans_keys[88] = 13;
		annotate_trans_keys[89] = 10;
		annotate_trans_keys[90] = 32;
		annotate_trans_keys[91] = 34;
		annotate_trans_keys[92] = 45;
		annotate_trans_keys[93] = 92;
		annotate_trans_keys[94] = 9;
		annotate_trans_keys[95] = 13;
		annotate_trans_keys[96] = 65;
		annotate_trans_keys[97] = 90;
		annotate_trans_keys[98] = 97;
		annotate_trans_keys[99] = 122;
		annotate_trans_keys[100] = 10;
		annotate_trans_keys[101] = 32;
		annotate_trans_keys[102] = 34;
		annotate_trans_keys[103] = 45;
		annotate_trans_keys[104] = 92;
		annotate_trans_keys[105] = 9;
		annotate_trans_keys[106] = 13;
		annotate_trans_keys[107] = 65;
		annotate_trans_keys[108] = 90;
		annotate_trans_keys[109] = 97;
		annotate_trans_keys[110] = 122;
		annotate_trans_keys[111] = 34;
		annotate_trans_keys[112] = 45;
		annotate_trans_keys[113] = 92;
		annotate_trans_keys[114] = 34;
		annotate_trans_keys[115] = 64;
		annotate_trans_keys[116] = 92;
		annotate_trans_keys[117] = 32;
		annotate_trans_keys[118] = 34;
		annotate_trans_keys[119] = 36;
		annotate_trans_keys[120] = 92;
		annotate_trans_keys[121] = 9;
		annotate_trans_keys[122] = 13;
		annotate_trans_keys[123] = 65;
		annotate_trans_keys[124] = 90;
		annotate_trans_keys[125] = 97;
		annotate_trans_keys[126] = 122;
		annotate_trans_keys[127] = 34;
		annotate_trans_keys[128] = 46;
		annotate_trans_keys[129] = 92;
		annotate_trans_keys[130] = 95;
		annotate_trans_keys[131] = 48;
		annotate_trans_keys[132] = 57;
		annotate_trans_keys[133] = 65;
		annotate_trans_keys[134] = 90;
		annotate_trans_keys[135] = 97;
		annotate_trans_keys[136] = 122;
		annotate_trans_keys[137] = 32;
		annotate_trans_keys[138] = 34;
		annotate_trans_keys[139] = 40;
		annotate_trans_keys[140] = 46;
		annotate_trans_keys[141] = 92;
		annotate_trans_keys[142] = 95;
		annotate_trans_keys[143] = 9;
		annotate_trans_keys[144] = 13;
		annotate_trans_keys[145] = 48;
		annotate_trans_keys[146] = 57;
		annotate_trans_keys[147] = 65;
		annotate_trans_keys[148] = 90;
		annotate_trans_keys[149] = 97;
		annotate_trans_keys[150] = 122;
		annotate_trans_keys[151] = 32;
		annotate_trans_keys[152] = 34;
		annotate_trans_keys[153] = 40;
		annotate_trans_keys[154] = 92;
		annotate_trans_keys[155] = 9;
		annotate_trans_keys[156] = 13;
		annotate_trans_keys[157] = 32;
		annotate_trans_keys[158] = 34;
		annotate_trans_keys[159] = 36;
		annotate_trans_keys[160] = 41;
		annotate_trans_keys[161] = 43;
		annotate_trans_keys[162] = 45;
		annotate_trans_keys[163] = 46;
		annotate_trans_keys[164] = 63;
		annotate_trans_keys[165] = 92;
		annotate_trans_keys[166] = 9;
		annotate_trans_keys[167] = 13;
		annotate_trans_keys[168] = 48;
		annotate_trans_keys[169] = 57;
		annotate_trans_keys[170] = 65;
		annotate_trans_keys[171] = 90;
		annotate_trans_keys[172] = 97;
		annotate_trans_keys[173] = 122;
		annotate_trans_keys[174] = 34;
		annotate_trans_keys[175] = 46;
		annotate_trans_keys[176] = 92;
		annotate_trans_keys[177] = 95;
		annotate_trans_keys[178] = 48;
		annotate_trans_keys[179] = 57;
		annotate_trans_keys[180] = 65;
		annotate_trans_keys[181] = 90;
		annotate_trans_keys[182] = 97;
		annotate_trans_keys[183] = 122;
		annotate_trans_keys[184] = 32;
		annotate_trans_keys[185] = 34;
		annotate_trans_keys[186] = 41;
		annotate_trans_keys[187] = 44;
		annotate_trans_keys[188] = 46;
		annotate_trans_keys[189] = 92;
		annotate_trans_keys[190] = 95;
		annotate_trans_keys[191] = 9;
		annotate_trans_keys[192] = 13;
		annotate_trans_keys[193] = 48;
		annotate_trans_keys[194] = 57;
		annotate_trans_keys[195] = 65;
		annotate_trans_keys[196] = 90;
		annotate_trans_keys[197] = 97;
		annotate_trans_keys[198] = 122;
		annotate_trans_keys[199] = 32;
		annotate_trans_keys[200] = 34;
		annotate_trans_keys[201] = 41;
		annotate_trans_keys[202] = 44;
		annotate_trans_keys[203] = 92;
		annotate_trans_keys[204] = 9;
		annotate_trans_keys[205] = 13;
		annotate_trans_keys[206] = 32;
		annotate_trans_keys[207] = 34;
		annotate_trans_keys[208] = 36;
		annotate_trans_keys[209] = 43;
		annotate_trans_keys[210] = 45;
		annotate_trans_keys[211] = 46;
		annotate_trans_keys[212] = 63;
		annotate_trans_keys[213] = 92;
		annotate_trans_keys[214] = 9;
		annotate_trans_keys[215] = 13;
		annotate_trans_keys[216] = 48;
		annotate_trans_keys[217] = 57;
		annotate_trans_keys[218] = 65;
		annotate_trans_keys[219] = 90;
		annotate_trans_keys[220] = 97;
		annotate_trans_keys[221] = 122;
		annotate_trans_keys[222] = 34;
		annotate_trans_keys[223] = 46;
		annotate_trans_keys[224] = 92;
		annotate_trans_keys[225] = 48;
		annotate_trans_keys[226] = 57;
		annotate_trans_keys[227] = 32;
		annotate_trans_keys[228] = 34;
		annotate_trans_keys[229] = 41;
		annotate_trans_keys[230] = 44;
		annotate_trans_keys[231] = 46;
		annotate_trans_keys[232] = 92;
		annotate_trans_keys[233] = 9;
		annotate_trans_keys[234] = 13;
		annotate_trans_keys[235] = 48;
		annotate_trans_keys[236] = 57;
		annotate_trans_keys[237] = 32;
		annotate_trans_keys[238] = 34;
		annotate_trans_keys[239] = 41;
		annotate_trans_keys[240] = 44;
		annotate_trans_keys[241] = 92;
		annotate_trans_keys[242] = 9;
		annotate_trans_keys[243] = 13;
		annotate_trans_keys[244] = 10;
		annotate_trans_keys[245] = 34;
		annotate_trans_keys[246] = 45;
		annotate_trans_keys[247] = 92;
		annotate_trans_keys[248] = 10;
		annotate_trans_keys[249] = 32;
		annotate_trans_keys[250] = 34;
		annotate_trans_keys[251] = 41;
		annotate_trans_keys[252] = 44;
		annotate_trans_keys[253] = 45;
		annotate_trans_keys[254] = 92;
		annotate_trans_keys[255] = 9;
		annotate_trans_keys[256] = 13;
		annotate_trans_keys[257] = 10;
		annotate_trans_keys[258] = 32;
		annotate_trans_keys[259] = 34;
		annotate_trans_keys[260] = 41;
		annotate_trans_keys[261] = 44;
		annotate_trans_keys[262] = 45;
		annotate_trans_keys[263] = 92;
		annotate_trans_keys[264] = 9;
		annotate_trans_keys[265] = 13;
		annotate_trans_keys[266] = 10;
		annotate_trans_keys[267] = 32;
		annotate_trans_keys[268] = 34;
		annotate_trans_keys[269] = 45;
		annotate_trans_keys[270] = 92;
		annotate_trans_keys[271] = 9;
		annotate_trans_keys[272] = 13;
		annotate_trans_keys[273] = 10;
		annotate_trans_keys[274] = 34;
		annotate_trans_keys[275] = 45;
		annotate_trans_keys[276] = 92;
		annotate_trans_keys[277] = 10;
		annotate_trans_keys[278] = 34;
		annotate_trans_keys[279] = 45;
		annotate_trans_keys[280] = 64;
		annotate_trans_keys[281] = 92;
		annotate_trans_keys[282] = 10;
		annotate_trans_keys[283] = 34;
		annotate_trans_keys[284] = 45;
		annotate_trans_keys[285] = 64;
		annotate_trans_keys[286] = 92;
		annotate_trans_keys[287] = 10;
		annotate_trans_keys[288] = 45;
		annotate_trans_keys[289] = 10;
		annotate_trans_keys[290] = 34;
		annotate_trans_keys[291] = 45;
		annotate_trans_keys[292] = 92;
		annotate_trans_keys[293] = 10;
		annotate_trans_keys[294] = 32;
		annotate_trans_keys[295] = 34;
		annotate_trans_keys[296] = 36;
		annotate_trans_keys[297] = 43;
		annotate_trans_keys[298] = 45;
		annotate_trans_keys[299] = 46;
		annotate_trans_keys[300] = 63;
		annotate_trans_keys[301] = 92;
		annotate_trans_keys[302] = 9;
		annotate_trans_keys[303] = 13;
		annotate_trans_keys[304] = 48;
		annotate_trans_keys[305] = 57;
		annotate_trans_keys[306] = 65;
		annotate_trans_keys[307] = 90;
		annotate_trans_keys[308] = 97;
		annotate_trans_keys[309] = 122;
		annotate_trans_keys[310] = 10;
		annotate_trans_keys[311] = 32;
		annotate_trans_keys[312] = 34;
		annotate_trans_keys[313] = 41;
		annotate_trans_keys[314] = 45;
		annotate_trans_keys[315] = 92;
		annotate_trans_keys[316] = 9;
		annotate_trans_keys[317] = 13;
		annotate_trans_keys[318] = 10;
		annotate_trans_keys[319] = 32;
		annotate_trans_keys[320] = 34;
		annotate_trans_keys[321] = 41;
		annotate_trans_keys[322] = 45;
		annotate_trans_keys[323] = 92;
		annotate_trans_keys[324] = 9;
		annotate_trans_keys[325] = 13;
		annotate_trans_keys[326] = 10;
		annotate_trans_keys[327] = 34;
		annotate_trans_keys[328] = 45;
		annotate_trans_keys[329] = 92;
		annotate_trans_keys[330] = 10;
		annotate_trans_keys[331] = 34;
		annotate_trans_keys[332] = 45;
		annotate_trans_keys[333] = 64;
		annotate_trans_keys[334] = 92;
		annotate_trans_keys[335] = 32;
		annotate_trans_keys[336] = 34;
		annotate_trans_keys[337] = 36;
		annotate_trans_keys[338] = 92;
		annotate_trans_keys[339] = 9;
		annotate_trans_keys[340] = 13;
		annotate_trans_keys[341] = 65;
		annotate_trans_keys[342] = 90;
		annotate_trans_keys[343] = 97;
		annotate_trans_keys[344] = 122;
		annotate_trans_keys[345] = 34;
		annotate_trans_keys[346] = 46;
		annotate_trans_keys[347] = 92;
		annotate_trans_keys[348] = 95;
		annotate_trans_keys[349] = 48;
		annotate_trans_keys[350] = 57;
		annotate_trans_keys[351] = 65;
		annotate_trans_keys[352] = 90;
		annotate_trans_keys[353] = 97;
		annotate_trans_keys[354] = 122;
		annotate_trans_keys[355] = 32;
		annotate_trans_keys[356] = 34;
		annotate_trans_keys[357] = 40;
		annotate_trans_keys[358] = 46;
		annotate_trans_keys[359] = 92;
		annotate_trans_keys[360] = 95;
		annotate_trans_keys[361] = 9;
		annotate_trans_keys[362] = 13;
		annotate_trans_keys[363] = 48;
		annotate_trans_keys[364] = 57;
		annotate_trans_keys[365] = 65;
		annotate_trans_keys[366] = 90;
		annotate_trans_keys[367] = 97;
		annotate_trans_keys[368] = 122;
		annotate_trans_keys[369] = 32;
		annotate_trans_keys[370] = 34;
		annotate_trans_keys[371] = 40;
		annotate_trans_keys[372] = 92;
		annotate_trans_keys[373] = 9;
		annotate_trans_keys[374] = 13;
		annotate_trans_keys[375] = 32;
		annotate_trans_keys[376] = 34;
		annotate_trans_keys[377] = 36;
		annotate_trans_keys[378] = 41;
		annotate_trans_keys[379] = 43;
		annotate_trans_keys[380] = 45;
		annotate_trans_keys[381] = 46;
		annotate_trans_keys[382] = 63;
		annotate_trans_keys[383] = 92;
		annotate_trans_keys[384] = 9;
		annotate_trans_keys[385] = 13;
		annotate_trans_keys[386] = 48;
		annotate_trans_keys[387] = 57;
		annotate_trans_keys[388] = 65;
		annotate_trans_keys[389] = 90;
		annotate_trans_keys[390] = 97;
		annotate_trans_keys[391] = 122;
		annotate_trans_keys[392] = 34;
		annotate_trans_keys[393] = 92;
		annotate_trans_keys[394] = 32;
		annotate_trans_keys[395] = 34;
		annotate_trans_keys[396] = 41;
		annotate_trans_keys[397] = 44;
		annotate_trans_keys[398] = 92;
		annotate_trans_keys[399] = 9;
		annotate_trans_keys[400] = 13;
		annotate_trans_keys[401] = 32;
		annotate_trans_keys[402] = 34;
		annotate_trans_keys[403] = 41;
		annotate_trans_keys[404] = 44;
		annotate_trans_keys[405] = 92;
		annotate_trans_keys[406] = 9;
		annotate_trans_keys[407] = 13;
		annotate_trans_keys[408] = 10;
		annotate_trans_keys[409] = 32;
		annotate_trans_keys[410] = 34;
		annotate_trans_keys[411] = 92;
		annotate_trans_keys[412] = 9;
		annotate_trans_keys[413] = 13;
		annotate_trans_keys[414] = 32;
		annotate_trans_keys[415] = 34;
		annotate_trans_keys[416] = 45;
		annotate_trans_keys[417] = 92;
		annotate_trans_keys[418] = 9;
		annotate_trans_keys[419] = 13;
		annotate_trans_keys[420] = 65;
		annotate_trans_keys[421] = 90;
		annotate_trans_keys[422] = 97;
		annotate_trans_keys[423] = 122;
		annotate_trans_keys[424] = 34;
		annotate_trans_keys[425] = 45;
		annotate_trans_keys[426] = 92;
		annotate_trans_keys[427] = 34;
		annotate_trans_keys[428] = 64;
		annotate_trans_keys[429] = 92;
		annotate_trans_keys[430] = 32;
		annotate_trans_keys[431] = 34;
		annotate_trans_keys[432] = 36;
		annotate_trans_keys[433] = 92;
		annotate_trans_keys[434] = 9;
		annotate_trans_keys[435] = 13;
		annotate_trans_keys[436] = 65;
		annotate_trans_keys[437] = 90;
		annotate_trans_keys[438] = 97;
		annotate_trans_keys[439] = 122;
		annotate_trans_keys[440] = 34;
		annotate_trans_keys[441] = 46;
		annotate_trans_keys[442] = 92;
		annotate_trans_keys[443] = 95;
		annotate_trans_keys[444] = 48;
		annotate_trans_keys[445] = 57;
		annotate_trans_keys[446] = 65;
		annotate_trans_keys[447] = 90;
		annotate_trans_keys[448] = 97;
		annotate_trans_keys[449] = 122;
		annotate_trans_keys[450] = 32;
		annotate_trans_keys[451] = 34;
		annotate_trans_keys[452] = 40;
		annotate_trans_keys[453] = 46;
		annotate_trans_keys[454] = 92;
		annotate_trans_keys[455] = 95;
		annotate_trans_keys[456] = 9;
		annotate_trans_keys[457] = 13;
		annotate_trans_keys[458] = 48;
		annotate_trans_keys[459] = 57;
		annotate_trans_keys[460] = 65;
		annotate_trans_keys[461] = 90;
		annotate_trans_keys[462] = 97;
		annotate_trans_keys[463] = 122;
		annotate_trans_keys[464] = 32;
		annotate_trans_keys[465] = 34;
		annotate_trans_keys[466] = 40;
		annotate_trans_keys[467] = 92;
		annotate_trans_keys[468] = 9;
		annotate_trans_keys[469] = 13;
		annotate_trans_keys[470] = 32;
		annotate_trans_keys[471] = 34;
		annotate_trans_keys[472] = 36;
		annotate_trans_keys[473] = 41;
		annotate_trans_keys[474] = 43;
		annotate_trans_keys[475] = 45;
		annotate_trans_keys[476] = 46;
		annotate_trans_keys[477] = 63;
		annotate_trans_keys[478] = 92;
		annotate_trans_keys[479] = 9;
		annotate_trans_keys[480] = 13;
		annotate_trans_keys[481] = 48;
		annotate_trans_keys[482] = 57;
		annotate_trans_keys[483] = 65;
		annotate_trans_keys[484] = 90;
		annotate_trans_keys[485] = 97;
		annotate_trans_keys[486] = 122;
		annotate_trans_keys[487] = 34;
		annotate_trans_keys[488] = 46;
		annotate_trans_keys[489] = 92;
		annotate_trans_keys[490] = 95;
		annotate_trans_keys[491] = 48;
		annotate_trans_keys[492] = 57;
		annotate_trans_keys[493] = 65;
		annotate_trans_keys[494] = 90;
		annotate_trans_keys[495] = 97;
		annotate_trans_keys[496] = 122;
		annotate_trans_keys[497] = 32;
		annotate_trans_keys[498] = 34;
		annotate_trans_keys[499] = 41;
		annotate_trans_keys[500] = 44;
		annotate_trans_keys[501] = 46;
		annotate_trans_keys[502] = 92;
		annotate_trans_keys[503] = 95;
		annotate_trans_keys[504] = 9;
		annotate_trans_keys[505] = 13;
		annotate_trans_keys[506] = 48;
		annotate_trans_keys[507] = 57;
		annotate_trans_keys[508] = 65;
		annotate_trans_keys[509] = 90;
		annotate_trans_keys[510] = 97;
		annotate_trans_keys[511] = 122;
		annotate_trans_keys[512] = 32;
		annotate_trans_keys[513] = 34;
		annotate_trans_keys[514] = 41;
		annotate_trans_keys[515] = 44;
		annotate_trans_keys[516] = 92;
		annotate_trans_keys[517] = 9;
		annotate_trans_keys[518] = 13;
		annotate_trans_keys[519] = 32;
		annotate_trans_keys[520] = 34;
		annotate_trans_keys[521] = 36;
		annotate_trans_keys[522] = 43;
		annotate_trans_keys[523] = 45;
		annotate_trans_keys[524] = 46;
		annotate_trans_keys[525] = 63;
		annotate_trans_keys[526] = 92;
		annotate_trans_keys[527] = 9;
		annotate_trans_keys[528] = 13;
		annotate_trans_keys[529] = 48;
		annotate_trans_keys[530] = 57;
		annotate_trans_keys[531] = 65;
		annotate_trans_keys[532] = 90;
		annotate_trans_keys[533] = 97;
		annotate_trans_keys[534] = 122;
		annotate_trans_keys[535] = 34;
		annotate_trans_keys[536] = 46;
		annotate_trans_keys[537] = 92;
		annotate_trans_keys[538] = 48;
		annotate_trans_keys[539] = 57;
		annotate_trans_keys[540] = 32;
		annotate_trans_keys[541] = 34;
		annotate_trans_keys[542] = 41;
		annotate_trans_keys[543] = 44;
		annotate_trans_keys[544] = 46;
		annotate_trans_keys[545] = 92;
		annotate_trans_keys[546] = 9;
		annotate_trans_keys[547] = 13;
		annotate_trans_keys[548] = 48;
		annotate_trans_keys[549] = 57;
		annotate_trans_keys[550] = 32;
		annotate_trans_keys[551] = 34;
		annotate_trans_keys[552] = 41;
		annotate_trans_keys[553] = 44;
		annotate_trans_keys[554] = 92;
		annotate_trans_keys[555] = 9;
		annotate_trans_keys[556] = 13;
		annotate_trans_keys[557] = 10;
		annotate_trans_keys[558] = 34;
		annotate_trans_keys[559] = 45;
		annotate_trans_keys[560] = 92;
		annotate_trans_keys[561] = 10;
		annotate_trans_keys[562] = 32;
		annotate_trans_keys[563] = 34;
		annotate_trans_keys[564] = 41;
		annotate_trans_keys[565] = 44;
		annotate_trans_keys[566] = 45;
		annotate_trans_keys[567] = 92;
		annotate_trans_keys[568] = 9;
		annotate_trans_keys[569] = 13;
		annotate_trans_keys[570] = 10;
		annotate_trans_keys[571] = 32;
		annotate_trans_keys[572] = 34;
		annotate_trans_keys[573] = 44;
		annotate_trans_keys[574] = 45;
		annotate_trans_keys[575] = 92;
		annotate_trans_keys[576] = 9;
		annotate_trans_keys[577] = 13;
		annotate_trans_keys[578] = 10;
		annotate_trans_keys[579] = 32;
		annotate_trans_keys[580] = 34;
		annotate_trans_keys[581] = 36;
		annotate_trans_keys[582] = 43;
		annotate_trans_keys[583] = 45;
		annotate_trans_keys[584] = 46;
		annotate_trans_keys[585] = 63;
		annotate_trans_keys[586] = 92;
		annotate_trans_keys[587] = 9;
		annotate_trans_keys[588] = 13;
		annotate_trans_keys[589] = 48;
		annotate_trans_keys[590] = 57;
		annotate_trans_keys[591] = 65;
		annotate_trans_keys[592] = 90;
		annotate_trans_keys[593] = 97;
		annotate_trans_keys[594] = 122;
		annotate_trans_keys[595] = 10;
		annotate_trans_keys[596] = 32;
		annotate_trans_keys[597] = 34;
		annotate_trans_keys[598] = 41;
		annotate_trans_keys[599] = 45;
		annotate_trans_keys[600] = 92;
		annotate_trans_keys[601] = 9;
		annotate_trans_keys[602] = 13;
		annotate_trans_keys[603] = 10;
		annotate_trans_keys[604] = 34;
		annotate_trans_keys[605] = 45;
		annotate_trans_keys[606] = 92;
		annotate_trans_keys[607] = 10;
		annotate_trans_keys[608] = 34;
		annotate_trans_keys[609] = 45;
		annotate_trans_keys[610] = 64;
		annotate_trans_keys[611] = 92;
		annotate_trans_keys[612] = 10;
		annotate_trans_keys[613] = 45;
		annotate_trans_keys[614] = 10;
		annotate_trans_keys[615] = 34;
		annotate_trans_keys[616] = 45;
		annotate_trans_keys[617] = 46;
		annotate_trans_keys[618] = 92;
		annotate_trans_keys[619] = 95;
		annotate_trans_keys[620] = 48;
		annotate_trans_keys[621] = 57;
		annotate_trans_keys[622] = 65;
		annotate_trans_keys[623] = 90;
		annotate_trans_keys[624] = 97;
		annotate_trans_keys[625] = 122;
		annotate_trans_keys[626] = 10;
		annotate_trans_keys[627] = 32;
		annotate_trans_keys[628] = 34;
		annotate_trans_keys[629] = 41;
		annotate_trans_keys[630] = 44;
		annotate_trans_keys[631] = 45;
		annotate_trans_keys[632] = 46;
		annotate_trans_keys[633] = 92;
		annotate_trans_keys[634] = 95;
		annotate_trans_keys[635] = 9;
		annotate_trans_keys[636] = 13;
		annotate_trans_keys[637] = 48;
		annotate_trans_keys[638] = 57;
		annotate_trans_keys[639] = 65;
		annotate_trans_keys[640] = 90;
		annotate_trans_keys[641] = 97;
		annotate_trans_keys[642] = 122;
		annotate_trans_keys[643] = 10;
		annotate_trans_keys[644] = 34;
		annotate_trans_keys[645] = 45;
		annotate_trans_keys[646] = 46;
		annotate_trans_keys[647] = 92;
		annotate_trans_keys[648] = 48;
		annotate_trans_keys[649] = 57;
		annotate_trans_keys[650] = 10;
		annotate_trans_keys[651] = 32;
		annotate_trans_keys[652] = 34;
		annotate_trans_keys[653] = 41;
		annotate_trans_keys[654] = 44;
		annotate_trans_keys[655] = 45;
		annotate_trans_keys[656] = 46;
		annotate_trans_keys[657] = 92;
		annotate_trans_keys[658] = 9;
		annotate_trans_keys[659] = 13;
		annotate_trans_keys[660] = 48;
		annotate_trans_keys[661] = 57;
		annotate_trans_keys[662] = 10;
		annotate_trans_keys[663] = 34;
		annotate_trans_keys[664] = 45;
		annotate_trans_keys[665] = 46;
		annotate_trans_keys[666] = 92;
		annotate_trans_keys[667] = 48;
		annotate_trans_keys[668] = 57;
		annotate_trans_keys[669] = 10;
		annotate_trans_keys[670] = 34;
		annotate_trans_keys[671] = 45;
		annotate_trans_keys[672] = 64;
		annotate_trans_keys[673] = 92;
		annotate_trans_keys[674] = 10;
		annotate_trans_keys[675] = 32;
		annotate_trans_keys[676] = 34;
		annotate_trans_keys[677] = 41;
		annotate_trans_keys[678] = 44;
		annotate_trans_keys[679] = 45;
		annotate_trans_keys[680] = 92;
		annotate_trans_keys[681] = 9;
		annotate_trans_keys[682] = 13;
		annotate_trans_keys[683] = 10;
		annotate_trans_keys[684] = 34;
		annotate_trans_keys[685] = 45;
		annotate_trans_keys[686] = 46;
		annotate_trans_keys[687] = 92;
		annotate_trans_keys[688] = 48;
		annotate_trans_keys[689] = 57;
		annotate_trans_keys[690] = 10;
		annotate_trans_keys[691] = 34;
		annotate_trans_keys[692] = 45;
		annotate_trans_keys[693] = 92;
		annotate_trans_keys[694] = 32;
		annotate_trans_keys[695] = 34;
		annotate_trans_keys[696] = 36;
		annotate_trans_keys[697] = 43;
		annotate_trans_keys[698] = 45;
		annotate_trans_keys[699] = 46;
		annotate_trans_keys[700] = 63;
		annotate_trans_keys[701] = 92;
		annotate_trans_keys[702] = 9;
		annotate_trans_keys[703] = 13;
		annotate_trans_keys[704] = 48;
		annotate_trans_keys[705] = 57;
		annotate_trans_keys[706] = 65;
		annotate_trans_keys[707] = 90;
		annotate_trans_keys[708] = 97;
		annotate_trans_keys[709] = 122;
		annotate_trans_keys[710] = 32;
		annotate_trans_keys[711] = 34;
		annotate_trans_keys[712] = 41;
		annotate_trans_keys[713] = 92;
		annotate_trans_keys[714] = 9;
		annotate_trans_keys[715] = 13;
		annotate_trans_keys[716] = 32;
		annotate_trans_keys[717] = 34;
		annotate_trans_keys[718] = 41;
		annotate_trans_keys[719] = 92;
		annotate_trans_keys[720] = 9;
		annotate_trans_keys[721] = 13;
		annotate_trans_keys[722] = 34;
		annotate_trans_keys[723] = 46;
		annotate_trans_keys[724] = 92;
		annotate_trans_keys[725] = 95;
		annotate_trans_keys[726] = 48;
		annotate_trans_keys[727] = 57;
		annotate_trans_keys[728] = 65;
		annotate_trans_keys[729] = 90;
		annotate_trans_keys[730] = 97;
		annotate_trans_keys[731] = 122;
		annotate_trans_keys[732] = 32;
		annotate_trans_keys[733] = 34;
		annotate_trans_keys[734] = 41;
		annotate_trans_keys[735] = 44;
		annotate_trans_keys[736] = 46;
		annotate_trans_keys[737] = 92;
		annotate_trans_keys[738] = 95;
		annotate_trans_keys[739] = 9;
		annotate_trans_keys[740] = 13;
		annotate_trans_keys[741] = 48;
		annotate_trans_keys[742] = 57;
		annotate_trans_keys[743] = 65;
		annotate_trans_keys[744] = 90;
		annotate_trans_keys[745] = 97;
		annotate_trans_keys[746] = 122;
		annotate_trans_keys[747] = 34;
		annotate_trans_keys[748] = 46;
		annotate_trans_keys[749] = 92;
		annotate_trans_keys[750] = 48;
		annotate_trans_keys[751] = 57;
		annotate_trans_keys[752] = 32;
		annotate_trans_keys[753] = 34;
		annotate_trans_keys[754] = 41;
		annotate_trans_keys[755] = 44;
		annotate_trans_keys[756] = 46;
		annotate_trans_keys[757] = 92;
		annotate_trans_keys[758] = 9;
		annotate_trans_keys[759] = 13;
		annotate_trans_keys[760] = 48;
		annotate_trans_keys[761] = 57;
		annotate_trans_keys[762] = 32;
		annotate_trans_keys[763] = 34;
		annotate_trans_keys[764] = 41;
		annotate_trans_keys[765] = 44;
		annotate_trans_keys[766] = 92;
		annotate_trans_keys[767] = 9;
		annotate_trans_keys[768] = 13;
		annotate_trans_keys[769] = 34;
		annotate_trans_keys[770] = 46;
		annotate_trans_keys[771] = 92;
		annotate_trans_keys[772] = 95;
		annotate_trans_keys[773] = 48;
		annotate_trans_keys[774] = 57;
		annotate_trans_keys[775] = 65;
		annotate_trans_keys[776] = 90;
		annotate_trans_keys[777] = 97;
		annotate_trans_keys[778] = 122;
		annotate_trans_keys[779] = 32;
		annotate_trans_keys[780] = 34;
		annotate_trans_keys[781] = 41;
		annotate_trans_keys[782] = 44;
		annotate_trans_keys[783] = 46;
		annotate_trans_keys[784] = 92;
		annotate_trans_keys[785] = 95;
		annotate_trans_keys[786] = 9;
		annotate_trans_keys[787] = 13;
		annotate_trans_keys[788] = 48;
		annotate_trans_keys[789] = 57;
		annotate_trans_keys[790] = 65;
		annotate_trans_keys[791] = 90;
		annotate_trans_keys[792] = 97;
		annotate_trans_keys[793] = 122;
		annotate_trans_keys[794] = 32;
		annotate_trans_keys[795] = 34;
		annotate_trans_keys[796] = 41;
		annotate_trans_keys[797] = 44;
		annotate_trans_keys[798] = 92;
		annotate_trans_keys[799] = 9;
		annotate_trans_keys[800] = 13;
		annotate_trans_keys[801] = 10;
		annotate_trans_keys[802] = 32;
		annotate_trans_keys[803] = 34;
		annotate_trans_keys[804] = 92;
		annotate_trans_keys[805] = 9;
		annotate_trans_keys[806] = 13;
		annotate_trans_keys[807] = 32;
		annotate_trans_keys[808] = 34;
		annotate_trans_keys[809] = 45;
		annotate_trans_keys[810] = 92;
		annotate_trans_keys[811] = 9;
		annotate_trans_keys[812] = 13;
		annotate_trans_keys[813] = 65;
		annotate_trans_keys[814] = 90;
		annotate_trans_keys[815] = 97;
		annotate_trans_keys[816] = 122;
		annotate_trans_keys[817] = 34;
		annotate_trans_keys[818] = 45;
		annotate_trans_keys[819] = 92;
		annotate_trans_keys[820] = 34;
		annotate_trans_keys[821] = 64;
		annotate_trans_keys[822] = 92;
		annotate_trans_keys[823] = 32;
		annotate_trans_keys[824] = 34;
		annotate_trans_keys[825] = 36;
		annotate_trans_keys[826] = 43;
		annotate_trans_keys[827] = 45;
		annotate_trans_keys[828] = 46;
		annotate_trans_keys[829] = 63;
		annotate_trans_keys[830] = 92;
		annotate_trans_keys[831] = 9;
		annotate_trans_keys[832] = 13;
		annotate_trans_keys[833] = 48;
		annotate_trans_keys[834] = 57;
		annotate_trans_keys[835] = 65;
		annotate_trans_keys[836] = 90;
		annotate_trans_keys[837] = 97;
		annotate_trans_keys[838] = 122;
		annotate_trans_keys[839] = 34;
		annotate_trans_keys[840] = 46;
		annotate_trans_keys[841] = 92;
		annotate_trans_keys[842] = 48;
		annotate_trans_keys[843] = 57;
		annotate_trans_keys[844] = 32;
		annotate_trans_keys[845] = 34;
		annotate_trans_keys[846] = 41;
		annotate_trans_keys[847] = 44;
		annotate_trans_keys[848] = 46;
		annotate_trans_keys[849] = 92;
		annotate_trans_keys[850] = 9;
		annotate_trans_keys[851] = 13;
		annotate_trans_keys[852] = 48;
		annotate_trans_keys[853] = 57;
		annotate_trans_keys[854] = 32;
		annotate_trans_keys[855] = 34;
		annotate_trans_keys[856] = 41;
		annotate_trans_keys[857] = 44;
		annotate_trans_keys[858] = 92;
		annotate_trans_keys[859] = 9;
		annotate_trans_keys[860] = 13;
		annotate_trans_keys[861] = 10;
		annotate_trans_keys[862] = 34;
		annotate_trans_keys[863] = 45;
		annotate_trans_keys[864] = 46;
		annotate_trans_keys[865] = 92;
		annotate_trans_keys[866] = 95;
		annotate_trans_keys[867] = 48;
		annotate_trans_keys[868] = 57;
		annotate_trans_keys[869] = 65;
		annotate_trans_keys[870] = 90;
		annotate_trans_keys[871] = 97;
		annotate_trans_keys[872] = 122;
		annotate_trans_keys[873] = 10;
		annotate_trans_keys[874] = 32;
		annotate_trans_keys[875] = 34;
		annotate_trans_keys[876] = 41;
		annotate_trans_keys[877] = 44;
		annotate_trans_keys[878] = 45;
		annotate_trans_keys[879] = 46;
		annotate_trans_keys[880] = 92;
		annotate_trans_keys[881] = 95;
		annotate_trans_keys[882] = 9;
		annotate_trans_keys[883] = 13;
		annotate_trans_keys[884] = 48;
		annotate_trans_keys[885] = 57;
		annotate_trans_keys[886] = 65;
		annotate_trans_keys[887] = 90;
		annotate_trans_keys[888] = 97;
		annotate_trans_keys[889] = 122;
		annotate_trans_keys[890] = 10;
		annotate_trans_keys[891] = 34;
		annotate_trans_keys[892] = 45;
		annotate_trans_keys[893] = 46;
		annotate_trans_keys[894] = 92;
		annotate_trans_keys[895] = 48;
		annotate_trans_keys[896] = 57;
		annotate_trans_keys[897] = 10;
		annotate_trans_keys[898] = 32;
		annotate_trans_keys[899] = 34;
		annotate_trans_keys[900] = 41;
		annotate_trans_keys[901] = 44;
		annotate_trans_keys[902] = 45;
		annotate_trans_keys[903] = 46;
		annotate_trans_keys[904] = 92;
		annotate_trans_keys[905] = 9;
		annotate_trans_keys[906] = 13;
		annotate_trans_keys[907] = 48;
		annotate_trans_keys[908] = 57;
		annotate_trans_keys[909] = 10;
		annotate_trans_keys[910] = 34;
		annotate_trans_keys[911] = 45;
		annotate_trans_keys[912] = 46;
		annotate_trans_keys[913] = 92;
		annotate_trans_keys[914] = 48;
		annotate_trans_keys[915] = 57;
		annotate_trans_keys[916] = 10;
		annotate_trans_keys[917] = 32;
		annotate_trans_keys[918] = 34;
		annotate_trans_keys[919] = 41;
		annotate_trans_keys[920] = 44;
		annotate_trans_keys[921] = 45;
		annotate_trans_keys[922] = 92;
		annotate_trans_keys[923] = 9;
		annotate_trans_keys[924] = 13;
		annotate_trans_keys[925] = 10;
		annotate_trans_keys[926] = 34;
		annotate_trans_keys[927] = 45;
		annotate_trans_keys[928] = 46;
		annotate_trans_keys[929] = 92;
		annotate_trans_keys[930] = 48;
		annotate_trans_keys[931] = 57;
		annotate_trans_keys[932] = 10;
		annotate_trans_keys[933] = 32;
		annotate_trans_keys[934] = 34;
		annotate_trans_keys[935] = 45;
		annotate_trans_keys[936] = 92;
		annotate_trans_keys[937] = 9;
		annotate_trans_keys[938] = 13;
		annotate_trans_keys[939] = 65;
		annotate_trans_keys[940] = 90;
		annotate_trans_keys[941] = 97;
		annotate_trans_keys[942] = 122;
		annotate_trans_keys[943] = 32;
		annotate_trans_keys[944] = 34;
		annotate_trans_keys[945] = 36;
		annotate_trans_keys[946] = 43;
		annotate_trans_keys[947] = 45;
		annotate_trans_keys[948] = 46;
		annotate_trans_keys[949] = 63;
		annotate_trans_keys[950] = 92;
		annotate_trans_keys[951] = 9;
		annotate_trans_keys[952] = 13;
		annotate_trans_keys[953] = 48;
		annotate_trans_keys[954] = 57;
		annotate_trans_keys[955] = 65;
		annotate_trans_keys[956] = 90;
		annotate_trans_keys[957] = 97;
		annotate_trans_keys[958] = 122;
		annotate_trans_keys[959] = 32;
		annotate_trans_keys[960] = 34;
		annotate_trans_keys[961] = 41;
		annotate_trans_keys[962] = 92;
		annotate_trans_keys[963] = 9;
		annotate_trans_keys[964] = 13;
		annotate_trans_keys[965] = 32;
		annotate_trans_keys[966] = 34;
		annotate_trans_keys[967] = 41;
		annotate_trans_keys[968] = 92;
		annotate_trans_keys[969] = 9;
		annotate_trans_keys[970] = 13;
		annotate_trans_keys[971] = 34;
		annotate_trans_keys[972] = 46;
		annotate_trans_keys[973] = 92;
		annotate_trans_keys[974] = 95;
		annotate_trans_keys[975] = 48;
		annotate_trans_keys[976] = 57;
		annotate_trans_keys[977] = 65;
		annotate_trans_keys[978] = 90;
		annotate_trans_keys[979] = 97;
		annotate_trans_keys[980] = 122;
		annotate_trans_keys[981] = 32;
		annotate_trans_keys[982] = 34;
		annotate_trans_keys[983] = 41;
		annotate_trans_keys[984] = 44;
		annotate_trans_keys[985] = 46;
		annotate_trans_keys[986] = 92;
		annotate_trans_keys[987] = 95;
		annotate_trans_keys[988] = 9;
		annotate_trans_keys[989] = 13;
		annotate_trans_keys[990] = 48;
		annotate_trans_keys[991] = 57;
		annotate_trans_keys[992] = 65;
		annotate_trans_keys[993] = 90;
		annotate_trans_keys[994] = 97;
		annotate_trans_keys[995] = 122;
		annotate_trans_keys[996] = 34;
		annotate_trans_keys[997] = 46;
		annotate_trans_keys[998] = 92;
		annotate_trans_keys[999] = 48;
		annotate_trans_keys[1000] = 57;
		annotate_trans_keys[1001] = 32;
		annotate_trans_keys[1002] = 34;
		annotate_trans_keys[1003] = 41;
		annotate_trans_keys[1004] = 44;
		annotate_trans_keys[1005] = 46;
		annotate_trans_keys[1006] = 92;
		annotate_trans_keys[1007] = 9;
		annotate_trans_keys[1008] = 13;
		annotate_trans_keys[1009] = 48;
		annotate_trans_keys[1010] = 57;
		annotate_trans_keys[1011] = 32;
		annotate_trans_keys[1012] = 34;
		annotate_trans_keys[1013] = 41;
		annotate_trans_keys[1014] = 44;
		annotate_trans_keys[1015] = 92;
		annotate_trans_keys[1016] = 9;
		annotate_trans_keys[1017] = 13;
		annotate_trans_keys[1018] = 46;
		annotate_trans_keys[1019] = 95;
		annotate_trans_keys[1020] = 48;
		annotate_trans_keys[1021] = 57;
		annotate_trans_keys[1022] = 65;
		annotate_trans_keys[1023] = 90;
		annotate_trans_keys[1024] = 97;
		annotate_trans_keys[1025] = 122;
		annotate_trans_keys[1026] = 32;
		annotate_trans_keys[1027] = 41;
		annotate_trans_keys[1028] = 44;
		annotate_trans_keys[1029] = 46;
		annotate_trans_keys[1030] = 95;
		annotate_trans_keys[1031] = 9;
		annotate_trans_keys[1032] = 13;
		annotate_trans_keys[1033] = 48;
		annotate_trans_keys[1034] = 57;
		annotate_trans_keys[1035] = 65;
		annotate_trans_keys[1036] = 90;
		annotate_trans_keys[1037] = 97;
		annotate_trans_keys[1038] = 122;
		annotate_trans_keys[1039] = 32;
		annotate_trans_keys[1040] = 41;
		annotate_trans_keys[1041] = 44;
		annotate_trans_keys[1042] = 9;
		annotate_trans_keys[1043] = 13;
		annotate_trans_keys[1044] = 10;
		annotate_trans_keys[1045] = 32;
		annotate_trans_keys[1046] = 9;
		annotate_trans_keys[1047] = 13;
		annotate_trans_keys[1048] = 10;
		annotate_trans_keys[1049] = 32;
		annotate_trans_keys[1050] = 45;
		annotate_trans_keys[1051] = 9;
		annotate_trans_keys[1052] = 13;
		annotate_trans_keys[1053] = 65;
		annotate_trans_keys[1054] = 90;
		annotate_trans_keys[1055] = 97;
		annotate_trans_keys[1056] = 122;
		annotate_trans_keys[1057] = 10;
		annotate_trans_keys[1058] = 32;
		annotate_trans_keys[1059] = 45;
		annotate_trans_keys[1060] = 9;
		annotate_trans_keys[1061] = 13;
		annotate_trans_keys[1062] = 65;
		annotate_trans_keys[1063] = 90;
		annotate_trans_keys[1064] = 97;
		annotate_trans_keys[1065] = 122;
		// State 128's two single keys. Key 10 selects slot 966 and transition 273 into accepting
		// state 165 with action 1. Key 45 selects slot 967 and transition 274 into state 148.
		// Every other character takes default slot 968 and transition 272 back into state 128 with
		// no action, so input ending in state 128 returns null.
		annotate_trans_keys[1066] = 10;
		annotate_trans_keys[1067] = 45;
		annotate_trans_keys[1068] = 10;
		annotate_trans_keys[1069] = 45;
		annotate_trans_keys[1070] = 10;
		annotate_trans_keys[1071] = 45;
		annotate_trans_keys[1072] = 64;
		annotate_trans_keys[1073] = 10;
		annotate_trans_keys[1074] = 45;
		annotate_trans_keys[1075] = 64;
		annotate_trans_keys[1076] = 32;
		annotate_trans_keys[1077] = 36;
		annotate_trans_keys[1078] = 9;
		annotate_trans_keys[1079] = 13;
		annotate_trans_keys[1080] = 65;
		annotate_trans_keys[1081] = 90;
		annotate_trans_keys[1082] = 97;
		annotate_trans_keys[1083] = 122;
		annotate_trans_keys[1084] = 46;
		annotate_trans_keys[1085] = 95;
		annotate_trans_keys[1086] = 48;
		annotate_trans_keys[1087] = 57;
		annotate_trans_keys[1088] = 65;
		annotate_trans_keys[1089] = 90;
		annotate_trans_keys[1090] = 97;
		annotate_trans_keys[1091] = 122;
		annotate_trans_keys[1092] = 32;
		annotate_trans_keys[1093] = 40;
		annotate_trans_keys[1094] = 46;
		annotate_trans_keys[1095] = 95;
		annotate_trans_keys[1096] = 9;
		annotate_trans_keys[1097] = 13;
		annotate_trans_keys[1098] = 48;
		annotate_trans_keys[1099] = 57;
		annotate_trans_keys[1100] = 65;
		annotate_trans_keys[1101] = 90;
		annotate_trans_keys[1102] = 97;
		annotate_trans_keys[1103] = 122;
		annotate_trans_keys[1104] = 32;
		annotate_trans_keys[1105] = 40;
		annotate_trans_keys[1106] = 9;
		annotate_trans_keys[1107] = 13;
		annotate_trans_keys[1108] = 32;
		annotate_trans_keys[1109] = 34;
		annotate_trans_keys[1110] = 36;
		annotate_trans_keys[1111] = 41;
		annotate_trans_keys[1112] = 43;
		annotate_trans_keys[1113] = 45;
		annotate_trans_keys[1114] = 46;
		annotate_trans_keys[1115] = 63;
		annotate_trans_keys[1116] = 9;
		annotate_trans_keys[1117] = 13;
		annotate_trans_keys[1118] = 48;
		annotate_trans_keys[1119] = 57;
		annotate_trans_keys[1120] = 65;
		annotate_trans_keys[1121] = 90;
		annotate_trans_keys[1122] = 97;
		annotate_trans_keys[1123] = 122;
		annotate_trans_keys[1124] = 46;
		annotate_trans_keys[1125] = 95;
		annotate_trans_keys[1126] = 48;
		annotate_trans_keys[1127] = 57;
		annotate_trans_keys[1128] = 65;
		annotate_trans_keys[1129] = 90;
		annotate_trans_keys[1130] = 97;
		annotate_trans_keys[1131] = 122;
		annotate_trans_keys[1132] = 32;
		annotate_trans_keys[1133] = 41;
		annotate_trans_keys[1134] = 44;
		annotate_trans_keys[1135] = 46;
		annotate_trans_keys[1136] = 95;
		annotate_trans_keys[1137] = 9;
		annotate_trans_keys[1138] = 13;
		annotate_trans_keys[1139] = 48;
		annotate_trans_keys[1140] = 57;
		annotate_trans_keys[1141] = 65;
		annotate_trans_keys[1142] = 90;
		annotate_trans_keys[1143] = 97;
		annotate_trans_keys[1144] = 122;
		annotate_trans_keys[1145] = 32;
		annotate_trans_keys[1146] = 41;
		annotate_trans_keys[1147] = 44;
		annotate_trans_keys[1148] = 9;
		annotate_trans_keys[1149] = 13;
		annotate_trans_keys[1150] = 10;
		annotate_trans_keys[1151] = 32;
		annotate_trans_keys[1152] = 9;
		annotate_trans_keys[1153] = 13;
		annotate_trans_keys[1154] = 32;
		annotate_trans_keys[1155] = 45;
		annotate_trans_keys[1156] = 9;
		annotate_trans_keys[1157] = 13;
		annotate_trans_keys[1158] = 65;
		annotate_trans_keys[1159] = 90;
		annotate_trans_keys[1160] = 97;
		annotate_trans_keys[1161] = 122;
		annotate_trans_keys[1162] = 45;
		annotate_trans_keys[1163] = 64;
		annotate_trans_keys[1164] = 32;
		annotate_trans_keys[1165] = 34;
		annotate_trans_keys[1166] = 36;
		annotate_trans_keys[1167] = 43;
		annotate_trans_keys[1168] = 45;
		annotate_trans_keys[1169] = 46;
		annotate_trans_keys[1170] = 63;
		annotate_trans_keys[1171] = 9;
		annotate_trans_keys[1172] = 13;
		annotate_trans_keys[1173] = 48;
		annotate_trans_keys[1174] = 57;
		annotate_trans_keys[1175] = 65;
		annotate_trans_keys[1176] = 90;
		annotate_trans_keys[1177] = 97;
		annotate_trans_keys[1178] = 122;
		annotate_trans_keys[1179] = 46;
		annotate_trans_keys[1180] = 48;
		annotate_trans_keys[1181] = 57;
		annotate_trans_keys[1182] = 32;
		annotate_trans_keys[1183] = 41;
		annotate_trans_keys[1184] = 44;
		annotate_trans_keys[1185] = 46;
		annotate_trans_keys[1186] = 9;
		annotate_trans_keys[1187] = 13;
		annotate_trans_keys[1188] = 48;
		annotate_trans_keys[1189] = 57;
		annotate_trans_keys[1190] = 32;
		annotate_trans_keys[1191] = 41;
		annotate_trans_keys[1192] = 44;
		annotate_trans_keys[1193] = 9;
		annotate_trans_keys[1194] = 13;
		annotate_trans_keys[1195] = 10;
		annotate_trans_keys[1196] = 45;
		annotate_trans_keys[1197] = 10;
		annotate_trans_keys[1198] = 32;
		annotate_trans_keys[1199] = 45;
		annotate_trans_keys[1200] = 9;
		annotate_trans_keys[1201] = 13;
		annotate_trans_keys[1202] = 65;
		annotate_trans_keys[1203] = 90;
		annotate_trans_keys[1204] = 97;
		annotate_trans_keys[1205] = 122;
		annotate_trans_keys[1206] = 32;
		annotate_trans_keys[1207] = 34;
		annotate_trans_keys[1208] = 36;
		annotate_trans_keys[1209] = 43;
		annotate_trans_keys[1210] = 45;
		annotate_trans_keys[1211] = 46;
		annotate_trans_keys[1212] = 63;
		annotate_trans_keys[1213] = 9;
		annotate_trans_keys[1214] = 13;
		annotate_trans_keys[1215] = 48;
		annotate_trans_keys[1216] = 57;
		annotate_trans_keys[1217] = 65;
		annotate_trans_keys[1218] = 90;
		annotate_trans_keys[1219] = 97;
		annotate_trans_keys[1220] = 122;
		annotate_trans_keys[1221] = 46;
		annotate_trans_keys[1222] = 48;
		annotate_trans_keys[1223] = 57;
		annotate_trans_keys[1224] = 32;
		annotate_trans_keys[1225] = 41;
		annotate_trans_keys[1226] = 44;
		annotate_trans_keys[1227] = 46;
		annotate_trans_keys[1228] = 9;
		annotate_trans_keys[1229] = 13;
		annotate_trans_keys[1230] = 48;
		annotate_trans_keys[1231] = 57;
		annotate_trans_keys[1232] = 32;
		annotate_trans_keys[1233] = 41;
		annotate_trans_keys[1234] = 44;
		annotate_trans_keys[1235] = 9;
		annotate_trans_keys[1236] = 13;
		annotate_trans_keys[1237] = 32;
		annotate_trans_keys[1238] = 45;
		annotate_trans_keys[1239] = 9;
		annotate_trans_keys[1240] = 13;
		annotate_trans_keys[1241] = 65;
		annotate_trans_keys[1242] = 90;
		annotate_trans_keys[1243] = 97;
		annotate_trans_keys[1244] = 122;
		annotate_trans_keys[1245] = 10;
		annotate_trans_keys[1246] = 32;
		annotate_trans_keys[1247] = 34;
		annotate_trans_keys[1248] = 45;
		annotate_trans_keys[1249] = 92;
		annotate_trans_keys[1250] = 9;
		annotate_trans_keys[1251] = 13;
		annotate_trans_keys[1252] = 65;
		annotate_trans_keys[1253] = 90;
		annotate_trans_keys[1254] = 97;
		annotate_trans_keys[1255] = 122;
		annotate_trans_keys[1256] = 10;
		annotate_trans_keys[1257] = 32;
		annotate_trans_keys[1258] = 34;
		annotate_trans_keys[1259] = 41;
		annotate_trans_keys[1260] = 44;
		annotate_trans_keys[1261] = 45;
		annotate_trans_keys[1262] = 92;
		annotate_trans_keys[1263] = 9;
		annotate_trans_keys[1264] = 13;
		annotate_trans_keys[1265] = 65;
		annotate_trans_keys[1266] = 90;
		annotate_trans_keys[1267] = 97;
		annotate_trans_keys[1268] = 122;
		annotate_trans_keys[1269] = 10;
		annotate_trans_keys[1270] = 32;
		annotate_trans_keys[1271] = 34;
		annotate_trans_keys[1272] = 45;
		annotate_trans_keys[1273] = 92;
		annotate_trans_keys[1274] = 9;
		annotate_trans_keys[1275] = 13;
		annotate_trans_keys[1276] = 65;
		annotate_trans_keys[1277] = 90;
		annotate_trans_keys[1278] = 97;
		annotate_trans_keys[1279] = 122;
		annotate_trans_keys[1280] = 10;
		annotate_trans_keys[1281] = 32;
		annotate_trans_keys[1282] = 34;
		annotate_trans_keys[1283] = 45;
		annotate_trans_keys[1284] = 92;
		annotate_trans_keys[1285] = 9;
		annotate_trans_keys[1286] = 13;
		annotate_trans_keys[1287] = 65;
		annotate_trans_keys[1288] = 90;
		annotate_trans_keys[1289] = 97;
		annotate_trans_keys[1290] = 122;
		annotate_trans_keys[1291] = 10;
		annotate_trans_keys[1292] = 32;
		annotate_trans_keys[1293] = 34;
		annotate_trans_keys[1294] = 45;
		annotate_trans_keys[1295] = 92;
		annotate_trans_keys[1296] = 9;
		annotate_trans_keys[1297] = 13;
		annotate_trans_keys[1298] = 65;
		annotate_trans_keys[1299] = 90;
		annotate_trans_keys[1300] = 97;
		annotate_trans_keys[1301] = 122;
		annotate_trans_keys[1302] = 10;
		annotate_trans_keys[1303] = 32;
		annotate_trans_keys[1304] = 34;
		annotate_trans_keys[1305] = 36;
		annotate_trans_keys[1306] = 43;
		annotate_trans_keys[1307] = 45;
		annotate_trans_keys[1308] = 46;
		annotate_trans_keys[1309] = 63;
		annotate_trans_keys[1310] = 92;
		annotate_trans_keys[1311] = 9;
		annotate_trans_keys[1312] = 13;
		annotate_trans_keys[1313] = 48;
		annotate_trans_keys[1314] = 57;
		annotate_trans_keys[1315] = 65;
		annotate_trans_keys[1316] = 90;
		annotate_trans_keys[1317] = 97;
		annotate_trans_keys[1318] = 122;
		annotate_trans_keys[1319] = 10;
		annotate_trans_keys[1320] = 32;
		annotate_trans_keys[1321] = 34;
		annotate_trans_keys[1322] = 41;
		annotate_trans_keys[1323] = 45;
		annotate_trans_keys[1324] = 92;
		annotate_trans_keys[1325] = 9;
		annotate_trans_keys[1326] = 13;
		annotate_trans_keys[1327] = 65;
		annotate_trans_keys[1328] = 90;
		annotate_trans_keys[1329] = 97;
		annotate_trans_keys[1330] = 122;
		annotate_trans_keys[1331] = 10;
		annotate_trans_keys[1332] = 32;
		annotate_trans_keys[1333] = 34;
		annotate_trans_keys[1334] = 45;
		annotate_trans_keys[1335] = 92;
		annotate_trans_keys[1336] = 9;
		annotate_trans_keys[1337] = 13;
		annotate_trans_keys[1338] = 65;
		annotate_trans_keys[1339] = 90;
		annotate_trans_keys[1340] = 97;
		annotate_trans_keys[1341] = 122;
		annotate_trans_keys[1342] = 10;
		annotate_trans_keys[1343] = 32;
		annotate_trans_keys[1344] = 34;
		annotate_trans_keys[1345] = 44;
		annotate_trans_keys[1346] = 45;
		annotate_trans_keys[1347] = 92;
		annotate_trans_keys[1348] = 9;
		annotate_trans_keys[1349] = 13;
		annotate_trans_keys[1350] = 65;
		annotate_trans_keys[1351] = 90;
		annotate_trans_keys[1352] = 97;
		annotate_trans_keys[1353] = 122;
		annotate_trans_keys[1354] = 10;
		annotate_trans_keys[1355] = 32;
		annotate_trans_keys[1356] = 34;
		annotate_trans_keys[1357] = 36;
		annotate_trans_keys[1358] = 43;
		annotate_trans_keys[1359] = 45;
		annotate_trans_keys[1360] = 46;
		annotate_trans_keys[1361] = 63;
		annotate_trans_keys[1362] = 92;
		annotate_trans_keys[1363] = 9;
		annotate_trans_keys[1364] = 13;
		annotate_trans_keys[1365] = 48;
		annotate_trans_keys[1366] = 57;
		annotate_trans_keys[1367] = 65;
		annotate_trans_keys[1368] = 90;
		annotate_trans_keys[1369] = 97;
		annotate_trans_keys[1370] = 122;
		// State 165's block has the same keys as state 1's, but its slots differ. Key 10 takes
		// transition 273 back to 165 with action 1; 32 and pair 9 to 13 take 346 back to 165; 45
		// takes 347 to state 129. The upper pairs take transition 4 to state 128 with action 0,
		// and any other character takes 272 to state 128.
		annotate_trans_keys[1371] = 10;
		annotate_trans_keys[1372] = 32;
		annotate_trans_keys[1373] = 45;
		annotate_trans_keys[1374] = 9;
		annotate_trans_keys[1375] = 13;
		annotate_trans_keys[1376] = 65;
		annotate_trans_keys[1377] = 90;
		annotate_trans_keys[1378] = 97;
		annotate_trans_keys[1379] = 122;
		return annotate_trans_keys;
	}

	/**
	 * Stored as char so each key compares directly with data[p] by code unit value. The binary
	 * searches in fromString need each state's keys to ascend in that order.
	 */
	private static final char[] _annotate_trans_keys = init__annotate_trans_keys_0();

	/**
	 * Number of single keys per state. A count of 0, as for states 0, 29 and 68, skips the
	 * single-key search entirely.
	 */
	private static byte[] init__annotate_single_lengths_0() {
		byte[] annotate_single_lengths = new byte[166];
		// State 1's singles occupy key indices 0 to 2, so the first single search runs with _upper
		// 0 + 3 - 1 = 2.
		annotate_single_lengths[1] = 3;
		annotate_single_lengths[2] = 2;
		annotate_single_lengths[3] = 1;
		annotate_single_lengths[4] = 1;
		annotate_single_lengths[5] = 2;
		annotate_single_lengths[6] = 2;
		annotate_single_lengths[7] = 4;
		annotate_single_lengths[8] = 2;
		annotate_single_lengths[9] = 8;
		annotate_single_lengths[10] = 2;
		annotate_single_lengths[11] = 5;
		annotate_single_lengths[12] = 5;
		annotate_single_lengths[13] = 4;
		annotate_single_lengths[14] = 5;
		annotate_single_lengths[15] = 5;
		annotate_single_lengths[16] = 3;
		annotate_single_lengths[17] = 3;
		annotate_single_lengths[18] = 4;
		annotate_single_lengths[19] = 4;
		annotate_single_lengths[20] = 6;
		annotate_single_lengths[21] = 4;
		// 9 is the largest single count, held by states 22, 40, 49, 61, 73, 79, 107, 160 and 164.
		// A binary search over 9 keys needs at most 4 comparisons.
		annotate_single_lengths[22] = 9;
		annotate_single_lengths[23] = 4;
		annotate_single_lengths[24] = 7;
		annotate_single_lengths[25] = 5;
		annotate_single_lengths[26] = 8;
		annotate_single_lengths[27] = 3;
		annotate_single_lengths[28] = 6;
		annotate_single_lengths[30] = 5;
		annotate_single_lengths[31] = 4;
		annotate_single_lengths[32] = 7;
		annotate_single_lengths[33] = 7;
		annotate_single_lengths[34] = 5;
		annotate_single_lengths[35] = 4;
		annotate_single_lengths[36] = 5;
		annotate_single_lengths[37] = 5;
		annotate_single_lengths[38] = 2;
		annotate_single_lengths[39] = 4;
		annotate_single_lengths[40] = 9;
		annotate_single_lengths[41] = 6;
		annotate_single_lengths[42] = 6;
		annotate_single_lengths[43] = 4;
		annotate_single_lengths[44] = 5;
		annotate_single_lengths[45] = 4;
		annotate_single_lengths[46] = 4;
		annotate_single_lengths[47] = 6;
		annotate_single_lengths[48] = 4;
		annotate_single_lengths[49] = 9;
		annotate_single_lengths[50] = 2;
		annotate_single_lengths[51] = 5;
		annotate_single_lengths[52] = 5;
		annotate_single_lengths[53] = 4;
		annotate_single_lengths[54] = 4;
		annotate_single_lengths[55] = 3;
		annotate_single_lengths[56] = 3;
		annotate_single_lengths[57] = 4;
		annotate_single_lengths[58] = 4;
		annotate_single_lengths[59] = 6;
		annotate_single_lengths[60] = 4;
		annotate_single_lengths[61] = 9;
		annotate_single_lengths[62] = 4;
		annotate_single_lengths[63] = 7;
		annotate_single_lengths[64] = 5;
		annotate_single_lengths[65] = 8;
		annotate_single_lengths[66] = 3;
		annotate_single_lengths[67] = 6;
		annotate_single_lengths[69] = 5;
		annotate_single_lengths[70] = 4;
		annotate_single_lengths[71] = 7;
		annotate_single_lengths[72] = 6;
		annotate_single_lengths[73] = 9;
		annotate_single_lengths[74] = 6;
		annotate_single_lengths[75] = 4;
		annotate_single_lengths[76] = 5;
		annotate_single_lengths[77] = 2;
		annotate_single_lengths[78] = 6;
		annotate_single_lengths[79] = 9;
		annotate_single_lengths[80] = 5;
		annotate_single_lengths[81] = 8;
		annotate_single_lengths[82] = 5;
		annotate_single_lengths[83] = 5;
		annotate_single_lengths[84] = 7;
		annotate_single_lengths[85] = 5;
		annotate_single_lengths[86] = 4;
		annotate_single_lengths[87] = 8;
		annotate_single_lengths[88] = 4;
		annotate_single_lengths[89] = 4;
		annotate_single_lengths[90] = 4;
		annotate_single_lengths[91] = 7;
		annotate_single_lengths[92] = 3;
		annotate_single_lengths[93] = 6;
		annotate_single_lengths[94] = 5;
		annotate_single_lengths[95] = 4;
		annotate_single_lengths[96] = 7;
		annotate_single_lengths[97] = 5;
		annotate_single_lengths[98] = 4;
		annotate_single_lengths[99] = 4;
		annotate_single_lengths[100] = 3;
		annotate_single_lengths[101] = 3;
		annotate_single_lengths[102] = 8;
		annotate_single_lengths[103] = 3;
		annotate_single_lengths[104] = 6;
		annotate_single_lengths[105] = 5;
		annotate_single_lengths[106] = 6;
		annotate_single_lengths[107] = 9;
		annotate_single_lengths[108] = 5;
		annotate_single_lengths[109] = 8;
		annotate_single_lengths[110] = 5;
		annotate_single_lengths[111] = 7;
		annotate_single_lengths[112] = 5;
		annotate_single_lengths[113] = 5;
		annotate_single_lengths[114] = 8;
		annotate_single_lengths[115] = 4;
		annotate_single_lengths[116] = 4;
		annotate_single_lengths[117] = 4;
		annotate_single_lengths[118] = 7;
		annotate_single_lengths[119] = 3;
		annotate_single_lengths[120] = 6;
		annotate_single_lengths[121] = 5;
		annotate_single_lengths[122] = 2;
		annotate_single_lengths[123] = 5;
		annotate_single_lengths[124] = 3;
		annotate_single_lengths[125] = 2;
		annotate_single_lengths[126] = 3;
		annotate_single_lengths[127] = 3;
		annotate_single_lengths[128] = 2;
		annotate_single_lengths[129] = 2;
		annotate_single_lengths[130] = 3;
		annotate_single_lengths[131] = 3;
		annotate_single_lengths[132] = 2;
		annotate_single_lengths[133] = 2;
		annotate_single_lengths[134] = 4;
		annotate_single_lengths[135] = 2;
		annotate_single_lengths[136] = 8;
		annotate_single_lengths[137] = 2;
		annotate_single_lengths[138] = 5;
		annotate_single_lengths[139] = 3;
		annotate_single_lengths[140] = 2;
		annotate_single_lengths[141] = 2;
		annotate_single_lengths[142] = 1;
		annotate_single_lengths[143] = 1;
		annotate_single_lengths[144] = 7;
		annotate_single_lengths[145] = 1;
		annotate_single_lengths[146] = 4;
		annotate_single_lengths[147] = 3;
		annotate_single_lengths[148] = 2;
		annotate_single_lengths[149] = 3;
		annotate_single_lengths[150] = 7;
		annotate_single_lengths[151] = 1;
		annotate_single_lengths[152] = 4;
		annotate_single_lengths[153] = 3;
		annotate_single_lengths[154] = 2;
		annotate_single_lengths[155] = 5;
		annotate_single_lengths[156] = 7;
		annotate_single_lengths[157] = 5;
		annotate_single_lengths[158] = 5;
		annotate_single_lengths[159] = 5;
		annotate_single_lengths[160] = 9;
		annotate_single_lengths[161] = 6;
		annotate_single_lengths[162] = 5;
		annotate_single_lengths[163] = 6;
		annotate_single_lengths[164] = 9;
		annotate_single_lengths[165] = 3;
		return annotate_single_lengths;
	}

	private static final byte[] _annotate_single_lengths = init__annotate_single_lengths_0();

	/**
	 * Number of (low, high) pairs per state. Each pair takes two entries in _annotate_trans_keys,
	 * which is why fromString doubles this count when it sets the search bounds.
	 */
	private static byte[] init__annotate_range_lengths_0() {
		// States left unassigned, such as 3, 4 and 10, have no pairs. A character that matches
		// none of their singles goes straight to the default slot: fromString adds the single
		// count to _trans and then nothing for ranges.
		byte[] annotate_range_lengths = new byte[166];
		annotate_range_lengths[1] = 3;
		annotate_range_lengths[2] = 3;
		annotate_range_lengths[5] = 3;
		annotate_range_lengths[6] = 3;
		// 4 is the largest pair count. With 4 pairs, _upper starts at keys + 6, and the first
		// probe lands on keys + 2, the second pair, since (6 >> 1) & ~1 is 2.
		annotate_range_lengths[7] = 4;
		annotate_range_lengths[8] = 1;
		annotate_range_lengths[9] = 4;
		annotate_range_lengths[11] = 1;
		annotate_range_lengths[12] = 1;
		annotate_range_lengths[13] = 1;
		annotate_range_lengths[14] = 3;
		annotate_range_lengths[15] = 3;
		annotate_range_lengths[18] = 3;
		annotate_range_lengths[19] = 3;
		annotate_range_lengths[20] = 4;
		annotate_range_lengths[21] = 1;
		annotate_range_lengths[22] = 4;
		annotate_range_lengths[23] = 3;
		annotate_range_lengths[24] = 4;
		annotate_range_lengths[25] = 1;
		annotate_range_lengths[26] = 4;
		annotate_range_lengths[27] = 1;
		annotate_range_lengths[28] = 2;
		annotate_range_lengths[30] = 1;
		annotate_range_lengths[32] = 1;
		annotate_range_lengths[33] = 1;
		annotate_range_lengths[34] = 1;
		annotate_range_lengths[40] = 4;
		annotate_range_lengths[41] = 1;
		annotate_range_lengths[42] = 1;
		annotate_range_lengths[45] = 3;
		annotate_range_lengths[46] = 3;
		annotate_range_lengths[47] = 4;
		annotate_range_lengths[48] = 1;
		annotate_range_lengths[49] = 4;
		annotate_range_lengths[51] = 1;
		annotate_range_lengths[52] = 1;
		annotate_range_lengths[53] = 1;
		annotate_range_lengths[54] = 3;
		annotate_range_lengths[57] = 3;
		annotate_range_lengths[58] = 3;
		annotate_range_lengths[59] = 4;
		annotate_range_lengths[60] = 1;
		annotate_range_lengths[61] = 4;
		annotate_range_lengths[62] = 3;
		annotate_range_lengths[63] = 4;
		annotate_range_lengths[64] = 1;
		annotate_range_lengths[65] = 4;
		annotate_range_lengths[66] = 1;
		annotate_range_lengths[67] = 2;
		annotate_range_lengths[69] = 1;
		annotate_range_lengths[71] = 1;
		annotate_range_lengths[72] = 1;
		annotate_range_lengths[73] = 4;
		annotate_range_lengths[74] = 1;
		annotate_range_lengths[78] = 3;
		annotate_range_lengths[79] = 4;
		annotate_range_lengths[80] = 1;
		annotate_range_lengths[81] = 2;
		annotate_range_lengths[82] = 1;
		annotate_range_lengths[84] = 1;
		annotate_range_lengths[85] = 1;
		annotate_range_lengths[87] = 4;
		annotate_range_lengths[88] = 1;
		annotate_range_lengths[89] = 1;
		annotate_range_lengths[90] = 3;
		annotate_range_lengths[91] = 4;
		annotate_range_lengths[92] = 1;
		annotate_range_lengths[93] = 2;
		annotate_range_lengths[94] = 1;
		annotate_range_lengths[95] = 3;
		annotate_range_lengths[96] = 4;
		annotate_range_lengths[97] = 1;
		annotate_range_lengths[98] = 1;
		annotate_range_lengths[99] = 3;
		annotate_range_lengths[102] = 4;
		annotate_range_lengths[103] = 1;
		annotate_range_lengths[104] = 2;
		annotate_range_lengths[105] = 1;
		annotate_range_lengths[106] = 3;
		annotate_range_lengths[107] = 4;
		annotate_range_lengths[108] = 1;
		annotate_range_lengths[109] = 2;
		annotate_range_lengths[110] = 1;
		annotate_range_lengths[111] = 1;
		annotate_range_lengths[112] = 1;
		annotate_range_lengths[113] = 3;
		annotate_range_lengths[114] = 4;
		annotate_range_lengths[115] = 1;
		annotate_range_lengths[116] = 1;
		annotate_range_lengths[117] = 3;
		annotate_range_lengths[118] = 4;
		annotate_range_lengths[119] = 1;
		annotate_range_lengths[120] = 2;
		annotate_range_lengths[121] = 1;
		annotate_range_lengths[122] = 3;
		annotate_range_lengths[123] = 4;
		annotate_range_lengths[124] = 1;
		annotate_range_lengths[125] = 1;
		annotate_range_lengths[126] = 3;
		annotate_range_lengths[127] = 3;
		annotate_range_lengths[132] = 3;
		annotate_range_lengths[133] = 3;
		annotate_range_lengths[134] = 4;
		annotate_range_lengths[135] = 1;
		annotate_range_lengths[136] = 4;
		annotate_range_lengths[137] = 3;
		annotate_range_lengths[138] = 4;
		annotate_range_lengths[139] = 1;
		annotate_range_lengths[140] = 1;
		annotate_range_lengths[141] = 3;
		annotate_range_lengths[144] = 4;
		annotate_range_lengths[145] = 1;
		annotate_range_lengths[146] = 2;
		annotate_range_lengths[147] = 1;
		annotate_range_lengths[149] = 3;
		annotate_range_lengths[150] = 4;
		annotate_range_lengths[151] = 1;
		annotate_range_lengths[152] = 2;
		annotate_range_lengths[153] = 1;
		annotate_range_lengths[154] = 3;
		annotate_range_lengths[155] = 3;
		annotate_range_lengths[156] = 3;
		annotate_range_lengths[157] = 3;
		annotate_range_lengths[158] = 3;
		annotate_range_lengths[159] = 3;
		annotate_range_lengths[160] = 4;
		annotate_range_lengths[161] = 3;
		annotate_range_lengths[162] = 3;
		annotate_range_lengths[163] = 3;
		annotate_range_lengths[164] = 4;
		annotate_range_lengths[165] = 3;
		return annotate_range_lengths;
	}

	private static final byte[] _annotate_range_lengths = init__annotate_range_lengths_0();

	/**
	 * Where each state's transition slots start in _annotate_indicies. A state has one slot per
	 * single key, one per range pair, and a final default slot used when nothing matches, so
	 * index_offsets[s + 1] = index_offsets[s] + single + range + 1. Example: state 1 has 3 + 3 + 1
	 * = 7 slots, so state 2 starts at 7. State 29 has 0 + 0 + 1, so state 30 starts at 205 + 1 =
	 * 206.
	 */
	private static short[] init__annotate_index_offsets_0() {
		// Index 0 stays 0 for both state 0 and state 1. State 0, the error state, owns no slots,
		// and its zero counts would make a lookup land on slot 0, which belongs to state 1. That
		// only works because fromString checks for the error state before it looks anything up.
		short[] annotate_index_offsets = new short[166];
		annotate_index_offsets[2] = 7;
		// State 2: 2 + 3 + 1 = 6 slots from 7, so state 3 starts at 13.
		annotate_index_offsets[3] = 13;
		// State 3: one single, no pairs and the default make 2 slots, 13 and 14.
		annotate_index_offsets[4] = 15;
		// State 4 likewise has 2 slots, 15 and 16.
		annotate_index_offsets[5] = 17;
		annotate_index_offsets[6] = 23;
		annotate_index_offsets[7] = 29;
		annotate_index_offsets[8] = 38;
		annotate_index_offsets[9] = 42;
		annotate_index_offsets[10] = 55;
		// State 10: 2 + 0 + 1 = 3 slots from 55 give 58.
		annotate_index_offsets[11] = 58;
		annotate_index_offsets[12] = 65;
		annotate_index_offsets[13] = 72;
		annotate_index_offsets[14] = 78;
		annotate_index_offsets[15] = 87;
		annotate_index_offsets[16] = 96;
		annotate_index_offsets[17] = 100;
		annotate_index_offsets[18] = 104;
		annotate_index_offsets[19] = 112;
		annotate_index_offsets[20] = 120;
		annotate_index_offsets[21] = 131;
		annotate_index_offsets[22] = 137;
		annotate_index_offsets[23] = 151;
		annotate_index_offsets[24] = 159;
		annotate_index_offsets[25] = 171;
		annotate_index_offsets[26] = 178;
		annotate_index_offsets[27] = 191;
		annotate_index_offsets[28] = 196;
		// State 28: 6 + 2 + 1 = 9 slots from 196 give 205. State 29's one slot is 205 itself.
		annotate_index_offsets[29] = 205;
		annotate_index_offsets[30] = 206;
		annotate_index_offsets[31] = 213;
		annotate_index_offsets[32] = 218;
		annotate_index_offsets[33] = 227;
		annotate_index_offsets[34] = 236;
		annotate_index_offsets[35] = 243;
		annotate_index_offsets[36] = 248;
		annotate_index_offsets[37] = 254;
		annotate_index_offsets[38] = 260;
		annotate_index_offsets[39] = 263;
		annotate_index_offsets[40] = 268;
		annotate_index_offsets[41] = 282;
		annotate_index_offsets[42] = 290;
		annotate_index_offsets[43] = 298;
		annotate_index_offsets[44] = 303;
		annotate_index_offsets[45] = 309;
		annotate_index_offsets[46] = 317;
		annotate_index_offsets[47] = 325;
		annotate_index_offsets[48] = 336;
		annotate_index_offsets[49] = 342;
		annotate_index_offsets[50] = 356;
		annotate_index_offsets[51] = 359;
		annotate_index_offsets[52] = 366;
		annotate_index_offsets[53] = 373;
		annotate_index_offsets[54] = 379;
		annotate_index_offsets[55] = 387;
		annotate_index_offsets[56] = 391;
		annotate_index_offsets[57] = 395;
		annotate_index_offsets[58] = 403;
		annotate_index_offsets[59] = 411;
		annotate_index_offsets[60] = 422;
		annotate_index_offsets[61] = 428;
		annotate_index_offsets[62] = 442;
		annotate_index_offsets[63] = 450;
		annotate_index_offsets[64] = 462;
		annotate_index_offsets[65] = 469;
		annotate_index_offsets[66] = 482;
		annotate_index_offsets[67] = 487;
		// State 67: 6 + 2 + 1 = 9 slots from 487 give 496, which is state 68's only slot.
		annotate_index_offsets[68] = 496;
		annotate_index_offsets[69] = 497;
		annotate_index_offsets[70] = 504;
		annotate_index_offsets[71] = 509;
		annotate_index_offsets[72] = 518;
		annotate_index_offsets[73] = 526;
		annotate_index_offsets[74] = 540;
		annotate_index_offsets[75] = 548;
		annotate_index_offsets[76] = 553;
		annotate_index_offsets[77] = 559;
		annotate_index_offsets[78] = 562;
		annotate_index_offsets[79] = 572;
		annotate_index_offsets[80] = 586;
		annotate_index_offsets[81] = 593;
		annotate_index_offsets[82] = 604;
		annotate_index_offsets[83] = 611;
		annotate_index_offsets[84] = 617;
		annotate_index_offsets[85] = 626;
		annotate_index_offsets[86] = 633;
		annotate_index_offsets[87] = 638;
		annotate_index_offsets[88] = 651;
		annotate_index_offsets[89] = 657;
		annotate_index_offsets[90] = 663;
		annotate_index_offsets[91] = 671;
		annotate_index_offsets[92] = 683;
		annotate_index_offsets[93] = 688;
		annotate_index_offsets[94] = 697;
		annotate_index_offsets[95] = 704;
		annotate_index_offsets[96] = 712;
		annotate_index_offsets[97] = 724;
		annotate_index_offsets[98] = 731;
		annotate_index_offsets[99] = 737;
		annotate_index_offsets[100] = 745;
		annotate_index_offsets[101] = 749;
		annotate_index_offsets[102] = 753;
		annotate_index_offsets[103] = 766;
		annotate_index_offsets[104] = 771;
		annotate_index_offsets[105] = 780;
		annotate_index_offsets[106] = 787;
		annotate_index_offsets[107] = 797;
		annotate_index_offsets[108] = 811;
		annotate_index_offsets[109] = 818;
		annotate_index_offsets[110] = 829;
		annotate_index_offsets[111] = 836;
		annotate_index_offsets[112] = 845;
		annotate_index_offsets[113] = 852;
		annotate_index_offsets[114] = 861;
		annotate_index_offsets[115] = 874;
		annotate_index_offsets[116] = 880;
		annotate_index_offsets[117] = 886;
		annotate_index_offsets[118] = 894;
		annotate_index_offsets[119] = 906;
		annotate_index_offsets[120] = 911;
		annotate_index_offsets[121] = 920;
		annotate_index_offsets[122] = 927;
		annotate_index_offsets[123] = 933;
		annotate_index_offsets[124] = 943;
		annotate_index_offsets[125] = 948;
		annotate_index_offsets[126] = 952;
		annotate_index_offsets[127] = 959;
		annotate_index_offsets[128] = 966;
		// State 128: 2 + 0 + 1 = 3 slots from 966 give 969.
		annotate_index_offsets[129] = 969;
		annotate_index_offsets[130] = 972;
		annotate_index_offsets[131] = 976;
		annotate_index_offsets[132] = 980;
		annotate_index_offsets[133] = 986;
		annotate_index_offsets[134] = 992;
		annotate_index_offsets[135] = 1001;
		annotate_index_offsets[136] = 1005;
		annotate_index_offsets[137] = 1018;
		annotate_index_offsets[138] = 1024;
		annotate_index_offsets[139] = 1034;
		annotate_index_offsets[140] = 1039;
		annotate_index_offsets[141] = 1043;
		annotate_index_offsets[142] = 1049;
		annotate_index_offsets[143] = 1051;
		annotate_index_offsets[144] = 1053;
		annotate_index_offsets[145] = 1065;
		annotate_index_offsets[146] = 1068;
		annotate_index_offsets[147] = 1075;
		annotate_index_offsets[148] = 1080;
		annotate_index_offsets[149] = 1083;
		annotate_index_offsets[150] = 1090;
		annotate_index_offsets[151] = 1102;
		annotate_index_offsets[152] = 1105;
		annotate_index_offsets[153] = 1112;
		annotate_index_offsets[154] = 1117;
		annotate_index_offsets[155] = 1123;
		annotate_index_offsets[156] = 1132;
		annotate_index_offsets[157] = 1143;
		annotate_index_offsets[158] = 1152;
		annotate_index_offsets[159] = 1161;
		annotate_index_offsets[160] = 1170;
		annotate_index_offsets[161] = 1184;
		annotate_index_offsets[162] = 1194;
		annotate_index_offsets[163] = 1203;
		annotate_index_offsets[164] = 1213;
		// State 164: 9 + 4 + 1 = 14 slots from 1213 give 1227, state 165's first slot.
		annotate_index_offsets[165] = 1227;
		return annotate_index_offsets;
	}

	private static final short[] _annotate_index_offsets = init__annotate_index_offsets_0();

	/**
	 * Maps each state's slot to a transition number. Several slots, even of different states, can
	 * share one transition. Every value must be below 348, the length of _annotate_trans_targs and
	 * _annotate_trans_actions.
	 */
	private static short[] init__annotate_indicies_0() {
		// The length, 1235, must cover the last state's slots. State 165 starts at 1227 with 3 + 3
		// + 1 = 7 slots, so its last slot is at 1233.
		short[] annotate_indicies = new short[1235];
		// State 1's slots are 0 to 6. Slot 0, for single key 10, selects transition 2. Slot 1, for
		// single key 32, is unassigned and so selects transition 0, which is a real transition to
		// state 2, not a missing one.
		annotate_indicies[0] = 2;
		// Slot 2, for single key 45, selects transition 3 to state 3. Slot 3, for the pair 9 to
		// 13, is unassigned and so also selects transition 0.
		annotate_indicies[2] = 3;
		// Slots 4 and 5, for the pairs 65 to 90 and 97 to 122, share transition 4. It leads to
		// state 128 and runs action 0.
		annotate_indicies[4] = 4;
		annotate_indicies[5] = 4;
		// Slot 6 is state 1's default. Transition 1 has no entry in _annotate_trans_targs, so its
		// target is 0 and the parse ends; many other states use the same default.
		annotate_indicies[6] = 1;
		annotate_indicies[8] = 3;
		annotate_indicies[10] = 4;
		annotate_indicies[11] = 4;
		annotate_indicies[12] = 1;
		// State 3's slots: 13 for its one single key, selecting transition 5, and 14 for the
		// default, selecting transition 1.
		annotate_indicies[13] = 5;
		annotate_indicies[14] = 1;
		annotate_indicies[15] = 6;
		annotate_indicies[16] = 1;
		annotate_indicies[17] = 6;
		annotate_indicies[18] = 7;
		annotate_indicies[19] = 6;
		annotate_indicies[20] = 7;
		annotate_indicies[21] = 7;
		annotate_indicies[22] = 1;
		annotate_indicies[23] = 8;
		annotate_indicies[24] = 8;
		annotate_indicies[25] = 9;
		annotate_indicies[26] = 9;
		annotate_indicies[27] = 9;
		annotate_indicies[28] = 1;
		annotate_indicies[29] = 10;
		annotate_indicies[30] = 11;
		annotate_indicies[31] = 8;
		annotate_indicies[32] = 8;
		annotate_indicies[33] = 10;
		annotate_indicies[34] = 9;
		annotate_indicies[35] = 9;
		annotate_indicies[36] = 9;
		annotate_indicies[37] = 1;
		annotate_indicies[38] = 12;
		annotate_indicies[39] = 13;
		annotate_indicies[40] = 12;
		annotate_indicies[41] = 1;
		// State 9's slots run from 42 to 54: eight single slots, four pair slots and the default
		// at 54, which selects transition 1.
		annotate_indicies[42] = 14;
		annotate_indicies[43] = 15;
		annotate_indicies[44] = 16;
		annotate_indicies[45] = 17;
		annotate_indicies[46] = 18;
		annotate_indicies[47] = 18;
		annotate_indicies[48] = 19;
		annotate_indicies[49] = 20;
		annotate_indicies[50] = 14;
		annotate_indicies[51] = 19;
		annotate_indicies[52] = 16;
		annotate_indicies[53] = 16;
		annotate_indicies[54] = 1;
		annotate_indicies[55] = 22;
		annotate_indicies[56] = 23;
		annotate_indicies[57] = 21;
		annotate_indicies[58] = 24;
		annotate_indicies[59] = 22;
		annotate_indicies[60] = 25;
		annotate_indicies[61] = 26;
		annotate_indicies[62] = 23;
		annotate_indicies[63] = 24;
		annotate_indicies[64] = 21;
		annotate_indicies[65] = 27;
		annotate_indicies[66] = 22;
		annotate_indicies[67] = 28;
		annotate_indicies[68] = 29;
		annotate_indicies[69] = 23;
		annotate_indicies[70] = 27;
		annotate_indicies[71] = 21;
		annotate_indicies[72] = 30;
		annotate_indicies[73] = 28;
		annotate_indicies[74] = 22;
		annotate_indicies[75] = 23;
		annotate_indicies[76] = 28;
		annotate_indicies[77] = 21;
		annotate_indicies[78] = 32;
		annotate_indicies[79] = 31;
		annotate_indicies[80] = 22;
		annotate_indicies[81] = 33;
		annotate_indicies[82] = 23;
		annotate_indicies[83] = 31;
		annotate_indicies[84] = 34;
		annotate_indicies[85] = 34;
		annotate_indicies[86] = 21;
		annotate_indicies[87] = 30;
		annotate_indicies[88] = 31;
		annotate_indicies[89] = 22;
		annotate_indicies[90] = 33;
		annotate_indicies[91] = 23;
		annotate_indicies[92] = 31;
		annotate_indicies[93] = 34;
		annotate_indicies[94] = 34;
		annotate_indicies[95] = 21;
		annotate_indicies[96] = 22;
		annotate_indicies[97] = 35;
		annotate_indicies[98] = 23;
		annotate_indicies[99] = 21;
		annotate_indicies[100] = 22;
		annotate_indicies[101] = 36;
		annotate_indicies[102] = 23;
		annotate_indicies[103] = 21;
		annotate_indicies[104] = 36;
		annotate_indicies[105] = 22;
		annotate_indicies[106] = 37;
		annotate_indicies[107] = 23;
		annotate_indicies[108] = 36;
		annotate_indicies[109] = 37;
		annotate_indicies[110] = 37;
		annotate_indicies[111] = 21;
		annotate_indicies[112] = 22;
		annotate_indicies[113] = 38;
		annotate_indicies[114] = 23;
		annotate_indicies[115] = 38;
		annotate_indicies[116] = 39;
		annotate_indicies[117] = 39;
		annotate_indicies[118] = 39;
		annotate_indicies[119] = 21;
		annotate_indicies[120] = 40;
		annotate_indicies[121] = 22;
		annotate_indicies[122] = 41;
		annotate_indicies[123] = 38;
		annotate_indicies[124] = 23;
		annotate_indicies[125] = 38;
		annotate_indicies[126] = 40;
		annotate_indicies[127] = 39;
		annotate_indicies[128] = 39;
		annotate_indicies[129] = 39;
		annotate_indicies[130] = 21;
		annotate_indicies[131] = 42;
		annotate_indicies[132] = 22;
		annotate_indicies[133] = 43;
		annotate_indicies[134] = 23;
		annotate_indicies[135] = 42;
		annotate_indicies[136] = 21;
		annotate_indicies[137] = 44;
		annotate_indicies[138] = 15;
		annotate_indicies[139] = 45;
		annotate_indicies[140] = 46;
		annotate_indicies[141] = 47;
		annotate_indicies[142] = 47;
		annotate_indicies[143] = 48;
		annotate_indicies[144] = 49;
		annotate_indicies[145] = 23;
		annotate_indicies[146] = 44;
		annotate_indicies[147] = 48;
		annotate_indicies[148] = 45;
		annotate_indicies[149] = 45;
		annotate_indicies[150] = 21;
		annotate_indicies[151] = 22;
		annotate_indicies[152] = 50;
		annotate_indicies[153] = 23;
		annotate_indicies[154] = 50;
		annotate_indicies[155] = 51;
		annotate_indicies[156] = 51;
		annotate_indicies[157] = 51;
		annotate_indicies[158] = 21;
		annotate_indicies[159] = 52;
		annotate_indicies[160] = 22;
		annotate_indicies[161] = 53;
		annotate_indicies[162] = 54;
		annotate_indicies[163] = 50;
		annotate_indicies[164] = 23;
		annotate_indicies[165] = 50;
		annotate_indicies[166] = 52;
		annotate_indicies[167] = 51;
		annotate_indicies[168] = 51;
		annotate_indicies[169] = 51;
		annotate_indicies[170] = 21;
		annotate_indicies[171] = 55;
		annotate_indicies[172] = 22;
		annotate_indicies[173] = 28;
		annotate_indicies[174] = 56;
		annotate_indicies[175] = 23;
		annotate_indicies[176] = 55;
		annotate_indicies[177] = 21;
		annotate_indicies[178] = 56;
		annotate_indicies[179] = 57;
		annotate_indicies[180] = 58;
		annotate_indicies[181] = 59;
		annotate_indicies[182] = 59;
		annotate_indicies[183] = 60;
		annotate_indicies[184] = 61;
		annotate_indicies[185] = 23;
		annotate_indicies[186] = 56;
		annotate_indicies[187] = 60;
		annotate_indicies[188] = 58;
		annotate_indicies[189] = 58;
		annotate_indicies[190] = 21;
		annotate_indicies[191] = 22;
		annotate_indicies[192] = 62;
		annotate_indicies[193] = 23;
		annotate_indicies[194] = 62;
		annotate_indicies[195] = 21;
		annotate_indicies[196] = 63;
		annotate_indicies[197] = 22;
		annotate_indicies[198] = 64;
		annotate_indicies[199] = 65;
		annotate_indicies[200] = 62;
		annotate_indicies[201] = 23;
		annotate_indicies[202] = 63;
		annotate_indicies[203] = 62;
		annotate_indicies[204] = 21;
		// State 29's only slot, its default. Every character takes transition 21 back to state 10
		// with no action.
		annotate_indicies[205] = 21;
		annotate_indicies[206] = 66;
		annotate_indicies[207] = 22;
		annotate_indicies[208] = 67;
		annotate_indicies[209] = 56;
		annotate_indicies[210] = 23;
		annotate_indicies[211] = 66;
		annotate_indicies[212] = 21;
		annotate_indicies[213] = 69;
		annotate_indicies[214] = 70;
		annotate_indicies[215] = 71;
		annotate_indicies[216] = 72;
		annotate_indicies[217] = 68;
		annotate_indicies[218] = 74;
		annotate_indicies[219] = 73;
		annotate_indicies[220] = 70;
		annotate_indicies[221] = 75;
		annotate_indicies[222] = 76;
		annotate_indicies[223] = 71;
		annotate_indicies[224] = 72;
		annotate_indicies[225] = 73;
		annotate_indicies[226] = 68;
		annotate_indicies[227] = 78;
		annotate_indicies[228] = 77;
		annotate_indicies[229] = 70;
		annotate_indicies[230] = 79;
		annotate_indicies[231] = 80;
		annotate_indicies[232] = 71;
		annotate_indicies[233] = 72;
		annotate_indicies[234] = 77;
		annotate_indicies[235] = 68;
		annotate_indicies[236] = 81;
		annotate_indicies[237] = 79;
		annotate_indicies[238] = 70;
		annotate_indicies[239] = 71;
		annotate_indicies[240] = 72;
		annotate_indicies[241] = 79;
		annotate_indicies[242] = 68;
		annotate_indicies[243] = 69;
		annotate_indicies[244] = 70;
		annotate_indicies[245] = 82;
		annotate_indicies[246] = 72;
		annotate_indicies[247] = 68;
		annotate_indicies[248] = 69;
		annotate_indicies[249] = 70;
		annotate_indicies[250] = 83;
		annotate_indicies[251] = 36;
		annotate_indicies[252] = 72;
		annotate_indicies[253] = 68;
		annotate_indicies[254] = 69;
		annotate_indicies[255] = 70;
		annotate_indicies[256] = 83;
		annotate_indicies[257] = 21;
		annotate_indicies[258] = 72;
		annotate_indicies[259] = 68;
		annotate_indicies[260] = 69;
		annotate_indicies[261] = 71;
		annotate_indicies[262] = 68;
		annotate_indicies[263] = 69;
		annotate_indicies[264] = 70;
		annotate_indicies[265] = 83;
		annotate_indicies[266] = 72;
		annotate_indicies[267] = 68;
		annotate_indicies[268] = 84;
		annotate_indicies[269] = 80;
		annotate_indicies[270] = 85;
		annotate_indicies[271] = 86;
		annotate_indicies[272] = 87;
		annotate_indicies[273] = 88;
		annotate_indicies[274] = 89;
		annotate_indicies[275] = 90;
		annotate_indicies[276] = 72;
		annotate_indicies[277] = 80;
		annotate_indicies[278] = 89;
		annotate_indicies[279] = 86;
		annotate_indicies[280] = 86;
		annotate_indicies[281] = 68;
		annotate_indicies[282] = 92;
		annotate_indicies[283] = 91;
		annotate_indicies[284] = 70;
		annotate_indicies[285] = 75;
		annotate_indicies[286] = 71;
		annotate_indicies[287] = 72;
		annotate_indicies[288] = 91;
		annotate_indicies[289] = 68;
		annotate_indicies[290] = 94;
		annotate_indicies[291] = 93;
		annotate_indicies[292] = 70;
		annotate_indicies[293] = 79;
		annotate_indicies[294] = 71;
		annotate_indicies[295] = 72;
		annotate_indicies[296] = 93;
		annotate_indicies[297] = 68;
		annotate_indicies[298] = 69;
		annotate_indicies[299] = 70;
		annotate_indicies[300] = 95;
		annotate_indicies[301] = 72;
		annotate_indicies[302] = 68;
		annotate_indicies[303] = 69;
		annotate_indicies[304] = 70;
		annotate_indicies[305] = 83;
		annotate_indicies[306] = 96;
		annotate_indicies[307] = 72;
		annotate_indicies[308] = 68;
		annotate_indicies[309] = 96;
		annotate_indicies[310] = 22;
		annotate_indicies[311] = 97;
		annotate_indicies[312] = 23;
		annotate_indicies[313] = 96;
		annotate_indicies[314] = 97;
		annotate_indicies[315] = 97;
		annotate_indicies[316] = 21;
		annotate_indicies[317] = 22;
		annotate_indicies[318] = 98;
		annotate_indicies[319] = 23;
		annotate_indicies[320] = 98;
		annotate_indicies[321] = 99;
		annotate_indicies[322] = 99;
		annotate_indicies[323] = 99;
		annotate_indicies[324] = 21;
		annotate_indicies[325] = 100;
		annotate_indicies[326] = 22;
		annotate_indicies[327] = 101;
		annotate_indicies[328] = 98;
		annotate_indicies[329] = 23;
		annotate_indicies[330] = 98;
		annotate_indicies[331] = 100;
		annotate_indicies[332] = 99;
		annotate_indicies[333] = 99;
		annotate_indicies[334] = 99;
		annotate_indicies[335] = 21;
		annotate_indicies[336] = 102;
		annotate_indicies[337] = 22;
		annotate_indicies[338] = 103;
		annotate_indicies[339] = 23;
		annotate_indicies[340] = 102;
		annotate_indicies[341] = 21;
		annotate_indicies[342] = 104;
		annotate_indicies[343] = 105;
		annotate_indicies[344] = 106;
		annotate_indicies[345] = 107;
		annotate_indicies[346] = 108;
		annotate_indicies[347] = 108;
		annotate_indicies[348] = 109;
		annotate_indicies[349] = 110;
		annotate_indicies[350] = 23;
		annotate_indicies[351] = 104;
		annotate_indicies[352] = 109;
		annotate_indicies[353] = 106;
		annotate_indicies[354] = 106;
		annotate_indicies[355] = 21;
		annotate_indicies[356] = 112;
		annotate_indicies[357] = 113;
		annotate_indicies[358] = 111;
		annotate_indicies[359] = 114;
		annotate_indicies[360] = 112;
		annotate_indicies[361] = 115;
		annotate_indicies[362] = 116;
		annotate_indicies[363] = 113;
		annotate_indicies[364] = 114;
		annotate_indicies[365] = 111;
		annotate_indicies[366] = 117;
		annotate_indicies[367] = 112;
		annotate_indicies[368] = 118;
		annotate_indicies[369] = 119;
		annotate_indicies[370] = 113;
		annotate_indicies[371] = 117;
		annotate_indicies[372] = 111;
		annotate_indicies[373] = 120;
		annotate_indicies[374] = 118;
		annotate_indicies[375] = 112;
		annotate_indicies[376] = 113;
		annotate_indicies[377] = 118;
		annotate_indicies[378] = 111;
		annotate_indicies[379] = 120;
		annotate_indicies[380] = 112;
		annotate_indicies[381] = 121;
		annotate_indicies[382] = 113;
		annotate_indicies[383] = 120;
		annotate_indicies[384] = 122;
		annotate_indicies[385] = 122;
		annotate_indicies[386] = 111;
		annotate_indicies[387] = 112;
		annotate_indicies[388] = 123;
		annotate_indicies[389] = 113;
		annotate_indicies[390] = 111;
		annotate_indicies[391] = 112;
		annotate_indicies[392] = 124;
		annotate_indicies[393] = 113;
		annotate_indicies[394] = 111;
		annotate_indicies[395] = 124;
		annotate_indicies[396] = 112;
		annotate_indicies[397] = 125;
		annotate_indicies[398] = 113;
		annotate_indicies[399] = 124;
		annotate_indicies[400] = 125;
		annotate_indicies[401] = 125;
		annotate_indicies[402] = 111;
		annotate_indicies[403] = 112;
		annotate_indicies[404] = 126;
		annotate_indicies[405] = 113;
		annotate_indicies[406] = 126;
		annotate_indicies[407] = 127;
		annotate_indicies[408] = 127;
		annotate_indicies[409] = 127;
		annotate_indicies[410] = 111;
		annotate_indicies[411] = 128;
		annotate_indicies[412] = 112;
		annotate_indicies[413] = 129;
		annotate_indicies[414] = 126;
		annotate_indicies[415] = 113;
		annotate_indicies[416] = 126;
		annotate_indicies[417] = 128;
		annotate_indicies[418] = 127;
		annotate_indicies[419] = 127;
		annotate_indicies[420] = 127;
		annotate_indicies[421] = 111;
		annotate_indicies[422] = 130;
		annotate_indicies[423] = 112;
		annotate_indicies[424] = 131;
		annotate_indicies[425] = 113;
		annotate_indicies[426] = 130;
		annotate_indicies[427] = 111;
		annotate_indicies[428] = 132;
		annotate_indicies[429] = 105;
		annotate_indicies[430] = 133;
		annotate_indicies[431] = 134;
		annotate_indicies[432] = 135;
		annotate_indicies[433] = 135;
		annotate_indicies[434] = 136;
		annotate_indicies[435] = 137;
		annotate_indicies[436] = 113;
		annotate_indicies[437] = 132;
		annotate_indicies[438] = 136;
		annotate_indicies[439] = 133;
		annotate_indicies[440] = 133;
		annotate_indicies[441] = 111;
		annotate_indicies[442] = 112;
		annotate_indicies[443] = 138;
		annotate_indicies[444] = 113;
		annotate_indicies[445] = 138;
		annotate_indicies[446] = 139;
		annotate_indicies[447] = 139;
		annotate_indicies[448] = 139;
		annotate_indicies[449] = 111;
		annotate_indicies[450] = 140;
		annotate_indicies[451] = 112;
		annotate_indicies[452] = 141;
		annotate_indicies[453] = 142;
		annotate_indicies[454] = 138;
		annotate_indicies[455] = 113;
		annotate_indicies[456] = 138;
		annotate_indicies[457] = 140;
		annotate_indicies[458] = 139;
		annotate_indicies[459] = 139;
		annotate_indicies[460] = 139;
		annotate_indicies[461] = 111;
		annotate_indicies[462] = 143;
		annotate_indicies[463] = 112;
		annotate_indicies[464] = 118;
		annotate_indicies[465] = 144;
		annotate_indicies[466] = 113;
		annotate_indicies[467] = 143;
		annotate_indicies[468] = 111;
		annotate_indicies[469] = 144;
		annotate_indicies[470] = 145;
		annotate_indicies[471] = 146;
		annotate_indicies[472] = 147;
		annotate_indicies[473] = 147;
		annotate_indicies[474] = 148;
		annotate_indicies[475] = 149;
		annotate_indicies[476] = 113;
		annotate_indicies[477] = 144;
		annotate_indicies[478] = 148;
		annotate_indicies[479] = 146;
		annotate_indicies[480] = 146;
		annotate_indicies[481] = 111;
		annotate_indicies[482] = 112;
		annotate_indicies[483] = 150;
		annotate_indicies[484] = 113;
		annotate_indicies[485] = 150;
		annotate_indicies[486] = 111;
		annotate_indicies[487] = 151;
		annotate_indicies[488] = 112;
		annotate_indicies[489] = 152;
		annotate_indicies[490] = 153;
		annotate_indicies[491] = 150;
		annotate_indicies[492] = 113;
		annotate_indicies[493] = 151;
		annotate_indicies[494] = 150;
		annotate_indicies[495] = 111;
		// State 68's only slot. Every character takes transition 111 to state 50 with no action.
		annotate_indicies[496] = 111;
		annotate_indicies[497] = 154;
		annotate_indicies[498] = 112;
		annotate_indicies[499] = 155;
		annotate_indicies[500] = 144;
		annotate_indicies[501] = 113;
		annotate_indicies[502] = 154;
		annotate_indicies[503] = 111;
		annotate_indicies[504] = 157;
		annotate_indicies[505] = 158;
		annotate_indicies[506] = 159;
		annotate_indicies[507] = 160;
		annotate_indicies[508] = 156;
		annotate_indicies[509] = 162;
		annotate_indicies[510] = 161;
		annotate_indicies[511] = 158;
		annotate_indicies[512] = 163;
		annotate_indicies[513] = 164;
		annotate_indicies[514] = 159;
		annotate_indicies[515] = 160;
		annotate_indicies[516] = 161;
		annotate_indicies[517] = 156;
		annotate_indicies[518] = 166;
		annotate_indicies[519] = 165;
		annotate_indicies[520] = 158;
		annotate_indicies[521] = 167;
		annotate_indicies[522] = 159;
		annotate_indicies[523] = 160;
		annotate_indicies[524] = 165;
		annotate_indicies[525] = 156;
		annotate_indicies[526] = 168;
		annotate_indicies[527] = 167;
		annotate_indicies[528] = 169;
		annotate_indicies[529] = 170;
		annotate_indicies[530] = 171;
		annotate_indicies[531] = 172;
		annotate_indicies[532] = 173;
		annotate_indicies[533] = 174;
		annotate_indicies[534] = 160;
		annotate_indicies[535] = 167;
		annotate_indicies[536] = 173;
		annotate_indicies[537] = 170;
		annotate_indicies[538] = 170;
		annotate_indicies[539] = 156;
		annotate_indicies[540] = 175;
		annotate_indicies[541] = 163;
		annotate_indicies[542] = 158;
		annotate_indicies[543] = 163;
		annotate_indicies[544] = 159;
		annotate_indicies[545] = 160;
		annotate_indicies[546] = 163;
		annotate_indicies[547] = 156;
		annotate_indicies[548] = 157;
		annotate_indicies[549] = 158;
		annotate_indicies[550] = 176;
		annotate_indicies[551] = 160;
		annotate_indicies[552] = 156;
		annotate_indicies[553] = 157;
		annotate_indicies[554] = 158;
		annotate_indicies[555] = 176;
		annotate_indicies[556] = 111;
		annotate_indicies[557] = 160;
		annotate_indicies[558] = 156;
		annotate_indicies[559] = 157;
		annotate_indicies[560] = 159;
		annotate_indicies[561] = 156;
		annotate_indicies[562] = 157;
		annotate_indicies[563] = 158;
		annotate_indicies[564] = 159;
		annotate_indicies[565] = 177;
		annotate_indicies[566] = 160;
		annotate_indicies[567] = 177;
		annotate_indicies[568] = 178;
		annotate_indicies[569] = 178;
		annotate_indicies[570] = 178;
		annotate_indicies[571] = 156;
		annotate_indicies[572] = 180;
		annotate_indicies[573] = 179;
		annotate_indicies[574] = 158;
		annotate_indicies[575] = 181;
		annotate_indicies[576] = 182;
		annotate_indicies[577] = 159;
		annotate_indicies[578] = 177;
		annotate_indicies[579] = 160;
		annotate_indicies[580] = 177;
		annotate_indicies[581] = 179;
		annotate_indicies[582] = 178;
		annotate_indicies[583] = 178;
		annotate_indicies[584] = 178;
		annotate_indicies[585] = 156;
		annotate_indicies[586] = 157;
		annotate_indicies[587] = 158;
		annotate_indicies[588] = 159;
		annotate_indicies[589] = 183;
		annotate_indicies[590] = 160;
		annotate_indicies[591] = 183;
		annotate_indicies[592] = 156;
		annotate_indicies[593] = 185;
		annotate_indicies[594] = 184;
		annotate_indicies[595] = 158;
		annotate_indicies[596] = 186;
		annotate_indicies[597] = 187;
		annotate_indicies[598] = 159;
		annotate_indicies[599] = 183;
		annotate_indicies[600] = 160;
		annotate_indicies[601] = 184;
		annotate_indicies[602] = 183;
		annotate_indicies[603] = 156;
		annotate_indicies[604] = 157;
		annotate_indicies[605] = 158;
		annotate_indicies[606] = 188;
		annotate_indicies[607] = 183;
		annotate_indicies[608] = 160;
		annotate_indicies[609] = 183;
		annotate_indicies[610] = 156;
		annotate_indicies[611] = 157;
		annotate_indicies[612] = 158;
		annotate_indicies[613] = 176;
		annotate_indicies[614] = 124;
		annotate_indicies[615] = 160;
		annotate_indicies[616] = 156;
		annotate_indicies[617] = 190;
		annotate_indicies[618] = 189;
		annotate_indicies[619] = 158;
		annotate_indicies[620] = 191;
		annotate_indicies[621] = 167;
		annotate_indicies[622] = 159;
		annotate_indicies[623] = 160;
		annotate_indicies[624] = 189;
		annotate_indicies[625] = 156;
		annotate_indicies[626] = 157;
		annotate_indicies[627] = 158;
		annotate_indicies[628] = 176;
		annotate_indicies[629] = 183;
		annotate_indicies[630] = 160;
		annotate_indicies[631] = 183;
		annotate_indicies[632] = 156;
		annotate_indicies[633] = 157;
		annotate_indicies[634] = 158;
		annotate_indicies[635] = 188;
		annotate_indicies[636] = 160;
		annotate_indicies[637] = 156;
		annotate_indicies[638] = 119;
		annotate_indicies[639] = 192;
		annotate_indicies[640] = 193;
		annotate_indicies[641] = 194;
		annotate_indicies[642] = 194;
		annotate_indicies[643] = 195;
		annotate_indicies[644] = 196;
		annotate_indicies[645] = 113;
		annotate_indicies[646] = 119;
		annotate_indicies[647] = 195;
		annotate_indicies[648] = 193;
		annotate_indicies[649] = 193;
		annotate_indicies[650] = 111;
		annotate_indicies[651] = 197;
		annotate_indicies[652] = 112;
		annotate_indicies[653] = 115;
		annotate_indicies[654] = 113;
		annotate_indicies[655] = 197;
		annotate_indicies[656] = 111;
		annotate_indicies[657] = 198;
		annotate_indicies[658] = 112;
		annotate_indicies[659] = 118;
		annotate_indicies[660] = 113;
		annotate_indicies[661] = 198;
		annotate_indicies[662] = 111;
		annotate_indicies[663] = 112;
		annotate_indicies[664] = 199;
		annotate_indicies[665] = 113;
		annotate_indicies[666] = 199;
		annotate_indicies[667] = 200;
		annotate_indicies[668] = 200;
		annotate_indicies[669] = 200;
		annotate_indicies[670] = 111;
		annotate_indicies[671] = 201;
		annotate_indicies[672] = 112;
		annotate_indicies[673] = 141;
		annotate_indicies[674] = 202;
		annotate_indicies[675] = 199;
		annotate_indicies[676] = 113;
		annotate_indicies[677] = 199;
		annotate_indicies[678] = 201;
		annotate_indicies[679] = 200;
		annotate_indicies[680] = 200;
		annotate_indicies[681] = 200;
		annotate_indicies[682] = 111;
		annotate_indicies[683] = 112;
		annotate_indicies[684] = 203;
		annotate_indicies[685] = 113;
		annotate_indicies[686] = 203;
		annotate_indicies[687] = 111;
		annotate_indicies[688] = 204;
		annotate_indicies[689] = 112;
		annotate_indicies[690] = 152;
		annotate_indicies[691] = 205;
		annotate_indicies[692] = 203;
		annotate_indicies[693] = 113;
		annotate_indicies[694] = 204;
		annotate_indicies[695] = 203;
		annotate_indicies[696] = 111;
		annotate_indicies[697] = 206;
		annotate_indicies[698] = 112;
		annotate_indicies[699] = 155;
		annotate_indicies[700] = 119;
		annotate_indicies[701] = 113;
		annotate_indicies[702] = 206;
		annotate_indicies[703] = 111;
		annotate_indicies[704] = 22;
		annotate_indicies[705] = 207;
		annotate_indicies[706] = 23;
		annotate_indicies[707] = 207;
		annotate_indicies[708] = 208;
		annotate_indicies[709] = 208;
		annotate_indicies[710] = 208;
		annotate_indicies[711] = 21;
		annotate_indicies[712] = 209;
		annotate_indicies[713] = 22;
		annotate_indicies[714] = 210;
		annotate_indicies[715] = 211;
		annotate_indicies[716] = 207;
		annotate_indicies[717] = 23;
		annotate_indicies[718] = 207;
		annotate_indicies[719] = 209;
		annotate_indicies[720] = 208;
		annotate_indicies[721] = 208;
		annotate_indicies[722] = 208;
		annotate_indicies[723] = 21;
		annotate_indicies[724] = 212;
		annotate_indicies[725] = 22;
		annotate_indicies[726] = 213;
		annotate_indicies[727] = 214;
		annotate_indicies[728] = 23;
		annotate_indicies[729] = 212;
		annotate_indicies[730] = 21;
		annotate_indicies[731] = 215;
		annotate_indicies[732] = 213;
		annotate_indicies[733] = 22;
		annotate_indicies[734] = 23;
		annotate_indicies[735] = 213;
		annotate_indicies[736] = 21;
		annotate_indicies[737] = 215;
		annotate_indicies[738] = 22;
		annotate_indicies[739] = 216;
		annotate_indicies[740] = 23;
		annotate_indicies[741] = 215;
		annotate_indicies[742] = 34;
		annotate_indicies[743] = 34;
		annotate_indicies[744] = 21;
		annotate_indicies[745] = 22;
		annotate_indicies[746] = 217;
		annotate_indicies[747] = 23;
		annotate_indicies[748] = 21;
		annotate_indicies[749] = 22;
		annotate_indicies[750] = 96;
		annotate_indicies[751] = 23;
		annotate_indicies[752] = 21;
		annotate_indicies[753] = 214;
		annotate_indicies[754] = 145;
		annotate_indicies[755] = 218;
		annotate_indicies[756] = 219;
		annotate_indicies[757] = 219;
		annotate_indicies[758] = 220;
		annotate_indicies[759] = 221;
		annotate_indicies[760] = 23;
		annotate_indicies[761] = 214;
		annotate_indicies[762] = 220;
		annotate_indicies[763] = 218;
		annotate_indicies[764] = 218;
		annotate_indicies[765] = 21;
		annotate_indicies[766] = 22;
		annotate_indicies[767] = 222;
		annotate_indicies[768] = 23;
		annotate_indicies[769] = 222;
		annotate_indicies[770] = 21;
		annotate_indicies[771] = 223;
		annotate_indicies[772] = 22;
		annotate_indicies[773] = 224;
		annotate_indicies[774] = 225;
		annotate_indicies[775] = 222;
		annotate_indicies[776] = 23;
		annotate_indicies[777] = 223;
		annotate_indicies[778] = 222;
		annotate_indicies[779] = 21;
		annotate_indicies[780] = 226;
		annotate_indicies[781] = 22;
		annotate_indicies[782] = 227;
		annotate_indicies[783] = 214;
		annotate_indicies[784] = 23;
		annotate_indicies[785] = 226;
		annotate_indicies[786] = 21;
		annotate_indicies[787] = 69;
		annotate_indicies[788] = 70;
		annotate_indicies[789] = 71;
		annotate_indicies[790] = 228;
		annotate_indicies[791] = 72;
		annotate_indicies[792] = 228;
		annotate_indicies[793] = 229;
		annotate_indicies[794] = 229;
		annotate_indicies[795] = 229;
		annotate_indicies[796] = 68;
		annotate_indicies[797] = 231;
		annotate_indicies[798] = 230;
		annotate_indicies[799] = 70;
		annotate_indicies[800] = 232;
		annotate_indicies[801] = 233;
		annotate_indicies[802] = 71;
		annotate_indicies[803] = 228;
		annotate_indicies[804] = 72;
		annotate_indicies[805] = 228;
		annotate_indicies[806] = 230;
		annotate_indicies[807] = 229;
		annotate_indicies[808] = 229;
		annotate_indicies[809] = 229;
		annotate_indicies[810] = 68;
		annotate_indicies[811] = 69;
		annotate_indicies[812] = 70;
		annotate_indicies[813] = 71;
		annotate_indicies[814] = 234;
		annotate_indicies[815] = 72;
		annotate_indicies[816] = 234;
		annotate_indicies[817] = 68;
		annotate_indicies[818] = 236;
		annotate_indicies[819] = 235;
		annotate_indicies[820] = 70;
		annotate_indicies[821] = 237;
		annotate_indicies[822] = 238;
		annotate_indicies[823] = 71;
		annotate_indicies[824] = 234;
		annotate_indicies[825] = 72;
		annotate_indicies[826] = 235;
		annotate_indicies[827] = 234;
		annotate_indicies[828] = 68;
		annotate_indicies[829] = 69;
		annotate_indicies[830] = 70;
		annotate_indicies[831] = 95;
		annotate_indicies[832] = 234;
		annotate_indicies[833] = 72;
		annotate_indicies[834] = 234;
		annotate_indicies[835] = 68;
		annotate_indicies[836] = 240;
		annotate_indicies[837] = 239;
		annotate_indicies[838] = 70;
		annotate_indicies[839] = 241;
		annotate_indicies[840] = 80;
		annotate_indicies[841] = 71;
		annotate_indicies[842] = 72;
		annotate_indicies[843] = 239;
		annotate_indicies[844] = 68;
		annotate_indicies[845] = 69;
		annotate_indicies[846] = 70;
		annotate_indicies[847] = 83;
		annotate_indicies[848] = 234;
		annotate_indicies[849] = 72;
		annotate_indicies[850] = 234;
		annotate_indicies[851] = 68;
		annotate_indicies[852] = 243;
		annotate_indicies[853] = 242;
		annotate_indicies[854] = 22;
		annotate_indicies[855] = 244;
		annotate_indicies[856] = 23;
		annotate_indicies[857] = 242;
		annotate_indicies[858] = 245;
		annotate_indicies[859] = 245;
		annotate_indicies[860] = 21;
		annotate_indicies[861] = 29;
		annotate_indicies[862] = 246;
		annotate_indicies[863] = 247;
		annotate_indicies[864] = 248;
		annotate_indicies[865] = 248;
		annotate_indicies[866] = 249;
		annotate_indicies[867] = 250;
		annotate_indicies[868] = 23;
		annotate_indicies[869] = 29;
		annotate_indicies[870] = 249;
		annotate_indicies[871] = 247;
		annotate_indicies[872] = 247;
		annotate_indicies[873] = 21;
		annotate_indicies[874] = 251;
		annotate_indicies[875] = 22;
		annotate_indicies[876] = 25;
		annotate_indicies[877] = 23;
		annotate_indicies[878] = 251;
		annotate_indicies[879] = 21;
		annotate_indicies[880] = 252;
		annotate_indicies[881] = 22;
		annotate_indicies[882] = 28;
		annotate_indicies[883] = 23;
		annotate_indicies[884] = 252;
		annotate_indicies[885] = 21;
		annotate_indicies[886] = 22;
		annotate_indicies[887] = 253;
		annotate_indicies[888] = 23;
		annotate_indicies[889] = 253;
		annotate_indicies[890] = 254;
		annotate_indicies[891] = 254;
		annotate_indicies[892] = 254;
		annotate_indicies[893] = 21;
		annotate_indicies[894] = 255;
		annotate_indicies[895] = 22;
		annotate_indicies[896] = 53;
		annotate_indicies[897] = 256;
		annotate_indicies[898] = 253;
		annotate_indicies[899] = 23;
		annotate_indicies[900] = 253;
		annotate_indicies[901] = 255;
		annotate_indicies[902] = 254;
		annotate_indicies[903] = 254;
		annotate_indicies[904] = 254;
		annotate_indicies[905] = 21;
		annotate_indicies[906] = 22;
		annotate_indicies[907] = 257;
		annotate_indicies[908] = 23;
		annotate_indicies[909] = 257;
		annotate_indicies[910] = 21;
		annotate_indicies[911] = 258;
		annotate_indicies[912] = 22;
		annotate_indicies[913] = 64;
		annotate_indicies[914] = 259;
		annotate_indicies[915] = 257;
		annotate_indicies[916] = 23;
		annotate_indicies[917] = 258;
		annotate_indicies[918] = 257;
		annotate_indicies[919] = 21;
		annotate_indicies[920] = 260;
		annotate_indicies[921] = 22;
		annotate_indicies[922] = 67;
		annotate_indicies[923] = 29;
		annotate_indicies[924] = 23;
		annotate_indicies[925] = 260;
		annotate_indicies[926] = 21;
		annotate_indicies[927] = 261;
		annotate_indicies[928] = 261;
		annotate_indicies[929] = 262;
		annotate_indicies[930] = 262;
		annotate_indicies[931] = 262;
		annotate_indicies[932] = 1;
		annotate_indicies[933] = 263;
		annotate_indicies[934] = 264;
		annotate_indicies[935] = 265;
		annotate_indicies[936] = 261;
		annotate_indicies[937] = 261;
		annotate_indicies[938] = 263;
		annotate_indicies[939] = 262;
		annotate_indicies[940] = 262;
		annotate_indicies[941] = 262;
		annotate_indicies[942] = 1;
		annotate_indicies[943] = 266;
		annotate_indicies[944] = 267;
		annotate_indicies[945] = 268;
		annotate_indicies[946] = 266;
		annotate_indicies[947] = 1;
		annotate_indicies[948] = 269;
		annotate_indicies[949] = 267;
		annotate_indicies[950] = 267;
		annotate_indicies[951] = 1;
		annotate_indicies[952] = 271;
		annotate_indicies[953] = 270;
		annotate_indicies[954] = 3;
		annotate_indicies[955] = 270;
		annotate_indicies[956] = 4;
		annotate_indicies[957] = 4;
		annotate_indicies[958] = 1;
		annotate_indicies[959] = 269;
		annotate_indicies[960] = 270;
		annotate_indicies[961] = 3;
		annotate_indicies[962] = 270;
		annotate_indicies[963] = 4;
		annotate_indicies[964] = 4;
		annotate_indicies[965] = 1;
		// State 128's slots. Slot 966 selects 273 for key 10, 967 selects 274 for key 45, and the
		// default 968 selects 272, which keeps the parse in state 128.
		annotate_indicies[966] = 273;
		annotate_indicies[967] = 274;
		annotate_indicies[968] = 272;
		annotate_indicies[969] = 273;
		annotate_indicies[970] = 275;
		annotate_indicies[971] = 272;
		annotate_indicies[972] = 273;
		annotate_indicies[973] = 276;
		annotate_indicies[974] = 277;
		annotate_indicies[975] = 272;
		annotate_indicies[976] = 273;
		annotate_indicies[977] = 276;
		annotate_indicies[978] = 1;
		annotate_indicies[979] = 272;
		annotate_indicies[980] = 277;
		annotate_indicies[981] = 278;
		annotate_indicies[982] = 277;
		annotate_indicies[983] = 278;
		annotate_indicies[984] = 278;
		annotate_indicies[985] = 1;
		annotate_indicies[986] = 279;
		annotate_indicies[987] = 279;
		annotate_indicies[988] = 280;
		annotate_indicies[989] = 280;
		annotate_indicies[990] = 280;
		annotate_indicies[991] = 1;
		annotate_indicies[992] = 281;
		annotate_indicies[993] = 282;
		annotate_indicies[994] = 279;
		annotate_indicies[995] = 279;
		annotate_indicies[996] = 281;
		annotate_indicies[997] = 280;
		annotate_indicies[998] = 280;
		annotate_indicies[999] = 280;
		annotate_indicies[1000] = 1;
		annotate_indicies[1001] = 283;
		annotate_indicies[1002] = 284;
		annotate_indicies[1003] = 283;
		annotate_indicies[1004] = 1;
		annotate_indicies[1005] = 285;
		annotate_indicies[1006] = 105;
		annotate_indicies[1007] = 286;
		annotate_indicies[1008] = 287;
		annotate_indicies[1009] = 288;
		annotate_indicies[1010] = 288;
		annotate_indicies[1011] = 289;
		annotate_indicies[1012] = 290;
		annotate_indicies[1013] = 285;
		annotate_indicies[1014] = 289;
		annotate_indicies[1015] = 286;
		annotate_indicies[1016] = 286;
		annotate_indicies[1017] = 1;
		annotate_indicies[1018] = 291;
		annotate_indicies[1019] = 291;
		annotate_indicies[1020] = 292;
		annotate_indicies[1021] = 292;
		annotate_indicies[1022] = 292;
		annotate_indicies[1023] = 1;
		annotate_indicies[1024] = 293;
		annotate_indicies[1025] = 294;
		annotate_indicies[1026] = 295;
		annotate_indicies[1027] = 291;
		annotate_indicies[1028] = 291;
		annotate_indicies[1029] = 293;
		annotate_indicies[1030] = 292;
		annotate_indicies[1031] = 292;
		annotate_indicies[1032] = 292;
		annotate_indicies[1033] = 1;
		annotate_indicies[1034] = 296;
		annotate_indicies[1035] = 297;
		annotate_indicies[1036] = 298;
		annotate_indicies[1037] = 296;
		annotate_indicies[1038] = 1;
		annotate_indicies[1039] = 299;
		annotate_indicies[1040] = 297;
		annotate_indicies[1041] = 297;
		annotate_indicies[1042] = 1;
		annotate_indicies[1043] = 299;
		annotate_indicies[1044] = 300;
		annotate_indicies[1045] = 299;
		annotate_indicies[1046] = 4;
		annotate_indicies[1047] = 4;
		annotate_indicies[1048] = 1;
		annotate_indicies[1049] = 301;
		annotate_indicies[1050] = 1;
		annotate_indicies[1051] = 277;
		annotate_indicies[1052] = 1;
		annotate_indicies[1053] = 298;
		annotate_indicies[1054] = 145;
		annotate_indicies[1055] = 302;
		annotate_indicies[1056] = 303;
		annotate_indicies[1057] = 303;
		annotate_indicies[1058] = 304;
		annotate_indicies[1059] = 305;
		annotate_indicies[1060] = 298;
		annotate_indicies[1061] = 304;
		annotate_indicies[1062] = 302;
		annotate_indicies[1063] = 302;
		annotate_indicies[1064] = 1;
		annotate_indicies[1065] = 306;
		annotate_indicies[1066] = 306;
		annotate_indicies[1067] = 1;
		annotate_indicies[1068] = 307;
		annotate_indicies[1069] = 308;
		annotate_indicies[1070] = 309;
		annotate_indicies[1071] = 306;
		annotate_indicies[1072] = 307;
		annotate_indicies[1073] = 306;
		annotate_indicies[1074] = 1;
		annotate_indicies[1075] = 310;
		annotate_indicies[1076] = 311;
		annotate_indicies[1077] = 298;
		annotate_indicies[1078] = 310;
		annotate_indicies[1079] = 1;
		annotate_indicies[1080] = 273;
		annotate_indicies[1081] = 276;
		annotate_indicies[1082] = 272;
		annotate_indicies[1083] = 313;
		annotate_indicies[1084] = 312;
		annotate_indicies[1085] = 314;
		annotate_indicies[1086] = 312;
		annotate_indicies[1087] = 315;
		annotate_indicies[1088] = 315;
		annotate_indicies[1089] = 1;
		annotate_indicies[1090] = 268;
		annotate_indicies[1091] = 57;
		annotate_indicies[1092] = 316;
		annotate_indicies[1093] = 317;
		annotate_indicies[1094] = 317;
		annotate_indicies[1095] = 318;
		annotate_indicies[1096] = 319;
		annotate_indicies[1097] = 268;
		annotate_indicies[1098] = 318;
		annotate_indicies[1099] = 316;
		annotate_indicies[1100] = 316;
		annotate_indicies[1101] = 1;
		annotate_indicies[1102] = 320;
		annotate_indicies[1103] = 320;
		annotate_indicies[1104] = 1;
		annotate_indicies[1105] = 321;
		annotate_indicies[1106] = 322;
		annotate_indicies[1107] = 323;
		annotate_indicies[1108] = 320;
		annotate_indicies[1109] = 321;
		annotate_indicies[1110] = 320;
		annotate_indicies[1111] = 1;
		annotate_indicies[1112] = 324;
		annotate_indicies[1113] = 325;
		annotate_indicies[1114] = 268;
		annotate_indicies[1115] = 324;
		annotate_indicies[1116] = 1;
		// State 154's slots. 1117 and 1119, for single 32 and the pair 9 to 13, select transition
		// 326 to state 2, and 1118, for single 45, selects 314 to state 3. The two upper pairs
		// select 315 to state 128, and the default selects transition 1. Transitions 326, 314 and
		// 315 all run action 3 first.
		annotate_indicies[1117] = 326;
		annotate_indicies[1118] = 314;
		annotate_indicies[1119] = 326;
		annotate_indicies[1120] = 315;
		annotate_indicies[1121] = 315;
		annotate_indicies[1122] = 1;
		annotate_indicies[1123] = 69;
		annotate_indicies[1124] = 327;
		annotate_indicies[1125] = 70;
		annotate_indicies[1126] = 328;
		annotate_indicies[1127] = 72;
		annotate_indicies[1128] = 327;
		annotate_indicies[1129] = 34;
		annotate_indicies[1130] = 34;
		annotate_indicies[1131] = 68;
		annotate_indicies[1132] = 78;
		annotate_indicies[1133] = 329;
		annotate_indicies[1134] = 70;
		annotate_indicies[1135] = 79;
		annotate_indicies[1136] = 80;
		annotate_indicies[1137] = 328;
		annotate_indicies[1138] = 72;
		annotate_indicies[1139] = 329;
		annotate_indicies[1140] = 34;
		annotate_indicies[1141] = 34;
		annotate_indicies[1142] = 68;
		annotate_indicies[1143] = 331;
		annotate_indicies[1144] = 330;
		annotate_indicies[1145] = 70;
		annotate_indicies[1146] = 332;
		annotate_indicies[1147] = 72;
		annotate_indicies[1148] = 330;
		annotate_indicies[1149] = 34;
		annotate_indicies[1150] = 34;
		annotate_indicies[1151] = 68;
		annotate_indicies[1152] = 81;
		annotate_indicies[1153] = 330;
		annotate_indicies[1154] = 70;
		annotate_indicies[1155] = 332;
		annotate_indicies[1156] = 72;
		annotate_indicies[1157] = 330;
		annotate_indicies[1158] = 34;
		annotate_indicies[1159] = 34;
		annotate_indicies[1160] = 68;
		annotate_indicies[1161] = 334;
		annotate_indicies[1162] = 333;
		annotate_indicies[1163] = 70;
		annotate_indicies[1164] = 335;
		annotate_indicies[1165] = 72;
		annotate_indicies[1166] = 333;
		annotate_indicies[1167] = 245;
		annotate_indicies[1168] = 245;
		annotate_indicies[1169] = 68;
		annotate_indicies[1170] = 84;
		annotate_indicies[1171] = 336;
		annotate_indicies[1172] = 85;
		annotate_indicies[1173] = 86;
		annotate_indicies[1174] = 87;
		annotate_indicies[1175] = 337;
		annotate_indicies[1176] = 89;
		annotate_indicies[1177] = 90;
		annotate_indicies[1178] = 72;
		annotate_indicies[1179] = 336;
		annotate_indicies[1180] = 89;
		annotate_indicies[1181] = 338;
		annotate_indicies[1182] = 338;
		annotate_indicies[1183] = 68;
		annotate_indicies[1184] = 94;
		annotate_indicies[1185] = 339;
		annotate_indicies[1186] = 70;
		annotate_indicies[1187] = 79;
		annotate_indicies[1188] = 328;
		annotate_indicies[1189] = 72;
		annotate_indicies[1190] = 339;
		annotate_indicies[1191] = 34;
		annotate_indicies[1192] = 34;
		annotate_indicies[1193] = 68;
		annotate_indicies[1194] = 157;
		annotate_indicies[1195] = 340;
		annotate_indicies[1196] = 158;
		annotate_indicies[1197] = 341;
		annotate_indicies[1198] = 160;
		annotate_indicies[1199] = 340;
		annotate_indicies[1200] = 122;
		annotate_indicies[1201] = 122;
		annotate_indicies[1202] = 156;
		annotate_indicies[1203] = 166;
		annotate_indicies[1204] = 342;
		annotate_indicies[1205] = 158;
		annotate_indicies[1206] = 167;
		annotate_indicies[1207] = 341;
		annotate_indicies[1208] = 160;
		annotate_indicies[1209] = 342;
		annotate_indicies[1210] = 122;
		annotate_indicies[1211] = 122;
		annotate_indicies[1212] = 156;
		annotate_indicies[1213] = 168;
		annotate_indicies[1214] = 343;
		annotate_indicies[1215] = 169;
		annotate_indicies[1216] = 170;
		annotate_indicies[1217] = 171;
		annotate_indicies[1218] = 344;
		annotate_indicies[1219] = 173;
		annotate_indicies[1220] = 174;
		annotate_indicies[1221] = 160;
		annotate_indicies[1222] = 343;
		annotate_indicies[1223] = 173;
		annotate_indicies[1224] = 345;
		annotate_indicies[1225] = 345;
		annotate_indicies[1226] = 156;
		// State 165's slots 1227 to 1233: one per key of its block, then the default, which
		// selects transition 272.
		annotate_indicies[1227] = 273;
		annotate_indicies[1228] = 346;
		annotate_indicies[1229] = 347;
		annotate_indicies[1230] = 346;
		annotate_indicies[1231] = 4;
		annotate_indicies[1232] = 4;
		annotate_indicies[1233] = 272;
		return annotate_indicies;
	}

	private static final short[] _annotate_indicies = init__annotate_indicies_0();

	/**
	 * The state each transition moves to, indexed by transition number. Values must be below 166.
	 * A target of 0, which includes any entry left unassigned, is the error state: fromString
	 * stops at once and returns null.
	 */
	private static short[] init__annotate_trans_targs_0() {
		// Same length as _annotate_trans_actions. Both are indexed by the same transition number,
		// so an entry added to one must be added at the same index in the other.
		short[] annotate_trans_targs = new short[348];
		// Transition 0, selected by every unassigned slot in _annotate_indicies, leads to state 2
		// with no actions. Index 1 is the only index left unassigned here, so transition 1 alone
		// leads to the error state.
		annotate_trans_targs[0] = 2;
		// Transition 2, state 1's exit for its single key 10, leads to state 154, which is not
		// accepting. An input made of that one character therefore returns null.
		annotate_trans_targs[2] = 154;
		annotate_trans_targs[3] = 3;
		// Transition 4 leads to state 128, which loops on a command's characters until key 10 or
		// 45.
		annotate_trans_targs[4] = 128;
		annotate_trans_targs[5] = 4;
		annotate_trans_targs[6] = 5;
		annotate_trans_targs[7] = 6;
		annotate_trans_targs[8] = 6;
		annotate_trans_targs[9] = 7;
		annotate_trans_targs[10] = 8;
		annotate_trans_targs[11] = 9;
		annotate_trans_targs[12] = 8;
		annotate_trans_targs[13] = 9;
		annotate_trans_targs[14] = 9;
		annotate_trans_targs[15] = 10;
		annotate_trans_targs[16] = 122;
		annotate_trans_targs[17] = 125;
		annotate_trans_targs[18] = 151;
		annotate_trans_targs[19] = 152;
		annotate_trans_targs[20] = 153;
		// Transition 21 returns to state 10. It is both state 10's default and state 29's only
		// transition.
		annotate_trans_targs[21] = 10;
		annotate_trans_targs[22] = 11;
		annotate_trans_targs[23] = 29;
		annotate_trans_targs[24] = 12;
		annotate_trans_targs[25] = 13;
		annotate_trans_targs[26] = 114;
		annotate_trans_targs[27] = 12;
		annotate_trans_targs[28] = 13;
		annotate_trans_targs[29] = 114;
		annotate_trans_targs[30] = 14;
		annotate_trans_targs[31] = 15;
		annotate_trans_targs[32] = 113;
		annotate_trans_targs[33] = 16;
		annotate_trans_targs[34] = 31;
		annotate_trans_targs[35] = 17;
		annotate_trans_targs[36] = 18;
		annotate_trans_targs[37] = 19;
		annotate_trans_targs[38] = 19;
		annotate_trans_targs[39] = 20;
		annotate_trans_targs[40] = 21;
		annotate_trans_targs[41] = 22;
		annotate_trans_targs[42] = 21;
		annotate_trans_targs[43] = 22;
		annotate_trans_targs[44] = 22;
		annotate_trans_targs[45] = 23;
		annotate_trans_targs[46] = 13;
		annotate_trans_targs[47] = 27;
		annotate_trans_targs[48] = 28;
		annotate_trans_targs[49] = 30;
		annotate_trans_targs[50] = 23;
		annotate_trans_targs[51] = 24;
		annotate_trans_targs[52] = 25;
		annotate_trans_targs[53] = 13;
		annotate_trans_targs[54] = 26;
		annotate_trans_targs[55] = 25;
		annotate_trans_targs[56] = 26;
		annotate_trans_targs[57] = 10;
		annotate_trans_targs[58] = 23;
		annotate_trans_targs[59] = 27;
		annotate_trans_targs[60] = 28;
		annotate_trans_targs[61] = 30;
		annotate_trans_targs[62] = 28;
		annotate_trans_targs[63] = 25;
		annotate_trans_targs[64] = 13;
		annotate_trans_targs[65] = 26;
		annotate_trans_targs[66] = 25;
		annotate_trans_targs[67] = 13;
		annotate_trans_targs[68] = 31;
		// Transition 69 reaches 155, the lowest accepting state.
		annotate_trans_targs[69] = 155;
		annotate_trans_targs[70] = 32;
		annotate_trans_targs[71] = 39;
		annotate_trans_targs[72] = 38;
		annotate_trans_targs[73] = 33;
		annotate_trans_targs[74] = 156;
		annotate_trans_targs[75] = 34;
		annotate_trans_targs[76] = 40;
		annotate_trans_targs[77] = 33;
		annotate_trans_targs[78] = 156;
		annotate_trans_targs[79] = 34;
		annotate_trans_targs[80] = 40;
		annotate_trans_targs[81] = 157;
		annotate_trans_targs[82] = 36;
		annotate_trans_targs[83] = 37;
		annotate_trans_targs[84] = 160;
		annotate_trans_targs[85] = 41;
		annotate_trans_targs[86] = 106;
		annotate_trans_targs[87] = 108;
		annotate_trans_targs[88] = 112;
		annotate_trans_targs[89] = 109;
		annotate_trans_targs[90] = 111;
		annotate_trans_targs[91] = 42;
		annotate_trans_targs[92] = 161;
		annotate_trans_targs[93] = 42;
		annotate_trans_targs[94] = 161;
		annotate_trans_targs[95] = 44;
		annotate_trans_targs[96] = 45;
		annotate_trans_targs[97] = 46;
		annotate_trans_targs[98] = 46;
		annotate_trans_targs[99] = 47;
		annotate_trans_targs[100] = 48;
		annotate_trans_targs[101] = 49;
		annotate_trans_targs[102] = 48;
		annotate_trans_targs[103] = 49;
		annotate_trans_targs[104] = 49;
		annotate_trans_targs[105] = 50;
		annotate_trans_targs[106] = 95;
		annotate_trans_targs[107] = 98;
		annotate_trans_targs[108] = 103;
		annotate_trans_targs[109] = 104;
		annotate_trans_targs[110] = 105;
		annotate_trans_targs[111] = 50;
		annotate_trans_targs[112] = 51;
		annotate_trans_targs[113] = 68;
		annotate_trans_targs[114] = 52;
		annotate_trans_targs[115] = 53;
		annotate_trans_targs[116] = 87;
		annotate_trans_targs[117] = 52;
		annotate_trans_targs[118] = 53;
		annotate_trans_targs[119] = 87;
		annotate_trans_targs[120] = 54;
		annotate_trans_targs[121] = 55;
		annotate_trans_targs[122] = 70;
		annotate_trans_targs[123] = 56;
		annotate_trans_targs[124] = 57;
		annotate_trans_targs[125] = 58;
		annotate_trans_targs[126] = 58;
		annotate_trans_targs[127] = 59;
		annotate_trans_targs[128] = 60;
		annotate_trans_targs[129] = 61;
		annotate_trans_targs[130] = 60;
		annotate_trans_targs[131] = 61;
		annotate_trans_targs[132] = 61;
		annotate_trans_targs[133] = 62;
		annotate_trans_targs[134] = 53;
		annotate_trans_targs[135] = 66;
		annotate_trans_targs[136] = 67;
		annotate_trans_targs[137] = 69;
		annotate_trans_targs[138] = 62;
		annotate_trans_targs[139] = 63;
		annotate_trans_targs[140] = 64;
		annotate_trans_targs[141] = 53;
		annotate_trans_targs[142] = 65;
		annotate_trans_targs[143] = 64;
		annotate_trans_targs[144] = 65;
		annotate_trans_targs[145] = 50;
		annotate_trans_targs[146] = 62;
		annotate_trans_targs[147] = 66;
		annotate_trans_targs[148] = 67;
		annotate_trans_targs[149] = 69;
		annotate_trans_targs[150] = 67;
		annotate_trans_targs[151] = 64;
		annotate_trans_targs[152] = 53;
		annotate_trans_targs[153] = 65;
		annotate_trans_targs[154] = 64;
		annotate_trans_targs[155] = 53;
		annotate_trans_targs[156] = 70;
		annotate_trans_targs[157] = 162;
		annotate_trans_targs[158] = 71;
		annotate_trans_targs[159] = 75;
		annotate_trans_targs[160] = 77;
		annotate_trans_targs[161] = 72;
		annotate_trans_targs[162] = 163;
		annotate_trans_targs[163] = 70;
		annotate_trans_targs[164] = 73;
		annotate_trans_targs[165] = 72;
		annotate_trans_targs[166] = 163;
		annotate_trans_targs[167] = 73;
		annotate_trans_targs[168] = 164;
		annotate_trans_targs[169] = 74;
		annotate_trans_targs[170] = 78;
		annotate_trans_targs[171] = 80;
		annotate_trans_targs[172] = 85;
		annotate_trans_targs[173] = 81;
		annotate_trans_targs[174] = 84;
		annotate_trans_targs[175] = 162;
		annotate_trans_targs[176] = 76;
		annotate_trans_targs[177] = 78;
		annotate_trans_targs[178] = 79;
		annotate_trans_targs[179] = 72;
		annotate_trans_targs[180] = 163;
		annotate_trans_targs[181] = 70;
		annotate_trans_targs[182] = 73;
		annotate_trans_targs[183] = 81;
		annotate_trans_targs[184] = 72;
		annotate_trans_targs[185] = 163;
		annotate_trans_targs[186] = 70;
		annotate_trans_targs[187] = 73;
		annotate_trans_targs[188] = 83;
		annotate_trans_targs[189] = 72;
		annotate_trans_targs[190] = 163;
		annotate_trans_targs[191] = 70;
		annotate_trans_targs[192] = 88;
		annotate_trans_targs[193] = 90;
		annotate_trans_targs[194] = 92;
		annotate_trans_targs[195] = 93;
		annotate_trans_targs[196] = 94;
		annotate_trans_targs[197] = 89;
		annotate_trans_targs[198] = 89;
		annotate_trans_targs[199] = 90;
		annotate_trans_targs[200] = 91;
		annotate_trans_targs[201] = 52;
		annotate_trans_targs[202] = 87;
		annotate_trans_targs[203] = 93;
		annotate_trans_targs[204] = 52;
		annotate_trans_targs[205] = 87;
		annotate_trans_targs[206] = 52;
		annotate_trans_targs[207] = 95;
		annotate_trans_targs[208] = 96;
		annotate_trans_targs[209] = 97;
		annotate_trans_targs[210] = 98;
		annotate_trans_targs[211] = 102;
		annotate_trans_targs[212] = 97;
		annotate_trans_targs[213] = 98;
		annotate_trans_targs[214] = 102;
		annotate_trans_targs[215] = 99;
		annotate_trans_targs[216] = 100;
		annotate_trans_targs[217] = 101;
		annotate_trans_targs[218] = 95;
		annotate_trans_targs[219] = 103;
		annotate_trans_targs[220] = 104;
		annotate_trans_targs[221] = 105;
		annotate_trans_targs[222] = 104;
		annotate_trans_targs[223] = 97;
		annotate_trans_targs[224] = 98;
		annotate_trans_targs[225] = 102;
		annotate_trans_targs[226] = 97;
		annotate_trans_targs[227] = 98;
		annotate_trans_targs[228] = 106;
		annotate_trans_targs[229] = 107;
		annotate_trans_targs[230] = 33;
		annotate_trans_targs[231] = 156;
		annotate_trans_targs[232] = 34;
		annotate_trans_targs[233] = 40;
		annotate_trans_targs[234] = 109;
		annotate_trans_targs[235] = 33;
		annotate_trans_targs[236] = 156;
		annotate_trans_targs[237] = 34;
		annotate_trans_targs[238] = 40;
		annotate_trans_targs[239] = 33;
		annotate_trans_targs[240] = 156;
		annotate_trans_targs[241] = 34;
		annotate_trans_targs[242] = 15;
		annotate_trans_targs[243] = 113;
		annotate_trans_targs[244] = 16;
		annotate_trans_targs[245] = 31;
		annotate_trans_targs[246] = 115;
		annotate_trans_targs[247] = 117;
		annotate_trans_targs[248] = 119;
		annotate_trans_targs[249] = 120;
		annotate_trans_targs[250] = 121;
		annotate_trans_targs[251] = 116;
		annotate_trans_targs[252] = 116;
		annotate_trans_targs[253] = 117;
		annotate_trans_targs[254] = 118;
		annotate_trans_targs[255] = 12;
		annotate_trans_targs[256] = 114;
		annotate_trans_targs[257] = 120;
		annotate_trans_targs[258] = 12;
		annotate_trans_targs[259] = 114;
		annotate_trans_targs[260] = 12;
		annotate_trans_targs[261] = 122;
		annotate_trans_targs[262] = 123;
		annotate_trans_targs[263] = 124;
		annotate_trans_targs[264] = 125;
		annotate_trans_targs[265] = 150;
		annotate_trans_targs[266] = 124;
		annotate_trans_targs[267] = 125;
		annotate_trans_targs[268] = 150;
		annotate_trans_targs[269] = 126;
		annotate_trans_targs[270] = 127;
		annotate_trans_targs[271] = 149;
		annotate_trans_targs[272] = 128;
		// Transition 273 leads into accepting state 165, both from state 128 and from state 165
		// itself.
		annotate_trans_targs[273] = 165;
		annotate_trans_targs[274] = 148;
		annotate_trans_targs[275] = 130;
		annotate_trans_targs[276] = 131;
		annotate_trans_targs[277] = 132;
		annotate_trans_targs[278] = 133;
		annotate_trans_targs[279] = 133;
		annotate_trans_targs[280] = 134;
		annotate_trans_targs[281] = 135;
		annotate_trans_targs[282] = 136;
		annotate_trans_targs[283] = 135;
		annotate_trans_targs[284] = 136;
		annotate_trans_targs[285] = 136;
		annotate_trans_targs[286] = 137;
		annotate_trans_targs[287] = 140;
		annotate_trans_targs[288] = 145;
		annotate_trans_targs[289] = 146;
		annotate_trans_targs[290] = 147;
		annotate_trans_targs[291] = 137;
		annotate_trans_targs[292] = 138;
		annotate_trans_targs[293] = 139;
		annotate_trans_targs[294] = 140;
		annotate_trans_targs[295] = 144;
		annotate_trans_targs[296] = 139;
		annotate_trans_targs[297] = 140;
		annotate_trans_targs[298] = 144;
		annotate_trans_targs[299] = 141;
		annotate_trans_targs[300] = 142;
		annotate_trans_targs[301] = 143;
		annotate_trans_targs[302] = 137;
		annotate_trans_targs[303] = 145;
		annotate_trans_targs[304] = 146;
		annotate_trans_targs[305] = 147;
		annotate_trans_targs[306] = 146;
		annotate_trans_targs[307] = 139;
		annotate_trans_targs[308] = 140;
		annotate_trans_targs[309] = 144;
		annotate_trans_targs[310] = 139;
		annotate_trans_targs[311] = 140;
		annotate_trans_targs[312] = 127;
		annotate_trans_targs[313] = 149;
		annotate_trans_targs[314] = 3;
		annotate_trans_targs[315] = 128;
		annotate_trans_targs[316] = 122;
		annotate_trans_targs[317] = 151;
		annotate_trans_targs[318] = 152;
		annotate_trans_targs[319] = 153;
		annotate_trans_targs[320] = 152;
		annotate_trans_targs[321] = 124;
		annotate_trans_targs[322] = 125;
		annotate_trans_targs[323] = 150;
		annotate_trans_targs[324] = 124;
		annotate_trans_targs[325] = 125;
		annotate_trans_targs[326] = 2;
		annotate_trans_targs[327] = 155;
		annotate_trans_targs[328] = 43;
		annotate_trans_targs[329] = 156;
		annotate_trans_targs[330] = 158;
		annotate_trans_targs[331] = 159;
		annotate_trans_targs[332] = 35;
		annotate_trans_targs[333] = 158;
		annotate_trans_targs[334] = 159;
		annotate_trans_targs[335] = 35;
		annotate_trans_targs[336] = 160;
		annotate_trans_targs[337] = 110;
		annotate_trans_targs[338] = 106;
		annotate_trans_targs[339] = 161;
		annotate_trans_targs[340] = 162;
		annotate_trans_targs[341] = 86;
		annotate_trans_targs[342] = 163;
		annotate_trans_targs[343] = 164;
		annotate_trans_targs[344] = 82;
		annotate_trans_targs[345] = 78;
		// Transitions 346 and 347 are selected by state 165's slots 1228 to 1230. They keep the
		// parse in 165 or move it to state 129.
		annotate_trans_targs[346] = 165;
		annotate_trans_targs[347] = 129;
		return annotate_trans_targs;
	}

	private static final short[] _annotate_trans_targs = init__annotate_trans_targs_0();

	/**
	 * For each transition, an offset into _annotate_actions where its action list starts, or 0
	 * when it runs no actions. Example: a value of 5 makes fromString read the count at index 5
	 * and then that many action numbers after it.
	 */
	private static byte[] init__annotate_trans_actions_0() {
		// Unassigned entries are 0, meaning no actions. Transition 1, the one into the error
		// state, is among them.
		byte[] annotate_trans_actions = new byte[348];
		// Transition 2 points at offset 5, which runs action 2 alone.
		annotate_trans_actions[2] = 5;
		// Transition 4 points at offset 1, which runs action 0 alone. Transitions 0, 1 and 3 stay
		// 0 and run nothing.
		annotate_trans_actions[4] = 1;
		annotate_trans_actions[7] = 9;
		annotate_trans_actions[10] = 11;
		annotate_trans_actions[11] = 11;
		// Transitions 14 and 17 share offset 32, which runs actions 6 and then 7.
		annotate_trans_actions[14] = 32;
		annotate_trans_actions[15] = 35;
		annotate_trans_actions[16] = 35;
		annotate_trans_actions[17] = 32;
		annotate_trans_actions[18] = 35;
		annotate_trans_actions[19] = 35;
		annotate_trans_actions[20] = 35;
		annotate_trans_actions[24] = 47;
		annotate_trans_actions[25] = 47;
		// Transition 26 runs offset 19, action 10 alone, so the quoted argument is stored and its
		// option stays open.
		annotate_trans_actions[26] = 19;
		annotate_trans_actions[32] = 5;
		annotate_trans_actions[34] = 1;
		annotate_trans_actions[37] = 9;
		annotate_trans_actions[40] = 11;
		annotate_trans_actions[41] = 11;
		annotate_trans_actions[44] = 32;
		annotate_trans_actions[45] = 35;
		annotate_trans_actions[46] = 32;
		annotate_trans_actions[47] = 35;
		annotate_trans_actions[48] = 35;
		annotate_trans_actions[49] = 35;
		annotate_trans_actions[52] = 44;
		annotate_trans_actions[53] = 44;
		annotate_trans_actions[54] = 17;
		annotate_trans_actions[57] = 15;
		annotate_trans_actions[58] = 15;
		annotate_trans_actions[59] = 15;
		annotate_trans_actions[60] = 15;
		annotate_trans_actions[61] = 15;
		annotate_trans_actions[63] = 50;
		annotate_trans_actions[64] = 50;
		annotate_trans_actions[65] = 21;
		annotate_trans_actions[66] = 13;
		annotate_trans_actions[67] = 13;
		annotate_trans_actions[69] = 3;
		annotate_trans_actions[73] = 47;
		// Transition 74 enters accepting state 156 and runs offset 61. The quoted argument is
		// stored, its option closed and the command text extended, all at one character.
		annotate_trans_actions[74] = 61;
		annotate_trans_actions[75] = 47;
		annotate_trans_actions[76] = 19;
		annotate_trans_actions[78] = 3;
		annotate_trans_actions[81] = 3;
		annotate_trans_actions[84] = 3;
		annotate_trans_actions[85] = 15;
		annotate_trans_actions[86] = 15;
		annotate_trans_actions[87] = 15;
		annotate_trans_actions[88] = 15;
		annotate_trans_actions[89] = 15;
		annotate_trans_actions[90] = 15;
		annotate_trans_actions[91] = 47;
		annotate_trans_actions[92] = 61;
		annotate_trans_actions[94] = 3;
		annotate_trans_actions[97] = 9;
		annotate_trans_actions[100] = 11;
		annotate_trans_actions[101] = 11;
		annotate_trans_actions[104] = 32;
		annotate_trans_actions[105] = 35;
		annotate_trans_actions[106] = 35;
		annotate_trans_actions[107] = 32;
		annotate_trans_actions[108] = 35;
		annotate_trans_actions[109] = 35;
		annotate_trans_actions[110] = 35;
		annotate_trans_actions[114] = 47;
		annotate_trans_actions[115] = 47;
		annotate_trans_actions[116] = 19;
		annotate_trans_actions[122] = 1;
		annotate_trans_actions[125] = 9;
		annotate_trans_actions[128] = 11;
		annotate_trans_actions[129] = 11;
		annotate_trans_actions[132] = 32;
		annotate_trans_actions[133] = 35;
		annotate_trans_actions[134] = 32;
		annotate_trans_actions[135] = 35;
		annotate_trans_actions[136] = 35;
		annotate_trans_actions[137] = 35;
		annotate_trans_actions[140] = 44;
		annotate_trans_actions[141] = 44;
		annotate_trans_actions[142] = 17;
		annotate_trans_actions[145] = 15;
		annotate_trans_actions[146] = 15;
		annotate_trans_actions[147] = 15;
		annotate_trans_actions[148] = 15;
		annotate_trans_actions[149] = 15;
		annotate_trans_actions[151] = 50;
		annotate_trans_actions[152] = 50;
		annotate_trans_actions[153] = 21;
		annotate_trans_actions[154] = 13;
		annotate_trans_actions[155] = 13;
		annotate_trans_actions[157] = 3;
		annotate_trans_actions[161] = 47;
		annotate_trans_actions[162] = 61;
		annotate_trans_actions[163] = 47;
		annotate_trans_actions[164] = 19;
		annotate_trans_actions[166] = 3;
		annotate_trans_actions[168] = 3;
		annotate_trans_actions[169] = 15;
		annotate_trans_actions[170] = 15;
		annotate_trans_actions[171] = 15;
		annotate_trans_actions[172] = 15;
		annotate_trans_actions[173] = 15;
		annotate_trans_actions[174] = 15;
		annotate_trans_actions[175] = 61;
		annotate_trans_actions[179] = 44;
		annotate_trans_actions[180] = 57;
		annotate_trans_actions[181] = 44;
		annotate_trans_actions[182] = 17;
		annotate_trans_actions[184] = 50;
		annotate_trans_actions[185] = 65;
		annotate_trans_actions[186] = 50;
		annotate_trans_actions[187] = 21;
		annotate_trans_actions[189] = 13;
		annotate_trans_actions[190] = 38;
		annotate_trans_actions[191] = 13;
		annotate_trans_actions[192] = 15;
		annotate_trans_actions[193] = 15;
		annotate_trans_actions[194] = 15;
		annotate_trans_actions[195] = 15;
		annotate_trans_actions[196] = 15;
		annotate_trans_actions[197] = 47;
		annotate_trans_actions[201] = 44;
		annotate_trans_actions[202] = 17;
		annotate_trans_actions[204] = 50;
		annotate_trans_actions[205] = 21;
		annotate_trans_actions[206] = 13;
		annotate_trans_actions[209] = 44;
		annotate_trans_actions[210] = 44;
		annotate_trans_actions[211] = 17;
		annotate_trans_actions[218] = 15;
		annotate_trans_actions[219] = 15;
		annotate_trans_actions[220] = 15;
		annotate_trans_actions[221] = 15;
		annotate_trans_actions[223] = 50;
		annotate_trans_actions[224] = 50;
		annotate_trans_actions[225] = 21;
		annotate_trans_actions[226] = 13;
		annotate_trans_actions[227] = 13;
		annotate_trans_actions[230] = 44;
		annotate_trans_actions[231] = 57;
		annotate_trans_actions[232] = 44;
		annotate_trans_actions[233] = 17;
		annotate_trans_actions[235] = 50;
		annotate_trans_actions[236] = 65;
		annotate_trans_actions[237] = 50;
		annotate_trans_actions[238] = 21;
		annotate_trans_actions[239] = 13;
		annotate_trans_actions[240] = 38;
		annotate_trans_actions[241] = 13;
		annotate_trans_actions[242] = 7;
		annotate_trans_actions[243] = 26;
		annotate_trans_actions[244] = 7;
		annotate_trans_actions[245] = 29;
		annotate_trans_actions[246] = 15;
		annotate_trans_actions[247] = 15;
		annotate_trans_actions[248] = 15;
		annotate_trans_actions[249] = 15;
		annotate_trans_actions[250] = 15;
		annotate_trans_actions[251] = 47;
		annotate_trans_actions[255] = 44;
		annotate_trans_actions[256] = 17;
		annotate_trans_actions[258] = 50;
		annotate_trans_actions[259] = 21;
		annotate_trans_actions[260] = 13;
		annotate_trans_actions[263] = 44;
		annotate_trans_actions[264] = 44;
		annotate_trans_actions[265] = 17;
		annotate_trans_actions[271] = 5;
		// Transition 273 runs offset 3, action 1, appending the command text as the parse enters
		// accepting state 165.
		annotate_trans_actions[273] = 3;
		annotate_trans_actions[278] = 9;
		annotate_trans_actions[281] = 11;
		annotate_trans_actions[282] = 11;
		annotate_trans_actions[285] = 32;
		annotate_trans_actions[286] = 35;
		annotate_trans_actions[287] = 32;
		annotate_trans_actions[288] = 35;
		annotate_trans_actions[289] = 35;
		annotate_trans_actions[290] = 35;
		annotate_trans_actions[293] = 44;
		annotate_trans_actions[294] = 44;
		annotate_trans_actions[295] = 17;
		annotate_trans_actions[302] = 15;
		annotate_trans_actions[303] = 15;
		annotate_trans_actions[304] = 15;
		annotate_trans_actions[305] = 15;
		annotate_trans_actions[307] = 50;
		annotate_trans_actions[308] = 50;
		annotate_trans_actions[309] = 21;
		annotate_trans_actions[310] = 13;
		annotate_trans_actions[311] = 13;
		annotate_trans_actions[312] = 7;
		annotate_trans_actions[313] = 26;
		annotate_trans_actions[314] = 7;
		// Transition 315 runs offset 29, actions 3 and then 0, as state 154 passes a command's
		// first character to state 128.
		annotate_trans_actions[315] = 29;
		annotate_trans_actions[316] = 15;
		annotate_trans_actions[317] = 15;
		annotate_trans_actions[318] = 15;
		annotate_trans_actions[319] = 15;
		annotate_trans_actions[321] = 50;
		annotate_trans_actions[322] = 50;
		annotate_trans_actions[323] = 21;
		annotate_trans_actions[324] = 13;
		annotate_trans_actions[325] = 13;
		annotate_trans_actions[326] = 7;
		annotate_trans_actions[331] = 23;
		annotate_trans_actions[333] = 7;
		// Transition 334 runs the three actions at offset 53 while entering accepting state 159.
		annotate_trans_actions[334] = 53;
		annotate_trans_actions[335] = 7;
		annotate_trans_actions[337] = 15;
		// Transitions 338 and 345 run offset 41, actions 8 and 0, entering states 106 and 78.
		annotate_trans_actions[338] = 41;
		annotate_trans_actions[344] = 15;
		annotate_trans_actions[345] = 41;
		return annotate_trans_actions;
	}

	private static final byte[] _annotate_trans_actions = init__annotate_trans_actions_0();

	/**
	 * The state every parse begins in.
	 */
	static final int annotate_start = 1;

	/**
	 * States 155 to 165 are accepting. fromString returns a result only when the last input
	 * character leaves the parse in one of them.
	 */
	static final int annotate_first_final = 155;

	/**
	 * The error state. A transition into it ends the parse at once, and the result is null because
	 * 0 is below annotate_first_final.
	 */
	static final int annotate_error = 0;

	/**
	 * Holds the same state number as annotate_start.
	 */
	static final int annotate_en_main = 1;
	/**
	 * Set from the first argument of a global option named ServiceCode in any letter case, or
	 * through setServiceCode. When several ServiceCode options appear, the last one read wins.
	 * Stays null when neither happens.
	 */
	private String serviceCode;
	/**
	 * Stays null until a non-empty list of global options is handed over. Each later non-empty
	 * list replaces it.
	 */
	private Collection<Option> allGlobalOption;

	/**
	 * Unlike getGlobalOption, this value can also come from setServiceCode, so it may differ from
	 * the first argument of the ServiceCode option in allGlobalOption.
	 */
	@Override
	public String getServiceCode() {
		return serviceCode;
	}

	/**
	 * Replaces the value without touching allGlobalOption, so getGlobalOption and
	 * getAllGlobalOption still show the options as parsed.
	 */
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	/**
	 * Strips one pair of surrounding double quotes and drops each backslash, keeping the character
	 * after it literally; there is no translation of sequences like backslash-n, which simply
	 * yields n. Example: the quoted text "a\"b" yields a"b. Input that does not both start and end
	 * with a double quote yields an empty string, because begin and end stay 0 and the loop never
	 * runs. A lone double quote counts as both start and end, giving begin 1 and end 0, so it also
	 * yields an empty string. A null src throws NullPointerException.
	 */
	public static String unescape(String src) {
		StringBuffer tmp = new StringBuffer();
		// The result is never longer than src, so reserving src.length() up front means the buffer
		// never has to grow.
		tmp.ensureCapacity(src.length());
		int begin = 0;
		int end = 0;
		if (src.startsWith("\"") && src.endsWith("\"")) {
			begin = 1;
			end = src.length() - 1;
		}
		char ch;
		// i < end stops before the closing quote. Example: for a 4-character input made of a
		// double quote, a, b and a double quote, begin is 1 and end is 3, so indices 1 and 2 are
		// copied.
		for (int i = begin; i < end; i++) {
			ch = src.charAt(i);
			// end is at most the index of the closing quote, so the i++ below reaches at most that
			// quote and charAt stays within the string. A backslash right before the closing quote
			// therefore appends the quote itself.
			if (ch == '\\') {
				// Skips the backslash and appends the next character whatever it is, so an escaped
				// quote or an escaped backslash is kept as a plain character.
				i++;
				tmp.append(src.charAt(i));
			} else {
				tmp.append(ch);
			}
		}
		return tmp.toString();
	}

	/**
	 * Turns the options collected before a global-option point into the global option list. It
	 * also picks out the ServiceCode value.
	 */
	private void setGlobalOptions(List<Map.Entry<String, List<Object>>> optionals) {
		// A null or empty list leaves allGlobalOption untouched, so a list set earlier is kept.
		if (optionals == null || optionals.isEmpty()) {
			return;
		}
		// Replaces any earlier global option list instead of adding to it.
		allGlobalOption = new ArrayList<Option>();
		for (Map.Entry<String, List<Object>> entry : optionals) {
			// toArray copies the argument list into a new Object[], so later changes to the list
			// don't reach the option. A null list, left by an option closed without arguments,
			// gives the option an empty argument array.
			OptionalStyleAnnotate option = new OptionalStyleAnnotate(entry
					.getKey(), entry.getValue() == null ? new Object[0] : entry.getValue().toArray());
			// Added in input order, which is the order getGlobalOption scans. Of two names equal
			// ignoring case, the earlier one is returned.
			allGlobalOption.add(option);
			// The name match ignores letter case. The first argument is stored as text, so a
			// numeric argument gives its digits. An option with an empty argument list throws
			// ArrayIndexOutOfBoundsException here.
			if (option.getName().equalsIgnoreCase("ServiceCode")) {
				serviceCode = String.valueOf(option.getArgs()[0]);
			}
		}
	}

	/**
	 * Records one command as a group: position 0 holds the command text and positions 1 onward
	 * hold its options in input order. addIteration then closes that group, so each call adds
	 * exactly one group.
	 */
	private void saveCommand(String command,
			List<Map.Entry<String, List<Object>>> optionals) {
		// Restarts at 0 for every command, so positions count within one group and not across
		// commands.
		int idx = 0;
		// Position 0 always gets the command string, so an option never sits at position 0 of a
		// group.
		setObject(idx++, command);
		// A command with no options still produces a group holding only the command at position 0.
		if (optionals != null && !optionals.isEmpty()) {
			for (Map.Entry<String, List<Object>> entry : optionals) {
				// toArray makes a fresh array for each option, and action 7 clears arglist after
				// each option. No two options therefore share an argument list or array.
				OptionalStyleAnnotate option = new OptionalStyleAnnotate(entry
						.getKey(), entry.getValue() == null ? new Object[0] : entry.getValue().toArray());
				setObject(idx++, option);
			}
		}
		this.addIteration();
	}

	/**
	 * Parses annotation-style input with a table-driven state machine.
	 * Returns null when the input does not reach an accepting state.
	 */
	public static ServiceParameterStyleAnnotate fromString(String input) {
		// input must not be null, or toCharArray throws NullPointerException. Empty input takes no
		// transition and stays in the start state, below annotate_first_final, so it returns null.
		char[] data = input.toCharArray();
		// eof only sets pe. No action runs at the end of input, which is why the command still
		// pending is saved after the loop.
		int eof = data.length;
		// p indexes both data and input, which have the same length, so the substring calls in the
		// actions cut out exactly the characters the machine stepped over.
		int p = 0;
		int pe;
		pe = eof;
		// mark is where the slice being collected begins, for command text and option names.
		// arg_mark is where the current argument begins. Every slice runs from its mark up to, but
		// not including, the character whose transition runs the action.
		int mark = 0;
		// Only action 8 sets arg_mark, and only actions 9 to 11 read it. Every other action moves
		// mark alone and leaves an argument's start where it was.
		int arg_mark = 0;

		// Filled in as the parse goes. Earlier commands may already be stored in it when a later
		// character leads to the error state; it is then dropped and null is returned.
		ServiceParameterStyleAnnotate req = new ServiceParameterStyleAnnotate();
		// Set by action 5 and used by action 7 when the option is closed, so a name must be read
		// before its option ends.
		String optionalName = null;
		// null means no command is in progress, and an empty string means one has started but has
		// no text yet. Actions 0, 1 and 4 and the save after the loop all depend on that
		// difference.
		String command = null;
		// Arguments of the option being read. It is created by the option's first argument and set
		// back to null when action 7 closes the option.
		List<Object> arglist = null;
		// Options read since the last point where they were handed over. Actions 0 and 4 hand them
		// to a command and action 3 to the global options; each of them then sets this back to
		// null.
		List<Map.Entry<String, List<Object>>> optionals = null;

		// The current state. It is updated before each step's actions run, and after the loop its
		// value alone decides between null and a result.
		int cs;
		// Holds a slot index during the key search and a transition number after the
		// _annotate_indicies lookup.
		int _trans = 0;
		// First the single-key count of cs, then its range-pair count.
		int _klen;
		// Index into _annotate_trans_keys; it moves past the singles before the range search.
		int _keys;
		// Walks _annotate_actions, first on the count and then on each action number.
		int _acts;
		// Actions still to run in the current list.
		int _nacts;
		// Inclusive search bounds, both of them indices into _annotate_trans_keys.
		int _lower;
		int _upper;
		int _mid;
		// Chooses where the switch below resumes: 0 checks for end of input and the error state
		// before a step, 1 runs a step, 2 advances to the next character, and 4 and 5 leave the
		// loop.
		int _goto_targ = 0;

		{
			// From state 1 the first character leads to state 2, 3, 128 or 154, or through the
			// default slot to the error state. Example: an input of the single code 10 ends in
			// state 154, below 155, so null is returned.
			cs = (annotate_start);
		}

		// The switch cases fall through on purpose. Case 0 continues into the step at case 1, the
		// step continues into the advance at case 2, and reaching case 4 or 5 ends at the break
		// after the switch.
		_goto: while (true) {
			switch (_goto_targ) {
			case 0:
				// Input exhausted: stop without taking a step.
				if ((p) == (pe)) {
					_goto_targ = 4;
					continue _goto;
				}
				// Must come before any lookup. State 0 owns no slots, and a step from it would
				// read slot 0, which belongs to state 1.
				if (cs == annotate_error) {
					_goto_targ = 5;
					continue _goto;
				}
			case 1:
				// Finds the current state's keys and slots. _trans starts at the state's first
				// slot and moves forward by the position of the match.
				_keys = (_annotate_key_offsets[(cs)]);
				_trans = (_annotate_index_offsets[cs]);
				// Example for state 1: _keys 0, _trans 0 and _klen 3.
				_klen = (_annotate_single_lengths[cs]);
				_match: do {
					// Binary search of the single keys, each of which matches exactly one
					// character.
					if (_klen > 0) {
						// The single-key bounds cover keys to keys + klen - 1. For state 1 that is
						// 0 to 2, so the first probe is index 1.
						_lower = (_keys);
						_upper = (_keys + _klen - 1);

						while (true) {
							// _upper below _lower means no single key matches. The loop ends here
							// or at a match.
							if (_upper < _lower) {
								break;
							}

							// Halving the distance keeps the sum from overflowing. Example: lower
							// 0 and upper 2 give mid 1.
							_mid = _lower + ((_upper - _lower) >> 1);
							// The comparison uses code unit values, which is the order the keys
							// must ascend in.
							if ((data[p]) < _annotate_trans_keys[_mid]) {
								_upper = _mid - 1;
							} else if ((data[p]) > _annotate_trans_keys[_mid]) {
								_lower = _mid + 1;
							} else {
								// A match at the k-th single key selects the k-th slot of the
								// state.
								_trans += (_mid - _keys);
								break _match;
							}
						}
						// No single key matched. Moving past the singles in both the key and slot
						// arrays makes the range search start at the first pair and its first
						// slot.
						_keys += _klen;
						_trans += _klen;
					}

					// Binary search of the (low, high) pairs. A character matches a pair when low
					// <= c <= high.
					_klen = (_annotate_range_lengths[cs]);
					if (_klen > 0) {
						_lower = (_keys);
						// _upper starts on the low bound of the last pair, at keys + 2 * count -
						// 2. Example: in state 1 the pairs start at 3 and count is 3, so upper is
						// 7 and the pairs sit at 3, 5 and 7.
						_upper = (_keys + (_klen << 1) - 2);

						while (true) {
							if (_upper < _lower) {
								break;
							}

							// Half the distance, rounded down to an even number, keeps _mid on a
							// pair's low bound. Example: lower 3 and upper 7 give (4 >> 1) & ~1 =
							// 2, so mid is 5. Lower 3 and upper 5 give (2 >> 1) & ~1 = 0, so mid
							// is 3.
							_mid = _lower
									+ (((_upper - _lower) >> 1) & ~1);
							// Below a pair's low bound, the character can only lie in an earlier
							// pair.
							if ((data[p]) < _annotate_trans_keys[_mid]) {
								// Steps of two keep both bounds on the low key of a pair.
								_upper = _mid - 2;
							} else if ((data[p]) > _annotate_trans_keys[_mid + 1]) {
								// Above the pair's high bound at _mid + 1, the character can only
								// lie in a later pair.
								_lower = _mid + 2;
							} else {
								// Each pair takes two keys, so its slot is half the key distance.
								// Example: the pair at 5 in a block starting at 3 gives (5 - 3) >>
								// 1 = 1, the second range slot.
								_trans += ((_mid - _keys) >> 1);
								break _match;
							}
						}
						// No range matched either. Skipping the range slots lands on the default
						// slot, the one after all keyed slots of the state.
						_trans += _klen;
					}
				} while (false);

				// Maps the slot to a shared transition number. From here on _trans indexes the
				// target and action tables, not the slot table.
				_trans = (_annotate_indicies[_trans]);
				// cs changes before the actions run, but p still points at the character that
				// caused this transition. Actions therefore treat p as the end of the slice just
				// read.
				cs = (_annotate_trans_targs[_trans]);

				// 0 marks a transition without actions.
				if (_annotate_trans_actions[_trans] != 0) {
					_acts = (_annotate_trans_actions[_trans]);
					// The first entry of a list is its count. The loop then runs that many action
					// numbers in order.
					_nacts = (_annotate_actions[_acts++]);

					// Post-decrement: a count of 2 runs the body for _nacts 2 and 1 and leaves
					// _nacts at -1.
					while (_nacts-- > 0) {
						// An action number with no case here does nothing, since the switch has no
						// default.
						switch (_annotate_actions[_acts++]) {
						// The lists at offsets 1, 29 and 41 contain action 0. Transition 4, which
						// states 1, 2 and 165 take for characters in their 65 to 90 and 97 to 122
						// pairs, runs offset 1.
						case 0:
						{
							// Action 0 starts a new command. A command already in progress is
							// saved first with its options, so consecutive commands each get their
							// own group.
							if (command != null) { // new command found
								// Options read since the last hand-over go with the command being
								// closed, not with the one starting here.
								req.saveCommand(command, optionals);
								// Cleared so the options just saved with the previous command are
								// not handed over again.
								optionals = null;
							}
							// An empty string, not null, so action 1 can append to it and the save
							// after the loop sees a command in progress.
							command = new String();
							// The mark goes on the triggering character itself, so that character
							// becomes the first of the command text. Example: for codes 65, 66 and
							// 10 from state 1, action 0 runs at p 0 and action 1 at p 2, so the
							// command text is input.substring(0, 2).
							mark = (p);
						}
							break;
						// The lists at offsets 3, 23, 38, 53, 57, 61 and 65 contain action 1. In
						// each of them it comes last, after any argument and option actions of the
						// same step.
						case 1:
						{
							// Appends the text read since the mark. The check skips empty slices
							// when this runs again at the same position.
							if (mark != (p)) {
								// p's own character is left out of the appended slice, so the
								// character that ended the text is not part of the command.
								command += input.substring(mark, p);
								// Moving the mark keeps the same characters from being appended
								// twice if action 1 runs again for this command.
								mark = (p);
							}
						}
							break;
						// The lists at offsets 5, 23, 26 and 53 contain action 2, and it is first
						// in each of them.
						case 2:
						{
							// Action 2: starts a new slice at the current character without saving
							// anything.
							mark = (p);
						}
							break;
						// The lists at offsets 7, 26, 29 and 53 contain action 3.
						case 3:
						{
							// Action 3: the options collected so far become global options instead
							// of belonging to a command.
							req.setGlobalOptions(optionals);
							// Cleared so the options just made global are not also saved with the
							// next command.
							optionals = null;
							mark = (p);
						}
							break;
						// Only the list at offset 9 contains action 4. Transitions 7, 37, 97, 125
						// and 278 reach it.
						case 4:
						{
							// Action 4: only a command with text is saved. Clearing command
							// afterwards keeps the save after the loop from storing it a second
							// time.
							if (command != null && !command.isEmpty()) { // new command found
								req.saveCommand(command, optionals);
								// Reached only for a command with text. When command is null or
								// empty, optionals is left as it is and stays pending for a later
								// hand-over.
								optionals = null;
								command = null;
							}
							// The next slice starts here whether or not a command was saved.
							mark = (p);
						}
							break;
						// Only the list at offset 11 contains action 5. On the path through states
						// 5, 6 and 7, the mark it reads from was set by action 4 on the name's
						// first character.
						case 5:
						{
							// Action 5: the option name is the text from the mark up to the
							// current character.
							optionalName = input.substring(mark, p);
							// The mark now sits on the character that ended the name, so the next
							// slice taken from mark starts there.
							mark = (p);
						}
							break;
						// The lists at offsets 32 and 35 contain action 6. In both it comes first
						// and is followed by action 7 or 8.
						case 6:
						{
							// Action 6: starts a new slice at the current character.
							mark = (p);
						}
							break;
						// The lists at offsets 13, 32, 38, 44, 47, 50, 57, 61 and 65 contain
						// action 7. In 44 to 65 it follows the action that stores the option's
						// last argument.
						case 7:
						{
							// Action 7 closes an option by pairing its name with the arguments
							// read. arglist is still null here if no argument action ran for this
							// option.
							Map.Entry<String, List<Object>> entry = new AbstractMap.SimpleEntry<String, List<Object>>(
									optionalName, arglist);
							// Created on the first closed option after each hand-over, so a
							// command without options passes null to saveCommand.
							if (optionals == null) {
								optionals = new ArrayList<Map.Entry<String, List<Object>>>();
							}
							// Entries keep input order. That order becomes positions 1 onward in
							// saveCommand and the scan order of getGlobalOption.
							optionals.add(entry);
							// Cleared so the next option's first argument creates a new list
							// instead of adding to the one just stored.
							arglist = null;
							mark = (p);
						}
							break;
						// The lists at offsets 15, 35 and 41 contain action 8.
						case 8:
						{
							// Action 8: the list is created on an option's first argument; later
							// arguments of the same option reuse it.
							if (arglist == null) {
								arglist = new ArrayList<Object>();
							}
							// The argument's slice starts at the current position. Actions 9 to 11
							// take the text from here up to, but not including, the character that
							// ends the argument.
							arg_mark = (p);
						}
							break;
						// The lists at offsets 17, 44 and 57 contain action 9. Example: if action
						// 8 set arg_mark at 10 and this runs at p 13, the identifier is the three
						// characters at 10 to 12.
						case 9:
						{
							// identifier argument
							String id = input.substring(arg_mark, p);
							// Kept as raw text without conversion. arglist is non-null here only
							// if action 8 ran earlier for this option.
							arglist.add(id);
						}
							break;
						// The lists at offsets 19, 47 and 61 contain action 10. Example: with
						// arg_mark 10 and p 15, the slice is the five characters at 10 to 14.
						// unescape strips them when the first and last are double quotes.
						case 10:
						{
							// quoted string argument
							String id = input.substring(arg_mark, p);
							// unescape removes the surrounding quotes and backslashes when the
							// slice starts and ends with a double quote. Any other slice comes
							// back as an empty string.
							arglist.add(unescape(id));
						}
							break;
						// The lists at offsets 21, 50 and 65 contain action 11.
						case 11:
						{
							// numeric argument
							String nm = input.substring(arg_mark, p);
							// A dot selects Double, anything else Integer. Example: "12" gives
							// Integer 12 and "1.5" gives Double 1.5. Integer.valueOf throws
							// NumberFormatException for values outside the int range, such as
							// 3000000000, and that exception leaves fromString.
							Number n = null;
							// Example: a slice of 2.50 gives Double 2.5, and a slice of .5 gives
							// Double 0.5, since Double.valueOf accepts a missing integer part. A
							// slice with no dot goes to Integer.valueOf, which accepts a leading
							// sign, so -3 gives Integer -3.
							if (nm.contains(".")) {
								n = Double.valueOf(nm);
							} else {
								n = Integer.valueOf(nm);
							}
							// Added to the list action 8 created for this option, after any
							// earlier arguments.
							arglist.add(n);
						}
							break;
						}
					}
				}
			// Advance: the error state ends the parse, otherwise the next character is stepped
			// until all input is consumed.
			case 2:
				// This check comes after the action list, so a transition into state 0 would run
				// its actions first. Transition 1, the only transition without a target entry, has
				// no action offset either, so nothing runs.
				if (cs == annotate_error) {
					_goto_targ = 5;
					continue _goto;
				}
				// Once p reaches pe, this falls into cases 4 and 5 and the loop ends with p equal
				// to the input length.
				if (++p != pe) {
					_goto_targ = 1;
					continue _goto;
				}
			case 4:
			case 5:
			}
			// Reached from cases 4 and 5, which have no statements of their own, and ends the loop
			// labelled _goto.
			break;
		}

		// The parse ended outside an accepting state or in the error state. Nothing is returned,
		// even if commands were already stored in req.
		if (cs < annotate_first_final) {
			return null;
		} else {
			// The last command has had no later action 0 or 4 to save it, so it is saved here with
			// the options still pending.
			if (command != null) {
				// When command is null, any options still pending are not stored.
				req.saveCommand(command, optionals);
			}
			// Reached only after a successful parse, after the last group has been added.
			req.complete();
			// Example: for codes 65, 66 and 10, the result holds one group whose position 0 is the
			// first two characters of the input, and it has no global options.
			return req;
		}
	}

	/**
	 * Looks up a global option ignoring letter case. The first option with a matching name wins.
	 * Returns null when no global options were parsed or none matches.
	 */
	@Override
	public Option getGlobalOption(String name) {
		if (allGlobalOption == null) {
			return null;
		}
		for (Option opt : allGlobalOption) {
			// equalsIgnoreCase returns false for a null argument, so a null name matches nothing
			// and the method returns null.
			if (opt.getName().equalsIgnoreCase(name)) {
				return opt;
			}
		}
		return null;
	}

	/**
	 * Returns the internal collection itself, not a copy. It is null when the input had no global
	 * options.
	 */
	@Override
	public Collection<Option> getAllGlobalOption() {
		// A caller that adds to or removes from this collection changes what getGlobalOption finds
		// afterwards.
		return allGlobalOption;
	}
}
