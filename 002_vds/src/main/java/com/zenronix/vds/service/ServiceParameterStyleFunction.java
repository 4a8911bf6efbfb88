/*
 * Parses a service call written as a function call, optionally followed by a block of option
 * calls, and prints it back. fromString runs a state machine driven by the static arrays. For each
 * state they give the keys to search, the next state for each transition slot, and an offset into
 * a list of action codes. The actions cut the input at the saved marks into the service code,
 * option names and typed arguments: plain text, unescaped quoted text, Integer or Double. Call
 * arguments go to serviceParameterList and each option becomes an entry in optionalList. Only when
 * the machine stops in an accepting state are the options passed to setObject and complete;
 * otherwise fromString returns null.
 */
package com.zenronix.vds.service;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Service parameter written as a function call, optionally followed by a block of option calls.
 *
 */
public class ServiceParameterStyleFunction extends ServiceParameter {

/**
 * Builds the action lists. A transition's action value is an offset into this array: the byte at
 * that offset is the number of codes, and the bytes after it are the codes that the switch in
 * fromString runs in order. For example, offset 21 holds the count 2 followed by codes 2 and 3, so
 * a transition tagged 21 runs code 2 and then code 3. Slot 0 stays 0 because fromString treats an
 * action value of 0 as no actions and never reads this table for it.
 */
private static byte[] initActions()
{
	byte[] actions = new byte[51];
	actions[1] = 1;
	actions[3] = 1;
	actions[4] = 1;
	actions[5] = 1;
	actions[6] = 3;
	actions[7] = 1;
	actions[8] = 4;
	actions[9] = 1;
	actions[10] = 5;
	actions[11] = 1;
	actions[12] = 7;
	actions[13] = 1;
	actions[14] = 8;
	actions[15] = 1;
	actions[16] = 9;
	actions[17] = 1;
	actions[18] = 10;
	actions[19] = 1;
	actions[20] = 11;
	actions[21] = 2;
	actions[22] = 2;
	actions[23] = 3;
	actions[24] = 2;
	actions[25] = 2;
	actions[26] = 8;
	actions[27] = 2;
	actions[28] = 6;
	actions[29] = 7;
	actions[30] = 2;
	actions[31] = 6;
	actions[32] = 8;
	actions[33] = 2;
	actions[34] = 9;
	actions[35] = 3;
	actions[36] = 2;
	actions[37] = 9;
	actions[38] = 7;
	actions[39] = 2;
	actions[40] = 10;
	actions[41] = 3;
	actions[42] = 2;
	actions[43] = 10;
	actions[44] = 7;
	actions[45] = 2;
	actions[46] = 11;
	actions[47] = 3;
	actions[48] = 2;
	actions[49] = 11;
	actions[50] = 7;
	return actions;
}



/**
 * fromString only reads this table and the other tables, so parses never change the shared static
 * arrays.
 */
private static final byte _func_actions[] = initActions();




/**
 * Start of each state's key block in _func_trans_keys, one entry per state 0 to 90. A block holds
 * the state's single keys first and then its range pairs. Neighbouring entries must satisfy next =
 * this + singles + 2 * ranges; for state 1 that is 0 + 1 + 2 * 3 = 7, which matches the entry for
 * state 2. Entries left at 0 for states 0 and 1 both point at the first key, but state 0 has zero
 * lengths and so reads none.
 */
private static short[] initKeyOffsets()
{
	short[] keyOffsets = new short[91];
	keyOffsets[2] = 7;
	keyOffsets[3] = 14;
	keyOffsets[4] = 21;
	keyOffsets[5] = 32;
	keyOffsets[6] = 36;
	keyOffsets[7] = 51;
	keyOffsets[8] = 53;
	keyOffsets[9] = 60;
	keyOffsets[10] = 67;
	keyOffsets[11] = 67;
	keyOffsets[12] = 77;
	keyOffsets[13] = 86;
	keyOffsets[14] = 95;
	keyOffsets[15] = 108;
	keyOffsets[16] = 114;
	keyOffsets[17] = 130;
	keyOffsets[18] = 132;
	keyOffsets[19] = 139;
	keyOffsets[20] = 146;
	keyOffsets[21] = 152;
	keyOffsets[22] = 162;
	keyOffsets[23] = 171;
	keyOffsets[24] = 180;
	keyOffsets[25] = 193;
	keyOffsets[26] = 199;
	keyOffsets[27] = 215;
	keyOffsets[28] = 220;
	keyOffsets[29] = 230;
	keyOffsets[30] = 237;
	keyOffsets[31] = 252;
	keyOffsets[32] = 259;
	keyOffsets[33] = 259;
	keyOffsets[34] = 268;
	keyOffsets[35] = 277;
	keyOffsets[36] = 291;
	keyOffsets[37] = 306;
	keyOffsets[38] = 312;
	keyOffsets[39] = 318;
	keyOffsets[40] = 323;
	keyOffsets[41] = 333;
	keyOffsets[42] = 340;
	keyOffsets[43] = 349;
	keyOffsets[44] = 358;
	keyOffsets[45] = 372;
	keyOffsets[46] = 378;
	keyOffsets[47] = 383;
	keyOffsets[48] = 393;
	keyOffsets[49] = 400;
	keyOffsets[50] = 415;
	keyOffsets[51] = 422;
	keyOffsets[52] = 431;
	keyOffsets[53] = 440;
	keyOffsets[54] = 454;
	keyOffsets[55] = 469;
	keyOffsets[56] = 475;
	keyOffsets[57] = 481;
	keyOffsets[58] = 486;
	keyOffsets[59] = 496;
	keyOffsets[60] = 503;
	keyOffsets[61] = 512;
	keyOffsets[62] = 521;
	keyOffsets[63] = 535;
	keyOffsets[64] = 543;
	keyOffsets[65] = 550;
	keyOffsets[66] = 557;
	keyOffsets[67] = 568;
	keyOffsets[68] = 572;
	keyOffsets[69] = 587;
	keyOffsets[70] = 591;
	keyOffsets[71] = 594;
	keyOffsets[72] = 602;
	keyOffsets[73] = 607;
	keyOffsets[74] = 621;
	keyOffsets[75] = 626;
	keyOffsets[76] = 633;
	keyOffsets[77] = 640;
	keyOffsets[78] = 652;
	keyOffsets[79] = 655;
	keyOffsets[80] = 663;
	keyOffsets[81] = 668;
	keyOffsets[82] = 682;
	keyOffsets[83] = 687;
	keyOffsets[84] = 694;
	keyOffsets[85] = 701;
	keyOffsets[86] = 713;
	keyOffsets[87] = 719;
	keyOffsets[88] = 724;
	keyOffsets[89] = 729;
	keyOffsets[90] = 733;
	return keyOffsets;
}



/**
 * Indexed by state number; read together with _func_single_lengths and _func_range_lengths to find
 * a state's key block.
 */
private static final short _func_key_offsets[] = initKeyOffsets();




/**
 * Flat key array for all states. Within a block the single keys are sorted in ascending order so
 * they can be binary-searched, and each range is stored as a low key followed by a high key, both
 * inclusive. State 1's block, for example, is ' ' followed by the pairs ('\t','\r'), ('A','Z') and
 * ('a','z'). Comparisons use the char code, so any character outside every key or range falls to
 * the state's default slot.
 */
private static char[] initTransKeys()
{
	char[] transKeys = new char[737];
	transKeys[0] = ' ';
	transKeys[1] = '\t';
	transKeys[2] = '\r';
	transKeys[3] = 'A';
	transKeys[4] = 'Z';
	transKeys[5] = 'a';
	transKeys[6] = 'z';
	transKeys[7] = '.';
	transKeys[8] = '0';
	transKeys[9] = '9';
	transKeys[10] = 'A';
	transKeys[11] = 'Z';
	transKeys[12] = 'a';
	transKeys[13] = 'z';
	transKeys[14] = '.';
	transKeys[15] = '0';
	transKeys[16] = '9';
	transKeys[17] = 'A';
	transKeys[18] = 'Z';
	transKeys[19] = 'a';
	transKeys[20] = 'z';
	transKeys[21] = ' ';
	transKeys[22] = '(';
	transKeys[23] = '.';
	transKeys[24] = '\t';
	transKeys[25] = '\r';
	transKeys[26] = '0';
	transKeys[27] = '9';
	transKeys[28] = 'A';
	transKeys[29] = 'Z';
	transKeys[30] = 'a';
	transKeys[31] = 'z';
	transKeys[32] = ' ';
	transKeys[33] = '(';
	transKeys[34] = '\t';
	transKeys[35] = '\r';
	transKeys[36] = ' ';
	transKeys[37] = '"';
	transKeys[38] = ')';
	transKeys[39] = '+';
	transKeys[40] = '-';
	transKeys[41] = '.';
	transKeys[42] = '?';
	transKeys[43] = '\t';
	transKeys[44] = '\r';
	transKeys[45] = '0';
	transKeys[46] = '9';
	transKeys[47] = 'A';
	transKeys[48] = 'Z';
	transKeys[49] = 'a';
	transKeys[50] = 'z';
	transKeys[51] = '"';
	transKeys[52] = '\\';
	transKeys[53] = ' ';
	transKeys[54] = '"';
	transKeys[55] = ')';
	transKeys[56] = ',';
	transKeys[57] = '\\';
	transKeys[58] = '\t';
	transKeys[59] = '\r';
	transKeys[60] = ' ';
	transKeys[61] = '"';
	transKeys[62] = ')';
	transKeys[63] = ',';
	transKeys[64] = '\\';
	transKeys[65] = '\t';
	transKeys[66] = '\r';
	transKeys[67] = ' ';
	transKeys[68] = '"';
	transKeys[69] = '\\';
	transKeys[70] = '}';
	transKeys[71] = '\t';
	transKeys[72] = '\r';
	transKeys[73] = 'A';
	transKeys[74] = 'Z';
	transKeys[75] = 'a';
	transKeys[76] = 'z';
	transKeys[77] = '"';
	transKeys[78] = '.';
	transKeys[79] = '\\';
	transKeys[80] = '0';
	transKeys[81] = '9';
	transKeys[82] = 'A';
	transKeys[83] = 'Z';
	transKeys[84] = 'a';
	transKeys[85] = 'z';
	transKeys[86] = '"';
	transKeys[87] = '.';
	transKeys[88] = '\\';
	transKeys[89] = '0';
	transKeys[90] = '9';
	transKeys[91] = 'A';
	transKeys[92] = 'Z';
	transKeys[93] = 'a';
	transKeys[94] = 'z';
	transKeys[95] = ' ';
	transKeys[96] = '"';
	transKeys[97] = '(';
	transKeys[98] = '.';
	transKeys[99] = '\\';
	transKeys[100] = '\t';
	transKeys[101] = '\r';
	transKeys[102] = '0';
	transKeys[103] = '9';
	transKeys[104] = 'A';
	transKeys[105] = 'Z';
	transKeys[106] = 'a';
	transKeys[107] = 'z';
	transKeys[108] = ' ';
	transKeys[109] = '"';
	transKeys[110] = '(';
	transKeys[111] = '\\';
	transKeys[112] = '\t';
	transKeys[113] = '\r';
	transKeys[114] = ' ';
	transKeys[115] = '"';
	transKeys[116] = ')';
	transKeys[117] = '+';
	transKeys[118] = '-';
	transKeys[119] = '.';
	transKeys[120] = '?';
	transKeys[121] = '\\';
	transKeys[122] = '\t';
	transKeys[123] = '\r';
	transKeys[124] = '0';
	transKeys[125] = '9';
	transKeys[126] = 'A';
	transKeys[127] = 'Z';
	transKeys[128] = 'a';
	transKeys[129] = 'z';
	transKeys[130] = '"';
	transKeys[131] = '\\';
	transKeys[132] = ' ';
	transKeys[133] = '"';
	transKeys[134] = ')';
	transKeys[135] = ',';
	transKeys[136] = '\\';
	transKeys[137] = '\t';
	transKeys[138] = '\r';
	transKeys[139] = ' ';
	transKeys[140] = '"';
	transKeys[141] = ')';
	transKeys[142] = ',';
	transKeys[143] = '\\';
	transKeys[144] = '\t';
	transKeys[145] = '\r';
	transKeys[146] = ' ';
	transKeys[147] = '"';
	transKeys[148] = ';';
	transKeys[149] = '\\';
	transKeys[150] = '\t';
	transKeys[151] = '\r';
	transKeys[152] = ' ';
	transKeys[153] = '"';
	transKeys[154] = '\\';
	transKeys[155] = '}';
	transKeys[156] = '\t';
	transKeys[157] = '\r';
	transKeys[158] = 'A';
	transKeys[159] = 'Z';
	transKeys[160] = 'a';
	transKeys[161] = 'z';
	transKeys[162] = '"';
	transKeys[163] = '.';
	transKeys[164] = '\\';
	transKeys[165] = '0';
	transKeys[166] = '9';
	transKeys[167] = 'A';
	transKeys[168] = 'Z';
	transKeys[169] = 'a';
	transKeys[170] = 'z';
	transKeys[171] = '"';
	transKeys[172] = '.';
	transKeys[173] = '\\';
	transKeys[174] = '0';
	transKeys[175] = '9';
	transKeys[176] = 'A';
	transKeys[177] = 'Z';
	transKeys[178] = 'a';
	transKeys[179] = 'z';
	transKeys[180] = ' ';
	transKeys[181] = '"';
	transKeys[182] = '(';
	transKeys[183] = '.';
	transKeys[184] = '\\';
	transKeys[185] = '\t';
	transKeys[186] = '\r';
	transKeys[187] = '0';
	transKeys[188] = '9';
	transKeys[189] = 'A';
	transKeys[190] = 'Z';
	transKeys[191] = 'a';
	transKeys[192] = 'z';
	transKeys[193] = ' ';
	transKeys[194] = '"';
	transKeys[195] = '(';
	transKeys[196] = '\\';
	transKeys[197] = '\t';
	transKeys[198] = '\r';
	transKeys[199] = ' ';
	transKeys[200] = '"';
	transKeys[201] = ')';
	transKeys[202] = '+';
	transKeys[203] = '-';
	transKeys[204] = '.';
	transKeys[205] = '?';
	transKeys[206] = '\\';
	transKeys[207] = '\t';
	transKeys[208] = '\r';
	transKeys[209] = '0';
	transKeys[210] = '9';
	transKeys[211] = 'A';
	transKeys[212] = 'Z';
	transKeys[213] = 'a';
	transKeys[214] = 'z';
	transKeys[215] = '"';
	transKeys[216] = '.';
	transKeys[217] = '\\';
	transKeys[218] = '0';
	transKeys[219] = '9';
	transKeys[220] = ' ';
	transKeys[221] = '"';
	transKeys[222] = ')';
	transKeys[223] = ',';
	transKeys[224] = '.';
	transKeys[225] = '\\';
	transKeys[226] = '\t';
	transKeys[227] = '\r';
	transKeys[228] = '0';
	transKeys[229] = '9';
	transKeys[230] = ' ';
	transKeys[231] = '"';
	transKeys[232] = ')';
	transKeys[233] = ',';
	transKeys[234] = '\\';
	transKeys[235] = '\t';
	transKeys[236] = '\r';
	transKeys[237] = ' ';
	transKeys[238] = '"';
	transKeys[239] = '+';
	transKeys[240] = '-';
	transKeys[241] = '.';
	transKeys[242] = '?';
	transKeys[243] = '\\';
	transKeys[244] = '\t';
	transKeys[245] = '\r';
	transKeys[246] = '0';
	transKeys[247] = '9';
	transKeys[248] = 'A';
	transKeys[249] = 'Z';
	transKeys[250] = 'a';
	transKeys[251] = 'z';
	transKeys[252] = ' ';
	transKeys[253] = '"';
	transKeys[254] = ')';
	transKeys[255] = ',';
	transKeys[256] = '\\';
	transKeys[257] = '\t';
	transKeys[258] = '\r';
	transKeys[259] = '"';
	transKeys[260] = '.';
	transKeys[261] = '\\';
	transKeys[262] = '0';
	transKeys[263] = '9';
	transKeys[264] = 'A';
	transKeys[265] = 'Z';
	transKeys[266] = 'a';
	transKeys[267] = 'z';
	transKeys[268] = '"';
	transKeys[269] = '.';
	transKeys[270] = '\\';
	transKeys[271] = '0';
	transKeys[272] = '9';
	transKeys[273] = 'A';
	transKeys[274] = 'Z';
	transKeys[275] = 'a';
	transKeys[276] = 'z';
	transKeys[277] = ' ';
	transKeys[278] = '"';
	transKeys[279] = ')';
	transKeys[280] = ',';
	transKeys[281] = '.';
	transKeys[282] = '\\';
	transKeys[283] = '\t';
	transKeys[284] = '\r';
	transKeys[285] = '0';
	transKeys[286] = '9';
	transKeys[287] = 'A';
	transKeys[288] = 'Z';
	transKeys[289] = 'a';
	transKeys[290] = 'z';
	transKeys[291] = ' ';
	transKeys[292] = '"';
	transKeys[293] = '+';
	transKeys[294] = '-';
	transKeys[295] = '.';
	transKeys[296] = '?';
	transKeys[297] = '\\';
	transKeys[298] = '\t';
	transKeys[299] = '\r';
	transKeys[300] = '0';
	transKeys[301] = '9';
	transKeys[302] = 'A';
	transKeys[303] = 'Z';
	transKeys[304] = 'a';
	transKeys[305] = 'z';
	transKeys[306] = ' ';
	transKeys[307] = '"';
	transKeys[308] = ')';
	transKeys[309] = '\\';
	transKeys[310] = '\t';
	transKeys[311] = '\r';
	transKeys[312] = ' ';
	transKeys[313] = '"';
	transKeys[314] = ')';
	transKeys[315] = '\\';
	transKeys[316] = '\t';
	transKeys[317] = '\r';
	transKeys[318] = '"';
	transKeys[319] = '.';
	transKeys[320] = '\\';
	transKeys[321] = '0';
	transKeys[322] = '9';
	transKeys[323] = ' ';
	transKeys[324] = '"';
	transKeys[325] = ')';
	transKeys[326] = ',';
	transKeys[327] = '.';
	transKeys[328] = '\\';
	transKeys[329] = '\t';
	transKeys[330] = '\r';
	transKeys[331] = '0';
	transKeys[332] = '9';
	transKeys[333] = ' ';
	transKeys[334] = '"';
	transKeys[335] = ')';
	transKeys[336] = ',';
	transKeys[337] = '\\';
	transKeys[338] = '\t';
	transKeys[339] = '\r';
	transKeys[340] = '"';
	transKeys[341] = '.';
	transKeys[342] = '\\';
	transKeys[343] = '0';
	transKeys[344] = '9';
	transKeys[345] = 'A';
	transKeys[346] = 'Z';
	transKeys[347] = 'a';
	transKeys[348] = 'z';
	transKeys[349] = '"';
	transKeys[350] = '.';
	transKeys[351] = '\\';
	transKeys[352] = '0';
	transKeys[353] = '9';
	transKeys[354] = 'A';
	transKeys[355] = 'Z';
	transKeys[356] = 'a';
	transKeys[357] = 'z';
	transKeys[358] = ' ';
	transKeys[359] = '"';
	transKeys[360] = ')';
	transKeys[361] = ',';
	transKeys[362] = '.';
	transKeys[363] = '\\';
	transKeys[364] = '\t';
	transKeys[365] = '\r';
	transKeys[366] = '0';
	transKeys[367] = '9';
	transKeys[368] = 'A';
	transKeys[369] = 'Z';
	transKeys[370] = 'a';
	transKeys[371] = 'z';
	transKeys[372] = ' ';
	transKeys[373] = '"';
	transKeys[374] = ';';
	transKeys[375] = '\\';
	transKeys[376] = '\t';
	transKeys[377] = '\r';
	transKeys[378] = '"';
	transKeys[379] = '.';
	transKeys[380] = '\\';
	transKeys[381] = '0';
	transKeys[382] = '9';
	transKeys[383] = ' ';
	transKeys[384] = '"';
	transKeys[385] = ')';
	transKeys[386] = ',';
	transKeys[387] = '.';
	transKeys[388] = '\\';
	transKeys[389] = '\t';
	transKeys[390] = '\r';
	transKeys[391] = '0';
	transKeys[392] = '9';
	transKeys[393] = ' ';
	transKeys[394] = '"';
	transKeys[395] = ')';
	transKeys[396] = ',';
	transKeys[397] = '\\';
	transKeys[398] = '\t';
	transKeys[399] = '\r';
	transKeys[400] = ' ';
	transKeys[401] = '"';
	transKeys[402] = '+';
	transKeys[403] = '-';
	transKeys[404] = '.';
	transKeys[405] = '?';
	transKeys[406] = '\\';
	transKeys[407] = '\t';
	transKeys[408] = '\r';
	transKeys[409] = '0';
	transKeys[410] = '9';
	transKeys[411] = 'A';
	transKeys[412] = 'Z';
	transKeys[413] = 'a';
	transKeys[414] = 'z';
	transKeys[415] = ' ';
	transKeys[416] = '"';
	transKeys[417] = ')';
	transKeys[418] = ',';
	transKeys[419] = '\\';
	transKeys[420] = '\t';
	transKeys[421] = '\r';
	transKeys[422] = '"';
	transKeys[423] = '.';
	transKeys[424] = '\\';
	transKeys[425] = '0';
	transKeys[426] = '9';
	transKeys[427] = 'A';
	transKeys[428] = 'Z';
	transKeys[429] = 'a';
	transKeys[430] = 'z';
	transKeys[431] = '"';
	transKeys[432] = '.';
	transKeys[433] = '\\';
	transKeys[434] = '0';
	transKeys[435] = '9';
	transKeys[436] = 'A';
	transKeys[437] = 'Z';
	transKeys[438] = 'a';
	transKeys[439] = 'z';
	transKeys[440] = ' ';
	transKeys[441] = '"';
	transKeys[442] = ')';
	transKeys[443] = ',';
	transKeys[444] = '.';
	transKeys[445] = '\\';
	transKeys[446] = '\t';
	transKeys[447] = '\r';
	transKeys[448] = '0';
	transKeys[449] = '9';
	transKeys[450] = 'A';
	transKeys[451] = 'Z';
	transKeys[452] = 'a';
	transKeys[453] = 'z';
	transKeys[454] = ' ';
	transKeys[455] = '"';
	transKeys[456] = '+';
	transKeys[457] = '-';
	transKeys[458] = '.';
	transKeys[459] = '?';
	transKeys[460] = '\\';
	transKeys[461] = '\t';
	transKeys[462] = '\r';
	transKeys[463] = '0';
	transKeys[464] = '9';
	transKeys[465] = 'A';
	transKeys[466] = 'Z';
	transKeys[467] = 'a';
	transKeys[468] = 'z';
	transKeys[469] = ' ';
	transKeys[470] = '"';
	transKeys[471] = ')';
	transKeys[472] = '\\';
	transKeys[473] = '\t';
	transKeys[474] = '\r';
	transKeys[475] = ' ';
	transKeys[476] = '"';
	transKeys[477] = ')';
	transKeys[478] = '\\';
	transKeys[479] = '\t';
	transKeys[480] = '\r';
	transKeys[481] = '"';
	transKeys[482] = '.';
	transKeys[483] = '\\';
	transKeys[484] = '0';
	transKeys[485] = '9';
	transKeys[486] = ' ';
	transKeys[487] = '"';
	transKeys[488] = ')';
	transKeys[489] = ',';
	transKeys[490] = '.';
	transKeys[491] = '\\';
	transKeys[492] = '\t';
	transKeys[493] = '\r';
	transKeys[494] = '0';
	transKeys[495] = '9';
	transKeys[496] = ' ';
	transKeys[497] = '"';
	transKeys[498] = ')';
	transKeys[499] = ',';
	transKeys[500] = '\\';
	transKeys[501] = '\t';
	transKeys[502] = '\r';
	transKeys[503] = '"';
	transKeys[504] = '.';
	transKeys[505] = '\\';
	transKeys[506] = '0';
	transKeys[507] = '9';
	transKeys[508] = 'A';
	transKeys[509] = 'Z';
	transKeys[510] = 'a';
	transKeys[511] = 'z';
	transKeys[512] = '"';
	transKeys[513] = '.';
	transKeys[514] = '\\';
	transKeys[515] = '0';
	transKeys[516] = '9';
	transKeys[517] = 'A';
	transKeys[518] = 'Z';
	transKeys[519] = 'a';
	transKeys[520] = 'z';
	transKeys[521] = ' ';
	transKeys[522] = '"';
	transKeys[523] = ')';
	transKeys[524] = ',';
	transKeys[525] = '.';
	transKeys[526] = '\\';
	transKeys[527] = '\t';
	transKeys[528] = '\r';
	transKeys[529] = '0';
	transKeys[530] = '9';
	transKeys[531] = 'A';
	transKeys[532] = 'Z';
	transKeys[533] = 'a';
	transKeys[534] = 'z';
	transKeys[535] = ' ';
	transKeys[536] = '}';
	transKeys[537] = '\t';
	transKeys[538] = '\r';
	transKeys[539] = 'A';
	transKeys[540] = 'Z';
	transKeys[541] = 'a';
	transKeys[542] = 'z';
	transKeys[543] = '.';
	transKeys[544] = '0';
	transKeys[545] = '9';
	transKeys[546] = 'A';
	transKeys[547] = 'Z';
	transKeys[548] = 'a';
	transKeys[549] = 'z';
	transKeys[550] = '.';
	transKeys[551] = '0';
	transKeys[552] = '9';
	transKeys[553] = 'A';
	transKeys[554] = 'Z';
	transKeys[555] = 'a';
	transKeys[556] = 'z';
	transKeys[557] = ' ';
	transKeys[558] = '(';
	transKeys[559] = '.';
	transKeys[560] = '\t';
	transKeys[561] = '\r';
	transKeys[562] = '0';
	transKeys[563] = '9';
	transKeys[564] = 'A';
	transKeys[565] = 'Z';
	transKeys[566] = 'a';
	transKeys[567] = 'z';
	transKeys[568] = ' ';
	transKeys[569] = '(';
	transKeys[570] = '\t';
	transKeys[571] = '\r';
	transKeys[572] = ' ';
	transKeys[573] = '"';
	transKeys[574] = ')';
	transKeys[575] = '+';
	transKeys[576] = '-';
	transKeys[577] = '.';
	transKeys[578] = '?';
	transKeys[579] = '\t';
	transKeys[580] = '\r';
	transKeys[581] = '0';
	transKeys[582] = '9';
	transKeys[583] = 'A';
	transKeys[584] = 'Z';
	transKeys[585] = 'a';
	transKeys[586] = 'z';
	transKeys[587] = ' ';
	transKeys[588] = ';';
	transKeys[589] = '\t';
	transKeys[590] = '\r';
	transKeys[591] = '.';
	transKeys[592] = '0';
	transKeys[593] = '9';
	transKeys[594] = ' ';
	transKeys[595] = ')';
	transKeys[596] = ',';
	transKeys[597] = '.';
	transKeys[598] = '\t';
	transKeys[599] = '\r';
	transKeys[600] = '0';
	transKeys[601] = '9';
	transKeys[602] = ' ';
	transKeys[603] = ')';
	transKeys[604] = ',';
	transKeys[605] = '\t';
	transKeys[606] = '\r';
	transKeys[607] = ' ';
	transKeys[608] = '"';
	transKeys[609] = '+';
	transKeys[610] = '-';
	transKeys[611] = '.';
	transKeys[612] = '?';
	transKeys[613] = '\t';
	transKeys[614] = '\r';
	transKeys[615] = '0';
	transKeys[616] = '9';
	transKeys[617] = 'A';
	transKeys[618] = 'Z';
	transKeys[619] = 'a';
	transKeys[620] = 'z';
	transKeys[621] = ' ';
	transKeys[622] = ')';
	transKeys[623] = ',';
	transKeys[624] = '\t';
	transKeys[625] = '\r';
	transKeys[626] = '.';
	transKeys[627] = '0';
	transKeys[628] = '9';
	transKeys[629] = 'A';
	transKeys[630] = 'Z';
	transKeys[631] = 'a';
	transKeys[632] = 'z';
	transKeys[633] = '.';
	transKeys[634] = '0';
	transKeys[635] = '9';
	transKeys[636] = 'A';
	transKeys[637] = 'Z';
	transKeys[638] = 'a';
	transKeys[639] = 'z';
	transKeys[640] = ' ';
	transKeys[641] = ')';
	transKeys[642] = ',';
	transKeys[643] = '.';
	transKeys[644] = '\t';
	transKeys[645] = '\r';
	transKeys[646] = '0';
	transKeys[647] = '9';
	transKeys[648] = 'A';
	transKeys[649] = 'Z';
	transKeys[650] = 'a';
	transKeys[651] = 'z';
	transKeys[652] = '.';
	transKeys[653] = '0';
	transKeys[654] = '9';
	transKeys[655] = ' ';
	transKeys[656] = ')';
	transKeys[657] = ',';
	transKeys[658] = '.';
	transKeys[659] = '\t';
	transKeys[660] = '\r';
	transKeys[661] = '0';
	transKeys[662] = '9';
	transKeys[663] = ' ';
	transKeys[664] = ')';
	transKeys[665] = ',';
	transKeys[666] = '\t';
	transKeys[667] = '\r';
	transKeys[668] = ' ';
	transKeys[669] = '"';
	transKeys[670] = '+';
	transKeys[671] = '-';
	transKeys[672] = '.';
	transKeys[673] = '?';
	transKeys[674] = '\t';
	transKeys[675] = '\r';
	transKeys[676] = '0';
	transKeys[677] = '9';
	transKeys[678] = 'A';
	transKeys[679] = 'Z';
	transKeys[680] = 'a';
	transKeys[681] = 'z';
	transKeys[682] = ' ';
	transKeys[683] = ')';
	transKeys[684] = ',';
	transKeys[685] = '\t';
	transKeys[686] = '\r';
	transKeys[687] = '.';
	transKeys[688] = '0';
	transKeys[689] = '9';
	transKeys[690] = 'A';
	transKeys[691] = 'Z';
	transKeys[692] = 'a';
	transKeys[693] = 'z';
	transKeys[694] = '.';
	transKeys[695] = '0';
	transKeys[696] = '9';
	transKeys[697] = 'A';
	transKeys[698] = 'Z';
	transKeys[699] = 'a';
	transKeys[700] = 'z';
	transKeys[701] = ' ';
	transKeys[702] = ')';
	transKeys[703] = ',';
	transKeys[704] = '.';
	transKeys[705] = '\t';
	transKeys[706] = '\r';
	transKeys[707] = '0';
	transKeys[708] = '9';
	transKeys[709] = 'A';
	transKeys[710] = 'Z';
	transKeys[711] = 'a';
	transKeys[712] = 'z';
	transKeys[713] = ' ';
	transKeys[714] = '"';
	transKeys[715] = '\\';
	transKeys[716] = '{';
	transKeys[717] = '\t';
	transKeys[718] = '\r';
	transKeys[719] = ' ';
	transKeys[720] = '"';
	transKeys[721] = '\\';
	transKeys[722] = '\t';
	transKeys[723] = '\r';
	transKeys[724] = ' ';
	transKeys[725] = '"';
	transKeys[726] = '\\';
	transKeys[727] = '\t';
	transKeys[728] = '\r';
	transKeys[729] = ' ';
	transKeys[730] = '{';
	transKeys[731] = '\t';
	transKeys[732] = '\r';
	transKeys[733] = ' ';
	transKeys[734] = '\t';
	transKeys[735] = '\r';
	return transKeys;
}



/**
 * Shared key storage; block boundaries come only from _func_key_offsets and the two length tables,
 * so keys and offsets must change together.
 */
private static final char _func_trans_keys[] = initTransKeys();




/**
 * Number of single keys per state. Where this is 0 the single-key search is skipped. States 0, 10
 * and 32 also have no ranges, so every character sends them straight to their default slot.
 */
private static byte[] initSingleLengths()
{
	byte[] singleLengths = new byte[91];
	singleLengths[1] = 1;
	singleLengths[2] = 1;
	singleLengths[3] = 1;
	singleLengths[4] = 3;
	singleLengths[5] = 2;
	singleLengths[6] = 7;
	singleLengths[7] = 2;
	singleLengths[8] = 5;
	singleLengths[9] = 5;
	singleLengths[11] = 4;
	singleLengths[12] = 3;
	singleLengths[13] = 3;
	singleLengths[14] = 5;
	singleLengths[15] = 4;
	singleLengths[16] = 8;
	singleLengths[17] = 2;
	singleLengths[18] = 5;
	singleLengths[19] = 5;
	singleLengths[20] = 4;
	singleLengths[21] = 4;
	singleLengths[22] = 3;
	singleLengths[23] = 3;
	singleLengths[24] = 5;
	singleLengths[25] = 4;
	singleLengths[26] = 8;
	singleLengths[27] = 3;
	singleLengths[28] = 6;
	singleLengths[29] = 5;
	singleLengths[30] = 7;
	singleLengths[31] = 5;
	singleLengths[33] = 3;
	singleLengths[34] = 3;
	singleLengths[35] = 6;
	singleLengths[36] = 7;
	singleLengths[37] = 4;
	singleLengths[38] = 4;
	singleLengths[39] = 3;
	singleLengths[40] = 6;
	singleLengths[41] = 5;
	singleLengths[42] = 3;
	singleLengths[43] = 3;
	singleLengths[44] = 6;
	singleLengths[45] = 4;
	singleLengths[46] = 3;
	singleLengths[47] = 6;
	singleLengths[48] = 5;
	singleLengths[49] = 7;
	singleLengths[50] = 5;
	singleLengths[51] = 3;
	singleLengths[52] = 3;
	singleLengths[53] = 6;
	singleLengths[54] = 7;
	singleLengths[55] = 4;
	singleLengths[56] = 4;
	singleLengths[57] = 3;
	singleLengths[58] = 6;
	singleLengths[59] = 5;
	singleLengths[60] = 3;
	singleLengths[61] = 3;
	singleLengths[62] = 6;
	singleLengths[63] = 2;
	singleLengths[64] = 1;
	singleLengths[65] = 1;
	singleLengths[66] = 3;
	singleLengths[67] = 2;
	singleLengths[68] = 7;
	singleLengths[69] = 2;
	singleLengths[70] = 1;
	singleLengths[71] = 4;
	singleLengths[72] = 3;
	singleLengths[73] = 6;
	singleLengths[74] = 3;
	singleLengths[75] = 1;
	singleLengths[76] = 1;
	singleLengths[77] = 4;
	singleLengths[78] = 1;
	singleLengths[79] = 4;
	singleLengths[80] = 3;
	singleLengths[81] = 6;
	singleLengths[82] = 3;
	singleLengths[83] = 1;
	singleLengths[84] = 1;
	singleLengths[85] = 4;
	singleLengths[86] = 4;
	singleLengths[87] = 3;
	singleLengths[88] = 3;
	singleLengths[89] = 2;
	singleLengths[90] = 1;
	return singleLengths;
}



/**
 * Read as _klen for the first binary search in fromString.
 */
private static final byte _func_single_lengths[] = initSingleLengths();




/**
 * Number of inclusive range pairs per state. Each pair uses two key slots but only one transition
 * slot, which is why fromString halves the key distance when it computes the slot.
 */
private static byte[] initRangeLengths()
{
	byte[] rangeLengths = new byte[91];
	rangeLengths[1] = 3;
	rangeLengths[2] = 3;
	rangeLengths[3] = 3;
	rangeLengths[4] = 4;
	rangeLengths[5] = 1;
	rangeLengths[6] = 4;
	rangeLengths[8] = 1;
	rangeLengths[9] = 1;
	rangeLengths[11] = 3;
	rangeLengths[12] = 3;
	rangeLengths[13] = 3;
	rangeLengths[14] = 4;
	rangeLengths[15] = 1;
	rangeLengths[16] = 4;
	rangeLengths[18] = 1;
	rangeLengths[19] = 1;
	rangeLengths[20] = 1;
	rangeLengths[21] = 3;
	rangeLengths[22] = 3;
	rangeLengths[23] = 3;
	rangeLengths[24] = 4;
	rangeLengths[25] = 1;
	rangeLengths[26] = 4;
	rangeLengths[27] = 1;
	rangeLengths[28] = 2;
	rangeLengths[29] = 1;
	rangeLengths[30] = 4;
	rangeLengths[31] = 1;
	rangeLengths[33] = 3;
	rangeLengths[34] = 3;
	rangeLengths[35] = 4;
	rangeLengths[36] = 4;
	rangeLengths[37] = 1;
	rangeLengths[38] = 1;
	rangeLengths[39] = 1;
	rangeLengths[40] = 2;
	rangeLengths[41] = 1;
	rangeLengths[42] = 3;
	rangeLengths[43] = 3;
	rangeLengths[44] = 4;
	rangeLengths[45] = 1;
	rangeLengths[46] = 1;
	rangeLengths[47] = 2;
	rangeLengths[48] = 1;
	rangeLengths[49] = 4;
	rangeLengths[50] = 1;
	rangeLengths[51] = 3;
	rangeLengths[52] = 3;
	rangeLengths[53] = 4;
	rangeLengths[54] = 4;
	rangeLengths[55] = 1;
	rangeLengths[56] = 1;
	rangeLengths[57] = 1;
	rangeLengths[58] = 2;
	rangeLengths[59] = 1;
	rangeLengths[60] = 3;
	rangeLengths[61] = 3;
	rangeLengths[62] = 4;
	rangeLengths[63] = 3;
	rangeLengths[64] = 3;
	rangeLengths[65] = 3;
	rangeLengths[66] = 4;
	rangeLengths[67] = 1;
	rangeLengths[68] = 4;
	rangeLengths[69] = 1;
	rangeLengths[70] = 1;
	rangeLengths[71] = 2;
	rangeLengths[72] = 1;
	rangeLengths[73] = 4;
	rangeLengths[74] = 1;
	rangeLengths[75] = 3;
	rangeLengths[76] = 3;
	rangeLengths[77] = 4;
	rangeLengths[78] = 1;
	rangeLengths[79] = 2;
	rangeLengths[80] = 1;
	rangeLengths[81] = 4;
	rangeLengths[82] = 1;
	rangeLengths[83] = 3;
	rangeLengths[84] = 3;
	rangeLengths[85] = 4;
	rangeLengths[86] = 1;
	rangeLengths[87] = 1;
	rangeLengths[88] = 1;
	rangeLengths[89] = 1;
	rangeLengths[90] = 1;
	return rangeLengths;
}



/**
 * Read as _klen for the second binary search in fromString.
 */
private static final byte _func_range_lengths[] = initRangeLengths();




/**
 * Start of each state's transition slots in the target and action tables. A state owns singles +
 * ranges + 1 slots, and the last one is the default used when no key matches. For state 1: 0 + 1 +
 * 3 + 1 = 5, which matches the entry for state 2; for state 2: 5 + 1 + 3 + 1 = 10.
 */
private static short[] initIndexOffsets()
{
	short[] indexOffsets = new short[91];
	indexOffsets[2] = 5;
	indexOffsets[3] = 10;
	indexOffsets[4] = 15;
	indexOffsets[5] = 23;
	indexOffsets[6] = 27;
	indexOffsets[7] = 39;
	indexOffsets[8] = 42;
	indexOffsets[9] = 49;
	indexOffsets[10] = 56;
	indexOffsets[11] = 57;
	indexOffsets[12] = 65;
	indexOffsets[13] = 72;
	indexOffsets[14] = 79;
	indexOffsets[15] = 89;
	indexOffsets[16] = 95;
	indexOffsets[17] = 108;
	indexOffsets[18] = 111;
	indexOffsets[19] = 118;
	indexOffsets[20] = 125;
	indexOffsets[21] = 131;
	indexOffsets[22] = 139;
	indexOffsets[23] = 146;
	indexOffsets[24] = 153;
	indexOffsets[25] = 163;
	indexOffsets[26] = 169;
	indexOffsets[27] = 182;
	indexOffsets[28] = 187;
	indexOffsets[29] = 196;
	indexOffsets[30] = 203;
	indexOffsets[31] = 215;
	indexOffsets[32] = 222;
	indexOffsets[33] = 223;
	indexOffsets[34] = 230;
	indexOffsets[35] = 237;
	indexOffsets[36] = 248;
	indexOffsets[37] = 260;
	indexOffsets[38] = 266;
	indexOffsets[39] = 272;
	indexOffsets[40] = 277;
	indexOffsets[41] = 286;
	indexOffsets[42] = 293;
	indexOffsets[43] = 300;
	indexOffsets[44] = 307;
	indexOffsets[45] = 318;
	indexOffsets[46] = 324;
	indexOffsets[47] = 329;
	indexOffsets[48] = 338;
	indexOffsets[49] = 345;
	indexOffsets[50] = 357;
	indexOffsets[51] = 364;
	indexOffsets[52] = 371;
	indexOffsets[53] = 378;
	indexOffsets[54] = 389;
	indexOffsets[55] = 401;
	indexOffsets[56] = 407;
	indexOffsets[57] = 413;
	indexOffsets[58] = 418;
	indexOffsets[59] = 427;
	indexOffsets[60] = 434;
	indexOffsets[61] = 441;
	indexOffsets[62] = 448;
	indexOffsets[63] = 459;
	indexOffsets[64] = 465;
	indexOffsets[65] = 470;
	indexOffsets[66] = 475;
	indexOffsets[67] = 483;
	indexOffsets[68] = 487;
	indexOffsets[69] = 499;
	indexOffsets[70] = 503;
	indexOffsets[71] = 506;
	indexOffsets[72] = 513;
	indexOffsets[73] = 518;
	indexOffsets[74] = 529;
	indexOffsets[75] = 534;
	indexOffsets[76] = 539;
	indexOffsets[77] = 544;
	indexOffsets[78] = 553;
	indexOffsets[79] = 556;
	indexOffsets[80] = 563;
	indexOffsets[81] = 568;
	indexOffsets[82] = 579;
	indexOffsets[83] = 584;
	indexOffsets[84] = 589;
	indexOffsets[85] = 594;
	indexOffsets[86] = 603;
	indexOffsets[87] = 609;
	indexOffsets[88] = 614;
	indexOffsets[89] = 619;
	indexOffsets[90] = 623;
	return indexOffsets;
}



/**
 * Base added to the position of the matched key to form _trans in fromString.
 */
private static final short _func_index_offsets[] = initIndexOffsets();




/**
 * Next state for each transition slot, indexed by the _trans value computed in fromString. Unset
 * entries stay 0, the error state. Slot 4, for example, is state 1's default slot, so a character
 * that state 1 does not accept ends the parse.
 */
private static byte[] initTransTargets()
{
	byte[] transTargets = new byte[627];
	transTargets[0] = 1;
	transTargets[1] = 1;
	transTargets[2] = 2;
	transTargets[3] = 2;
	transTargets[5] = 3;
	transTargets[6] = 3;
	transTargets[7] = 3;
	transTargets[8] = 3;
	transTargets[10] = 3;
	transTargets[11] = 4;
	transTargets[12] = 4;
	transTargets[13] = 4;
	transTargets[15] = 5;
	transTargets[16] = 6;
	transTargets[17] = 3;
	transTargets[18] = 5;
	transTargets[19] = 4;
	transTargets[20] = 4;
	transTargets[21] = 4;
	transTargets[23] = 5;
	transTargets[24] = 6;
	transTargets[25] = 5;
	transTargets[27] = 6;
	transTargets[28] = 7;
	transTargets[29] = 89;
	transTargets[30] = 78;
	transTargets[31] = 78;
	transTargets[32] = 79;
	transTargets[33] = 82;
	transTargets[34] = 6;
	transTargets[35] = 79;
	transTargets[36] = 83;
	transTargets[37] = 83;
	transTargets[39] = 8;
	transTargets[40] = 10;
	transTargets[41] = 7;
	transTargets[42] = 9;
	transTargets[43] = 8;
	transTargets[44] = 86;
	transTargets[45] = 54;
	transTargets[46] = 10;
	transTargets[47] = 9;
	transTargets[48] = 7;
	transTargets[49] = 9;
	transTargets[50] = 8;
	transTargets[51] = 86;
	transTargets[52] = 54;
	transTargets[53] = 10;
	transTargets[54] = 9;
	transTargets[55] = 7;
	transTargets[56] = 7;
	transTargets[57] = 11;
	transTargets[58] = 8;
	transTargets[59] = 10;
	transTargets[60] = 88;
	transTargets[61] = 11;
	transTargets[62] = 12;
	transTargets[63] = 12;
	transTargets[64] = 7;
	transTargets[65] = 8;
	transTargets[66] = 13;
	transTargets[67] = 10;
	transTargets[68] = 13;
	transTargets[69] = 13;
	transTargets[70] = 13;
	transTargets[71] = 7;
	transTargets[72] = 8;
	transTargets[73] = 13;
	transTargets[74] = 10;
	transTargets[75] = 14;
	transTargets[76] = 14;
	transTargets[77] = 14;
	transTargets[78] = 7;
	transTargets[79] = 15;
	transTargets[80] = 8;
	transTargets[81] = 16;
	transTargets[82] = 13;
	transTargets[83] = 10;
	transTargets[84] = 15;
	transTargets[85] = 14;
	transTargets[86] = 14;
	transTargets[87] = 14;
	transTargets[88] = 7;
	transTargets[89] = 15;
	transTargets[90] = 8;
	transTargets[91] = 16;
	transTargets[92] = 10;
	transTargets[93] = 15;
	transTargets[94] = 7;
	transTargets[95] = 16;
	transTargets[96] = 17;
	transTargets[97] = 45;
	transTargets[98] = 46;
	transTargets[99] = 46;
	transTargets[100] = 47;
	transTargets[101] = 50;
	transTargets[102] = 10;
	transTargets[103] = 16;
	transTargets[104] = 47;
	transTargets[105] = 51;
	transTargets[106] = 51;
	transTargets[107] = 7;
	transTargets[108] = 18;
	transTargets[109] = 32;
	transTargets[110] = 17;
	transTargets[111] = 19;
	transTargets[112] = 18;
	transTargets[113] = 20;
	transTargets[114] = 36;
	transTargets[115] = 32;
	transTargets[116] = 19;
	transTargets[117] = 17;
	transTargets[118] = 19;
	transTargets[119] = 18;
	transTargets[120] = 20;
	transTargets[121] = 36;
	transTargets[122] = 32;
	transTargets[123] = 19;
	transTargets[124] = 17;
	transTargets[125] = 20;
	transTargets[126] = 18;
	transTargets[127] = 21;
	transTargets[128] = 32;
	transTargets[129] = 20;
	transTargets[130] = 17;
	transTargets[131] = 21;
	transTargets[132] = 18;
	transTargets[133] = 32;
	transTargets[134] = 87;
	transTargets[135] = 21;
	transTargets[136] = 22;
	transTargets[137] = 22;
	transTargets[138] = 17;
	transTargets[139] = 18;
	transTargets[140] = 23;
	transTargets[141] = 32;
	transTargets[142] = 23;
	transTargets[143] = 23;
	transTargets[144] = 23;
	transTargets[145] = 17;
	transTargets[146] = 18;
	transTargets[147] = 23;
	transTargets[148] = 32;
	transTargets[149] = 24;
	transTargets[150] = 24;
	transTargets[151] = 24;
	transTargets[152] = 17;
	transTargets[153] = 25;
	transTargets[154] = 18;
	transTargets[155] = 26;
	transTargets[156] = 23;
	transTargets[157] = 32;
	transTargets[158] = 25;
	transTargets[159] = 24;
	transTargets[160] = 24;
	transTargets[161] = 24;
	transTargets[162] = 17;
	transTargets[163] = 25;
	transTargets[164] = 18;
	transTargets[165] = 26;
	transTargets[166] = 32;
	transTargets[167] = 25;
	transTargets[168] = 17;
	transTargets[169] = 26;
	transTargets[170] = 17;
	transTargets[171] = 20;
	transTargets[172] = 27;
	transTargets[173] = 27;
	transTargets[174] = 28;
	transTargets[175] = 31;
	transTargets[176] = 32;
	transTargets[177] = 26;
	transTargets[178] = 28;
	transTargets[179] = 33;
	transTargets[180] = 33;
	transTargets[181] = 17;
	transTargets[182] = 18;
	transTargets[183] = 28;
	transTargets[184] = 32;
	transTargets[185] = 28;
	transTargets[186] = 17;
	transTargets[187] = 29;
	transTargets[188] = 18;
	transTargets[189] = 20;
	transTargets[190] = 30;
	transTargets[191] = 28;
	transTargets[192] = 32;
	transTargets[193] = 29;
	transTargets[194] = 28;
	transTargets[195] = 17;
	transTargets[196] = 29;
	transTargets[197] = 18;
	transTargets[198] = 20;
	transTargets[199] = 30;
	transTargets[200] = 32;
	transTargets[201] = 29;
	transTargets[202] = 17;
	transTargets[203] = 30;
	transTargets[204] = 17;
	transTargets[205] = 27;
	transTargets[206] = 27;
	transTargets[207] = 28;
	transTargets[208] = 31;
	transTargets[209] = 32;
	transTargets[210] = 30;
	transTargets[211] = 28;
	transTargets[212] = 33;
	transTargets[213] = 33;
	transTargets[214] = 17;
	transTargets[215] = 29;
	transTargets[216] = 18;
	transTargets[217] = 20;
	transTargets[218] = 30;
	transTargets[219] = 32;
	transTargets[220] = 29;
	transTargets[221] = 17;
	transTargets[222] = 17;
	transTargets[223] = 18;
	transTargets[224] = 34;
	transTargets[225] = 32;
	transTargets[226] = 34;
	transTargets[227] = 34;
	transTargets[228] = 34;
	transTargets[229] = 17;
	transTargets[230] = 18;
	transTargets[231] = 34;
	transTargets[232] = 32;
	transTargets[233] = 35;
	transTargets[234] = 35;
	transTargets[235] = 35;
	transTargets[236] = 17;
	transTargets[237] = 29;
	transTargets[238] = 18;
	transTargets[239] = 20;
	transTargets[240] = 30;
	transTargets[241] = 34;
	transTargets[242] = 32;
	transTargets[243] = 29;
	transTargets[244] = 35;
	transTargets[245] = 35;
	transTargets[246] = 35;
	transTargets[247] = 17;
	transTargets[248] = 36;
	transTargets[249] = 37;
	transTargets[250] = 39;
	transTargets[251] = 39;
	transTargets[252] = 40;
	transTargets[253] = 41;
	transTargets[254] = 32;
	transTargets[255] = 36;
	transTargets[256] = 40;
	transTargets[257] = 42;
	transTargets[258] = 42;
	transTargets[259] = 17;
	transTargets[260] = 38;
	transTargets[261] = 18;
	transTargets[262] = 20;
	transTargets[263] = 32;
	transTargets[264] = 38;
	transTargets[265] = 17;
	transTargets[266] = 38;
	transTargets[267] = 18;
	transTargets[268] = 20;
	transTargets[269] = 32;
	transTargets[270] = 38;
	transTargets[271] = 17;
	transTargets[272] = 18;
	transTargets[273] = 40;
	transTargets[274] = 32;
	transTargets[275] = 40;
	transTargets[276] = 17;
	transTargets[277] = 19;
	transTargets[278] = 18;
	transTargets[279] = 20;
	transTargets[280] = 36;
	transTargets[281] = 40;
	transTargets[282] = 32;
	transTargets[283] = 19;
	transTargets[284] = 40;
	transTargets[285] = 17;
	transTargets[286] = 19;
	transTargets[287] = 18;
	transTargets[288] = 20;
	transTargets[289] = 36;
	transTargets[290] = 32;
	transTargets[291] = 19;
	transTargets[292] = 17;
	transTargets[293] = 18;
	transTargets[294] = 43;
	transTargets[295] = 32;
	transTargets[296] = 43;
	transTargets[297] = 43;
	transTargets[298] = 43;
	transTargets[299] = 17;
	transTargets[300] = 18;
	transTargets[301] = 43;
	transTargets[302] = 32;
	transTargets[303] = 44;
	transTargets[304] = 44;
	transTargets[305] = 44;
	transTargets[306] = 17;
	transTargets[307] = 19;
	transTargets[308] = 18;
	transTargets[309] = 20;
	transTargets[310] = 36;
	transTargets[311] = 43;
	transTargets[312] = 32;
	transTargets[313] = 19;
	transTargets[314] = 44;
	transTargets[315] = 44;
	transTargets[316] = 44;
	transTargets[317] = 17;
	transTargets[318] = 45;
	transTargets[319] = 8;
	transTargets[320] = 11;
	transTargets[321] = 10;
	transTargets[322] = 45;
	transTargets[323] = 7;
	transTargets[324] = 8;
	transTargets[325] = 47;
	transTargets[326] = 10;
	transTargets[327] = 47;
	transTargets[328] = 7;
	transTargets[329] = 48;
	transTargets[330] = 8;
	transTargets[331] = 45;
	transTargets[332] = 49;
	transTargets[333] = 47;
	transTargets[334] = 10;
	transTargets[335] = 48;
	transTargets[336] = 47;
	transTargets[337] = 7;
	transTargets[338] = 48;
	transTargets[339] = 8;
	transTargets[340] = 45;
	transTargets[341] = 49;
	transTargets[342] = 10;
	transTargets[343] = 48;
	transTargets[344] = 7;
	transTargets[345] = 49;
	transTargets[346] = 17;
	transTargets[347] = 46;
	transTargets[348] = 46;
	transTargets[349] = 47;
	transTargets[350] = 50;
	transTargets[351] = 10;
	transTargets[352] = 49;
	transTargets[353] = 47;
	transTargets[354] = 51;
	transTargets[355] = 51;
	transTargets[356] = 7;
	transTargets[357] = 48;
	transTargets[358] = 8;
	transTargets[359] = 45;
	transTargets[360] = 49;
	transTargets[361] = 10;
	transTargets[362] = 48;
	transTargets[363] = 7;
	transTargets[364] = 8;
	transTargets[365] = 52;
	transTargets[366] = 10;
	transTargets[367] = 52;
	transTargets[368] = 52;
	transTargets[369] = 52;
	transTargets[370] = 7;
	transTargets[371] = 8;
	transTargets[372] = 52;
	transTargets[373] = 10;
	transTargets[374] = 53;
	transTargets[375] = 53;
	transTargets[376] = 53;
	transTargets[377] = 7;
	transTargets[378] = 48;
	transTargets[379] = 8;
	transTargets[380] = 45;
	transTargets[381] = 49;
	transTargets[382] = 52;
	transTargets[383] = 10;
	transTargets[384] = 48;
	transTargets[385] = 53;
	transTargets[386] = 53;
	transTargets[387] = 53;
	transTargets[388] = 7;
	transTargets[389] = 54;
	transTargets[390] = 55;
	transTargets[391] = 57;
	transTargets[392] = 57;
	transTargets[393] = 58;
	transTargets[394] = 59;
	transTargets[395] = 10;
	transTargets[396] = 54;
	transTargets[397] = 58;
	transTargets[398] = 60;
	transTargets[399] = 60;
	transTargets[400] = 7;
	transTargets[401] = 56;
	transTargets[402] = 8;
	transTargets[403] = 86;
	transTargets[404] = 10;
	transTargets[405] = 56;
	transTargets[406] = 7;
	transTargets[407] = 56;
	transTargets[408] = 8;
	transTargets[409] = 86;
	transTargets[410] = 10;
	transTargets[411] = 56;
	transTargets[412] = 7;
	transTargets[413] = 8;
	transTargets[414] = 58;
	transTargets[415] = 10;
	transTargets[416] = 58;
	transTargets[417] = 7;
	transTargets[418] = 9;
	transTargets[419] = 8;
	transTargets[420] = 86;
	transTargets[421] = 54;
	transTargets[422] = 58;
	transTargets[423] = 10;
	transTargets[424] = 9;
	transTargets[425] = 58;
	transTargets[426] = 7;
	transTargets[427] = 9;
	transTargets[428] = 8;
	transTargets[429] = 86;
	transTargets[430] = 54;
	transTargets[431] = 10;
	transTargets[432] = 9;
	transTargets[433] = 7;
	transTargets[434] = 8;
	transTargets[435] = 61;
	transTargets[436] = 10;
	transTargets[437] = 61;
	transTargets[438] = 61;
	transTargets[439] = 61;
	transTargets[440] = 7;
	transTargets[441] = 8;
	transTargets[442] = 61;
	transTargets[443] = 10;
	transTargets[444] = 62;
	transTargets[445] = 62;
	transTargets[446] = 62;
	transTargets[447] = 7;
	transTargets[448] = 9;
	transTargets[449] = 8;
	transTargets[450] = 86;
	transTargets[451] = 54;
	transTargets[452] = 61;
	transTargets[453] = 10;
	transTargets[454] = 9;
	transTargets[455] = 62;
	transTargets[456] = 62;
	transTargets[457] = 62;
	transTargets[458] = 7;
	transTargets[459] = 63;
	transTargets[460] = 90;
	transTargets[461] = 63;
	transTargets[462] = 64;
	transTargets[463] = 64;
	transTargets[465] = 65;
	transTargets[466] = 65;
	transTargets[467] = 65;
	transTargets[468] = 65;
	transTargets[470] = 65;
	transTargets[471] = 66;
	transTargets[472] = 66;
	transTargets[473] = 66;
	transTargets[475] = 67;
	transTargets[476] = 68;
	transTargets[477] = 65;
	transTargets[478] = 67;
	transTargets[479] = 66;
	transTargets[480] = 66;
	transTargets[481] = 66;
	transTargets[483] = 67;
	transTargets[484] = 68;
	transTargets[485] = 67;
	transTargets[487] = 68;
	transTargets[488] = 17;
	transTargets[489] = 69;
	transTargets[490] = 70;
	transTargets[491] = 70;
	transTargets[492] = 71;
	transTargets[493] = 74;
	transTargets[494] = 68;
	transTargets[495] = 71;
	transTargets[496] = 75;
	transTargets[497] = 75;
	transTargets[499] = 69;
	transTargets[500] = 63;
	transTargets[501] = 69;
	transTargets[503] = 71;
	transTargets[504] = 71;
	transTargets[506] = 72;
	transTargets[507] = 69;
	transTargets[508] = 73;
	transTargets[509] = 71;
	transTargets[510] = 72;
	transTargets[511] = 71;
	transTargets[513] = 72;
	transTargets[514] = 69;
	transTargets[515] = 73;
	transTargets[516] = 72;
	transTargets[518] = 73;
	transTargets[519] = 17;
	transTargets[520] = 70;
	transTargets[521] = 70;
	transTargets[522] = 71;
	transTargets[523] = 74;
	transTargets[524] = 73;
	transTargets[525] = 71;
	transTargets[526] = 75;
	transTargets[527] = 75;
	transTargets[529] = 72;
	transTargets[530] = 69;
	transTargets[531] = 73;
	transTargets[532] = 72;
	transTargets[534] = 76;
	transTargets[535] = 76;
	transTargets[536] = 76;
	transTargets[537] = 76;
	transTargets[539] = 76;
	transTargets[540] = 77;
	transTargets[541] = 77;
	transTargets[542] = 77;
	transTargets[544] = 72;
	transTargets[545] = 69;
	transTargets[546] = 73;
	transTargets[547] = 76;
	transTargets[548] = 72;
	transTargets[549] = 77;
	transTargets[550] = 77;
	transTargets[551] = 77;
	transTargets[553] = 79;
	transTargets[554] = 79;
	transTargets[556] = 80;
	transTargets[557] = 89;
	transTargets[558] = 81;
	transTargets[559] = 79;
	transTargets[560] = 80;
	transTargets[561] = 79;
	transTargets[563] = 80;
	transTargets[564] = 89;
	transTargets[565] = 81;
	transTargets[566] = 80;
	transTargets[568] = 81;
	transTargets[569] = 7;
	transTargets[570] = 78;
	transTargets[571] = 78;
	transTargets[572] = 79;
	transTargets[573] = 82;
	transTargets[574] = 81;
	transTargets[575] = 79;
	transTargets[576] = 83;
	transTargets[577] = 83;
	transTargets[579] = 80;
	transTargets[580] = 89;
	transTargets[581] = 81;
	transTargets[582] = 80;
	transTargets[584] = 84;
	transTargets[585] = 84;
	transTargets[586] = 84;
	transTargets[587] = 84;
	transTargets[589] = 84;
	transTargets[590] = 85;
	transTargets[591] = 85;
	transTargets[592] = 85;
	transTargets[594] = 80;
	transTargets[595] = 89;
	transTargets[596] = 81;
	transTargets[597] = 84;
	transTargets[598] = 80;
	transTargets[599] = 85;
	transTargets[600] = 85;
	transTargets[601] = 85;
	transTargets[603] = 86;
	transTargets[604] = 8;
	transTargets[605] = 10;
	transTargets[606] = 11;
	transTargets[607] = 86;
	transTargets[608] = 7;
	transTargets[609] = 87;
	transTargets[610] = 18;
	transTargets[611] = 32;
	transTargets[612] = 87;
	transTargets[613] = 17;
	transTargets[614] = 88;
	transTargets[615] = 8;
	transTargets[616] = 10;
	transTargets[617] = 88;
	transTargets[618] = 7;
	transTargets[619] = 89;
	transTargets[620] = 63;
	transTargets[621] = 89;
	transTargets[623] = 90;
	transTargets[624] = 90;
	return transTargets;
}



/**
 * Must keep the same length and slot layout as _func_trans_actions, since both are indexed by the
 * same _trans.
 */
private static final byte _func_trans_targets[] = initTransTargets();




/**
 * For each transition slot, the offset of its action list in _func_actions, or 0 when the
 * transition runs no code. It runs parallel to _func_trans_targets, and both have 627 slots.
 */
private static byte[] initTransActions()
{
	byte[] transActions = new byte[627];
	transActions[2] = 1;
	transActions[3] = 1;
	transActions[15] = 3;
	transActions[16] = 3;
	transActions[18] = 3;
	transActions[27] = 21;
	transActions[28] = 24;
	transActions[29] = 21;
	transActions[30] = 24;
	transActions[31] = 24;
	transActions[32] = 24;
	transActions[33] = 24;
	transActions[34] = 21;
	transActions[35] = 24;
	transActions[36] = 24;
	transActions[37] = 24;
	transActions[42] = 39;
	transActions[44] = 39;
	transActions[45] = 17;
	transActions[47] = 39;
	transActions[62] = 7;
	transActions[63] = 7;
	transActions[79] = 9;
	transActions[81] = 9;
	transActions[84] = 9;
	transActions[95] = 27;
	transActions[96] = 30;
	transActions[97] = 27;
	transActions[98] = 30;
	transActions[99] = 30;
	transActions[100] = 30;
	transActions[101] = 30;
	transActions[103] = 27;
	transActions[104] = 30;
	transActions[105] = 30;
	transActions[106] = 30;
	transActions[111] = 42;
	transActions[113] = 42;
	transActions[114] = 17;
	transActions[116] = 42;
	transActions[136] = 7;
	transActions[137] = 7;
	transActions[153] = 9;
	transActions[155] = 9;
	transActions[158] = 9;
	transActions[169] = 27;
	transActions[170] = 30;
	transActions[171] = 27;
	transActions[172] = 30;
	transActions[173] = 30;
	transActions[174] = 30;
	transActions[175] = 30;
	transActions[177] = 27;
	transActions[178] = 30;
	transActions[179] = 30;
	transActions[180] = 30;
	transActions[187] = 48;
	transActions[189] = 48;
	transActions[190] = 19;
	transActions[193] = 48;
	transActions[204] = 13;
	transActions[205] = 13;
	transActions[206] = 13;
	transActions[207] = 13;
	transActions[208] = 13;
	transActions[211] = 13;
	transActions[212] = 13;
	transActions[213] = 13;
	transActions[215] = 11;
	transActions[217] = 11;
	transActions[220] = 11;
	transActions[237] = 36;
	transActions[239] = 36;
	transActions[240] = 15;
	transActions[243] = 36;
	transActions[249] = 13;
	transActions[250] = 13;
	transActions[251] = 13;
	transActions[252] = 13;
	transActions[253] = 13;
	transActions[256] = 13;
	transActions[257] = 13;
	transActions[258] = 13;
	transActions[260] = 42;
	transActions[262] = 42;
	transActions[264] = 42;
	transActions[277] = 48;
	transActions[279] = 48;
	transActions[280] = 19;
	transActions[283] = 48;
	transActions[286] = 11;
	transActions[288] = 11;
	transActions[291] = 11;
	transActions[307] = 36;
	transActions[309] = 36;
	transActions[310] = 15;
	transActions[313] = 36;
	transActions[329] = 48;
	transActions[331] = 48;
	transActions[332] = 19;
	transActions[335] = 48;
	transActions[346] = 13;
	transActions[347] = 13;
	transActions[348] = 13;
	transActions[349] = 13;
	transActions[350] = 13;
	transActions[353] = 13;
	transActions[354] = 13;
	transActions[355] = 13;
	transActions[357] = 11;
	transActions[359] = 11;
	transActions[362] = 11;
	transActions[378] = 36;
	transActions[380] = 36;
	transActions[381] = 15;
	transActions[384] = 36;
	transActions[390] = 13;
	transActions[391] = 13;
	transActions[392] = 13;
	transActions[393] = 13;
	transActions[394] = 13;
	transActions[397] = 13;
	transActions[398] = 13;
	transActions[399] = 13;
	transActions[401] = 39;
	transActions[403] = 39;
	transActions[405] = 39;
	transActions[418] = 45;
	transActions[420] = 45;
	transActions[421] = 19;
	transActions[424] = 45;
	transActions[427] = 5;
	transActions[429] = 5;
	transActions[432] = 5;
	transActions[448] = 33;
	transActions[450] = 33;
	transActions[451] = 15;
	transActions[454] = 33;
	transActions[462] = 7;
	transActions[463] = 7;
	transActions[475] = 9;
	transActions[476] = 9;
	transActions[478] = 9;
	transActions[487] = 27;
	transActions[488] = 30;
	transActions[489] = 27;
	transActions[490] = 30;
	transActions[491] = 30;
	transActions[492] = 30;
	transActions[493] = 30;
	transActions[494] = 27;
	transActions[495] = 30;
	transActions[496] = 30;
	transActions[497] = 30;
	transActions[506] = 48;
	transActions[507] = 48;
	transActions[508] = 19;
	transActions[510] = 48;
	transActions[519] = 13;
	transActions[520] = 13;
	transActions[521] = 13;
	transActions[522] = 13;
	transActions[523] = 13;
	transActions[525] = 13;
	transActions[526] = 13;
	transActions[527] = 13;
	transActions[529] = 11;
	transActions[530] = 11;
	transActions[532] = 11;
	transActions[544] = 36;
	transActions[545] = 36;
	transActions[546] = 15;
	transActions[548] = 36;
	transActions[556] = 45;
	transActions[557] = 45;
	transActions[558] = 19;
	transActions[560] = 45;
	transActions[569] = 13;
	transActions[570] = 13;
	transActions[571] = 13;
	transActions[572] = 13;
	transActions[573] = 13;
	transActions[575] = 13;
	transActions[576] = 13;
	transActions[577] = 13;
	transActions[579] = 5;
	transActions[580] = 5;
	transActions[582] = 5;
	transActions[594] = 33;
	transActions[595] = 33;
	transActions[596] = 15;
	transActions[598] = 33;
	return transActions;
}



/**
 * Looked up right after the next state is chosen; a nonzero value starts the action loop.
 */
private static final byte _func_trans_actions[] = initTransActions();


/**
 * State held before the first character is read; if the input is empty the machine is still here
 * at the end, and fromString returns null.
 */
static final int func_start = 1;


/**
 * States numbered 86 to 90 accept. A parse is valid only if the machine is in one of them after
 * the last character.
 */
static final int func_first_final = 86;

/**
 * fromString checks for this state before each match and after each transition and stops at once,
 * so state 0's own slot is never followed.
 */
static final int func_error = 0;

/**
 * Same state as func_start.
 */
static final int func_en_main = 1;

	
	/**
	 * Set by action 1 from the text between mark and the current position; stays null until that
	 * action runs.
	 */
	private String serviceCode;

