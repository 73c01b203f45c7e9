/*
 * Runs one fixed, branch-free sequence of bitwise AND, OR, XOR and AND-NOT assignments over fields
 * of a shared CipherState, so each bit position of those fields is an independent evaluation of
 * the same boolean circuit. Many fields serve as working temporaries that are overwritten and
 * reread within a few assignments. Others receive a computed value by XOR and then steer the gates
 * that follow. Almost every assignment reads values written earlier in the same call, so the
 * statement order is the algorithm itself, and the byte arrays passed to transform play no part in
 * it.
 */
package unnamed;

// One stage of the bitsliced boolean network; it only updates the shared state words and never reads the byte arrays.
final class BitsliceSboxStep implements BlockTransform {
    /**
     * The CipherState is held by reference and every write in transform lands directly in it, so
     * any other holder of the same object sees the updated fields at once; this class keeps no
     * copy and no state of its own.
     */
    private final CipherState state;

    /**
     * Stores the given state without checking it; a null argument is accepted here and only
     * surfaces as a NullPointerException at the first field access when transform runs.
     */
    BitsliceSboxStep(CipherState cipherState) {
        this.state = cipherState;
    }

    /**
     * Both byte arrays are ignored, so either may be null or of any length without effect here.
     * The result depends on every field value read on entry, so this step's position among other
     * steps that touch the same CipherState decides the output. Calls on one state must not
     * overlap, because each assignment reads fields that neighbouring assignments rewrite.
     */
    @Override
    public final void transform(byte[] input, byte[] output) {
		// slice120 and slice160 are read here with their entry values and both are overwritten
		// further down, so these first lines must stay ahead of those rewrites. After the next
		// line slice160 holds the XOR of the entry values of slice120, slice160 and slice25.
		state.slice160 = state.slice120 ^ state.slice160;	// 1
		state.slice160 = state.slice160 ^ state.slice25;	// 2
		// slice148 accumulates this first value of slice160 and is read again only when it is
		// XORed into slice90 much further down; that lets slice160 be reused as a new temporary a
		// few lines below.
		state.slice148 = state.slice160 ^ state.slice148;	// 3
		// These two lines must come before slice150 is rewritten: they mix the entry slice150 with
		// slice25 AND the entry slice121. The resulting slice121 is read by the slice73 and
		// slice126 chains before it is replaced by slice0 AND slice30.
		state.slice121 = state.slice25 & state.slice121;	// 4
		state.slice121 = state.slice150 ^ state.slice121;	// 5
		// slice150 becomes slice1 XOR slice55, a shared term for the next gates and the slice135
		// chain. slice1 is never written in this method, while slice55 is rewritten far below, so
		// this term uses the entry slice55.
		state.slice150 = state.slice1 ^ state.slice55;	// 6
		// Once slice148 has consumed the earlier value, slice160 is replaced by slice1 XOR slice55
		// XOR slice39. The slice135 and slice154 chains read it before slice160 is reused for
		// slice8 OR slice32.
		state.slice160 = state.slice150 ^ state.slice39;	// 7
		// The OR followed by XOR with slice150 reduces to slice39 AND NOT slice150. With slice39 =
		// 1 and slice150 = 0, the OR gives 1 and XOR with 0 keeps 1. With slice150 = 1, the OR is
		// 1 and XOR with 1 gives 0, whatever slice39 holds.
		state.slice120 = state.slice39 | state.slice150;	// 8
		state.slice120 = state.slice150 ^ state.slice120;	// 9
		// The entry value of slice73 is read only here. slice73 is restarted from slice1 and
		// slice17 a few lines on, so its incoming contents reach the rest of the circuit only
		// through this XOR.
		state.slice73 = state.slice120 ^ state.slice73;	// 10
		// slice39 OR slice150 is formed again because slice120 no longer holds it after the XOR
		// above. It is then masked by NOT slice63, mixed with the entry slice155 and folded into
		// slice145, which keeps that value until the slice157 chain reads it.
		state.slice120 = state.slice39 | state.slice150;	// 11
		state.slice120 = state.slice120 & ~state.slice63;	// 12
		state.slice120 = state.slice155 ^ state.slice120;	// 13
		state.slice145 = state.slice120 ^ state.slice145;	// 14
		// slice120 is rebuilt as (slice1 AND NOT slice39) XOR slice55, ORed with slice63, XORed
		// with the entry slice138, ORed with slice47 and finally XORed with the slice73 updated
		// above. That result waits until it joins the slice138 chain that feeds slice60.
		state.slice120 = state.slice1 & ~state.slice39;	// 15
		state.slice120 = state.slice55 ^ state.slice120;	// 16
		state.slice120 = state.slice63 | state.slice120;	// 17
		state.slice120 = state.slice138 ^ state.slice120;	// 18
		state.slice120 = state.slice47 | state.slice120;	// 19
		state.slice120 = state.slice73 ^ state.slice120;	// 20
		// slice73 restarts as ((slice1 XOR slice17) AND slice25) XOR the entry slice147. That
		// entry value must be read here, because slice147 is set to slice55 AND slice1 a few lines
		// on. slice63 AND NOT that result, XORed with slice121 from above, closes the chain.
		state.slice73 = state.slice1 ^ state.slice17;	// 21
		state.slice73 = state.slice73 & state.slice25;	// 22
		state.slice73 = state.slice147 ^ state.slice73;	// 23
		state.slice73 = state.slice63 & ~state.slice73;	// 24
		state.slice73 = state.slice121 ^ state.slice73;	// 25
		// Two accumulating XORs run in a row: slice99 takes slice73, then slice26 takes the new
		// slice99. slice26 therefore ends as its entry value XOR slice73 XOR the entry slice99.
		// Only after that are slice99 and slice73 rebuilt from slice26 and slice42, so these four
		// lines must keep their order.
		state.slice99 = state.slice73 ^ state.slice99;	// 26
		state.slice26 = state.slice99 ^ state.slice26;	// 27
		state.slice99 = state.slice26 & ~state.slice42;	// 28
		state.slice73 = state.slice42 | state.slice26;	// 29
		// slice147 holds slice55 AND slice1 as a shared term until the slice91 pair. Later it
		// turns into slice55 AND NOT slice1, when slice55 is masked by its complement.
		state.slice147 = state.slice55 & state.slice1;	// 30
		state.slice138 = state.slice147 & state.slice63;	// 31
		state.slice138 = state.slice141 ^ state.slice138;	// 32
		state.slice138 = state.slice138 & ~state.slice47;	// 33
		state.slice135 = state.slice147 ^ state.slice135;	// 34
		state.slice70 = state.slice135 ^ state.slice70;	// 35
		state.slice70 = state.slice47 | state.slice70;	// 36
		// slice135 is reused as slice147 AND NOT slice39, XOR slice150 (still slice1 XOR slice55),
		// OR slice63, XOR slice160 (slice1 XOR slice55 XOR slice39). The result goes into slice85,
		// which is then mixed with slice31 and the entry slice72 and XORed into slice58.
		state.slice135 = state.slice147 & ~state.slice39;	// 37
		state.slice135 = state.slice150 ^ state.slice135;	// 38
		state.slice135 = state.slice63 | state.slice135;	// 39
		state.slice135 = state.slice160 ^ state.slice135;	// 40
		state.slice85 = state.slice135 ^ state.slice85;	// 41
		state.slice85 = state.slice85 | state.slice31;	// 42
		state.slice85 = state.slice72 ^ state.slice85;	// 43
		state.slice58 = state.slice85 ^ state.slice58;	// 44
		// The new slice58 gates two words: slice85 keeps slice42 bits where slice58 is 0, and
		// slice72 keeps slice26 bits where slice58 is 0. slice85 is read again when slice132 is
		// added to it, and slice72 when slice101 is added.
		state.slice85 = state.slice42 & ~state.slice58;	// 45
		state.slice72 = state.slice26 & ~state.slice58;	// 46
		state.slice135 = state.slice39 | state.slice147;	// 47
		state.slice135 = state.slice91 ^ state.slice135;	// 48
		// The entry slice91 was read just above. This pair gives slice147 XOR (slice147 AND NOT
		// slice39), which equals slice147 AND slice39, here slice55 AND slice1 AND slice39. With
		// slice147 = 1 and slice39 = 0, the masked term is 1 and the XOR gives 0. With slice39 =
		// 1, the masked term is 0 and the XOR keeps 1.
		state.slice91 = state.slice147 & ~state.slice39;	// 49
		state.slice91 = state.slice147 ^ state.slice91;	// 50
		state.slice150 = state.slice91 & ~state.slice63;	// 51
		state.slice150 = state.slice89 ^ state.slice150;	// 52
		state.slice138 = state.slice150 ^ state.slice138;	// 53
		state.slice138 = state.slice138 | state.slice31;	// 54
		state.slice138 = state.slice120 ^ state.slice138;	// 55
		state.slice60 = state.slice138 ^ state.slice60;	// 56
		// From here the gates are driven by the new slice60 with slice6, slice14 and slice38.
		// slice120 becomes slice60 XOR (slice6 AND NOT slice60 AND slice14). The second operand is
		// 0 wherever slice60 is 1, so the XOR acts as OR and gives slice60 OR (slice6 AND
		// slice14).
		state.slice138 = state.slice6 & state.slice60;	// 57
		state.slice120 = state.slice6 & ~state.slice60;	// 58
		state.slice120 = state.slice120 & state.slice14;	// 59
		state.slice120 = state.slice60 ^ state.slice120;	// 60
		state.slice111 = state.slice60 ^ state.slice111;	// 61
		state.slice150 = state.slice60 & ~state.slice38;	// 62
		// slice89 and slice150 receive the same value, slice6 AND slice60 AND NOT slice38, then
		// part ways. slice150 is XORed with slice60 and folded into slice161, while slice89 waits
		// until it is ORed with slice30.
		state.slice89 = state.slice6 & state.slice150;	// 63
		state.slice150 = state.slice6 & state.slice150;	// 64
		state.slice150 = state.slice60 ^ state.slice150;	// 65
		state.slice161 = state.slice150 ^ state.slice161;	// 66
		// After masking by NOT slice14, the XOR with slice60 restores slice60 wherever slice14 is
		// 1, since the masked term is then 0. Where slice14 is 0, the two XORs with slice60 cancel
		// and leave slice6 AND slice60 AND NOT slice38.
		state.slice150 = state.slice150 & ~state.slice14;	// 67
		state.slice150 = state.slice60 ^ state.slice150;	// 68
		// slice141 starts as slice38 AND NOT slice60. slice155 XORs it with slice6 AND slice141,
		// which leaves slice141 AND NOT slice6, then clears bits where slice14 is 1. slice141
		// itself is then narrowed by slice6, complemented under slice14 and XORed with slice111.
		state.slice141 = state.slice38 & ~state.slice60;	// 69
		state.slice155 = state.slice6 & state.slice141;	// 70
		state.slice155 = state.slice141 ^ state.slice155;	// 71
		state.slice155 = state.slice155 & ~state.slice14;	// 72
		state.slice141 = state.slice6 & state.slice141;	// 73
		state.slice141 = state.slice14 & ~state.slice141;	// 74
		state.slice141 = state.slice111 ^ state.slice141;	// 75
		state.slice111 = state.slice38 | state.slice60;	// 76
		state.slice106 = state.slice6 & ~state.slice111;	// 77
		state.slice138 = state.slice111 ^ state.slice138;	// 78
		state.slice138 = state.slice14 & ~state.slice138;	// 79
		state.slice132 = state.slice111 & ~state.slice60;	// 80
		state.slice132 = state.slice6 & ~state.slice132;	// 81
		state.slice132 = state.slice111 ^ state.slice132;	// 82
		// slice111 now holds slice38 AND slice60, so slice108 on the gates below is slice60 AND
		// NOT slice38. slice108 is masked into slice6 twice, first for slice110 and then for its
		// own new value, so slice110 must be formed before slice108 is overwritten.
		state.slice111 = state.slice38 & state.slice60;	// 83
		state.slice97 = state.slice111 ^ state.slice6;	// 84
		state.slice97 = state.slice14 | state.slice97;	// 85
		state.slice108 = state.slice60 & ~state.slice111;	// 86
		state.slice110 = state.slice6 & ~state.slice108;	// 87
		state.slice66 = state.slice110 & state.slice14;	// 88
		state.slice110 = state.slice14 | state.slice110;	// 89
		// The entry slice159 is read here and again for slice92, both before slice159 is rewritten
		// as slice38 XOR slice60; moving that rewrite up would change both results.
		state.slice110 = state.slice159 ^ state.slice110;	// 90
		state.slice108 = state.slice6 & ~state.slice108;	// 91
		state.slice108 = state.slice111 ^ state.slice108;	// 92
		state.slice97 = state.slice108 ^ state.slice97;	// 93
		state.slice92 = state.slice111 ^ state.slice92;	// 94
		state.slice92 = state.slice14 & state.slice92;	// 95
		state.slice92 = state.slice159 ^ state.slice92;	// 96
		state.slice159 = state.slice38 ^ state.slice60;	// 97
		state.slice136 = state.slice6 & ~state.slice159;	// 98
		state.slice136 = state.slice111 ^ state.slice136;	// 99
		state.slice138 = state.slice136 ^ state.slice138;	// 100
		state.slice159 = state.slice159 ^ state.slice6;	// 101
		state.slice66 = state.slice159 ^ state.slice66;	// 102
		// slice91 here is slice55 AND slice1 AND slice39. It is XORed with the entry slice157,
		// ORed with slice47, XORed with the entry slice109 before slice109 is reused, cleared
		// where slice31 is 1, and XORed with slice145 before going into slice10.
		state.slice157 = state.slice91 ^ state.slice157;	// 103
		state.slice157 = state.slice47 | state.slice157;	// 104
		state.slice157 = state.slice109 ^ state.slice157;	// 105
		state.slice157 = state.slice157 & ~state.slice31;	// 106
		state.slice157 = state.slice145 ^ state.slice157;	// 107
		state.slice10 = state.slice157 ^ state.slice10;	// 108
		// slice147 still equals slice55 AND slice1, so slice55 AND NOT slice147 is slice55 AND NOT
		// slice1. With slice55 = 1 and slice1 = 1, the AND is 1 and the result is 0. With slice1 =
		// 0, the AND is 0 and the result is 1.
		state.slice147 = state.slice55 & ~state.slice147;	// 109
		state.slice147 = state.slice39 | state.slice147;	// 110
		state.slice147 = state.slice154 ^ state.slice147;	// 111
		// slice154 reads slice147 under NOT slice63 before slice147 itself is masked by NOT
		// slice63, so this line must come first. The two halves meet in slice70, which is folded
		// into slice8.
		state.slice154 = state.slice63 & ~state.slice147;	// 112
		state.slice154 = state.slice160 ^ state.slice154;	// 113
		state.slice64 = state.slice154 ^ state.slice64;	// 114
		state.slice147 = state.slice147 & ~state.slice63;	// 115
		state.slice147 = state.slice135 ^ state.slice147;	// 116
		state.slice70 = state.slice147 ^ state.slice70;	// 117
		state.slice70 = state.slice70 & ~state.slice31;	// 118
		state.slice70 = state.slice64 ^ state.slice70;	// 119
		state.slice8 = state.slice70 ^ state.slice8;	// 120
		// The new slice8 and slice32 drive the next gates. slice154 and slice157 both get slice8
		// AND slice32. slice147 and slice135 both get slice64 AND NOT slice24. slice70 and
		// slice145 both get slice8 AND NOT slice32. Each copy is later read by a different chain.
		state.slice70 = state.slice8 & ~state.slice32;	// 121
		state.slice64 = state.slice8 & state.slice32;	// 122
		state.slice147 = state.slice64 & ~state.slice24;	// 123
		state.slice135 = state.slice64 & ~state.slice24;	// 124
		state.slice154 = state.slice8 & state.slice32;	// 125
		state.slice160 = state.slice8 & ~state.slice32;	// 126
		// slice32 XOR (slice8 AND NOT slice32) equals slice8 OR slice32. Where slice32 is 1, the
		// masked term is 0 and the XOR gives 1. Where slice32 is 0, the result is slice8.
		state.slice160 = state.slice32 ^ state.slice160;	// 127
		state.slice157 = state.slice8 & state.slice32;	// 128
		state.slice145 = state.slice8 & ~state.slice32;	// 129
		// slice109 gets slice9 AND NOT slice1, which the slice126 chain and the slice67 chain read
		// before slice109 is reused for slice17 AND NOT slice1.
		state.slice109 = state.slice9 & ~state.slice1;	// 130
		state.slice126 = state.slice109 ^ state.slice126;	// 131
		state.slice126 = state.slice126 & ~state.slice63;	// 132
		state.slice126 = state.slice121 ^ state.slice126;	// 133
		state.slice151 = state.slice126 ^ state.slice151;	// 134
		state.slice30 = state.slice151 ^ state.slice30;	// 135
		// Three words from the slice60 block are each ORed with the new slice30 and XORed with a
		// partner from that block: slice89 with slice120, slice132 with slice108, and slice155
		// with slice97.
		state.slice89 = state.slice30 | state.slice89;	// 136
		state.slice89 = state.slice120 ^ state.slice89;	// 137
		state.slice132 = state.slice30 | state.slice132;	// 138
		state.slice132 = state.slice108 ^ state.slice132;	// 139
		state.slice155 = state.slice30 | state.slice155;	// 140
		state.slice155 = state.slice97 ^ state.slice155;	// 141
		state.slice143 = state.slice30 ^ state.slice143;	// 142
		// slice97 is slice0 OR slice30, so slice108 on the next line reduces to slice0 AND NOT
		// slice30. slice151 becomes slice97 XOR (slice54 AND NOT slice97); those two operands
		// never share a 1, so slice151 equals slice0 OR slice30 OR slice54.
		state.slice97 = state.slice0 | state.slice30;	// 143
		state.slice108 = state.slice97 & ~state.slice30;	// 144
		state.slice120 = state.slice54 & ~state.slice108;	// 145
		state.slice120 = state.slice0 ^ state.slice120;	// 146
		state.slice151 = state.slice54 & ~state.slice97;	// 147
		state.slice151 = state.slice97 ^ state.slice151;	// 148
		state.slice126 = state.slice54 & ~state.slice97;	// 149
		// slice121 is reused for slice0 AND slice30. slice91, slice159 and slice136 each start
		// from slice54 AND slice121; here slice0 is then XORed into slice91 and slice30 into
		// slice136.
		state.slice121 = state.slice0 & state.slice30;	// 150
		state.slice91 = state.slice54 & state.slice121;	// 151
		state.slice91 = state.slice0 ^ state.slice91;	// 152
		state.slice159 = state.slice54 & state.slice121;	// 153
		state.slice136 = state.slice54 & state.slice121;	// 154
		state.slice136 = state.slice30 ^ state.slice136;	// 155
		// slice81 is slice0 AND NOT slice30 and must keep that value while slice126, slice119,
		// slice77, slice87, slice96 and slice163 read it. Only then is slice81 itself masked by
		// slice54, so that assignment has to stay last in this run.
		state.slice81 = state.slice0 & ~state.slice30;	// 156
		state.slice126 = state.slice81 ^ state.slice126;	// 157
		state.slice119 = state.slice54 & state.slice81;	// 158
		state.slice77 = state.slice81 ^ state.slice54;	// 159
		state.slice87 = state.slice54 & state.slice81;	// 160
		state.slice87 = state.slice30 ^ state.slice87;	// 161
		state.slice96 = state.slice54 & state.slice81;	// 162
		state.slice163 = state.slice54 & state.slice81;	// 163
		state.slice163 = state.slice121 ^ state.slice163;	// 164
		state.slice81 = state.slice54 & state.slice81;	// 165
		// slice111 still holds slice38 AND slice60. It is cleared where slice30 is 1 and XORed
		// with slice106 from the slice60 block, which must happen before slice106 is reused for
		// (slice54 AND slice30) XOR slice121.
		state.slice111 = state.slice111 & ~state.slice30;	// 166
		state.slice111 = state.slice106 ^ state.slice111;	// 167
		state.slice106 = state.slice54 & state.slice30;	// 168
		state.slice106 = state.slice121 ^ state.slice106;	// 169
		state.slice164 = state.slice30 & ~state.slice0;	// 170
		state.slice119 = state.slice164 ^ state.slice119;	// 171
		state.slice164 = state.slice54 & state.slice164;	// 172
		state.slice138 = state.slice30 | state.slice138;	// 173
		state.slice138 = state.slice141 ^ state.slice138;	// 174
		state.slice141 = state.slice54 & state.slice30;	// 175
		state.slice141 = state.slice0 ^ state.slice141;	// 176
		// slice161 and slice110 from the slice60 block are cleared where slice30 is 1, then XORed
		// with slice92 and slice66. Those two are read here just before both are replaced below.
		state.slice161 = state.slice161 & ~state.slice30;	// 177
		state.slice161 = state.slice92 ^ state.slice161;	// 178
		state.slice110 = state.slice110 & ~state.slice30;	// 179
		state.slice110 = state.slice66 ^ state.slice110;	// 180
		// slice66 becomes slice0 XOR slice30 and is read by slice92, slice164 and slice96. Only
		// then is it masked under slice54 with slice0 XORed back in, giving (slice54 AND NOT
		// (slice0 XOR slice30)) XOR slice0.
		state.slice66 = state.slice0 ^ state.slice30;	// 181
		state.slice92 = state.slice54 & ~state.slice66;	// 182
		state.slice164 = state.slice66 ^ state.slice164;	// 183
		state.slice96 = state.slice66 ^ state.slice96;	// 184
		state.slice66 = state.slice54 & ~state.slice66;	// 185
		state.slice66 = state.slice0 ^ state.slice66;	// 186
		state.slice150 = state.slice150 & ~state.slice30;	// 187
		state.slice150 = state.slice83 ^ state.slice150;	// 188
		// A chain of XORs carries slice109 (slice9 AND NOT slice1) through slice67, slice122 and
		// slice95. slice95 then becomes slice33 AND NOT slice95, using slice33's entry value, and
		// is XORed with the entry slice13 before going into slice40.
		state.slice67 = state.slice109 ^ state.slice67;	// 189
		state.slice122 = state.slice67 ^ state.slice122;	// 190
		state.slice95 = state.slice122 ^ state.slice95;	// 191
		state.slice95 = state.slice33 & ~state.slice95;	// 192
		state.slice95 = state.slice13 ^ state.slice95;	// 193
		state.slice40 = state.slice95 ^ state.slice40;	// 194
		// With slice40 updated, slice95 and slice13 both become slice24 AND NOT slice40, and
		// slice122 and slice67 both become slice40 OR slice24. Later, in the slice2 block, each is
		// combined with a different word built from slice2.
		state.slice95 = state.slice24 & ~state.slice40;	// 195
		state.slice13 = state.slice24 & ~state.slice40;	// 196
		state.slice122 = state.slice40 | state.slice24;	// 197
		state.slice67 = state.slice40 | state.slice24;	// 198
		// slice17 OR slice1, XORed with slice1, reduces to slice17 AND NOT slice1. With slice17 =
		// 1 and slice1 = 0, the OR is 1 and the XOR keeps it. With slice1 = 1, the XOR clears it.
		// The chain then ANDs slice25, mixes in slice156 and slice90, and adds slice148 from the
		// first lines.
		state.slice109 = state.slice17 | state.slice1;	// 199
		state.slice109 = state.slice1 ^ state.slice109;	// 200
		state.slice109 = state.slice109 & state.slice25;	// 201
		state.slice109 = state.slice156 ^ state.slice109;	// 202
		state.slice90 = state.slice109 ^ state.slice90;	// 203
		state.slice90 = state.slice33 & ~state.slice90;	// 204
		state.slice90 = state.slice148 ^ state.slice90;	// 205
		state.slice12 = state.slice90 ^ state.slice12;	// 206
		// slice104 is cleared where the entry slice2 is 1. slice2 is read here long before it is
		// rewritten, and the result travels through slice80 into slice37.
		state.slice104 = state.slice104 & ~state.slice2;	// 207
		state.slice104 = state.slice139 ^ state.slice104;	// 208
		state.slice80 = state.slice104 ^ state.slice80;	// 209
		state.slice80 = state.slice56 | state.slice80;	// 210
		state.slice80 = state.slice124 ^ state.slice80;	// 211
		state.slice37 = state.slice80 ^ state.slice37;	// 212
		// The new slice37 masks a series of words, each either ANDed with slice37 or taken as
		// slice37 AND NOT itself, then XORed with a partner. The entry values of slice18, slice75
		// and slice76 are read before each is overwritten here, so this order decides which value
		// each partner sees.
		state.slice68 = state.slice37 & state.slice68;	// 213
		state.slice68 = state.slice18 ^ state.slice68;	// 214
		state.slice68 = state.slice68 | state.slice61;	// 215
		state.slice18 = state.slice37 & state.slice75;	// 216
		state.slice18 = state.slice65 ^ state.slice18;	// 217
		state.slice18 = state.slice130 | state.slice18;	// 218
		state.slice140 = state.slice37 & state.slice140;	// 219
		state.slice140 = state.slice94 ^ state.slice140;	// 220
		state.slice78 = state.slice37 & ~state.slice78;	// 221
		state.slice78 = state.slice128 ^ state.slice78;	// 222
		state.slice74 = state.slice37 & state.slice74;	// 223
		state.slice74 = state.slice76 ^ state.slice74;	// 224
		state.slice74 = state.slice74 | state.slice61;	// 225
		state.slice76 = state.slice37 & ~state.slice118;	// 226
		state.slice76 = state.slice79 ^ state.slice76;	// 227
		state.slice18 = state.slice76 ^ state.slice18;	// 228
		state.slice75 = state.slice37 & state.slice75;	// 229
		state.slice75 = state.slice144 ^ state.slice75;	// 230
		state.slice75 = state.slice130 | state.slice75;	// 231
		state.slice125 = state.slice37 & state.slice125;	// 232
		state.slice125 = state.slice71 ^ state.slice125;	// 233
		state.slice125 = state.slice125 & ~state.slice61;	// 234
		state.slice84 = state.slice37 & ~state.slice84;	// 235
		state.slice84 = state.slice69 ^ state.slice84;	// 236
		state.slice68 = state.slice84 ^ state.slice68;	// 237
		state.slice16 = state.slice68 ^ state.slice16;	// 238
		// slice68 = slice32 AND slice16 is read by several gates before it is reused for slice16
		// OR slice32. Because of that, slice32 AND NOT slice68 on the slice84 line equals slice32
		// AND NOT slice16: with slice32 = 1 and slice16 = 0 it gives 1, and with slice16 = 1 it
		// gives 0.
		state.slice68 = state.slice32 & state.slice16;	// 239
		state.slice157 = state.slice68 ^ state.slice157;	// 240
		state.slice157 = state.slice24 | state.slice157;	// 241
		state.slice84 = state.slice32 & ~state.slice68;	// 242
		state.slice84 = state.slice8 & ~state.slice84;	// 243
		state.slice84 = state.slice68 ^ state.slice84;	// 244
		state.slice69 = state.slice8 & state.slice68;	// 245
		state.slice71 = state.slice8 & state.slice16;	// 246
		state.slice144 = state.slice71 & ~state.slice24;	// 247
		state.slice144 = state.slice160 ^ state.slice144;	// 248
		state.slice71 = state.slice24 | state.slice71;	// 249
		state.slice76 = state.slice32 & ~state.slice16;	// 250
		state.slice76 = state.slice76 ^ state.slice8;	// 251
		// slice135 here is slice8 AND slice32 AND NOT slice24. The XOR with slice76 and the mask
		// by NOT slice0 hold it unchanged until slice71 is added.
		state.slice135 = state.slice76 ^ state.slice135;	// 252
		state.slice135 = state.slice135 & ~state.slice0;	// 253
		state.slice79 = state.slice16 & ~state.slice32;	// 254
		state.slice128 = state.slice8 & state.slice79;	// 255
		state.slice128 = state.slice68 ^ state.slice128;	// 256
		state.slice128 = state.slice24 | state.slice128;	// 257
		state.slice128 = state.slice84 ^ state.slice128;	// 258
		state.slice154 = state.slice79 ^ state.slice154;	// 259
		state.slice84 = state.slice154 & ~state.slice24;	// 260
		state.slice84 = state.slice70 ^ state.slice84;	// 261
		state.slice84 = state.slice84 & ~state.slice0;	// 262
		state.slice84 = state.slice144 ^ state.slice84;	// 263
		state.slice154 = state.slice24 & ~state.slice154;	// 264
		state.slice154 = state.slice70 ^ state.slice154;	// 265
		state.slice154 = state.slice0 | state.slice154;	// 266
		state.slice144 = state.slice79 & ~state.slice0;	// 267
		state.slice79 = state.slice79 | state.slice24;	// 268
		// slice68 is reused for slice16 OR slice32. slice94 is first that value XOR slice8, for
		// slice157, and then slice16 AND NOT slice32, which is XORed into slice145 (still slice8
		// AND NOT slice32).
		state.slice68 = state.slice16 | state.slice32;	// 269
		state.slice94 = state.slice68 ^ state.slice8;	// 270
		state.slice157 = state.slice94 ^ state.slice157;	// 271
		state.slice94 = state.slice68 & ~state.slice32;	// 272
		state.slice145 = state.slice94 ^ state.slice145;	// 273
		state.slice65 = state.slice145 | state.slice24;	// 274
		state.slice65 = state.slice64 ^ state.slice65;	// 275
		state.slice65 = state.slice65 & ~state.slice0;	// 276
		state.slice145 = state.slice145 | state.slice24;	// 277
		state.slice145 = state.slice76 ^ state.slice145;	// 278
		state.slice154 = state.slice145 ^ state.slice154;	// 279
		// slice8 AND NOT (slice16 OR slice32), XORed with slice68, equals slice8 OR slice16 OR
		// slice32, because the two operands never have a 1 in the same bit. It is then kept only
		// where slice24 is 0 and XORed with slice160, still slice8 OR slice32.
		state.slice145 = state.slice8 & ~state.slice68;	// 280
		state.slice145 = state.slice68 ^ state.slice145;	// 281
		state.slice145 = state.slice24 & ~state.slice145;	// 282
		state.slice145 = state.slice160 ^ state.slice145;	// 283
		state.slice144 = state.slice145 ^ state.slice144;	// 284
		state.slice145 = state.slice16 ^ state.slice32;	// 285
		state.slice160 = state.slice8 & state.slice145;	// 286
		state.slice160 = state.slice94 ^ state.slice160;	// 287
		state.slice79 = state.slice160 ^ state.slice79;	// 288
		state.slice79 = state.slice79 & ~state.slice0;	// 289
		state.slice79 = state.slice128 ^ state.slice79;	// 290
		state.slice71 = state.slice145 ^ state.slice71;	// 291
		state.slice135 = state.slice71 ^ state.slice135;	// 292
		state.slice147 = state.slice145 ^ state.slice147;	// 293
		state.slice147 = state.slice0 | state.slice147;	// 294
		state.slice147 = state.slice157 ^ state.slice147;	// 295
		state.slice69 = state.slice145 ^ state.slice69;	// 296
		state.slice69 = state.slice24 & state.slice69;	// 297
		state.slice69 = state.slice70 ^ state.slice69;	// 298
		state.slice65 = state.slice69 ^ state.slice65;	// 299
		// slice115 and slice118 are read with their entry values, masked by slice37 and XORed with
		// slice131 and slice133. Those two are rewritten only in the slice2 block, so their entry
		// values are used here.
		state.slice115 = state.slice37 & state.slice115;	// 300
		state.slice115 = state.slice131 ^ state.slice115;	// 301
		state.slice75 = state.slice115 ^ state.slice75;	// 302
		state.slice118 = state.slice37 & ~state.slice118;	// 303
		state.slice118 = state.slice133 ^ state.slice118;	// 304
		state.slice118 = state.slice118 | state.slice130;	// 305
		state.slice107 = state.slice37 & ~state.slice107;	// 306
		state.slice107 = state.slice114 ^ state.slice107;	// 307
		state.slice107 = state.slice107 & ~state.slice61;	// 308
		state.slice107 = state.slice78 ^ state.slice107;	// 309
		// slice22 gates four words from the slice30 block and folds them into slice29, slice33,
		// slice51 and slice55. slice33 and slice55 were read above as masks with their entry
		// values; every later read sees the values set here.
		state.slice22 = state.slice107 ^ state.slice22;	// 310
		state.slice111 = state.slice22 & ~state.slice111;	// 311
		state.slice111 = state.slice110 ^ state.slice111;	// 312
		state.slice29 = state.slice111 ^ state.slice29;	// 313
		state.slice89 = state.slice89 & state.slice22;	// 314
		state.slice89 = state.slice150 ^ state.slice89;	// 315
		state.slice33 = state.slice89 ^ state.slice33;	// 316
		state.slice132 = state.slice22 & ~state.slice132;	// 317
		state.slice132 = state.slice138 ^ state.slice132;	// 318
		state.slice51 = state.slice132 ^ state.slice51;	// 319
		state.slice161 = state.slice22 & ~state.slice161;	// 320
		state.slice161 = state.slice155 ^ state.slice161;	// 321
		state.slice55 = state.slice161 ^ state.slice55;	// 322
		state.slice117 = state.slice37 & ~state.slice117;	// 323
		state.slice117 = state.slice142 ^ state.slice117;	// 324
		state.slice118 = state.slice117 ^ state.slice118;	// 325
		state.slice117 = state.slice59 & state.slice118;	// 326
		state.slice117 = state.slice75 ^ state.slice117;	// 327
		state.slice62 = state.slice117 ^ state.slice62;	// 328
		// slice62 selects this stretch. slice117, slice97, slice87, slice151 and others are
		// cleared where slice62 is 1, or kept only there, and XORed with words from the slice30
		// block. slice38 narrows several of them, and slice46 is ORed in.
		state.slice117 = state.slice163 & ~state.slice62;	// 329
		state.slice117 = state.slice66 ^ state.slice117;	// 330
		state.slice117 = state.slice38 & ~state.slice117;	// 331
		state.slice66 = state.slice120 & ~state.slice62;	// 332
		state.slice66 = state.slice136 ^ state.slice66;	// 333
		state.slice97 = state.slice97 & ~state.slice62;	// 334
		state.slice97 = state.slice91 ^ state.slice97;	// 335
		state.slice97 = state.slice38 & ~state.slice97;	// 336
		state.slice87 = state.slice87 & ~state.slice62;	// 337
		state.slice87 = state.slice120 ^ state.slice87;	// 338
		state.slice91 = state.slice62 & ~state.slice119;	// 339
		state.slice91 = state.slice121 ^ state.slice91;	// 340
		state.slice151 = state.slice151 & ~state.slice62;	// 341
		state.slice151 = state.slice30 ^ state.slice151;	// 342
		state.slice97 = state.slice151 ^ state.slice97;	// 343
		state.slice97 = state.slice46 | state.slice97;	// 344
		state.slice151 = state.slice120 & ~state.slice62;	// 345
		state.slice151 = state.slice163 ^ state.slice151;	// 346
		state.slice151 = state.slice38 & state.slice151;	// 347
		state.slice141 = state.slice62 | state.slice141;	// 348
		state.slice141 = state.slice77 ^ state.slice141;	// 349
		state.slice151 = state.slice141 ^ state.slice151;	// 350
		state.slice97 = state.slice151 ^ state.slice97;	// 351
		state.slice11 = state.slice97 ^ state.slice11;	// 352
		state.slice65 = state.slice65 & ~state.slice62;	// 353
		state.slice65 = state.slice154 ^ state.slice65;	// 354
		// The new slice31 and slice55 give their basic combinations. The OR goes to slice65,
		// slice31 AND NOT slice55 to slice97 and slice77, the AND to slice151, slice55 AND NOT
		// slice31 to slice141 and slice142, and the XOR to slice136. slice141 is found by masking
		// slice55 with the AND.
		state.slice31 = state.slice65 ^ state.slice31;	// 355
		state.slice65 = state.slice31 | state.slice55;	// 356
		state.slice97 = state.slice65 & ~state.slice55;	// 357
		state.slice151 = state.slice55 & state.slice31;	// 358
		state.slice141 = state.slice55 & ~state.slice151;	// 359
		state.slice77 = state.slice31 & ~state.slice55;	// 360
		state.slice136 = state.slice31 ^ state.slice55;	// 361
		state.slice142 = state.slice55 & ~state.slice31;	// 362
		state.slice96 = state.slice96 & ~state.slice62;	// 363
		state.slice96 = state.slice108 ^ state.slice96;	// 364
		state.slice108 = state.slice62 | state.slice164;	// 365
		state.slice108 = state.slice126 ^ state.slice108;	// 366
		state.slice108 = state.slice38 & ~state.slice108;	// 367
		state.slice108 = state.slice87 ^ state.slice108;	// 368
		state.slice84 = state.slice62 | state.slice84;	// 369
		state.slice84 = state.slice135 ^ state.slice84;	// 370
		state.slice84 = state.slice84 ^ state.slice130;	// 371
		state.slice135 = state.slice62 & ~state.slice0;	// 372
		state.slice135 = state.slice163 ^ state.slice135;	// 373
		state.slice135 = state.slice38 & state.slice135;	// 374
		state.slice135 = state.slice91 ^ state.slice135;	// 375
		state.slice135 = state.slice46 | state.slice135;	// 376
		state.slice135 = state.slice108 ^ state.slice135;	// 377
		state.slice9 = state.slice135 ^ state.slice9;	// 378
		state.slice159 = state.slice159 & ~state.slice62;	// 379
		state.slice159 = state.slice81 ^ state.slice159;	// 380
		state.slice159 = state.slice38 & ~state.slice159;	// 381
		state.slice159 = state.slice66 ^ state.slice159;	// 382
		state.slice106 = state.slice62 | state.slice106;	// 383
		state.slice106 = state.slice119 ^ state.slice106;	// 384
		state.slice117 = state.slice106 ^ state.slice117;	// 385
		state.slice79 = state.slice62 & ~state.slice79;	// 386
		state.slice79 = state.slice154 ^ state.slice79;	// 387
		state.slice27 = state.slice79 ^ state.slice27;	// 388
		state.slice79 = state.slice0 & ~state.slice62;	// 389
		state.slice79 = state.slice143 ^ state.slice79;	// 390
		state.slice79 = state.slice38 & ~state.slice79;	// 391
		state.slice144 = state.slice144 & ~state.slice62;	// 392
		state.slice144 = state.slice147 ^ state.slice144;	// 393
		state.slice41 = state.slice144 ^ state.slice41;	// 394
		// When transform returns, slice144, slice147, slice154, slice119 and slice66 all hold
		// slice33 AND slice41, and slice143 holds slice33 AND NOT slice41. None of these six
		// fields, nor slice33 or slice41, is written again below.
		state.slice144 = state.slice33 & state.slice41;	// 395
		state.slice147 = state.slice33 & state.slice41;	// 396
		state.slice143 = state.slice33 & ~state.slice41;	// 397
		state.slice154 = state.slice33 & state.slice41;	// 398
		// slice41 XOR (slice33 AND NOT slice41) equals slice33 OR slice41, since the operands
		// never share a 1. slice106 keeps that until it is cleared where the new slice3 is 1.
		state.slice106 = state.slice33 & ~state.slice41;	// 399
		state.slice106 = state.slice41 ^ state.slice106;	// 400
		state.slice119 = state.slice33 & state.slice41;	// 401
		state.slice66 = state.slice33 & state.slice41;	// 402
		state.slice120 = state.slice62 | state.slice120;	// 403
		state.slice120 = state.slice92 ^ state.slice120;	// 404
		state.slice79 = state.slice120 ^ state.slice79;	// 405
		state.slice79 = state.slice79 & ~state.slice46;	// 406
		state.slice79 = state.slice159 ^ state.slice79;	// 407
		// slice79 is reused at once as slice61 XOR slice31. Once slice23 is updated, that value is
		// cleared where slice23 is 1, and it is not changed again in this method.
		state.slice61 = state.slice79 ^ state.slice61;	// 408
		state.slice79 = state.slice61 ^ state.slice31;	// 409
		state.slice121 = state.slice62 | state.slice121;	// 410
		state.slice121 = state.slice164 ^ state.slice121;	// 411
		state.slice121 = state.slice38 & ~state.slice121;	// 412
		state.slice121 = state.slice96 ^ state.slice121;	// 413
		state.slice121 = state.slice46 | state.slice121;	// 414
		state.slice121 = state.slice117 ^ state.slice121;	// 415
		state.slice121 = state.slice121 ^ state.slice59;	// 416
		state.slice118 = state.slice118 | state.slice59;	// 417
		state.slice118 = state.slice75 ^ state.slice118;	// 418
		state.slice52 = state.slice118 ^ state.slice52;	// 419
		// The masked term slice36 AND NOT (slice28 OR slice52) is 0 wherever slice52 is 1, so the
		// XOR acts as OR and slice118 equals slice52 OR (slice36 AND NOT slice28).
		state.slice118 = state.slice28 | state.slice52;	// 420
		state.slice118 = state.slice36 & ~state.slice118;	// 421
		state.slice118 = state.slice52 ^ state.slice118;	// 422
		// slice75 is slice52 AND NOT slice28, so slice117 becomes slice52 AND slice28. With
		// slice52 = 1 and slice28 = 1, slice75 is 0 and slice117 is 1. With slice28 = 0, slice75
		// is 1 and slice117 is 0.
		state.slice75 = state.slice52 & ~state.slice28;	// 423
		state.slice117 = state.slice52 & ~state.slice75;	// 424
		state.slice96 = state.slice44 | state.slice117;	// 425
		state.slice164 = state.slice36 & state.slice75;	// 426
		state.slice164 = state.slice75 ^ state.slice164;	// 427
		state.slice152 = state.slice75 ^ state.slice152;	// 428
		state.slice152 = state.slice152 & ~state.slice44;	// 429
		state.slice152 = state.slice123 ^ state.slice152;	// 430
		state.slice152 = state.slice6 & state.slice152;	// 431
		state.slice159 = state.slice36 & state.slice75;	// 432
		state.slice129 = state.slice75 ^ state.slice129;	// 433
		state.slice152 = state.slice129 ^ state.slice152;	// 434
		state.slice152 = state.slice152 & ~state.slice60;	// 435
		state.slice129 = state.slice36 & ~state.slice52;	// 436
		state.slice102 = state.slice52 ^ state.slice102;	// 437
		state.slice102 = state.slice102 & ~state.slice44;	// 438
		state.slice102 = state.slice52 ^ state.slice102;	// 439
		state.slice102 = state.slice6 & state.slice102;	// 440
		state.slice102 = state.slice118 ^ state.slice102;	// 441
		state.slice102 = state.slice60 | state.slice102;	// 442
		state.slice118 = state.slice52 & ~state.slice44;	// 443
		state.slice118 = state.slice164 ^ state.slice118;	// 444
		state.slice118 = state.slice6 & state.slice118;	// 445
		state.slice118 = state.slice112 ^ state.slice118;	// 446
		state.slice118 = state.slice60 | state.slice118;	// 447
		state.slice112 = state.slice28 & ~state.slice52;	// 448
		state.slice120 = state.slice36 & ~state.slice112;	// 449
		state.slice120 = state.slice52 ^ state.slice120;	// 450
		state.slice120 = state.slice44 | state.slice120;	// 451
		state.slice120 = state.slice159 ^ state.slice120;	// 452
		state.slice120 = state.slice6 & state.slice120;	// 453
		state.slice159 = state.slice36 & ~state.slice112;	// 454
		state.slice159 = state.slice159 & ~state.slice44;	// 455
		state.slice92 = state.slice112 & ~state.slice44;	// 456
		state.slice112 = state.slice36 & state.slice112;	// 457
		state.slice112 = state.slice28 ^ state.slice112;	// 458
		state.slice112 = state.slice112 & state.slice44;	// 459
		state.slice112 = state.slice6 & ~state.slice112;	// 460
		state.slice81 = state.slice28 & state.slice52;	// 461
		state.slice135 = state.slice36 & state.slice81;	// 462
		state.slice135 = state.slice52 ^ state.slice135;	// 463
		state.slice135 = state.slice135 & ~state.slice44;	// 464
		state.slice135 = state.slice164 ^ state.slice135;	// 465
		state.slice135 = state.slice6 & ~state.slice135;	// 466
		state.slice81 = state.slice81 ^ state.slice36;	// 467
		state.slice81 = state.slice81 & state.slice44;	// 468
		state.slice81 = state.slice123 ^ state.slice81;	// 469
		state.slice81 = state.slice6 & state.slice81;	// 470
		state.slice123 = state.slice28 ^ state.slice52;	// 471
		state.slice164 = state.slice36 & ~state.slice123;	// 472
		state.slice164 = state.slice117 ^ state.slice164;	// 473
		state.slice96 = state.slice164 ^ state.slice96;	// 474
		state.slice81 = state.slice96 ^ state.slice81;	// 475
		state.slice96 = state.slice123 ^ state.slice36;	// 476
		state.slice164 = state.slice96 ^ state.slice44;	// 477
		state.slice112 = state.slice164 ^ state.slice112;	// 478
		state.slice102 = state.slice112 ^ state.slice102;	// 479
		state.slice3 = state.slice102 ^ state.slice3;	// 480
		state.slice106 = state.slice106 & ~state.slice3;	// 481
		state.slice102 = state.slice3 & state.slice33;	// 482
		state.slice129 = state.slice123 ^ state.slice129;	// 483
		state.slice159 = state.slice129 ^ state.slice159;	// 484
		state.slice135 = state.slice159 ^ state.slice135;	// 485
		state.slice118 = state.slice135 ^ state.slice118;	// 486
		state.slice5 = state.slice118 ^ state.slice5;	// 487
		// The new slice5 and slice51 give their basic combinations. The XOR goes to slice118, the
		// OR to slice135, slice5 AND NOT slice51 to both slice159 and slice129, the AND to
		// slice112, and slice51 AND NOT slice5 to slice164. The last is found by masking slice51
		// with the AND.
		state.slice118 = state.slice5 ^ state.slice51;	// 488
		state.slice135 = state.slice5 | state.slice51;	// 489
		state.slice159 = state.slice135 & ~state.slice51;	// 490
		state.slice129 = state.slice5 & ~state.slice51;	// 491
		state.slice112 = state.slice51 & state.slice5;	// 492
		state.slice164 = state.slice51 & ~state.slice112;	// 493
		state.slice117 = state.slice36 & state.slice123;	// 494
		state.slice117 = state.slice75 ^ state.slice117;	// 495
		state.slice92 = state.slice117 ^ state.slice92;	// 496
		state.slice117 = state.slice6 & state.slice92;	// 497
		state.slice117 = state.slice92 ^ state.slice117;	// 498
		state.slice117 = state.slice60 | state.slice117;	// 499
		state.slice117 = state.slice81 ^ state.slice117;	// 500
		state.slice23 = state.slice117 ^ state.slice23;	// 501
		state.slice79 = state.slice79 & ~state.slice23;	// 502
		state.slice117 = state.slice36 & ~state.slice123;	// 503
		state.slice117 = state.slice123 ^ state.slice117;	// 504
		state.slice117 = state.slice44 | state.slice117;	// 505
		state.slice117 = state.slice96 ^ state.slice117;	// 506
		state.slice120 = state.slice117 ^ state.slice120;	// 507
		state.slice152 = state.slice120 ^ state.slice152;	// 508
		state.slice17 = state.slice152 ^ state.slice17;	// 509
		state.slice127 = state.slice37 & ~state.slice127;	// 510
		state.slice127 = state.slice82 ^ state.slice127;	// 511
		state.slice125 = state.slice127 ^ state.slice125;	// 512
		// slice149 reads the old slice153 before slice153 is replaced by slice26 AND slice4.
		// Because of that order, slice125 on the next lines is slice4 AND NOT slice26.
		state.slice4 = state.slice125 ^ state.slice4;	// 513
		state.slice149 = state.slice4 | state.slice149;	// 514
		state.slice149 = state.slice153 ^ state.slice149;	// 515
		state.slice149 = state.slice12 & ~state.slice149;	// 516
		state.slice153 = state.slice26 & state.slice4;	// 517
		state.slice125 = state.slice4 & ~state.slice153;	// 518
		state.slice127 = state.slice42 | state.slice125;	// 519
		state.slice127 = state.slice153 ^ state.slice127;	// 520
		state.slice82 = state.slice58 | state.slice127;	// 521
		state.slice152 = state.slice58 | state.slice125;	// 522
		state.slice73 = state.slice125 ^ state.slice73;	// 523
		state.slice125 = state.slice125 ^ state.slice42;	// 524
		// slice42 OR slice153 is formed for slice120 twice and once for slice117, and each copy is
		// consumed differently. One is XORed with slice4, one is XORed with slice153 (giving
		// slice42 AND NOT slice153), and one is held until slice137 is added.
		state.slice120 = state.slice42 | state.slice153;	// 525
		state.slice120 = state.slice4 ^ state.slice120;	// 526
		state.slice99 = state.slice153 ^ state.slice99;	// 527
		state.slice99 = state.slice58 | state.slice99;	// 528
		state.slice99 = state.slice120 ^ state.slice99;	// 529
		state.slice120 = state.slice42 | state.slice153;	// 530
		state.slice120 = state.slice153 ^ state.slice120;	// 531
		state.slice120 = state.slice58 | state.slice120;	// 532
		state.slice117 = state.slice42 | state.slice153;	// 533
		// slice101, slice158, slice103, slice134, slice98 and slice100 are each read with their
		// entry values, combined with slice4 and XORed with partners. Each is read before it is
		// reused in this stretch, which fixes the order.
		state.slice96 = state.slice101 & state.slice4;	// 534
		state.slice96 = state.slice158 ^ state.slice96;	// 535
		state.slice96 = state.slice12 & ~state.slice96;	// 536
		state.slice123 = state.slice4 & ~state.slice42;	// 537
		state.slice81 = state.slice58 | state.slice123;	// 538
		state.slice81 = state.slice125 ^ state.slice81;	// 539
		state.slice101 = state.slice101 & ~state.slice4;	// 540
		state.slice101 = state.slice137 ^ state.slice101;	// 541
		state.slice149 = state.slice101 ^ state.slice149;	// 542
		state.slice158 = state.slice4 | state.slice158;	// 543
		state.slice158 = state.slice116 ^ state.slice158;	// 544
		state.slice116 = state.slice26 & ~state.slice4;	// 545
		state.slice103 = state.slice4 | state.slice103;	// 546
		state.slice103 = state.slice146 ^ state.slice103;	// 547
		state.slice96 = state.slice103 ^ state.slice96;	// 548
		state.slice134 = state.slice134 & state.slice4;	// 549
		state.slice134 = state.slice137 ^ state.slice134;	// 550
		state.slice137 = state.slice26 ^ state.slice4;	// 551
		state.slice117 = state.slice137 ^ state.slice117;	// 552
		state.slice117 = state.slice117 & ~state.slice58;	// 553
		state.slice103 = state.slice137 & ~state.slice42;	// 554
		state.slice101 = state.slice42 | state.slice137;	// 555
		state.slice101 = state.slice116 ^ state.slice101;	// 556
		state.slice72 = state.slice101 ^ state.slice72;	// 557
		state.slice101 = state.slice137 & ~state.slice42;	// 558
		state.slice101 = state.slice26 ^ state.slice101;	// 559
		state.slice98 = state.slice98 & ~state.slice4;	// 560
		state.slice98 = state.slice146 ^ state.slice98;	// 561
		state.slice98 = state.slice12 & state.slice98;	// 562
		state.slice98 = state.slice158 ^ state.slice98;	// 563
		// slice98 feeds two complementary masks. slice58 AND NOT slice98 goes with slice149 into
		// slice63, and slice98 AND NOT slice58 goes with slice149 into slice53.
		state.slice158 = state.slice58 & ~state.slice98;	// 564
		state.slice158 = state.slice149 ^ state.slice158;	// 565
		state.slice63 = state.slice158 ^ state.slice63;	// 566
		state.slice98 = state.slice98 & ~state.slice58;	// 567
		state.slice98 = state.slice149 ^ state.slice98;	// 568
		state.slice53 = state.slice98 ^ state.slice53;	// 569
		state.slice98 = state.slice53 | state.slice29;	// 570
		state.slice149 = state.slice53 | state.slice29;	// 571
		state.slice158 = state.slice53 | state.slice29;	// 572
		state.slice158 = state.slice29 ^ state.slice158;	// 573
		state.slice146 = state.slice29 ^ state.slice53;	// 574
		state.slice100 = state.slice100 & ~state.slice4;	// 575
		state.slice100 = state.slice162 ^ state.slice100;	// 576
		state.slice100 = state.slice12 & state.slice100;	// 577
		state.slice100 = state.slice134 ^ state.slice100;	// 578
		state.slice134 = state.slice58 | state.slice100;	// 579
		state.slice134 = state.slice96 ^ state.slice134;	// 580
		state.slice35 = state.slice134 ^ state.slice35;	// 581
		// slice134 is slice3 AND NOT slice35, so masking slice3 by it gives slice3 AND slice35,
		// the same value as slice116. slice125 is slice35 AND NOT slice3, so slice92, as slice3 OR
		// slice125, equals slice3 OR slice35.
		state.slice134 = state.slice3 & ~state.slice35;	// 582
		state.slice162 = state.slice3 & ~state.slice134;	// 583
		state.slice116 = state.slice35 & state.slice3;	// 584
		state.slice125 = state.slice35 & ~state.slice3;	// 585
		state.slice92 = state.slice3 | state.slice125;	// 586
		state.slice75 = state.slice125 & state.slice11;	// 587
		state.slice108 = state.slice125 & state.slice11;	// 588
		state.slice91 = state.slice35 ^ state.slice3;	// 589
		state.slice163 = state.slice35 | state.slice3;	// 590
		state.slice87 = state.slice11 & ~state.slice163;	// 591
		state.slice126 = state.slice11 & ~state.slice163;	// 592
		state.slice161 = state.slice163 & state.slice11;	// 593
		state.slice100 = state.slice100 & state.slice58;	// 594
		state.slice100 = state.slice96 ^ state.slice100;	// 595
		state.slice49 = state.slice100 ^ state.slice49;	// 596
		state.slice100 = state.slice4 & ~state.slice42;	// 597
		state.slice100 = state.slice137 ^ state.slice100;	// 598
		state.slice120 = state.slice100 ^ state.slice120;	// 599
		state.slice100 = state.slice4 & ~state.slice26;	// 600
		state.slice96 = state.slice100 & ~state.slice42;	// 601
		state.slice96 = state.slice153 ^ state.slice96;	// 602
		// slice100 is slice4 AND NOT slice26, and slice100 XOR (slice100 AND NOT slice42) equals
		// slice100 AND slice42. With slice100 = 1 and slice42 = 1, the masked term is 0 and the
		// XOR keeps 1. With slice42 = 0, the XOR gives 0.
		state.slice155 = state.slice100 & ~state.slice42;	// 603
		state.slice155 = state.slice100 ^ state.slice155;	// 604
		state.slice117 = state.slice155 ^ state.slice117;	// 605
		state.slice100 = state.slice100 & ~state.slice42;	// 606
		state.slice100 = state.slice137 ^ state.slice100;	// 607
		state.slice82 = state.slice100 ^ state.slice82;	// 608
		state.slice100 = state.slice4 & ~state.slice42;	// 609
		state.slice100 = state.slice153 ^ state.slice100;	// 610
		state.slice100 = state.slice100 & ~state.slice58;	// 611
		// slice153 becomes slice4 OR slice26 only after every read of its slice26 AND slice4
		// value. slice153 XOR (slice153 AND NOT slice42) leaves slice153 AND slice42, and slice42
		// OR slice153 XOR slice153 leaves slice42 AND NOT slice153.
		state.slice153 = state.slice4 | state.slice26;	// 612
		state.slice100 = state.slice153 ^ state.slice100;	// 613
		state.slice137 = state.slice153 & ~state.slice42;	// 614
		state.slice137 = state.slice153 ^ state.slice137;	// 615
		state.slice137 = state.slice58 & state.slice137;	// 616
		state.slice137 = state.slice123 ^ state.slice137;	// 617
		state.slice123 = state.slice42 | state.slice153;	// 618
		state.slice123 = state.slice153 ^ state.slice123;	// 619
		state.slice155 = state.slice58 | state.slice123;	// 620
		state.slice155 = state.slice127 ^ state.slice155;	// 621
		state.slice152 = state.slice123 ^ state.slice152;	// 622
		state.slice127 = state.slice123 & state.slice58;	// 623
		state.slice132 = state.slice153 & ~state.slice4;	// 624
		state.slice85 = state.slice132 ^ state.slice85;	// 625
		state.slice127 = state.slice132 ^ state.slice127;	// 626
		state.slice132 = state.slice58 | state.slice132;	// 627
		state.slice132 = state.slice123 ^ state.slice132;	// 628
		state.slice103 = state.slice153 ^ state.slice103;	// 629
		state.slice103 = state.slice58 | state.slice103;	// 630
		state.slice103 = state.slice73 ^ state.slice103;	// 631
		state.slice93 = state.slice37 & ~state.slice93;	// 632
		state.slice93 = state.slice88 ^ state.slice93;	// 633
		state.slice74 = state.slice93 ^ state.slice74;	// 634
		// The new slice2 drives the gates below with slice40, slice24 and slice32. slice2 XOR
		// (slice26 AND NOT slice2) equals slice2 OR slice26, since the operands never share a 1.
		state.slice2 = state.slice74 ^ state.slice2;	// 635
		state.slice74 = state.slice26 & ~state.slice2;	// 636
		state.slice74 = state.slice2 ^ state.slice74;	// 637
		state.slice93 = state.slice2 & ~state.slice40;	// 638
		state.slice88 = state.slice2 ^ state.slice40;	// 639
		state.slice73 = state.slice2 & ~state.slice24;	// 640
		state.slice153 = state.slice73 & ~state.slice40;	// 641
		state.slice122 = state.slice73 ^ state.slice122;	// 642
		state.slice122 = state.slice32 & ~state.slice122;	// 643
		state.slice73 = state.slice2 & ~state.slice10;	// 644
		state.slice123 = state.slice40 | state.slice2;	// 645
		state.slice138 = state.slice24 & state.slice2;	// 646
		state.slice89 = state.slice138 & ~state.slice40;	// 647
		state.slice153 = state.slice138 ^ state.slice153;	// 648
		state.slice153 = state.slice32 | state.slice153;	// 649
		state.slice123 = state.slice138 ^ state.slice123;	// 650
		state.slice123 = state.slice123 ^ state.slice32;	// 651
		// slice138 is slice24 AND slice2, so slice150 is slice2 AND NOT slice24. It seeds slice111
		// and slice131 and is XORed into slice93.
		state.slice150 = state.slice2 & ~state.slice138;	// 652
		state.slice111 = state.slice40 | state.slice150;	// 653
		state.slice110 = state.slice111 & ~state.slice32;	// 654
		state.slice111 = state.slice111 | state.slice32;	// 655
		state.slice93 = state.slice150 ^ state.slice93;	// 656
		state.slice107 = state.slice138 & ~state.slice32;	// 657
		state.slice78 = state.slice2 & ~state.slice32;	// 658
		state.slice114 = state.slice24 & ~state.slice2;	// 659
		state.slice115 = state.slice114 & ~state.slice40;	// 660
		state.slice131 = state.slice114 & ~state.slice40;	// 661
		state.slice131 = state.slice2 ^ state.slice131;	// 662
		state.slice131 = state.slice32 & state.slice131;	// 663
		state.slice131 = state.slice150 ^ state.slice131;	// 664
		state.slice95 = state.slice114 ^ state.slice95;	// 665
		state.slice95 = state.slice95 & ~state.slice32;	// 666
		state.slice114 = state.slice24 | state.slice2;	// 667
		state.slice115 = state.slice114 ^ state.slice115;	// 668
		state.slice78 = state.slice115 ^ state.slice78;	// 669
		state.slice115 = state.slice40 | state.slice114;	// 670
		state.slice115 = state.slice138 ^ state.slice115;	// 671
		state.slice115 = state.slice115 | state.slice32;	// 672
		state.slice115 = state.slice114 ^ state.slice115;	// 673
		state.slice114 = state.slice40 | state.slice114;	// 674
		state.slice122 = state.slice114 ^ state.slice122;	// 675
		state.slice107 = state.slice114 ^ state.slice107;	// 676
		state.slice114 = state.slice114 | state.slice32;	// 677
		state.slice138 = state.slice2 & ~state.slice40;	// 678
		state.slice69 = state.slice138 & ~state.slice32;	// 679
		state.slice69 = state.slice88 ^ state.slice69;	// 680
		state.slice88 = state.slice24 ^ state.slice2;	// 681
		state.slice70 = state.slice40 | state.slice88;	// 682
		state.slice70 = state.slice70 | state.slice32;	// 683
		state.slice145 = state.slice40 | state.slice88;	// 684
		state.slice145 = state.slice2 ^ state.slice145;	// 685
		state.slice70 = state.slice145 ^ state.slice70;	// 686
		state.slice13 = state.slice88 ^ state.slice13;	// 687
		state.slice114 = state.slice13 ^ state.slice114;	// 688
		state.slice13 = state.slice88 & ~state.slice40;	// 689
		state.slice13 = state.slice32 & state.slice13;	// 690
		state.slice13 = state.slice138 ^ state.slice13;	// 691
		state.slice67 = state.slice88 ^ state.slice67;	// 692
		state.slice95 = state.slice67 ^ state.slice95;	// 693
		state.slice89 = state.slice88 ^ state.slice89;	// 694
		state.slice153 = state.slice89 ^ state.slice153;	// 695
		state.slice88 = state.slice88 ^ state.slice40;	// 696
		state.slice110 = state.slice88 ^ state.slice110;	// 697
		state.slice113 = state.slice113 & ~state.slice37;	// 698
		state.slice113 = state.slice133 ^ state.slice113;	// 699
		// slice130 is rewritten only here. Its earlier reads in the slice37 groups and in the
		// slice84 XOR therefore all see the entry value.
		state.slice130 = state.slice113 & ~state.slice130;	// 700
		state.slice130 = state.slice140 ^ state.slice130;	// 701
		state.slice140 = state.slice59 & state.slice130;	// 702
		state.slice140 = state.slice18 ^ state.slice140;	// 703
		state.slice34 = state.slice140 ^ state.slice34;	// 704
		state.slice103 = state.slice34 | state.slice103;	// 705
		state.slice103 = state.slice85 ^ state.slice103;	// 706
		state.slice132 = state.slice132 & ~state.slice34;	// 707
		state.slice132 = state.slice127 ^ state.slice132;	// 708
		state.slice132 = state.slice50 & ~state.slice132;	// 709
		state.slice127 = state.slice26 & state.slice34;	// 710
		state.slice85 = state.slice127 & ~state.slice10;	// 711
		// slice140 is slice34 OR slice2, so slice133 becomes slice34 AND NOT slice2. slice88,
		// slice89 and slice133 then all take slice26 AND NOT that; slice133 is overwritten last,
		// and only slice133 has slice2 XORed in and slice10 masked out.
		state.slice140 = state.slice34 | state.slice2;	// 712
		state.slice113 = state.slice140 | state.slice10;	// 713
		state.slice133 = state.slice140 & ~state.slice2;	// 714
		state.slice88 = state.slice26 & ~state.slice133;	// 715
		state.slice89 = state.slice26 & ~state.slice133;	// 716
		state.slice133 = state.slice26 & ~state.slice133;	// 717
		state.slice133 = state.slice2 ^ state.slice133;	// 718
		state.slice133 = state.slice133 & ~state.slice10;	// 719
		state.slice67 = state.slice26 & ~state.slice140;	// 720
		state.slice67 = state.slice10 | state.slice67;	// 721
		state.slice138 = state.slice2 & state.slice34;	// 722
		state.slice89 = state.slice138 ^ state.slice89;	// 723
		state.slice145 = state.slice89 & ~state.slice10;	// 724
		state.slice157 = state.slice2 & ~state.slice138;	// 725
		state.slice71 = state.slice26 & state.slice138;	// 726
		state.slice71 = state.slice138 ^ state.slice71;	// 727
		state.slice113 = state.slice71 ^ state.slice113;	// 728
		state.slice152 = state.slice152 & ~state.slice34;	// 729
		state.slice152 = state.slice81 ^ state.slice152;	// 730
		state.slice152 = state.slice50 & ~state.slice152;	// 731
		state.slice152 = state.slice103 ^ state.slice152;	// 732
		state.slice47 = state.slice152 ^ state.slice47;	// 733
		state.slice152 = state.slice47 & state.slice65;	// 734
		state.slice101 = state.slice101 & ~state.slice34;	// 735
		state.slice101 = state.slice137 ^ state.slice101;	// 736
		state.slice101 = state.slice50 & ~state.slice101;	// 737
		state.slice137 = state.slice34 & ~state.slice2;	// 738
		state.slice103 = state.slice26 & state.slice137;	// 739
		state.slice103 = state.slice138 ^ state.slice103;	// 740
		state.slice85 = state.slice103 ^ state.slice85;	// 741
		// slice86 is never written in this method. It masks slice85, slice103, slice113, slice145,
		// slice74, slice81, slice138 and slice73 before it is XORed into slice135. slice105, also
		// never written, acts as a mask for slice85, slice74, slice81 and slice103.
		state.slice85 = state.slice86 & state.slice85;	// 742
		state.slice85 = state.slice113 ^ state.slice85;	// 743
		state.slice85 = state.slice85 & ~state.slice105;	// 744
		state.slice103 = state.slice86 & state.slice103;	// 745
		state.slice113 = state.slice26 & state.slice137;	// 746
		state.slice113 = state.slice140 ^ state.slice113;	// 747
		state.slice113 = state.slice113 | state.slice10;	// 748
		state.slice113 = state.slice74 ^ state.slice113;	// 749
		state.slice113 = state.slice86 & ~state.slice113;	// 750
		state.slice96 = state.slice34 | state.slice96;	// 751
		state.slice96 = state.slice120 ^ state.slice96;	// 752
		state.slice101 = state.slice96 ^ state.slice101;	// 753
		state.slice21 = state.slice101 ^ state.slice21;	// 754
		// slice101 is read on the right before it is overwritten, so slice96 and slice101 both end
		// as slice29 AND NOT (slice5 XOR slice21).
		state.slice101 = state.slice5 ^ state.slice21;	// 755
		state.slice96 = state.slice29 & ~state.slice101;	// 756
		state.slice101 = state.slice29 & ~state.slice101;	// 757
		state.slice120 = state.slice21 & ~state.slice5;	// 758
		state.slice120 = state.slice5 ^ state.slice120;	// 759
		state.slice74 = state.slice26 & ~state.slice34;	// 760
		state.slice74 = state.slice138 ^ state.slice74;	// 761
		state.slice145 = state.slice74 ^ state.slice145;	// 762
		state.slice145 = state.slice86 & ~state.slice145;	// 763
		state.slice74 = state.slice26 & ~state.slice34;	// 764
		state.slice74 = state.slice2 ^ state.slice74;	// 765
		state.slice74 = state.slice74 & ~state.slice10;	// 766
		state.slice74 = state.slice89 ^ state.slice74;	// 767
		state.slice74 = state.slice86 & state.slice74;	// 768
		state.slice89 = state.slice2 & ~state.slice34;	// 769
		state.slice138 = state.slice26 & state.slice89;	// 770
		state.slice138 = state.slice34 ^ state.slice138;	// 771
		state.slice138 = state.slice138 | state.slice10;	// 772
		state.slice140 = state.slice89 ^ state.slice26;	// 773
		state.slice81 = state.slice10 & state.slice140;	// 774
		state.slice81 = state.slice127 ^ state.slice81;	// 775
		state.slice81 = state.slice86 & state.slice81;	// 776
		state.slice127 = state.slice140 & ~state.slice10;	// 777
		state.slice73 = state.slice140 ^ state.slice73;	// 778
		state.slice74 = state.slice73 ^ state.slice74;	// 779
		state.slice74 = state.slice74 & ~state.slice105;	// 780
		state.slice89 = state.slice26 & state.slice89;	// 781
		state.slice138 = state.slice89 ^ state.slice138;	// 782
		state.slice138 = state.slice86 & state.slice138;	// 783
		state.slice89 = state.slice34 ^ state.slice2;	// 784
		state.slice73 = state.slice26 & ~state.slice89;	// 785
		state.slice73 = state.slice137 ^ state.slice73;	// 786
		state.slice73 = state.slice10 & state.slice73;	// 787
		state.slice73 = state.slice71 ^ state.slice73;	// 788
		state.slice73 = state.slice86 & ~state.slice73;	// 789
		state.slice127 = state.slice89 ^ state.slice127;	// 790
		state.slice81 = state.slice127 ^ state.slice81;	// 791
		state.slice81 = state.slice81 | state.slice105;	// 792
		state.slice127 = state.slice89 ^ state.slice10;	// 793
		state.slice145 = state.slice127 ^ state.slice145;	// 794
		state.slice74 = state.slice145 ^ state.slice74;	// 795
		// slice39 is written only here. Every earlier gate read its entry value, and every gate
		// below reads the updated one, so moving this XOR would change both groups.
		state.slice39 = state.slice74 ^ state.slice39;	// 796
		state.slice74 = state.slice39 | state.slice31;	// 797
		state.slice74 = state.slice74 & ~state.slice47;	// 798
		state.slice145 = state.slice31 & ~state.slice39;	// 799
		state.slice152 = state.slice145 ^ state.slice152;	// 800
		state.slice152 = state.slice63 & ~state.slice152;	// 801
		state.slice145 = state.slice39 | state.slice31;	// 802
		state.slice145 = state.slice65 ^ state.slice145;	// 803
		state.slice127 = state.slice145 & state.slice47;	// 804
		state.slice145 = state.slice145 & state.slice47;	// 805
		state.slice71 = state.slice39 | state.slice31;	// 806
		state.slice71 = state.slice151 ^ state.slice71;	// 807
		state.slice137 = state.slice47 & ~state.slice71;	// 808
		state.slice136 = state.slice39 | state.slice136;	// 809
		state.slice136 = state.slice31 ^ state.slice136;	// 810
		// slice61 XOR (slice61 AND NOT slice39) equals slice61 AND slice39. With both 1, the
		// masked term is 0 and the result is 1. With slice39 = 0, the result is 0.
		state.slice128 = state.slice61 & ~state.slice39;	// 811
		state.slice128 = state.slice61 ^ state.slice128;	// 812
		state.slice160 = state.slice128 & ~state.slice31;	// 813
		state.slice94 = state.slice128 & ~state.slice23;	// 814
		state.slice68 = state.slice65 & ~state.slice39;	// 815
		state.slice68 = state.slice97 ^ state.slice68;	// 816
		state.slice145 = state.slice68 ^ state.slice145;	// 817
		state.slice145 = state.slice63 & ~state.slice145;	// 818
		state.slice68 = state.slice39 | state.slice61;	// 819
		state.slice68 = state.slice61 ^ state.slice68;	// 820
		state.slice76 = state.slice68 & state.slice31;	// 821
		state.slice68 = state.slice68 & state.slice31;	// 822
		state.slice64 = state.slice39 | state.slice141;	// 823
		state.slice80 = state.slice47 | state.slice64;	// 824
		state.slice80 = state.slice71 ^ state.slice80;	// 825
		state.slice152 = state.slice80 ^ state.slice152;	// 826
		state.slice127 = state.slice64 ^ state.slice127;	// 827
		state.slice127 = state.slice63 & ~state.slice127;	// 828
		state.slice141 = state.slice39 | state.slice141;	// 829
		state.slice141 = state.slice65 ^ state.slice141;	// 830
		state.slice137 = state.slice141 ^ state.slice137;	// 831
		state.slice64 = state.slice31 & ~state.slice39;	// 832
		state.slice64 = state.slice142 ^ state.slice64;	// 833
		state.slice64 = state.slice64 & ~state.slice47;	// 834
		state.slice64 = state.slice141 ^ state.slice64;	// 835
		state.slice64 = state.slice63 & state.slice64;	// 836
		state.slice80 = state.slice77 & ~state.slice39;	// 837
		state.slice80 = state.slice55 ^ state.slice80;	// 838
		state.slice74 = state.slice80 ^ state.slice74;	// 839
		state.slice145 = state.slice74 ^ state.slice145;	// 840
		state.slice74 = state.slice77 & ~state.slice39;	// 841
		state.slice71 = state.slice39 | state.slice61;	// 842
		state.slice71 = state.slice31 & ~state.slice71;	// 843
		state.slice71 = state.slice23 | state.slice71;	// 844
		state.slice124 = state.slice39 | state.slice65;	// 845
		state.slice56 = state.slice39 | state.slice97;	// 846
		state.slice56 = state.slice151 ^ state.slice56;	// 847
		state.slice56 = state.slice47 & ~state.slice56;	// 848
		state.slice56 = state.slice124 ^ state.slice56;	// 849
		state.slice64 = state.slice56 ^ state.slice64;	// 850
		state.slice65 = state.slice65 ^ state.slice39;	// 851
		state.slice65 = state.slice65 & state.slice47;	// 852
		state.slice56 = state.slice39 | state.slice97;	// 853
		state.slice56 = state.slice97 ^ state.slice56;	// 854
		state.slice65 = state.slice56 ^ state.slice65;	// 855
		state.slice65 = state.slice63 & state.slice65;	// 856
		state.slice124 = state.slice56 & ~state.slice47;	// 857
		state.slice124 = state.slice141 ^ state.slice124;	// 858
		state.slice127 = state.slice124 ^ state.slice127;	// 859
		state.slice77 = state.slice77 & ~state.slice39;	// 860
		state.slice77 = state.slice151 ^ state.slice77;	// 861
		state.slice151 = state.slice47 & ~state.slice77;	// 862
		state.slice151 = state.slice136 ^ state.slice151;	// 863
		state.slice136 = state.slice39 | state.slice55;	// 864
		state.slice136 = state.slice47 & ~state.slice136;	// 865
		state.slice136 = state.slice80 ^ state.slice136;	// 866
		state.slice65 = state.slice136 ^ state.slice65;	// 867
		state.slice136 = state.slice39 | state.slice61;	// 868
		state.slice80 = state.slice47 & ~state.slice39;	// 869
		state.slice80 = state.slice74 ^ state.slice80;	// 870
		state.slice80 = state.slice63 & ~state.slice80;	// 871
		state.slice80 = state.slice151 ^ state.slice80;	// 872
		state.slice151 = state.slice61 ^ state.slice39;	// 873
		state.slice160 = state.slice151 ^ state.slice160;	// 874
		state.slice160 = state.slice23 | state.slice160;	// 875
		state.slice97 = state.slice97 ^ state.slice39;	// 876
		state.slice97 = state.slice97 & state.slice47;	// 877
		state.slice97 = state.slice56 ^ state.slice97;	// 878
		state.slice97 = state.slice63 & ~state.slice97;	// 879
		state.slice97 = state.slice137 ^ state.slice97;	// 880
		state.slice137 = state.slice142 ^ state.slice39;	// 881
		state.slice137 = state.slice47 & ~state.slice137;	// 882
		state.slice137 = state.slice77 ^ state.slice137;	// 883
		state.slice137 = state.slice63 & state.slice137;	// 884
		state.slice142 = state.slice142 & ~state.slice39;	// 885
		state.slice142 = state.slice31 ^ state.slice142;	// 886
		state.slice142 = state.slice47 & ~state.slice142;	// 887
		state.slice137 = state.slice142 ^ state.slice137;	// 888
		state.slice142 = state.slice61 & ~state.slice39;	// 889
		state.slice142 = state.slice31 | state.slice142;	// 890
		state.slice142 = state.slice151 ^ state.slice142;	// 891
		state.slice142 = state.slice23 | state.slice142;	// 892
		state.slice88 = state.slice89 ^ state.slice88;	// 893
		state.slice67 = state.slice88 ^ state.slice67;	// 894
		state.slice113 = state.slice67 ^ state.slice113;	// 895
		state.slice67 = state.slice10 & state.slice89;	// 896
		state.slice67 = state.slice140 ^ state.slice67;	// 897
		state.slice138 = state.slice67 ^ state.slice138;	// 898
		state.slice81 = state.slice138 ^ state.slice81;	// 899
		// The new slice43 steers the last large block with slice5, slice121, slice35 and slice27.
		// slice135 still holds slice5 OR slice51 here, so slice81 and slice138 both start as
		// (slice5 OR slice51) AND NOT slice43.
		state.slice43 = state.slice81 ^ state.slice43;	// 900
		state.slice81 = state.slice135 & ~state.slice43;	// 901
		state.slice138 = state.slice135 & ~state.slice43;	// 902
		state.slice138 = state.slice159 ^ state.slice138;	// 903
		state.slice67 = state.slice121 & state.slice138;	// 904
		state.slice140 = state.slice112 & ~state.slice43;	// 905
		state.slice140 = state.slice121 & state.slice140;	// 906
		state.slice88 = state.slice129 & ~state.slice43;	// 907
		state.slice88 = state.slice164 ^ state.slice88;	// 908
		state.slice88 = state.slice35 & ~state.slice88;	// 909
		state.slice77 = state.slice43 | state.slice5;	// 910
		state.slice77 = state.slice51 ^ state.slice77;	// 911
		state.slice77 = state.slice121 & state.slice77;	// 912
		state.slice56 = state.slice5 & ~state.slice43;	// 913
		state.slice56 = state.slice51 ^ state.slice56;	// 914
		state.slice74 = state.slice5 & ~state.slice43;	// 915
		state.slice74 = state.slice135 ^ state.slice74;	// 916
		state.slice74 = state.slice121 & state.slice74;	// 917
		state.slice124 = state.slice5 & ~state.slice43;	// 918
		state.slice124 = state.slice159 ^ state.slice124;	// 919
		state.slice74 = state.slice124 ^ state.slice74;	// 920
		state.slice74 = state.slice35 & ~state.slice74;	// 921
		state.slice124 = state.slice43 | state.slice112;	// 922
		state.slice141 = state.slice121 & ~state.slice124;	// 923
		state.slice104 = state.slice129 ^ state.slice43;	// 924
		state.slice140 = state.slice104 ^ state.slice140;	// 925
		state.slice104 = state.slice135 & ~state.slice43;	// 926
		state.slice104 = state.slice5 ^ state.slice104;	// 927
		state.slice104 = state.slice104 | state.slice121;	// 928
		state.slice104 = state.slice56 ^ state.slice104;	// 929
		state.slice139 = state.slice118 ^ state.slice43;	// 930
		state.slice139 = state.slice121 & state.slice139;	// 931
		state.slice139 = state.slice81 ^ state.slice139;	// 932
		state.slice139 = state.slice35 & ~state.slice139;	// 933
		state.slice139 = state.slice104 ^ state.slice139;	// 934
		state.slice104 = state.slice43 | state.slice118;	// 935
		state.slice104 = state.slice121 & state.slice104;	// 936
		state.slice104 = state.slice138 ^ state.slice104;	// 937
		state.slice88 = state.slice104 ^ state.slice88;	// 938
		state.slice104 = state.slice5 & ~state.slice43;	// 939
		state.slice104 = state.slice118 ^ state.slice104;	// 940
		state.slice104 = state.slice121 & ~state.slice104;	// 941
		state.slice129 = state.slice129 & ~state.slice43;	// 942
		state.slice129 = state.slice135 ^ state.slice129;	// 943
		state.slice135 = state.slice43 | state.slice5;	// 944
		state.slice135 = state.slice112 ^ state.slice135;	// 945
		state.slice135 = state.slice135 | state.slice121;	// 946
		state.slice135 = state.slice124 ^ state.slice135;	// 947
		state.slice135 = state.slice35 & state.slice135;	// 948
		state.slice135 = state.slice140 ^ state.slice135;	// 949
		state.slice135 = state.slice27 & ~state.slice135;	// 950
		state.slice159 = state.slice43 | state.slice159;	// 951
		state.slice159 = state.slice112 ^ state.slice159;	// 952
		state.slice67 = state.slice159 ^ state.slice67;	// 953
		state.slice159 = state.slice164 ^ state.slice43;	// 954
		state.slice140 = state.slice121 & state.slice159;	// 955
		state.slice140 = state.slice56 ^ state.slice140;	// 956
		state.slice56 = state.slice159 ^ state.slice121;	// 957
		state.slice74 = state.slice56 ^ state.slice74;	// 958
		state.slice135 = state.slice74 ^ state.slice135;	// 959
		state.slice135 = state.slice135 ^ state.slice86;	// 960
		state.slice159 = state.slice121 & ~state.slice159;	// 961
		state.slice159 = state.slice129 ^ state.slice159;	// 962
		state.slice159 = state.slice35 & state.slice159;	// 963
		state.slice159 = state.slice164 ^ state.slice159;	// 964
		state.slice159 = state.slice27 & ~state.slice159;	// 965
		// slice5 XOR (slice5 AND NOT slice43) equals slice5 AND slice43. With slice5 = 1 and
		// slice43 = 0, the masked term is 1 and the XOR gives 0. With slice43 = 1, the XOR keeps
		// 1.
		state.slice164 = state.slice5 & ~state.slice43;	// 966
		state.slice164 = state.slice5 ^ state.slice164;	// 967
		state.slice104 = state.slice164 ^ state.slice104;	// 968
		state.slice104 = state.slice35 & ~state.slice104;	// 969
		state.slice104 = state.slice67 ^ state.slice104;	// 970
		state.slice159 = state.slice104 ^ state.slice159;	// 971
		state.slice46 = state.slice159 ^ state.slice46;	// 972
		state.slice159 = state.slice43 | state.slice51;	// 973
		state.slice159 = state.slice112 ^ state.slice159;	// 974
		state.slice77 = state.slice159 ^ state.slice77;	// 975
		state.slice77 = state.slice35 & ~state.slice77;	// 976
		state.slice77 = state.slice140 ^ state.slice77;	// 977
		state.slice77 = state.slice77 & state.slice27;	// 978
		state.slice77 = state.slice139 ^ state.slice77;	// 979
		state.slice6 = state.slice77 ^ state.slice6;	// 980
		state.slice77 = state.slice43 | state.slice5;	// 981
		state.slice141 = state.slice77 ^ state.slice141;	// 982
		state.slice118 = state.slice118 & ~state.slice43;	// 983
		state.slice118 = state.slice35 & state.slice118;	// 984
		state.slice118 = state.slice141 ^ state.slice118;	// 985
		state.slice118 = state.slice27 & state.slice118;	// 986
		state.slice118 = state.slice88 ^ state.slice118;	// 987
		state.slice20 = state.slice118 ^ state.slice20;	// 988
		// slice89 still holds slice34 XOR slice2, and slice157 holds slice2 AND NOT slice34. Their
		// combination passes through slice103, slice105 and slice113 into slice45.
		state.slice89 = state.slice26 & state.slice89;	// 989
		state.slice89 = state.slice157 ^ state.slice89;	// 990
		state.slice103 = state.slice89 ^ state.slice103;	// 991
		state.slice103 = state.slice105 | state.slice103;	// 992
		state.slice103 = state.slice113 ^ state.slice103;	// 993
		state.slice45 = state.slice103 ^ state.slice45;	// 994
		// slice103 is slice45 OR slice29, so slice113 becomes (slice53 OR slice45) AND NOT
		// slice29. With slice53 = 0, slice45 = 1 and slice29 = 0, the OR is 1 and the XOR with 0
		// keeps 1. With slice29 = 1, the XOR gives 0.
		state.slice103 = state.slice45 | state.slice29;	// 995
		state.slice113 = state.slice53 | state.slice103;	// 996
		state.slice113 = state.slice29 ^ state.slice113;	// 997
		// The OR followed by XOR with slice45 reduces slice89 to slice53 AND NOT slice45, and
		// slice157 is the opposite difference, slice45 AND NOT slice53.
		state.slice89 = state.slice53 | state.slice45;	// 998
		state.slice89 = state.slice45 ^ state.slice89;	// 999
		state.slice157 = state.slice45 & ~state.slice53;	// 1000

    }
}
