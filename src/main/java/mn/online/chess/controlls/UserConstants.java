/*
 * Holds the app's shared static state and lookup tables in one place: a server base address,
 * several lists of string-keyed maps, label arrays, eight-by-eight integer grids and a four-slot
 * object array, all reached through the class name rather than through instances. Every field is
 * static final, which fixes each reference once at class initialization but leaves list contents,
 * array cells and grid cells open to change by any caller, so all code that touches a field shares
 * the same object. The one method, getCountry, turns a code into a drawable id in two switch
 * passes, first code to index and then index to drawable.
 */
package mn.online.chess.controlls;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mn.online.chess.R;

/**
 * All members are static and the class declares no constructor, so the implicit public no-argument
 * constructor exists but an instance carries no state of its own; callers reach everything through
 * UserConstants directly, and the static fields are created once, when the class is first
 * initialized.
 */
public class UserConstants {

    /**
     * Base address for server requests, the system property chess.server.url when it is set. It
     * ends in a slash, so an appended path must not start with one or the result holds a double
     * slash.
     */
    public static final String URL = System.getProperty("chess.server.url", "https://game-backend.example/");

    /**
     * A single list shared by every caller for the life of the class; final stops the field from
     * being pointed at another list but not clear, add or remove, so a reset has to empty this
     * same object in place rather than assign a new one. Each element is a map from string keys to
     * string values, and the keys it holds are decided by whatever code fills it.
     */
    public static final List<Map<String, String>> matchGameList = new ArrayList<>();
    /**
     * histList, avList, sysList, createList and topList have no access modifier, so only classes
     * in mn.online.chess.controlls can read or change them, unlike matchGameList, seeHelpList and
     * smallNomadList, which are public and open to any package.
     */
    static final List<Map<String, String>> histList = new ArrayList<>();
    /**
     * ArrayList does no locking of its own, so if more than one thread adds to or reads any of
     * these lists, the callers must order that access themselves; nothing in this class does it
     * for them.
     */
    static final List<Map<String, String>> avList = new ArrayList<>();
    static final List<Map<String, String>> sysList = new ArrayList<>();
    /**
     * Starts empty when the class is initialized; nothing in this class ever adds to it, so any
     * element it holds was put there by other code through this shared reference.
     */
    static final List<Map<String, String>> createList = new ArrayList<>();
    static final List<Map<String, String>> topList = new ArrayList<>();
    /**
     * Public like matchGameList, so code in any package can add to or clear it, and a change made
     * from one screen or class is seen by every other holder of this reference.
     */
    public static final List<Map<String, String>> seeHelpList = new ArrayList<>();
    /**
     * The only list here whose elements are typed objects, SmallNomadDataClass, rather than string
     * maps; it starts empty, and the final keyword again guards only the reference, not the
     * contents.
     */
    public static final List<SmallNomadDataClass> smallNomadList = new ArrayList<>();
    /**
     * Eight letters, the same count as each dimension of the int[8][8] grids below; index 0 gives
     * "a", index 7 gives "h", so index 4 yields "e", while 8 or a negative index throws
     * ArrayIndexOutOfBoundsException. The array reference is final but its cells are not, so a
     * write such as coordinate[0] = "x" would change that label for every caller.
     */
    public static final String[] coordinate = {"a", "b", "c", "d", "e", "f", "g", "h"};
    /**
     * Seven labels indexed 0 to 6; statMapMon holds the same count in the same order, so one
     * status index picks matching text from either array, for example index 3 gives "Playing" here
     * and the fourth entry there. Adding, removing or moving a status means changing both arrays
     * at the same position, or the two languages drift apart and an index valid in one can overrun
     * the other.
     */
    public static final String[] statMapEng = {"Not entered", "Entered", "Created",
            "Playing", "Seeing", "Waiting", "Seeing history"};
    /**
     * Paired entry by entry with statMapEng, so its length has to stay at seven; an index from 0
     * to 6 is safe in both, and index 7 would throw ArrayIndexOutOfBoundsException in either.
     */
    public static final String[] statMapMon = {"Нэвтрээгүй", "Нэвтэрсэн",
            "Үүсгэсэн байна", "Тоглож байна", "Үзэж байна", "Хүлээж байна", "Түүх үзэж байна"};
    /**
     * Java fills a new int array with zeros, so every one of the 64 cells starts at 0 until
     * written; valid indices run 0 to 7 in both dimensions, and each row is its own int[8] array
     * reachable as gameArray[i].
     */
    public static final int[][] gameArray = new int[8][8];
    /**
     * Allocated separately from gameArray, so writing a cell in one grid never shows in the other;
     * code that wants the two in step has to write both.
     */
    public static final int[][] nomadArray = new int[8][8];
    /**
     * Copying between this grid and savedEatArray has to be done cell by cell or with a per-row
     * array copy; assigning a row of one into the other, as in savedEatArray[i] = eatArray[i], is
     * legal because only the outer reference is final, and would make both grids share that row,
     * so later writes would show in both.
     */
    public static final int[][] eatArray = new int[8][8];
    /**
     * savedNomadArray and savedEatArray are separate grids of the same size. Writing a cell in one never
     * changes the other.
     */
    public static final int[][] savedNomadArray = new int[8][8];
    /**
     * Starts all zeros like savedNomadArray; its cells match eatArray only after some caller
     * copies them across, and a later write to eatArray does not carry over on its own.
     */
    public static final int[][] savedEatArray = new int[8][8];
    /**
     * Another zero-filled 8 by 8 grid, sized to match coordinate; a loop over it should bound both
     * indices by 8, or by the row length, since index 8 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[][] shagArray = new int[8][8];
    /**
     * Cells hold plain ints with no range check here, so any value a caller stores is kept as is,
     * and a cell never written reads back as 0.
     */
    public static final int[][] activeArray = new int[8][8];
    /**
     * Four slots, indices 0 to 3, that start as null because a new object array is filled with
     * null; calling a method on a slot before something is assigned to it throws
     * NullPointerException, and index 4 throws ArrayIndexOutOfBoundsException.
     */
    public static final ChooseElement[] choose = new ChooseElement[4];

