/*
 * Holds fixed integer tables and zero-based positions into them, with no methods and no state
 * other than the array elements. Each STYLEABLE_ array lists integer ids in ascending order, and
 * each INDEX_ constant names one slot that only means something when paired with the array it was
 * counted against. Nothing in the class records which constant goes with which array. The same id
 * can sit at different slots in different arrays, and many INDEX_ constants share a value, so a
 * position taken from one array cannot be reused on another. The INDEX_ values are compile-time
 * constants, while the arrays are built once when the class is initialised.
 */
package app.resources.ids;

/**
 * Styleable attribute arrays and the indices of single attributes within them.
 */
public final class StyleableIds {

    /**
     * Because these are static final ints with constant initialisers, the compiler copies each
     * value into every class that reads it, so changing one here without recompiling those readers
     * leaves them using the old position. A value is only usable with an array longer than it;
     * indexing an int array directly with a value at or past its length throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int INDEX_C1 = 0;
    /**
     * Equal values do not mean two constants name the same id. For example INDEX_D = 0 and
     * INDEX_D2 = 0 both pick the first slot, which holds 2130903117 in STYLEABLE_a but 16842931 in
     * STYLEABLE_b.
     */
    public static final int INDEX_D = 0;
    public static final int INDEX_D1 = 1;
    public static final int INDEX_D2 = 0;
    public static final int INDEX_E = 1;
    public static final int INDEX_E2 = 1;
    /**
     * A value of 2 needs an array of at least three entries; STYLEABLE_f, with only slots 0 and 1,
     * would be out of range for it.
     */
    public static final int INDEX_F = 2;
    public static final int INDEX_F2 = 2;
    /**
     * INDEX_D through INDEX_J climb 0, 1, 2, 3, 4, 5, 6, so the largest of them, INDEX_J = 6,
     * needs an array of at least seven entries.
     */
    public static final int INDEX_G = 3;
    public static final int INDEX_G1 = 0;
    public static final int INDEX_H = 4;
    public static final int INDEX_H2 = 1;
    /**
     * INDEX_H3 begins a run that rises by exactly one at each step up to INDEX_R3 = 10, eleven
     * slots in all. Any array used with the whole run must therefore hold at least eleven entries.
     */
    public static final int INDEX_H3 = 0;
    public static final int INDEX_I = 5;
    public static final int INDEX_I1 = 0;
    public static final int INDEX_I2 = 2;
    public static final int INDEX_I3 = 1;
    public static final int INDEX_J = 6;
    public static final int INDEX_J1 = 1;
    public static final int INDEX_J2 = 3;
    public static final int INDEX_J3 = 2;
    public static final int INDEX_K2 = 4;
    public static final int INDEX_K3 = 3;
    /**
     * INDEX_K2 = 4 is followed by INDEX_L2 = 6, so these positions are not dense and no ...2
     * constant names slot 5. When renumbering, tie each constant to its own slot rather than
     * computing it as its neighbour plus one.
     */
    public static final int INDEX_L2 = 6;
    public static final int INDEX_L3 = 4;
    public static final int INDEX_M2 = 7;
    public static final int INDEX_M3 = 5;
    /**
     * The count restarts at 0 here. The suffix and the letter do not form one continuous sequence,
     * so a constant's value cannot be inferred from the constant before it.
     */
    public static final int INDEX_N = 0;
    public static final int INDEX_N1 = 0;
    public static final int INDEX_N2 = 8;
    public static final int INDEX_N3 = 6;
    public static final int INDEX_O1 = 1;
    public static final int INDEX_O2 = 9;
    public static final int INDEX_O3 = 7;
    /**
     * INDEX_P through INDEX_Z run 0 to 10 with no gaps. An array used with INDEX_Z = 10 needs at
     * least eleven entries; STYLEABLE_L and STYLEABLE_a7 each hold exactly eleven, slots 0 to 10.
     */
    public static final int INDEX_P = 0;
    public static final int INDEX_P1 = 2;
    public static final int INDEX_P3 = 8;
    public static final int INDEX_Q = 1;
    public static final int INDEX_Q2 = 0;
    public static final int INDEX_Q3 = 9;
    public static final int INDEX_R = 2;
    public static final int INDEX_R2 = 1;
    public static final int INDEX_R3 = 10;
    public static final int INDEX_S = 3;
    public static final int INDEX_S2 = 2;
    public static final int INDEX_T = 4;
    public static final int INDEX_T2 = 3;
    public static final int INDEX_U = 5;
    public static final int INDEX_U2 = 4;
    public static final int INDEX_V = 6;
    public static final int INDEX_V2 = 5;
    public static final int INDEX_W = 7;
    public static final int INDEX_W2 = 6;
    public static final int INDEX_X = 8;
    public static final int INDEX_X2 = 7;
    public static final int INDEX_X4 = 6;
    public static final int INDEX_Y = 9;
    public static final int INDEX_Y2 = 8;
    public static final int INDEX_Y4 = 7;
    public static final int INDEX_Z = 10;
    /**
     * INDEX_Z0 = 0 sits beside INDEX_Z2 = 9 and INDEX_Z4 = 8. Constants that share a leading
     * letter are not neighbours in any single array.
     */
    public static final int INDEX_Z0 = 0;
    public static final int INDEX_Z2 = 9;
    public static final int INDEX_Z4 = 8;
    public static final int INDEX_a1 = 1;
    public static final int INDEX_b1 = 2;
    public static final int INDEX_c1 = 3;
    public static final int INDEX_c3 = 0;
    public static final int INDEX_d1 = 4;
    public static final int INDEX_d3 = 1;
    public static final int INDEX_e1 = 5;
    public static final int INDEX_f1 = 6;
    public static final int INDEX_f3 = 0;
    public static final int INDEX_g3 = 1;
    public static final int INDEX_g4 = 0;
    public static final int INDEX_h2 = 0;
    public static final int INDEX_i1 = 0;
    public static final int INDEX_i3 = 0;
    /**
     * The zero-suffixed constants from INDEX_j0 = 0 upward climb as high as INDEX_X0 = 41. An
     * array used with that top value needs at least 42 entries.
     */
    public static final int INDEX_j0 = 0;
    public static final int INDEX_j1 = 1;
    public static final int INDEX_j2 = 0;
    public static final int INDEX_j3 = 1;
    public static final int INDEX_j4 = 0;
    public static final int INDEX_k0 = 1;
    public static final int INDEX_k2 = 1;
    public static final int INDEX_k4 = 1;
    public static final int INDEX_l = 0;
    public static final int INDEX_l0 = 2;
    public static final int INDEX_l1 = 0;
    public static final int INDEX_l2 = 2;
    public static final int INDEX_l3 = 0;
    public static final int INDEX_l4 = 2;
    public static final int INDEX_m = 1;
    public static final int INDEX_m0 = 3;
    public static final int INDEX_m1 = 1;
    public static final int INDEX_m2 = 3;
    public static final int INDEX_m3 = 1;
    public static final int INDEX_m4 = 3;
    public static final int INDEX_n = 2;
    public static final int INDEX_n0 = 4;
    public static final int INDEX_n1 = 2;
    public static final int INDEX_n2 = 4;
    public static final int INDEX_n3 = 2;
    public static final int INDEX_n4 = 4;
    public static final int INDEX_o = 3;
    public static final int INDEX_o0 = 5;
    public static final int INDEX_o2 = 5;
    public static final int INDEX_o4 = 5;
    public static final int INDEX_p = 4;
    public static final int INDEX_p0 = 6;
    public static final int INDEX_p2 = 6;
    public static final int INDEX_p3 = 0;
    public static final int INDEX_p4 = 6;
    public static final int INDEX_q = 5;
    public static final int INDEX_q0 = 7;
    public static final int INDEX_q2 = 7;
    public static final int INDEX_q3 = 1;
    public static final int INDEX_q4 = 7;
    public static final int INDEX_r = 6;
    public static final int INDEX_r0 = 8;
    public static final int INDEX_r2 = 8;
    public static final int INDEX_r3 = 2;
    public static final int INDEX_r4 = 8;
    public static final int INDEX_s = 7;
    public static final int INDEX_s0 = 9;
    public static final int INDEX_s2 = 9;
    public static final int INDEX_s4 = 9;
    /**
     * INDEX_t0 and INDEX_t2 are both 10, and their neighbours match pairwise in the same way up to
     * the ...0 and ...2 constants at 16. Two constants holding one value may still count against
     * different arrays, so equal numbers do not show that the arrays are the same.
     */
    public static final int INDEX_t0 = 10;
    public static final int INDEX_t2 = 10;
    public static final int INDEX_u0 = 11;
    public static final int INDEX_u2 = 11;
    public static final int INDEX_u3 = 0;
    public static final int INDEX_v = 0;
    public static final int INDEX_v0 = 12;
    public static final int INDEX_v2 = 12;
    public static final int INDEX_v3 = 1;
    public static final int INDEX_w = 1;
    public static final int INDEX_w0 = 13;
    public static final int INDEX_w2 = 13;
    public static final int INDEX_w3 = 2;
    public static final int INDEX_x0 = 14;
    public static final int INDEX_x2 = 14;
    public static final int INDEX_x4 = 0;
    public static final int INDEX_y0 = 15;
    public static final int INDEX_y2 = 15;
    public static final int INDEX_y4 = 1;
    public static final int INDEX_z0 = 16;
    public static final int INDEX_z2 = 16;
    public static final int INDEX_z4 = 2;
    public static final int INDEX_A0 = 17;
    public static final int INDEX_A2 = 19;
    public static final int INDEX_A4 = 3;
    public static final int INDEX_A5 = 8;
    /**
     * The capital-letter ...6 constants start at 44 and reach 64 at INDEX_S6. An array used with
     * INDEX_S6 needs at least 65 entries, slots 0 to 64.
     */
    public static final int INDEX_A6 = 44;
    public static final int INDEX_B0 = 18;
    public static final int INDEX_B2 = 20;
    public static final int INDEX_B4 = 4;
    public static final int INDEX_B5 = 9;
    public static final int INDEX_B6 = 45;
    public static final int INDEX_C0 = 19;
    public static final int INDEX_C4 = 5;
    public static final int INDEX_C5 = 10;
    public static final int INDEX_C6 = 46;
    public static final int INDEX_D0 = 20;
    public static final int INDEX_D4 = 6;
    /**
     * INDEX_C5 = 10 is followed by INDEX_D5 = 12 and INDEX_E5 = 14, so slots 11 and 13 have no
     * capital-letter ...5 constant between them.
     */
    public static final int INDEX_D5 = 12;
    public static final int INDEX_D6 = 47;
    public static final int INDEX_E0 = 21;
    public static final int INDEX_E4 = 7;
    public static final int INDEX_E5 = 14;
    public static final int INDEX_E6 = 48;
    public static final int INDEX_F0 = 22;
    public static final int INDEX_F6 = 49;
    public static final int INDEX_G0 = 23;
    /**
     * The ...5 constants do not form one run. INDEX_G5 and INDEX_I5 are both 0, INDEX_a5 = 9
     * repeats INDEX_R5 = 9, and INDEX_s5 restarts at 0, so each value holds only for the array it
     * was counted against.
     */
    public static final int INDEX_G5 = 0;
    public static final int INDEX_G6 = 50;
    public static final int INDEX_H0 = 24;
    public static final int INDEX_H6 = 51;
    public static final int INDEX_I0 = 25;
    public static final int INDEX_I5 = 0;
    public static final int INDEX_I6 = 52;
    public static final int INDEX_J0 = 26;
    public static final int INDEX_J5 = 1;
    public static final int INDEX_J6 = 53;
    public static final int INDEX_K0 = 27;
    public static final int INDEX_K5 = 2;
    public static final int INDEX_K6 = 54;
    public static final int INDEX_L0 = 28;
    public static final int INDEX_L5 = 3;
    /**
     * INDEX_K6 = 54 is followed by INDEX_L6 = 57, so no ...6 constant takes 55 or 56. Those slots
     * exist in any array long enough for INDEX_L6, but nothing here names them.
     */
    public static final int INDEX_L6 = 57;
    public static final int INDEX_M0 = 29;
    public static final int INDEX_M5 = 4;
    public static final int INDEX_M6 = 58;
    public static final int INDEX_N0 = 30;
    public static final int INDEX_N4 = 0;
    public static final int INDEX_N5 = 5;
    public static final int INDEX_N6 = 59;
    public static final int INDEX_O0 = 31;
    public static final int INDEX_O4 = 1;
    public static final int INDEX_O5 = 6;
    public static final int INDEX_O6 = 60;
    public static final int INDEX_P0 = 32;
    public static final int INDEX_P4 = 2;
    public static final int INDEX_P5 = 7;
    public static final int INDEX_P6 = 61;
    public static final int INDEX_Q0 = 33;
    public static final int INDEX_Q5 = 8;
    public static final int INDEX_Q6 = 62;
    public static final int INDEX_R0 = 34;
    public static final int INDEX_R4 = 0;
    public static final int INDEX_R5 = 9;
    public static final int INDEX_R6 = 63;
    public static final int INDEX_S0 = 35;
    public static final int INDEX_S4 = 1;
    public static final int INDEX_S5 = 10;
    public static final int INDEX_S6 = 64;
    public static final int INDEX_T0 = 36;
    public static final int INDEX_T4 = 2;
    public static final int INDEX_T5 = 11;
    public static final int INDEX_U0 = 37;
    public static final int INDEX_U4 = 3;
    public static final int INDEX_U5 = 12;
    /**
     * INDEX_U6 drops to 0 right after INDEX_S6 = 64, with INDEX_V6 = 1 and INDEX_W6 = 2 following.
     * These form a new short count, so their values say nothing about slots near 64.
     */
    public static final int INDEX_U6 = 0;
    /**
     * INDEX_U0 = 37 is followed by INDEX_V0 = 39, so the zero-suffixed run skips 38 at this point.
     */
    public static final int INDEX_V0 = 39;
    public static final int INDEX_V4 = 4;
    public static final int INDEX_V5 = 13;
    public static final int INDEX_V6 = 1;
    public static final int INDEX_W0 = 40;
    public static final int INDEX_W4 = 5;
    public static final int INDEX_W5 = 14;
    public static final int INDEX_W6 = 2;
    public static final int INDEX_X0 = 41;
    public static final int INDEX_X5 = 15;
    public static final int INDEX_Y5 = 16;
    public static final int INDEX_Z5 = 17;
    /**
     * INDEX_a0 = 11 repeats INDEX_u0 = 11, and INDEX_a0 to INDEX_f0 overlap the values of INDEX_u0
     * to INDEX_z0. Reading a slot through one of these against the wrong array returns a different
     * id with no error.
     */
    public static final int INDEX_a0 = 11;
    public static final int INDEX_a4 = 0;
    public static final int INDEX_a5 = 9;
    /**
     * The lower-case ...6 constants run from INDEX_a6 = 18 to INDEX_z6 = 43 in steps of one, then
     * the capital ones continue from INDEX_A6 = 44.
     */
    public static final int INDEX_a6 = 18;
    public static final int INDEX_b0 = 12;
    public static final int INDEX_b5 = 10;
    public static final int INDEX_b6 = 19;
    public static final int INDEX_c0 = 13;
    public static final int INDEX_c5 = 11;
    public static final int INDEX_c6 = 20;
    public static final int INDEX_d0 = 14;
    public static final int INDEX_d5 = 12;
    public static final int INDEX_d6 = 21;
    public static final int INDEX_e0 = 15;
    public static final int INDEX_e5 = 13;
    public static final int INDEX_e6 = 22;
    public static final int INDEX_f0 = 16;
    public static final int INDEX_f5 = 14;
    public static final int INDEX_f6 = 23;
    public static final int INDEX_g5 = 15;
    public static final int INDEX_g6 = 24;
    public static final int INDEX_h5 = 16;
    public static final int INDEX_h6 = 25;
    public static final int INDEX_i5 = 17;
    public static final int INDEX_i6 = 26;
    public static final int INDEX_j5 = 18;
    public static final int INDEX_j6 = 27;
    public static final int INDEX_k5 = 19;
    public static final int INDEX_k6 = 28;
    public static final int INDEX_l5 = 20;
    public static final int INDEX_l6 = 29;
    public static final int INDEX_m5 = 21;
    public static final int INDEX_m6 = 30;
    public static final int INDEX_n5 = 22;
    public static final int INDEX_n6 = 31;
    public static final int INDEX_o5 = 23;
    public static final int INDEX_o6 = 32;
    public static final int INDEX_p5 = 24;
    public static final int INDEX_p6 = 33;
    public static final int INDEX_q5 = 25;
    public static final int INDEX_q6 = 34;
    public static final int INDEX_r6 = 35;
    public static final int INDEX_s5 = 0;
    public static final int INDEX_s6 = 36;
    public static final int INDEX_t5 = 1;
    public static final int INDEX_t6 = 37;
    public static final int INDEX_u5 = 2;
    public static final int INDEX_u6 = 38;
    public static final int INDEX_v5 = 3;
    public static final int INDEX_v6 = 39;
    public static final int INDEX_w5 = 4;
    public static final int INDEX_w6 = 40;
    public static final int INDEX_x5 = 5;
    public static final int INDEX_x6 = 41;
    public static final int INDEX_y5 = 6;
    public static final int INDEX_y6 = 42;
    public static final int INDEX_z5 = 7;
    public static final int INDEX_z6 = 43;
    /**
     * Holds twenty-nine ids, so its slots run 0 to 28. The ids 2130903325 through 2130903330 fill
     * slots 3 to 8 here, while STYLEABLE_X6 holds the same six ids at slots 5 to 10. A shared id
     * therefore does not keep its position from one array to another.
     */
    public static final int[] STYLEABLE_a = new int[]{2130903117, 2130903124,
            2130903125, 2130903325, 2130903326, 2130903327, 2130903328,
            2130903329, 2130903330, 2130903412, 2130903431, 2130903432,
            2130903460, 2130903578, 2130903585, 2130903593, 2130903594,
            2130903598, 2130903619, 2130903641, 2130903764, 2130903898,
            2130903996, 2130904004, 2130904005, 2130904177, 2130904181,
            2130904289, 2130904301};
    /**
     * Holds a single id, so 0 is its only valid position. The same id opens STYLEABLE_x1 and
     * STYLEABLE_b2, but each is its own array object: final fixes only the reference, so writing
     * an element of one changes only that one.
     */
    public static final int[] STYLEABLE_b = new int[]{16842931};
    /**
     * Holds one id, which is also slot 0 of STYLEABLE_h0. Both arrays' elements stay writable even
     * though the references are final.
     */
    public static final int[] STYLEABLE_c = new int[]{16843071};
    /**
     * An empty array: a lookup through it covers no ids, and indexing it with any value, even 0,
     * throws ArrayIndexOutOfBoundsException. Code that iterates or indexes these tables has to
     * allow for length zero.
     */
    public static final int[] STYLEABLE_d = new int[0];
    /**
     * Holds six ids in slots 0 to 5. Its first two match slots 0 and 1 of STYLEABLE_a, but
     * 2130903578 is slot 3 here and slot 13 there, because STYLEABLE_a carries more ids below it.
     */
    public static final int[] STYLEABLE_e = new int[]{2130903117, 2130903124,
            2130903285, 2130903578, 2130904181, 2130904301};
    public static final int[] STYLEABLE_f = new int[]{2130903482, 2130903626};
    /**
     * Whenever an array mixes eight-digit and ten-digit ids, ascending order puts every
     * eight-digit id first. Here the single 16842994 takes slot 0 and the ten-digit ids fill slots
     * 1 to 7.
     */
    public static final int[] STYLEABLE_g = new int[]{16842994, 2130903178,
            2130903179, 2130903753, 2130903754, 2130903887, 2130904101,
            2130904107};
    /**
     * Has the same six values in the same order as STYLEABLE_H4, but the two are separate objects.
     * Code comparing them by reference sees them as different, and a change to one is not mirrored
     * in the other.
     */
    public static final int[] STYLEABLE_h = new int[]{16843036, 16843156,
            16843157, 16843158, 16843532, 16843533};
    /**
     * 16843161 sits at slot 1 here, at slot 0 in STYLEABLE_j, and alone in STYLEABLE_I4. Each
     * array needs its own position for it.
     */
    public static final int[] STYLEABLE_i = new int[]{16842960, 16843161};
    public static final int[] STYLEABLE_j = new int[]{16843161, 16843849,
            16843850, 16843851};
    /**
     * Holds eight ids. The three eight-digit ones take slots 0 to 2, so 2130903460 lands at slot
     * 3. The same id is slot 1 in STYLEABLE_L and slot 12 in STYLEABLE_a.
     */
    public static final int[] STYLEABLE_k = new int[]{16842964, 16843919,
            16844096, 2130903460, 2130903483, 2130903741, 2130903742, 2130904165};
    /**
     * Ids need not be consecutive: 2130904161 is absent between slots 1 and 2 here and appears in
     * STYLEABLE_a3 instead.
     */
    public static final int[] STYLEABLE_t = new int[]{2130904159, 2130904160,
            2130904162, 2130904163};
    public static final int[] STYLEABLE_u = new int[]{2130903734, 2130903735};
    public static final int[] STYLEABLE_x = new int[]{16843033, 2130904149,
            2130904287, 2130904288};
    public static final int[] STYLEABLE_y = new int[]{16843074, 2130904282,
            2130904283, 2130904284};
    /**
     * Holds seven ids, all eight-digit, in slots 0 to 6.
     */
    public static final int[] STYLEABLE_z = new int[]{16842804, 16843117,
            16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * Holds twenty-one ids in slots 0 to 20. It ends with the same four ids as STYLEABLE_r5, in
     * the same order, but 2130903542 is slot 15 here and slot 12 there.
     */
    public static final int[] STYLEABLE_A = new int[]{16842804, 2130903110,
            2130903111, 2130903112, 2130903113, 2130903114, 2130903444,
            2130903445, 2130903446, 2130903447, 2130903449, 2130903450,
            2130903451, 2130903452, 2130903519, 2130903542, 2130903551,
            2130903664, 2130903746, 2130904224, 2130904258};
    /**
     * The largest array here, with 127 ids in slots 0 to 126. Keeping ascending order means a new
     * id goes in at its sorted place, which moves every later id up one slot. Any position
     * constant counted against this array beyond that point would then have to rise by one as
     * well.
     */
    public static final int[] STYLEABLE_B = new int[]{16842839, 16842926,
            2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048,
            2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054,
            2130903055, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061,
            2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067,
            2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073,
            2130903074, 2130903075, 2130903079, 2130903082, 2130903083, 2130903084,
            2130903085, 2130903109, 2130903153, 2130903171, 2130903172, 2130903173,
            2130903174, 2130903175, 2130903181, 2130903182, 2130903204, 2130903213,
            2130903293, 2130903294, 2130903295, 2130903296, 2130903297, 2130903298,
            2130903299, 2130903306, 2130903307, 2130903314, 2130903340, 2130903428,
            2130903429, 2130903430, 2130903433, 2130903435, 2130903454, 2130903455,
            2130903457, 2130903458, 2130903459, 2130903593, 2130903613, 2130903749,
            2130903750, 2130903751, 2130903752, 2130903755, 2130903756, 2130903757,
            2130903758, 2130903759, 2130903760, 2130903761, 2130903762, 2130903763,
            2130903927, 2130903928, 2130903929, 2130903995, 2130903997, 2130904016,
            2130904018, 2130904019, 2130904020, 2130904074, 2130904082, 2130904083,
            2130904084, 2130904138, 2130904139, 2130904191, 2130904235, 2130904237,
            2130904238, 2130904239, 2130904241, 2130904242, 2130904243, 2130904244,
            2130904252, 2130904253, 2130904303, 2130904304, 2130904305, 2130904306,
            2130904343, 2130904360, 2130904361, 2130904362, 2130904363, 2130904364,
            2130904365, 2130904366, 2130904367, 2130904368, 2130904369};
    /**
     * Holds seven ids, slots 0 to 6.
     */
    public static final int[] STYLEABLE_C = new int[]{2130903118, 2130903128,
            2130903130, 2130903595, 2130903815, 2130903907, 2130904342};
    public static final int[] STYLEABLE_K = new int[]{16843065, 2130903583,
            2130903620, 2130903829, 2130904093, 2130904095, 2130904315, 2130904318,
            2130904320};
    /**
     * Holds eleven ids. The three at slots 8 to 10 also sit at slots 12 to 14 of STYLEABLE_O and
     * at slots 0 to 2 of STYLEABLE_T1.
     */
    public static final int[] STYLEABLE_L = new int[]{2130903126, 2130903460,
            2130903495, 2130903496, 2130903497, 2130903498, 2130903499, 2130903586,
            2130903920, 2130903922, 2130903923};
    public static final int[] STYLEABLE_M = new int[]{2130903636};
    /**
     * Holds eighteen ids in slots 0 to 17. It ends with 2130904088 and 2130904091, a pair that
     * also appears together in STYLEABLE_i0, STYLEABLE_E1, STYLEABLE_i2, STYLEABLE_a3,
     * STYLEABLE_T3, STYLEABLE_t4, STYLEABLE_H5 and STYLEABLE_h3, each time at its own slots.
     */
    public static final int[] STYLEABLE_O = new int[]{16843039, 16843840,
            2130903126, 2130903140, 2130903141, 2130903142, 2130903143, 2130903144,
            2130903146, 2130903147, 2130903148, 2130903567, 2130903920, 2130903922,
            2130903923, 2130903926, 2130904088, 2130904091};
    public static final int[] STYLEABLE_g0 = new int[]{2130903086};
    /**
     * Holds thirteen ids. From the run 2130903331 to 2130903337 it leaves out 2130903333 and
     * 2130903336, which STYLEABLE_t4 includes, so the same ids sit at different slots in the two
     * arrays.
     */
    public static final int[] STYLEABLE_h0 = new int[]{16843071, 16843072,
            2130903185, 2130903186, 2130903187, 2130903189, 2130903190, 2130903191,
            2130903331, 2130903332, 2130903334, 2130903335, 2130903337};
    /**
     * Holds exactly 42 ids, slots 0 to 41. The first seven are eight-digit, so the first ten-digit
     * id, 2130903207, is at slot 7.
     */
    public static final int[] STYLEABLE_i0 = new int[]{16842804, 16842901,
            16842904, 16842923, 16843039, 16843087, 16843237, 2130903207,
            2130903208, 2130903211, 2130903212, 2130903214, 2130903215, 2130903216,
            2130903218, 2130903219, 2130903220, 2130903221, 2130903222, 2130903223,
            2130903224, 2130903229, 2130903230, 2130903231, 2130903233, 2130903278,
            2130903279, 2130903280, 2130903281, 2130903282, 2130903283, 2130903284,
            2130903474, 2130903584, 2130903599, 2130903603, 2130904045, 2130904088,
            2130904091, 2130904097, 2130904254, 2130904263};
    public static final int[] STYLEABLE_Y0 = new int[]{2130903206, 2130903225,
            2130903226, 2130903227, 2130904085, 2130904108, 2130904109};
    public static final int[] STYLEABLE_g1 = new int[]{2130903621, 2130903623,
            2130903625};
    public static final int[] STYLEABLE_h1 = new int[]{2130903263, 2130903266};
    /**
     * 2130903807 is slot 1 here and the only entry of STYLEABLE_Z3.
     */
    public static final int[] STYLEABLE_k1 = new int[]{2130903264, 2130903807,
            2130904086};
    /**
     * Holds twenty ids in slots 0 to 19. The seven ids from 2130903485 to 2130903491 take slots 3
     * to 9 in a row.
     */
    public static final int[] STYLEABLE_o1 = new int[]{2130903289, 2130903290,
            2130903338, 2130903485, 2130903486, 2130903487, 2130903488, 2130903489,
            2130903490, 2130903491, 2130903494, 2130903553, 2130903818, 2130904064,
            2130904066, 2130904166, 2130904289, 2130904291, 2130904292, 2130904302};
    public static final int[] STYLEABLE_p1 = new int[]{2130903672, 2130903673};
    public static final int[] STYLEABLE_q1 = new int[]{16843173, 16843551,
            2130903087};
    /**
     * 2130903183 is slot 1 here but slot 0 in both STYLEABLE_b3 and STYLEABLE_e3.
     */
    public static final int[] STYLEABLE_r1 = new int[]{16843015, 2130903176,
            2130903183, 2130903184};
    /**
     * Shares a long prefix with STYLEABLE_v1 but not slot for slot. Both hold 16842948 up to
     * 16843072 at slots 0 to 12. Then STYLEABLE_v1 inserts 16843189 and 16843190, so 16843551 is
     * slot 13 here and slot 15 there.
     */
    public static final int[] STYLEABLE_s1 = new int[]{16842948, 16842960,
            16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553,
            16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843701, 16843702, 16843770, 16843840, 2130903091, 2130903092,
            2130903135, 2130903136, 2130903137, 2130903203, 2130903320, 2130903321,
            2130903443, 2130903522, 2130903523, 2130903524, 2130903525, 2130903526,
            2130903527, 2130903528, 2130903529, 2130903530, 2130903531, 2130903532,
            2130903533, 2130903534, 2130903536, 2130903537, 2130903538, 2130903539,
            2130903540, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678,
            2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684,
            2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690,
            2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696,
            2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702,
            2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708,
            2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714,
            2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903721,
            2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727,
            2130903728, 2130903729, 2130903732, 2130903736, 2130903864, 2130903865,
            2130903935, 2130903985, 2130903993, 2130904011, 2130904012, 2130904013,
            2130904323, 2130904325, 2130904327, 2130904348};
    /**
     * Unlike STYLEABLE_s1, this array holds 16842965 to 16842969 straight after its first id. As a
     * result 16842972 is slot 6 here against slot 2 in STYLEABLE_s1.
     */
    public static final int[] STYLEABLE_t1 = new int[]{16842948, 16842965,
            16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040,
            16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840,
            16844091, 16844092, 2130903135, 2130903136, 2130903137, 2130903203,
            2130903242, 2130903243, 2130903244, 2130903245, 2130903246, 2130903317,
            2130903320, 2130903321, 2130903522, 2130903523, 2130903524, 2130903525,
            2130903526, 2130903527, 2130903528, 2130903529, 2130903530, 2130903531,
            2130903532, 2130903533, 2130903534, 2130903536, 2130903537, 2130903538,
            2130903539, 2130903540, 2130903666, 2130903674, 2130903675, 2130903676,
            2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682,
            2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903688,
            2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694,
            2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700,
            2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706,
            2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712,
            2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718,
            2130903719, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725,
            2130903726, 2130903727, 2130903728, 2130903729, 2130903732, 2130903733,
            2130903736};
    public static final int[] STYLEABLE_u1 = new int[]{2130903323, 2130903989};
    /**
     * Lacks some ids that STYLEABLE_s1 has, such as 2130903692 and 2130903715, and adds others,
     * such as 2130903040. Its later slots therefore drift further from those of STYLEABLE_s1
     * toward the end.
     */
    public static final int[] STYLEABLE_v1 = new int[]{16842948, 16842960,
            16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551,
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903040,
            2130903091, 2130903092, 2130903135, 2130903136, 2130903137, 2130903203,
            2130903320, 2130903321, 2130903427, 2130903443, 2130903522, 2130903523,
            2130903524, 2130903525, 2130903526, 2130903527, 2130903528, 2130903529,
            2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903536,
            2130903537, 2130903538, 2130903539, 2130903540, 2130903674, 2130903675,
            2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681,
            2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687,
            2130903688, 2130903689, 2130903690, 2130903691, 2130903693, 2130903694,
            2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700,
            2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706,
            2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712,
            2130903713, 2130903714, 2130903716, 2130903717, 2130903718, 2130903719,
            2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726,
            2130903727, 2130903728, 2130903729, 2130903732, 2130903736, 2130903864,
            2130903865, 2130903935, 2130903985, 2130903993, 2130904013, 2130904325,
            2130904327};
    public static final int[] STYLEABLE_w1 = new int[]{2130903660, 2130904164};
    /**
     * Holds seven ids, slots 0 to 6; its first id also opens STYLEABLE_b and STYLEABLE_b2.
     */
    public static final int[] STYLEABLE_x1 = new int[]{16842931, 2130903669,
            2130903670, 2130903671, 2130903720, 2130903730, 2130903731};
    public static final int[] STYLEABLE_y1 = new int[]{2130903107, 2130903406,
            2130903407, 2130903408, 2130903409, 2130903410, 2130903411,
            2130903413, 2130903414, 2130903415, 2130903827};
    public static final int[] STYLEABLE_z1 = new int[]{2130903105, 2130903106,
            2130903131, 2130903292, 2130903448, 2130903558, 2130904137, 2130904270};
    public static final int[] STYLEABLE_A1 = new int[]{2130903288, 2130903460,
            2130903492, 2130903584, 2130904097, 2130904105};
    /**
     * 2130903138 is slot 0 here and the only entry of STYLEABLE_F1, so position 0 gives the same
     * id from either array.
     */
    public static final int[] STYLEABLE_B1 = new int[]{2130903138, 2130903139};
    /**
     * Holds seventeen ids in slots 0 to 16, with one eight-digit id at slot 0 ahead of the
     * ten-digit ones.
     */
    public static final int[] STYLEABLE_E1 = new int[]{16842766, 2130903126,
            2130903127, 2130903152, 2130903460, 2130903474, 2130903500, 2130903501,
            2130903584, 2130903596, 2130903817, 2130904003, 2130904045, 2130904088,
            2130904091, 2130904097, 2130904336};
    public static final int[] STYLEABLE_F1 = new int[]{2130903138};
    public static final int[] STYLEABLE_H1 = new int[]{2130903650, 2130903747};
    /**
     * Seven consecutive ids, 2130903543 to 2130903549, so slot k holds 2130903543 + k; for example
     * slot 4 holds 2130903547.
     */
    public static final int[] STYLEABLE_K1 = new int[]{2130903543, 2130903544,
            2130903545, 2130903546, 2130903547, 2130903548, 2130903549};
    public static final int[] STYLEABLE_L1 = new int[]{16844082, 16844083,
            16844095, 16844143, 16844144, 2130903541, 2130903550, 2130903551,
            2130903552, 2130904332};
    public static final int[] STYLEABLE_M1 = new int[]{16843017, 16843264,
            2130903554};
    public static final int[] STYLEABLE_Q1 = new int[]{16843165, 16843166,
            16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
            16844048, 16844049, 16844050, 16844051};
    /**
     * 16843173 is slot 0 here and in STYLEABLE_q1, while 16844052 is only in this array.
     */
    public static final int[] STYLEABLE_R1 = new int[]{16843173, 16844052};
    public static final int[] STYLEABLE_S1 = new int[]{2130903089, 2130903149,
            2130903169, 2130903339, 2130903395, 2130903614, 2130903615, 2130903616,
            2130903617, 2130903918, 2130904059, 2130904060, 2130904061, 2130904350};
    public static final int[] STYLEABLE_T1 = new int[]{2130903920, 2130903922,
            2130903923, 2130903926};
    /**
     * Holds nineteen ids. The ten ids 16843551 to 16843560 take slots 0 to 9, followed by 16843770
     * and 16843840 at slots 10 and 11.
     */
    public static final int[] STYLEABLE_U1 = new int[]{16843551, 16843552,
            16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130903397, 2130903555, 2130903864,
            2130903866, 2130904323, 2130904325, 2130904327};
    /**
     * Holds twenty-one ids and matches STYLEABLE_X1 up to slot 15, after which the two differ by
     * one id. Here the tail is 2130904352 to 2130904356, so 2130904352 is slot 16; STYLEABLE_X1
     * starts its tail at 2130904351, which pushes 2130904352 to slot 17.
     */
    public static final int[] STYLEABLE_V1 = new int[]{16843551, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130903397, 2130903555, 2130903864, 2130903866, 2130904325,
            2130904327, 2130904352, 2130904353, 2130904354, 2130904355, 2130904356};
    public static final int[] STYLEABLE_W1 = new int[]{2130903397, 2130903443,
            2130903555, 2130903658, 2130903866, 2130903935, 2130903964, 2130903965,
            2130903966, 2130903967, 2130904110, 2130904325};
    /**
     * Same length as STYLEABLE_V1, twenty-one ids, so a length check alone cannot tell the two
     * apart.
     */
    public static final int[] STYLEABLE_X1 = new int[]{16843551, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130903397, 2130903555, 2130903864, 2130903866, 2130904325,
            2130904327, 2130904351, 2130904352, 2130904353, 2130904354, 2130904355};
    public static final int[] STYLEABLE_Y1 = new int[]{2130903555, 2130903866,
            2130903867, 2130903868, 2130903910, 2130903912, 2130903913, 2130904329,
            2130904330, 2130904331, 2130904345, 2130904346, 2130904347};
    public static final int[] STYLEABLE_Z1 = new int[]{16842948, 16842996,
            16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130903135, 2130903136, 2130903137, 2130903203, 2130903320, 2130903321,
            2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679,
            2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685,
            2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691,
            2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697,
            2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703,
            2130903704, 2130903705, 2130903706, 2130903707, 2130903709, 2130903710,
            2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716,
            2130903717, 2130903718, 2130903719, 2130903721, 2130903722, 2130903723,
            2130903724, 2130903725, 2130903726, 2130903727, 2130903728, 2130903729,
            2130903732, 2130903736, 2130903816, 2130903820, 2130903828, 2130903832};
    /**
     * Holds nine ids; 2130903432 is slot 6 here and slot 11 in STYLEABLE_a.
     */
    public static final int[] STYLEABLE_a2 = new int[]{16842927, 16842948,
            16843046, 16843047, 16843048, 2130903432, 2130903434, 2130903823,
            2130904096};
    public static final int[] STYLEABLE_b2 = new int[]{16842931, 16842996,
            16842997, 16843137};
    public static final int[] STYLEABLE_c2 = new int[]{2130903618, 2130903622};
    public static final int[] STYLEABLE_d2 = new int[]{16843436, 16843437};
    /**
     * Four consecutive ids, 2130903119 to 2130903122, so slot k holds 2130903119 + k.
     */
    public static final int[] STYLEABLE_e2 = new int[]{2130903119, 2130903120,
            2130903121, 2130903122};
    /**
     * Five consecutive ids from 2130903784, so slot k holds 2130903784 + k, up to 2130903788 at
     * slot 4.
     */
    public static final int[] STYLEABLE_f2 = new int[]{2130903784, 2130903785,
            2130903786, 2130903787, 2130903788};
    /**
     * 16843296 is the only entry here and slot 2 of STYLEABLE_h4.
     */
    public static final int[] STYLEABLE_g2 = new int[]{16843296};
    /**
     * Holds twenty-one ids. Its six eight-digit ids take slots 0 to 5, and the ten-digit ids start
     * with 2130903126 at slot 6.
     */
    public static final int[] STYLEABLE_i2 = new int[]{16842964, 16843191,
            16843192, 16843193, 16843194, 16843237, 2130903126, 2130903127,
            2130903350, 2130903460, 2130903598, 2130903600, 2130903601, 2130903602,
            2130903604, 2130903605, 2130904045, 2130904088, 2130904091, 2130904173,
            2130904174};
    /**
     * Shares 2130904085 and 2130904109 with STYLEABLE_Y0, where they are slots 4 and 6 rather than
     * 1 and 2.
     */
    public static final int[] STYLEABLE_C2 = new int[]{2130903205, 2130904085,
            2130904109};
    public static final int[] STYLEABLE_G2 = new int[]{16843277, 2130903417,
            2130903418, 2130903419, 2130903420, 2130903906, 2130904017,
            2130904370, 2130904371, 2130904372};
    public static final int[] STYLEABLE_P2 = new int[]{16843191, 16843192,
            16843193, 16843194, 2130903634, 2130903643, 2130903644, 2130903651,
            2130903652, 2130903656};
    /**
     * Holds twelve ids, slots 0 to 11, and ends with 2130904173 and 2130904174, which also end
     * STYLEABLE_i2 and STYLEABLE_t4.
     */
    public static final int[] STYLEABLE_a3 = new int[]{16843237, 2130903188,
            2130903207, 2130903209, 2130903210, 2130903211, 2130904045, 2130904088,
            2130904091, 2130904161, 2130904173, 2130904174};
    /**
     * STYLEABLE_b3 and STYLEABLE_e3 hold the same two values in the same order, but as separate
     * objects. The second of them, 2130904337, is also the only entry of STYLEABLE_L4.
     */
    public static final int[] STYLEABLE_b3 = new int[]{2130903183, 2130904337};
    public static final int[] STYLEABLE_e3 = new int[]{2130903183, 2130904337};
    public static final int[] STYLEABLE_h3 = new int[]{2130904088, 2130904091};
    /**
     * Differs from STYLEABLE_o3 only at slot 0; slots 1 and 2 hold the same ids in both.
     */
    public static final int[] STYLEABLE_k3 = new int[]{16843958, 16844159,
            2130903746};
    public static final int[] STYLEABLE_o3 = new int[]{16842804, 16844159,
            2130903746};
    public static final int[] STYLEABLE_s3 = new int[]{2130903265, 2130903659};
    public static final int[] STYLEABLE_t3 = new int[]{2130903897, 2130904178,
            2130904290};
    /**
     * Holds six ids. Five of them appear in STYLEABLE_y3 as well, but the last, 16843232, does
     * not, so there is no single offset that maps positions between the two.
     */
    public static final int[] STYLEABLE_x3 = new int[]{16842766, 16842960,
            16843156, 16843230, 16843231, 16843232};
    /**
     * Holds twenty-three ids in slots 0 to 22. Thirteen are eight-digit, so the first ten-digit
     * id, 2130903056, is at slot 13.
     */
    public static final int[] STYLEABLE_y3 = new int[]{16842754, 16842766,
            16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
            16843234, 16843235, 16843236, 16843237, 16843375, 2130903056,
            2130903076, 2130903078, 2130903088, 2130903324, 2130903604,
            2130903605, 2130903909, 2130904094, 2130904308};
    public static final int[] STYLEABLE_z3 = new int[]{16842926, 16843052,
            16843053, 16843054, 16843055, 16843056, 16843057, 2130904002,
            2130904175};
    /**
     * Six consecutive ids from 2130903835, so slot k holds 2130903835 + k.
     */
    public static final int[] STYLEABLE_A3 = new int[]{2130903835, 2130903836,
            2130903837, 2130903838, 2130903839, 2130903840};
    public static final int[] STYLEABLE_B3 = new int[]{2130903091, 2130903092,
            2130903443, 2130903863, 2130903865, 2130903935, 2130904011,
            2130904012, 2130904013, 2130904325};
    public static final int[] STYLEABLE_C3 = new int[]{2130903911, 2130903914};
    public static final int[] STYLEABLE_D3 = new int[]{2130903095, 2130903396,
            2130903666, 2130903841, 2130903864, 2130904098};
    public static final int[] STYLEABLE_E3 = new int[]{2130903421, 2130903667};
    /**
     * Three consecutive ids, 2130904221 to 2130904223, in slots 0 to 2.
     */
    public static final int[] STYLEABLE_F3 = new int[]{2130904221, 2130904222,
            2130904223};
    public static final int[] STYLEABLE_G3 = new int[]{2130903126, 2130903460,
            2130903633, 2130903638, 2130903639, 2130903642, 2130903654,
            2130903655, 2130903656, 2130903663, 2130903825};
    /**
     * 2130903577 is slot 0 here and slot 4 in STYLEABLE_T3.
     */
    public static final int[] STYLEABLE_S3 = new int[]{2130903577, 2130903826};
    /**
     * Holds twenty-three ids in slots 0 to 22. It shares 2130903460, 2130903633 and 2130903825
     * with STYLEABLE_G3, at slots 3, 5 and 20 here against 1, 2 and 10 there.
     */
    public static final int[] STYLEABLE_T3 = new int[]{16842964, 16842973,
            16843039, 2130903460, 2130903577, 2130903633, 2130903635, 2130903637,
            2130903638, 2130903639, 2130903640, 2130903643, 2130903644, 2130903645,
            2130903646, 2130903647, 2130903648, 2130903649, 2130903653, 2130903656,
            2130903825, 2130904088, 2130904091};
    public static final int[] STYLEABLE_U3 = new int[]{2130903262, 2130904220};
    public static final int[] STYLEABLE_V3 = new int[]{2130903108, 2130903439,
            2130903440, 2130903441, 2130903745, 2130903812, 2130903819,
            2130903869, 2130903905, 2130903916, 2130904058, 2130904144, 2130904145,
            2130904146, 2130904147, 2130904148, 2130904310, 2130904311, 2130904312};
    public static final int[] STYLEABLE_W3 = new int[]{16843126, 16843465,
            2130903917};
    public static final int[] STYLEABLE_X3 = new int[]{2130904158};
    /**
     * Holds five ids. 16842972 and 16843551 are also early slots of STYLEABLE_s1, but at slots 2
     * and 13 there.
     */
    public static final int[] STYLEABLE_Y3 = new int[]{16842972, 16843551,
            2130903708, 2130903864, 2130904348};
    public static final int[] STYLEABLE_Z3 = new int[]{2130903807};
    public static final int[] STYLEABLE_b4 = new int[]{2130903830, 2130904341};
    public static final int[] STYLEABLE_c4 = new int[]{2130903919, 2130903925};
    /**
     * Holds twelve ids in slots 0 to 11. The five consecutive ids from 2130903503 take slots 3 to
     * 7.
     */
    public static final int[] STYLEABLE_d4 = new int[]{16842948, 16842987,
            16842993, 2130903503, 2130903504, 2130903505, 2130903506, 2130903507,
            2130903668, 2130904032, 2130904136, 2130904150};
    public static final int[] STYLEABLE_e4 = new int[]{2130903628};
    public static final int[] STYLEABLE_f4 = new int[]{2130903145};
    /**
     * Holds seventeen ids in slots 0 to 16. The four eight-digit ids fill slots 0 to 3, so
     * 2130903278 lands at slot 4, whereas it is slot 25 in STYLEABLE_i0.
     */
    public static final int[] STYLEABLE_h4 = new int[]{16842970, 16843039,
            16843296, 16843364, 2130903278, 2130903316, 2130903422, 2130903573,
            2130903608, 2130903665, 2130904014, 2130904015, 2130904072, 2130904073,
            2130904176, 2130904185, 2130904349};
    /**
     * Ten ids from 2130903345 to 2130903355 with 2130903350 left out, which sits in STYLEABLE_i2
     * instead. Slots 0 to 4 hold 2130903345 + k, and from slot 5 on each slot holds 2130903346 +
     * k; for example slot 5 holds 2130903351.
     */
    public static final int[] STYLEABLE_i4 = new int[]{2130903345, 2130903346,
            2130903347, 2130903348, 2130903349, 2130903351, 2130903352, 2130903353,
            2130903354, 2130903355};
    /**
     * Holds eleven ids: the full run 2130903331 to 2130903337 in slots 0 to 6, then four more.
     */
    public static final int[] STYLEABLE_t4 = new int[]{2130903331, 2130903332,
            2130903333, 2130903334, 2130903335, 2130903336, 2130903337,
            2130904088, 2130904091, 2130904173, 2130904174};
    /**
     * Holds twenty-two ids in slots 0 to 21. The five eight-digit ids take slots 0 to 4.
     */
    public static final int[] STYLEABLE_u4 = new int[]{16842766, 16842788,
            16843078, 16843486, 16843487, 2130903574, 2130903575, 2130903661,
            2130903662, 2130904271, 2130904272, 2130904273, 2130904274, 2130904275,
            2130904279, 2130904280, 2130904281, 2130904285, 2130904315, 2130904316,
            2130904317, 2130904319};
    public static final int[] STYLEABLE_v4 = new int[]{2130904131, 2130904132,
            2130904133};
    public static final int[] STYLEABLE_w4 = new int[]{16843039, 2130903077,
            2130903093, 2130903123, 2130903126, 2130903127, 2130903460, 2130903813};
    public static final int[] STYLEABLE_F4 = new int[]{16842930, 16843126,
            16843131, 16843362, 2130903996};
    public static final int[] STYLEABLE_G4 = new int[]{16842960, 2130903322};
    /**
     * Same contents as STYLEABLE_h; see the note there.
     */
    public static final int[] STYLEABLE_H4 = new int[]{16843036, 16843156,
            16843157, 16843158, 16843532, 16843533};
    public static final int[] STYLEABLE_I4 = new int[]{16843161};
    public static final int[] STYLEABLE_J4 = new int[]{2130903423};
    /**
     * Holds fourteen ids; 16843074 is slot 2 here and slot 0 in STYLEABLE_y.
     */
    public static final int[] STYLEABLE_K4 = new int[]{16843044, 16843045,
            16843074, 2130904099, 2130904143, 2130904189, 2130904190, 2130904192,
            2130904276, 2130904277, 2130904278, 2130904314, 2130904321, 2130904322};
    public static final int[] STYLEABLE_L4 = new int[]{2130904337};
    public static final int[] STYLEABLE_M4 = new int[]{16842754, 16842994,
            16843087};
    /**
     * Twenty-six ids from 2130904193 to 2130904219 with 2130904216 left out. Slots 0 to 22 hold
     * 2130904193 + k, and from slot 23 on each slot holds 2130904194 + k; for example 2130904217
     * is at slot 23.
     */
    public static final int[] STYLEABLE_Q4 = new int[]{2130904193, 2130904194,
            2130904195, 2130904196, 2130904197, 2130904198, 2130904199, 2130904200,
            2130904201, 2130904202, 2130904203, 2130904204, 2130904205, 2130904206,
            2130904207, 2130904208, 2130904209, 2130904210, 2130904211, 2130904212,
            2130904213, 2130904214, 2130904215, 2130904217, 2130904218, 2130904219};
    /**
     * Holds sixteen ids in slots 0 to 15. The twelve eight-digit ids fill slots 0 to 11, and the
     * four ten-digit ones match the end of STYLEABLE_A.
     */
    public static final int[] STYLEABLE_r5 = new int[]{16842901, 16842902,
            16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130903542, 2130903551, 2130904224,
            2130904258};
    public static final int[] STYLEABLE_F5 = new int[]{2130904256};
    /**
     * Holds exactly 65 ids, slots 0 to 64, and is the only array here whose length is exactly 65.
     * Positions as high as 64 stay in range for it.
     */
    public static final int[] STYLEABLE_H5 = new int[]{16842766, 16842906,
            16843039, 16843071, 16843088, 2130903158, 2130903159, 2130903160,
            2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 2130903166,
            2130903167, 2130903168, 2130903357, 2130903358, 2130903359, 2130903360,
            2130903361, 2130903362, 2130903466, 2130903467, 2130903468, 2130903469,
            2130903470, 2130903471, 2130903475, 2130903476, 2130903477, 2130903478,
            2130903479, 2130903480, 2130903481, 2130903484, 2130903579, 2130903580,
            2130903581, 2130903582, 2130903589, 2130903590, 2130903591, 2130903592,
            2130903930, 2130903931, 2130903932, 2130903933, 2130903934, 2130903986,
            2130903987, 2130903988, 2130903999, 2130904000, 2130904001, 2130904088,
            2130904091, 2130904153, 2130904154, 2130904155, 2130904156, 2130904157,
            2130904182, 2130904183, 2130904184};
    public static final int[] STYLEABLE_T6 = new int[]{16842804, 2130903472,
            2130903473};
    /**
     * Holds thirty ids in slots 0 to 29. The eight ids 2130904293 to 2130904300 fill its last
     * slots, 22 to 29, in order.
     */
    public static final int[] STYLEABLE_X6 = new int[]{16842927, 16843072,
            2130903177, 2130903286, 2130903287, 2130903325, 2130903326, 2130903327,
            2130903328, 2130903329, 2130903330, 2130903764, 2130903765, 2130903814,
            2130903825, 2130903895, 2130903896, 2130903996, 2130904177, 2130904179,
            2130904180, 2130904289, 2130904293, 2130904294, 2130904295, 2130904296,
            2130904297, 2130904298, 2130904299, 2130904300};
    public static final int[] STYLEABLE_Y6 = new int[]{16842804, 16842965,
            16842998, 16843071, 16843072, 16843087, 2130903126};
    /**
     * Holds twelve ids, slots 0 to 11. The nine ids 16843552 to 16843560 take slots 0 to 8.
     */
    public static final int[] STYLEABLE_Z6 = new int[]{16843552, 16843553,
            16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130904323};
    /**
     * Holds eleven ids in slots 0 to 10, with one eight-digit id at slot 0.
     */
    public static final int[] STYLEABLE_a7 = new int[]{16842960, 2130903115,
            2130903318, 2130903319, 2130903456, 2130903667, 2130903861, 2130903935,
            2130904151, 2130904324, 2130904326};
    /**
     * 2130903322 is slot 0 here and slot 1 in STYLEABLE_G4.
     */
    public static final int[] STYLEABLE_b7 = new int[]{2130903322, 2130904026,
            2130904027, 2130904028, 2130904029};
    /**
     * Holds five ids. The two eight-digit ids take slots 0 and 1, so 2130903921 is at slot 2.
     */
    public static final int[] STYLEABLE_c7 = new int[]{16842752, 16842970,
            2130903921, 2130903924, 2130904268};
    public static final int[] STYLEABLE_d7 = new int[]{16842964, 2130903126,
            2130903127};
    /**
     * Holds one id, so only position 0 is valid for it.
     */
    public static final int[] STYLEABLE_e7 = new int[]{16842948};
    /**
     * Holds three ids, slots 0 to 2; 16842960 at slot 0 also opens STYLEABLE_i, STYLEABLE_G4 and
     * STYLEABLE_a7.
     */
    public static final int[] STYLEABLE_f7 = new int[]{16842960, 16842994,
            16842995};
}