	 /**
	  * Inner class, so each instance belongs to the ServiceParameterStyleFunction that created it
	  * through result.new in fromString. It holds one option's name and its arguments as an array,
	  * or null when the option had no arguments.
	  */
	 public class OptionalStyleFunction implements Optional{
		private String name;
		private Object[] args;
		/**
		 * Stores the given array reference as it is; fromString passes either null or a new array
		 * from toArray.
		 */
		public OptionalStyleFunction(String name,Object[] args) {
			this.name=name;
			this.args=args;
		}
		
		@Override
		public String getName() {
			return name;
		}
		
		@Override
		public Object[] getArgs() {
			// Returns the stored array itself, so a caller that changes its elements also changes
			// what toString prints.
			return args;
		}
		/**
		 * Builds "name(a,b);" by joining the arguments with commas through string concatenation.
		 * With name "opt" and args {1,"x"} the result is "opt(1,x);". A null array and an empty
		 * array both give "opt();", and a null element prints as null.
		 */
		public String toString() {
			boolean isFirst=true;
			String str=name;
			if(args==null){
				str+="();";
				return str;
			}else{
				str+="(";
				for (Object arg : args) {
							
					// isFirst suppresses the comma before the first argument only.
					if(!isFirst){
							str+=",";
					}else{
						isFirst=false;
					}
					str+=arg;
				}
				str+=");";
			}
			return str;
		}
	}
	 
	
	 
	 
	 /**
	  * One entry per option, in the order fromString read them. It is a list rather than a map, so
	  * a repeated option name keeps every occurrence. The key is the option name and the value is
	  * its argument list, or null when the option had no arguments.
	  */
	 private List<Map.Entry<String, List<Object>>> optionalList = new ArrayList<Map.Entry<String,List<Object>>>();
	 
	 
	/**
	 * Call arguments moved here by action 3. It stays null when the call had no arguments, because
	 * arglist is only created once an argument starts; toString checks for this.
	 */
	private List<Object> serviceParameterList;
	
	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	
	/**
	 * Returns the field itself, which may be null.
	 */
	public List<Object> getServiceParameterList() {
		return serviceParameterList;
	}