    // Maps a two-letter country code to its flag drawable, or the unknown flag.
    static int getCountry(String countryCode) {
        // -1 is the no-match value: no case in the first switch assigns it and no case in the
        // second switch matches it, so a code not listed keeps -1 and ends at the default branch.
        int num = -1;
        // A switch on a String compares with equals, so matching is exact and case sensitive: "MN"
        // matches, while "mn" or " MN" with a leading space does not and ends at the unknown flag.
        // A null argument throws NullPointerException at this switch, before any lookup. Case
        // labels must be distinct, which the compiler enforces, so no code can map to two indices.
        switch (countryCode) {
            // Trace for "AL": this case sets num to 0 and breaks, then the second switch takes
            // case 0 and returns R.drawable.al. Indices follow the order in which the cases are
            // written, starting at 0 here and rising by one each case up to 221, so a code's index
            // is its position in this list.
            case "AL":
                num = 0;
                break;
            case "AN":
                num = 1;
                break;
            case "DZ":
                num = 2;
                break;
            case "AS":
                num = 3;
                break;
            case "AD":
                num = 4;
                break;
            case "AO":
                num = 5;
                break;
            case "AI":
                num = 6;
                break;
            case "AQ":
                num = 7;
                break;
            case "AG":
                num = 8;
                break;
            case "AR":
                num = 9;
                break;
            case "AM":
                num = 10;
                break;
            case "AW":
                num = 11;
                break;
            case "AU":
                num = 12;
                break;
            case "AT":
                num = 13;
                break;
            case "AZ":
                num = 14;
                break;
            case "BS":
                num = 15;
                break;
            case "BH":
                num = 16;
                break;
            case "BD":
                num = 17;
                break;
            case "BB":
                num = 18;
                break;
            case "BY":
                num = 19;
                break;
            case "BE":
                num = 20;
                break;
            case "BZ":
                num = 21;
                break;
            case "BJ":
                num = 22;
                break;
            case "BM":
                num = 23;
                break;
            case "BT":
                num = 24;
                break;
            case "BO":
                num = 25;
                break;
            case "BA":
                num = 26;
                break;
            case "BW":
                num = 27;
                break;
            case "BR":
                num = 28;
                break;
            case "BN":
                num = 29;
                break;
            case "BG":
                num = 30;
                break;
            case "BF":
                num = 31;
                break;
            case "BI":
                num = 32;
                break;
            // The written order is not strictly alphabetical by code: KH takes 33 between BI and
            // CM, and HR later takes 49 after CI, so an index cannot be worked out from a code's
            // spelling; it has to be read from this list.
            case "KH":
                num = 33;
                break;
            case "CM":
                num = 34;
                break;
            case "CA":
                num = 35;
                break;
            case "CV":
                num = 36;
                break;
            case "KY":
                num = 37;
                break;
            case "CF":
                num = 38;
                break;
            case "TD":
                num = 39;
                break;
            case "CL":
                num = 40;
                break;
            case "CN":
                num = 41;
                break;
            case "CO":
                num = 42;
                break;
            case "KM":
                num = 43;
                break;
            case "CG":
                num = 44;
                break;
            case "CD":
                num = 45;
                break;
            case "CK":
                num = 46;
                break;
            case "CR":
                num = 47;
                break;
            case "CI":
                num = 48;
                break;
            case "HR":
                num = 49;
                break;
            case "CU":
                num = 50;
                break;
            case "CY":
                num = 51;
                break;
            case "CZ":
                num = 52;
                break;
            case "DK":
                num = 53;
                break;
            case "DJ":
                num = 54;
                break;
            case "DM":
                num = 55;
                break;
            case "EC":
                num = 56;
                break;
            case "EG":
                num = 57;
                break;
            case "SV":
                num = 58;
                break;
            case "GQ":
                num = 59;
                break;
            case "ER":
                num = 60;
                break;
            case "EE":
                num = 61;
                break;
            case "ET":
                num = 62;
                break;
            case "FO":
                num = 63;
                break;
            case "FJ":
                num = 64;
                break;
            case "FI":
                num = 65;
                break;
            case "FR":
                num = 66;
                break;
            case "PF":
                num = 67;
                break;
            case "GA":
                num = 68;
                break;
            case "GM":
                num = 69;
                break;
            case "GE":
                num = 70;
                break;
            case "DE":
                num = 71;
                break;
            case "GH":
                num = 72;
                break;
            case "GI":
                num = 73;
                break;
            case "GR":
                num = 74;
                break;
            case "GL":
                num = 75;
                break;
            case "GD":
                num = 76;
                break;
            case "GP":
                num = 77;
                break;
            case "GU":
                num = 78;
                break;
            case "GT":
                num = 79;
                break;
            case "GG":
                num = 80;
                break;
            case "GN":
                num = 81;
                break;
            case "GW":
                num = 82;
                break;
            case "GY":
                num = 83;
                break;
            case "HT":
                num = 84;
                break;
            case "VA":
                num = 85;
                break;
            case "HN":
                num = 86;
                break;
            case "HK":
                num = 87;
                break;
            case "HU":
                num = 88;
                break;
            case "IS":
                num = 89;
                break;
            case "IN":
                num = 90;
                break;
            case "ID":
                num = 91;
                break;
            case "IR":
                num = 92;
                break;
            case "IQ":
                num = 93;
                break;
            case "IE":
                num = 94;
                break;
            case "IM":
                num = 95;
                break;
            case "IL":
                num = 96;
                break;
            case "IT":
                num = 97;
                break;
            case "JM":
                num = 98;
                break;
            case "JP":
                num = 99;
                break;
            case "JE":
                num = 100;
                break;
            case "JO":
                num = 101;
                break;
            case "KZ":
                num = 102;
                break;
            case "KE":
                num = 103;
                break;
            case "KI":
                num = 104;
                break;
            case "KP":
                num = 105;
                break;
            case "KR":
                num = 106;
                break;
            case "KW":
                num = 107;
                break;
            case "KG":
                num = 108;
                break;
            case "LA":
                num = 109;
                break;
            case "LV":
                num = 110;
                break;
            case "LB":
                num = 111;
                break;
            case "LS":
                num = 112;
                break;
            case "LR":
                num = 113;
                break;
            case "LY":
                num = 114;
                break;
            case "LI":
                num = 115;
                break;
            case "LT":
                num = 116;
                break;
            case "LU":
                num = 117;
                break;
            case "MO":
                num = 118;
                break;
            case "MK":
                num = 119;
                break;
            case "MG":
                num = 120;
                break;
            case "MW":
                num = 121;
                break;
            case "MY":
                num = 122;
                break;
            case "MV":
                num = 123;
                break;
            case "ML":
                num = 124;
                break;
            case "MT":
                num = 125;
                break;
            case "MH":
                num = 126;
                break;
            case "MQ":
                num = 127;
                break;
            case "MR":
                num = 128;
                break;
            case "MU":
                num = 129;
                break;
            case "MX":
                num = 130;
                break;
            case "FM":
                num = 131;
                break;
            case "MD":
                num = 132;
                break;
            case "MC":
                num = 133;
                break;
            // Trace for "MN": num becomes 134, and case 134 in the second switch returns
            // R.drawable.mn. Each drawable name in the second switch is the lowercased code at the
            // same index, which gives a quick check that the two switches still line up after an
            // edit.
            case "MN":
                num = 134;
                break;
            case "ME":
                num = 135;
                break;
            case "MS":
                num = 136;
                break;
            case "MA":
                num = 137;
                break;
            case "MZ":
                num = 138;
                break;
            case "MM":
                num = 139;
                break;
            case "NA":
                num = 140;
                break;
            case "NR":
                num = 141;
                break;
            case "NP":
                num = 142;
                break;
            case "NL":
                num = 143;
                break;
            case "NC":
                num = 144;
                break;
            case "NZ":
                num = 145;
                break;
            case "NI":
                num = 146;
                break;
            case "NE":
                num = 147;
                break;
            case "NG":
                num = 148;
                break;
            case "NO":
                num = 149;
                break;
            case "OM":
                num = 150;
                break;
            case "PK":
                num = 151;
                break;
            case "PW":
                num = 152;
                break;
            case "PS":
                num = 153;
                break;
            case "PA":
                num = 154;
                break;
            case "PG":
                num = 155;
                break;
            case "PY":
                num = 156;
                break;
            case "PE":
                num = 157;
                break;
            case "PH":
                num = 158;
                break;
            case "PL":
                num = 159;
                break;
            case "PT":
                num = 160;
                break;
            case "PR":
                num = 161;
                break;
            case "QA":
                num = 162;
                break;
            case "RE":
                num = 163;
                break;
            case "RO":
                num = 164;
                break;
            case "RU":
                num = 165;
                break;
            case "RW":
                num = 166;
                break;
            case "KN":
                num = 167;
                break;
            case "LC":
                num = 168;
                break;
            case "VC":
                num = 169;
                break;
            case "WS":
                num = 170;
                break;
            case "SM":
                num = 171;
                break;
            case "ST":
                num = 172;
                break;
            case "SA":
                num = 173;
                break;
            case "SN":
                num = 174;
                break;
            case "RS":
                num = 175;
                break;
            case "SC":
                num = 176;
                break;
            case "SL":
                num = 177;
                break;
            case "SG":
                num = 178;
                break;
            case "SK":
                num = 179;
                break;
            case "SI":
                num = 180;
                break;
            case "SB":
                num = 181;
                break;
            case "SO":
                num = 182;
                break;
            case "ZA":
                num = 183;
                break;
            case "ES":
                num = 184;
                break;
            case "LK":
                num = 185;
                break;
            case "SD":
                num = 186;
                break;
            case "SR":
                num = 187;
                break;
            case "SZ":
                num = 188;
                break;
            case "SE":
                num = 189;
                break;
            case "CH":
                num = 190;
                break;
            case "SY":
                num = 191;
                break;
            case "TW":
                num = 192;
                break;
            case "TJ":
                num = 193;
                break;
            case "TZ":
                num = 194;
                break;
            case "TH":
                num = 195;
                break;
            case "TL":
                num = 196;
                break;
            case "TG":
                num = 197;
                break;
            case "TO":
                num = 198;
                break;
            case "TT":
                num = 199;
                break;
            case "TN":
                num = 200;
                break;
            case "TR":
                num = 201;
                break;
            case "TM":
                num = 202;
                break;
            case "TC":
                num = 203;
                break;
            case "TV":
                num = 204;
                break;
            case "UG":
                num = 205;
                break;
            case "UA":
                num = 206;
                break;
            case "AE":
                num = 207;
                break;
            case "GB":
                num = 208;
                break;
            case "US":
                num = 209;
                break;
            case "UY":
                num = 210;
                break;
            case "UZ":
                num = 211;
                break;
            case "VU":
                num = 212;
                break;
            case "VE":
                num = 213;
                break;
            case "VN":
                num = 214;
                break;
            case "VG":
                num = 215;
                break;
            case "VI":
                num = 216;
                break;
            case "EH":
                num = 217;
                break;
            case "YE":
                num = 218;
                break;
            case "ZM":
                num = 219;
                break;
            case "ZW":
                num = 220;
                break;
            // AF is written last and gets the highest index, 221, even though it would sort near
            // the front; a new code added after it would take 222 and needs a matching case 222 in
            // the second switch, or it returns the unknown flag.
            case "AF":
                num = 221;
                break;
        }

        // Second pass: turns the index from the first switch into a drawable id. The two switches
        // are a pair kept in step by hand; an index set above but missing here falls to default
        // and returns the unknown flag, and a case added here for an index never set above can
        // never be reached, since num changes only in the first switch.
        switch (num) {
            // Cases run from 0 to 221 in order with one return each, 222 in all, one for each code
            // in the first switch, so every listed code reaches its own drawable and none shares
            // another's.
            case 0:
                return R.drawable.al;
            case 1:
                return R.drawable.an;
            case 2:
                return R.drawable.dz;
            case 3:
                return R.drawable.as;
            case 4:
                return R.drawable.ad;
            case 5:
                return R.drawable.ao;
            case 6:
                return R.drawable.ai;
            case 7:
                return R.drawable.aq;
            case 8:
                return R.drawable.ag;
            case 9:
                return R.drawable.ar;
            case 10:
                return R.drawable.am;
            case 11:
                return R.drawable.aw;
            case 12:
                return R.drawable.au;
            case 13:
                return R.drawable.at;
            case 14:
                return R.drawable.az;
            case 15:
                return R.drawable.bs;
            case 16:
                return R.drawable.bh;
            case 17:
                return R.drawable.bd;
            case 18:
                return R.drawable.bb;
            case 19:
                return R.drawable.by;
            case 20:
                return R.drawable.be;
            case 21:
                return R.drawable.bz;
            case 22:
                return R.drawable.bj;
            case 23:
                return R.drawable.bm;
            case 24:
                return R.drawable.bt;
            case 25:
                return R.drawable.bo;
            case 26:
                return R.drawable.ba;
            case 27:
                return R.drawable.bw;
            case 28:
                return R.drawable.br;
            case 29:
                return R.drawable.bn;
            case 30:
                return R.drawable.bg;
            case 31:
                return R.drawable.bf;
            case 32:
                return R.drawable.bi;
            case 33:
                return R.drawable.kh;
            case 34:
                return R.drawable.cm;
            case 35:
                return R.drawable.ca;
            case 36:
                return R.drawable.cv;
            case 37:
                return R.drawable.ky;
            case 38:
                return R.drawable.cf;
            case 39:
                return R.drawable.td;
            case 40:
                return R.drawable.cl;
            case 41:
                return R.drawable.cn;
            case 42:
                return R.drawable.co;
            case 43:
                return R.drawable.km;
            case 44:
                return R.drawable.cg;
            case 45:
                return R.drawable.cd;
            case 46:
                return R.drawable.ck;
            case 47:
                return R.drawable.cr;
            case 48:
                return R.drawable.ci;
            case 49:
                return R.drawable.hr;
            case 50:
                return R.drawable.cu;
            case 51:
                return R.drawable.cy;
            case 52:
                return R.drawable.cz;
            case 53:
                return R.drawable.dk;
            case 54:
                return R.drawable.dj;
            case 55:
                return R.drawable.dm;
            case 56:
                return R.drawable.ec;
            case 57:
                return R.drawable.eg;
            case 58:
                return R.drawable.sv;
            case 59:
                return R.drawable.gq;
            case 60:
                return R.drawable.er;
            case 61:
                return R.drawable.ee;
            case 62:
                return R.drawable.et;
            case 63:
                return R.drawable.fo;
            case 64:
                return R.drawable.fj;
            case 65:
                return R.drawable.fi;
            case 66:
                return R.drawable.fr;
            case 67:
                return R.drawable.pf;
            case 68:
                return R.drawable.ga;
            case 69:
                return R.drawable.gm;
            case 70:
                return R.drawable.ge;
            case 71:
                return R.drawable.de;
            case 72:
                return R.drawable.gh;
            case 73:
                return R.drawable.gi;
            case 74:
                return R.drawable.gr;
            case 75:
                return R.drawable.gl;
            case 76:
                return R.drawable.gd;
            case 77:
                return R.drawable.gp;
            case 78:
                return R.drawable.gu;
            case 79:
                return R.drawable.gt;
            case 80:
                return R.drawable.gg;
            case 81:
                return R.drawable.gn;
            case 82:
                return R.drawable.gw;
            case 83:
                return R.drawable.gy;
            case 84:
                return R.drawable.ht;
            case 85:
                return R.drawable.va;
            case 86:
                return R.drawable.hn;
            case 87:
                return R.drawable.hk;
            case 88:
                return R.drawable.hu;
            case 89:
                return R.drawable.is;
            case 90:
                return R.drawable.in;
            case 91:
                return R.drawable.id;
            case 92:
                return R.drawable.ir;
            case 93:
                return R.drawable.iq;
            case 94:
                return R.drawable.ie;
            case 95:
                return R.drawable.im;
            case 96:
                return R.drawable.il;
            case 97:
                return R.drawable.it;
            case 98:
                return R.drawable.jm;
            case 99:
                return R.drawable.jp;
            case 100:
                return R.drawable.je;
            case 101:
                return R.drawable.jo;
            case 102:
                return R.drawable.kz;
            case 103:
                return R.drawable.ke;
            case 104:
                return R.drawable.ki;
            case 105:
                return R.drawable.kp;
            case 106:
                return R.drawable.kr;
            case 107:
                return R.drawable.kw;
            case 108:
                return R.drawable.kg;
            case 109:
                return R.drawable.la;
            case 110:
                return R.drawable.lv;
            case 111:
                return R.drawable.lb;
            case 112:
                return R.drawable.ls;
            case 113:
                return R.drawable.lr;
            case 114:
                return R.drawable.ly;
            case 115:
                return R.drawable.li;
            case 116:
                return R.drawable.lt;
            case 117:
                return R.drawable.lu;
            case 118:
                return R.drawable.mo;
            case 119:
                return R.drawable.mk;
            case 120:
                return R.drawable.mg;
            case 121:
                return R.drawable.mw;
            case 122:
                return R.drawable.my;
            case 123:
                return R.drawable.mv;
            case 124:
                return R.drawable.ml;
            case 125:
                return R.drawable.mt;
            case 126:
                return R.drawable.mh;
            case 127:
                return R.drawable.mq;
            case 128:
                return R.drawable.mr;
            case 129:
                return R.drawable.mu;
            case 130:
                return R.drawable.mx;
            case 131:
                return R.drawable.fm;
            case 132:
                return R.drawable.md;
            case 133:
                return R.drawable.mc;
            case 134:
                return R.drawable.mn;
            case 135:
                return R.drawable.me;
            case 136:
                return R.drawable.ms;
            case 137:
                return R.drawable.ma;
            case 138:
                return R.drawable.mz;
            case 139:
                return R.drawable.mm;
            case 140:
                return R.drawable.na;
            case 141:
                return R.drawable.nr;
            case 142:
                return R.drawable.np;
            case 143:
                return R.drawable.nl;
            case 144:
                return R.drawable.nc;
            case 145:
                return R.drawable.nz;
            case 146:
                return R.drawable.ni;
            case 147:
                return R.drawable.ne;
            case 148:
                return R.drawable.ng;
            case 149:
                return R.drawable.no;
            case 150:
                return R.drawable.om;
            case 151:
                return R.drawable.pk;
            case 152:
                return R.drawable.pw;
            case 153:
                return R.drawable.ps;
            case 154:
                return R.drawable.pa;
            case 155:
                return R.drawable.pg;
            case 156:
                return R.drawable.py;
            case 157:
                return R.drawable.pe;
            case 158:
                return R.drawable.ph;
            case 159:
                return R.drawable.pl;
            case 160:
                return R.drawable.pt;
            case 161:
                return R.drawable.pr;
            case 162:
                return R.drawable.qa;
            case 163:
                return R.drawable.re;
            case 164:
                return R.drawable.ro;
            case 165:
                return R.drawable.ru;
            case 166:
                return R.drawable.rw;
            case 167:
                return R.drawable.kn;
            case 168:
                return R.drawable.lc;
            case 169:
                return R.drawable.vc;
            case 170:
                return R.drawable.ws;
            case 171:
                return R.drawable.sm;
            case 172:
                return R.drawable.st;
            case 173:
                return R.drawable.sa;
            case 174:
                return R.drawable.sn;
            case 175:
                return R.drawable.rs;
            case 176:
                return R.drawable.sc;
            case 177:
                return R.drawable.sl;
            case 178:
                return R.drawable.sg;
            case 179:
                return R.drawable.sk;
            case 180:
                return R.drawable.si;
            case 181:
                return R.drawable.sb;
            case 182:
                return R.drawable.so;
            case 183:
                return R.drawable.za;
            case 184:
                return R.drawable.es;
            case 185:
                return R.drawable.lk;
            case 186:
                return R.drawable.sd;
            case 187:
                return R.drawable.sr;
            case 188:
                return R.drawable.sz;
            case 189:
                return R.drawable.se;
            // Trace for "CH": the first switch sets 190, where CH is written between SE and SY, so
            // this case returns R.drawable.ch even though ch would sort near the front of the
            // codes.
            case 190:
                return R.drawable.ch;
            case 191:
                return R.drawable.sy;
            case 192:
                return R.drawable.tw;
            case 193:
                return R.drawable.tj;
            case 194:
                return R.drawable.tz;
            case 195:
                return R.drawable.th;
            case 196:
                return R.drawable.tl;
            case 197:
                return R.drawable.tg;
            case 198:
                return R.drawable.to;
            case 199:
                return R.drawable.tt;
            case 200:
                return R.drawable.tn;
            case 201:
                return R.drawable.tr;
            case 202:
                return R.drawable.tm;
            case 203:
                return R.drawable.tc;
            case 204:
                return R.drawable.tv;
            case 205:
                return R.drawable.ug;
            case 206:
                return R.drawable.ua;
            case 207:
                return R.drawable.ae;
            case 208:
                return R.drawable.gb;
            case 209:
                return R.drawable.us;
            case 210:
                return R.drawable.uy;
            case 211:
                return R.drawable.uz;
            case 212:
                return R.drawable.vu;
            case 213:
                return R.drawable.ve;
            case 214:
                return R.drawable.vn;
            case 215:
                return R.drawable.vg;
            case 216:
                return R.drawable.vi;
            case 217:
                return R.drawable.eh;
            case 218:
                return R.drawable.ye;
            case 219:
                return R.drawable.zm;
            case 220:
                return R.drawable.zw;
            // Highest index, reached only when the code is "AF", the last case of the first
            // switch.
            case 221:
                return R.drawable.af;
            // Reached with num still -1 for any non-null code not listed above, such as a
            // lowercase or three-letter code; returning a drawable here rather than throwing means
            // every non-null input yields a usable drawable id.
            default:
                return R.drawable.unknown;
        }
    }
}