	/**
	 * Returns the live list. Entries added later show up in toString, but setObject is only called
	 * for entries present while fromString runs.
	 */
	public List<Map.Entry<String, List<Object>>> getOptionalList() {
		return optionalList;
	}
	/**
	 * Copies the option names into a new list in input order, keeping duplicates; the list is
	 * empty when there were no options.
	 */
	public List<String> getOptionalName(){
		List<String> optlist = new ArrayList<String>();
		for(Map.Entry<String, List<Object>> op:optionalList){
			optlist.add(op.getKey()); 
		}
		return optlist;
	}

	/**
	 * Arguments of the option at this position in optionalList; null when that option had no
	 * arguments. An index outside 0 to size-1 throws IndexOutOfBoundsException from List.get.
	 */
	public List<Object> getOptionalArgs(int index){
		return optionalList.get(index).getValue(); 
	}

	/**
	 * Removes one pair of surrounding double quotes and turns each backslash and the character
	 * after it into that character alone. The quoted text "a\"b" becomes a"b, and a doubled
	 * backslash inside the quotes becomes one backslash.
	 */
	public static String unescape(String src)
	{
	    StringBuffer tmp = new StringBuffer();
	    // The output is never longer than src, so this capacity avoids regrowing the buffer.
	    tmp.ensureCapacity(src.length());
		int begin = 0;
		int end =0;
		// Both ends must be quotes for the content range to be set. A src made of a single quote
		// character matches both tests, giving begin 1 and end 0, so the loop does not run and the
		// result is empty.
		if(src.startsWith("\"") && src.endsWith("\"")) {
			begin=1;
			end=src.length()-1;
		}
	    for(int i=begin;i<end;i++) {
	    	char c=src.charAt(i);
	    	if(c=='\\'){
	    		// Skips the backslash so that the next character is copied as written, even if it
	    		// is a quote or another backslash.
	    		i++;
	    		tmp.append(src.charAt(i));
	    	}else{
	    		tmp.append(c);	
	    	}
	    }
	    return tmp.toString();
	}
	
	/**
	 * Parses the whole input and returns a populated instance, or null when the input does not end
	 * the machine in an accepting state; an empty string returns null because the state stays
	 * func_start. A numeric argument that does not fit an int throws NumberFormatException out of
	 * this method, and a null input throws from toCharArray.
	 */
	public static ServiceParameterStyleFunction fromString(String input){
		// data holds the same characters as input, so every position p or mark can be used both to
		// read data and to cut substrings from input.
		char[] data = input.toCharArray();
		int eof = data.length;
		int p = 0;
		// pe marks the end of the data; the machine reads one character per step from p until p
		// reaches pe.
		int pe = eof;
		// mark is where the current name token started, either the service code or an option name;
		// argMark is where the current argument started. Action 8 resets argMark at the start of
		// each argument.
		int mark=0, argMark=0;
		ServiceParameterStyleFunction result = new ServiceParameterStyleFunction();

		String optionalName=null;// for entry key
		List<Object> arglist=null;// for entry value or service parameter list
		
		// Each parse starts in func_start and works on its own result object and local variables,
		// so nothing from one parse carries into the next.
		int state = func_start;

		{

			// _trans is the chosen transition slot and _keys the cursor in the key array. _acts
			// and _nacts walk one action list. _goto_targ imitates jumps: 0 runs the entry checks,
			// 1 matches one character, 2 advances, and 4 or 5 leave the loop.
			int _trans = 0;
			int _klen;
			int _acts, _nacts;
			int _keys;
			int _goto_targ = 0;

		
			_goto:
			while ( true )
			{
			
				// Cases fall through on purpose: 0 into 1 into 2 into 4/5. The continue statements
				// re-enter at case 1 for each later character, so the entry checks in case 0 run
				// only once.
				switch ( _goto_targ ) {
			case 0:
				// Empty input stops here with state still func_start, which is below
				// func_first_final, so the method returns null.
				if ( p == pe ) {
					_goto_targ = 4;
					continue _goto;
				}
				if ( state == func_error ) {
					_goto_targ = 5;
					continue _goto;
				}
			case 1:
				_match: do {
					 // Loads the current state's key block start, transition slot start and
					 // single-key count from the parallel tables.
					 _keys = _func_key_offsets[state];
					 _trans = _func_index_offsets[state];
					 _klen = _func_single_lengths[state];
					// Binary search over the sorted single keys. On a match the slot is the slot
					// start plus the key's position in the block.
					if ( _klen > 0 ) {
						int _lower = _keys;
						int _mid;
						int _upper = _keys + (_klen - 1);
						while (true) {
							if ( _upper < _lower )
								break;

							// The shift halves the span without overflow; the indexes are small,
							// so it matches integer division.
							_mid = _lower + ((_upper - _lower) >> 1);
							if ( (int)data[p] < (int)_func_trans_keys[_mid] )
								_upper = _mid - 1;
							else if ( (int)data[p] > (int)_func_trans_keys[_mid] )
								_lower = _mid + 1;
							else {
								// A single key at block position k takes slot k. For a space in
								// state 1, _mid is 0, so _trans stays 0 and the target is state 1
								// again with no action, which skips leading spaces.
								_trans += (_mid - _keys);
								break _match;
							}
						}
						// No single key matched, so both cursors move past the singles; the range
						// keys and the range slots that follow line up from here.
						_keys += _klen;
						_trans += _klen;
					}
					 // Range pairs are searched only when no single key matched, because a
					 // single-key match leaves the do-block through break _match.
					 _klen = _func_range_lengths[state];
					if ( _klen > 0 ) {
						int _lower = _keys;
						int _mid;
						// _upper starts at the low key of the last pair, two slots per pair; for
						// state 1's three pairs that is _keys + 4.
						int _upper = _keys + (_klen<<1) - 2;
						while (true) {
							if ( _upper < _lower )
								break;

							// Masking with ~1 makes _mid an even distance from _lower, so it
							// always lands on the low key of a pair. For 'x' in state 1: _lower 1
							// and _upper 5 give _mid 3, the pair 'A'..'Z'. 'x' is above 'Z', so
							// _lower becomes 5. Then _mid is 5, the pair 'a'..'z', which matches.
							_mid = _lower + (((_upper-_lower) >> 1) & ~1);
							if ( (int)data[p] < (int)_func_trans_keys[_mid] )
								_upper = _mid - 2;
							else if ( (int)data[p] > (int)_func_trans_keys[_mid+1] )
								_lower = _mid + 2;
							else {
								// The pair number is half the key distance; in the 'x' example (5
								// - 1) >> 1 = 2, and with _trans already 1 after the singles the
								// slot is 3, whose target is state 2 and whose action list runs
								// code 0.
								_trans += ((_mid - _keys)>>1);
								break _match;
							}
						}
						// No range matched either, so the slot moves past all range slots to the
						// default slot. For '(' in state 1 this gives slot 4, whose target is 0,
						// so the parse stops and returns null.
						_trans += _klen;
					}
				} while (false);

				// The new state is stored before the actions run; the actions read p, mark,
				// argMark and the locals, never state.
				state = _func_trans_targets[_trans];

				if ( _func_trans_actions[_trans] != 0 ) {

					_acts = _func_trans_actions[_trans];
					 // Reads the count byte and moves the cursor to the first action code.
					 _nacts = (int) _func_actions[_acts++];
					while ( _nacts-- > 0 )
					{
						// Runs the codes in list order, so when one list has several codes, a code
						// that reads mark sees any change made by an earlier code.
						switch ( _func_actions[_acts++] )
						{
					// Codes 0, 2, 4 and 6 only set mark to the current position, where the next
					// name token begins.
					case 0:
	{mark=p;}
	break;
	// The service code is the text from mark up to, but not including, the character being read.
	// mark then moves to the current position.
	case 1:
	{result.setServiceCode(input.substring(mark, p));mark=p;}
	break;
	case 2:
	{mark=p;}
	break;
	// Moves the collected call arguments into serviceParameterList. arglist is set back to null so
	// that the first option's arguments start a new list instead of being added to the call's.
	case 3:
	{result.serviceParameterList=arglist;arglist=null;mark=p;}
	break;
	case 4:
	{mark=p;}
	break;
	// Stores the option name cut from mark to the current position; action 7 uses it when the
	// option ends.
	case 5:
	{optionalName=input.substring(mark,p);mark=p;}
	break;
	case 6:
	{mark=p;}
	break;
	// Adds one option to optionalList: the last option name paired with arglist, which is null
	// when the option had no arguments because action 8 never ran. arglist is then reset for the
	// next option.
	case 7:
	{Map.Entry<String, List<Object>> entry = new AbstractMap.SimpleEntry<String, List<Object>>(optionalName,arglist);result.optionalList.add(entry);arglist=null;mark=p;}
	break;
	// Creates the list only when the first argument starts, so a call or option with no arguments
	// leaves arglist null. argMark records where this argument begins.
	case 8:
	{if(arglist==null)arglist=new ArrayList<Object>();argMark=p;}
	break;
	// Adds the argument as the raw substring from argMark to the current position, with no
	// conversion.
	case 9:
	{String id=input.substring(argMark,p); arglist.add(id);}
	break;
	// Adds a quoted argument after unescape has removed its surrounding quotes and backslash
	// escapes.
	case 10:
	{String id=input.substring(argMark,p); arglist.add(unescape(id));}
	break;
	// A numeric argument becomes a Double if its text contains a dot and an Integer otherwise.
	// "3.5" gives Double 3.5 and "42" gives Integer 42. A whole number outside the int range
	// throws NumberFormatException.
	case 11:
	{String nm=input.substring(argMark,p); ;Number n=null;if(nm.contains(".")) n=Double.valueOf(nm);else n=Integer.valueOf(nm); arglist.add(n);}
	break;
						}
					}
				}

			// Runs after each transition: the parse stops on the error state; otherwise p moves to
			// the next character, and the method leaves the loop once p reaches pe.
			case 2:
				if ( state == 0 ) {
					_goto_targ = 5;
					continue _goto;
				}
				// Jumps to case 1 rather than case 0, because the end and error checks for this
				// step have just been done here.
				if ( ++p != pe ) {
					_goto_targ = 1;
					continue _goto;
				}
			case 4:
			case 5:
			}
			break; }
		}
        // The state after the last character decides the result. The error state or any state
        // below 86 returns null without calling setObject or complete.
        if(state<func_first_final) {
			return null;     	
        }else {
        	// Option keys start at 1 and follow optionalList order, so two options get keys 1 and
        	// 2. An option with no arguments is wrapped with null args; any other gets a new array
        	// copied from its list by toArray.
        	int key=1;
        	for(Map.Entry<String, List<Object>> item:result.optionalList) {
        		result.setObject(key++,result.new OptionalStyleFunction(item.getKey(),(item.getValue()==null)?null:item.getValue().toArray()));
        	}
		    // Called once, after every option has been passed to setObject.
		    result.complete();
		    
    		return result;
        }

		
	
	}

	/**
	 * Prints the service code and "(", then each call argument as SimpleClassName#value joined by
	 * commas, then ")". Code "svc" with arguments 42 and "a" prints svc(Integer#42,String#a). A
	 * null service code prints as null.
	 */
	@Override
	public String toString() {
		boolean isFirst=true;
		StringBuffer tmp = new StringBuffer();
		tmp.append(serviceCode);
		tmp.append("(");
		// No call arguments gives an empty pair of parentheses.
		if(serviceParameterList!=null) {
			for (Object args : serviceParameterList) {
				
				if(!isFirst){
						tmp.append(',');
				}else{
					isFirst=false;
				}
				tmp.append(args.getClass().getSimpleName());
				tmp.append("#");
				tmp.append(args);
			}
		}
		tmp.append(")");
		// Without options the output is a single line with no trailing newline.
		if(optionalList.isEmpty()){
			return tmp.toString();
		}else{
			isFirst=true;
			// Each option is printed on its own tab-indented line as name([Type#value,...]);
			// between a "{" line and a "}" line.
			tmp.append("\n{\n");
			for (Map.Entry<String, List<Object>> optional : optionalList) {
				tmp.append('\t');
				tmp.append(optional.getKey());
				tmp.append("([");
				// Reset for each option so that its argument list does not start with a comma.
				isFirst=true;
				// An option without arguments prints as name([]);.
				if(optional.getValue()==null) {
					tmp.append("]);\n");
				}else {
					for (Object arg : optional.getValue()) {
								
						if(!isFirst){
								tmp.append(',');
						}else{
							isFirst=false;
						}
						// A null element writes nothing, but its comma is still added, so the
						// elements null and 1 print as [,Integer#1].
						if(arg==null)
							;
						else {
							tmp.append(arg.getClass().getSimpleName());
							tmp.append('#');
							tmp.append(arg);
						}
					}
					tmp.append("]);\n");
				}
				
			}
			tmp.append("}\n");
		}
		return tmp.toString();
	}

	@Override
	public Optional getGlobalOption(String name) {
		return null;
	}

	@Override
	public Collection<Optional> getAllGlobalOption() {
		return null;
	}

	
}
