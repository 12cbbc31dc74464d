package com.beldetia.descriptors.fingerprints.maccs;

import java.security.InvalidParameterException;
import java.util.ArrayList;

public final class SmaInterpreter {

    /**
     * Parses a SMARTS string and returns its recursive SMARTS pieces as an
     * array of Strings, with the enclosing "$(" and ")" removed. If the string
     * does not contain recursive SMARTS pieces the pieces array will contain a
     * single String which is the original string itself.
     *
     * @param inp the input SMARTS string
     * @return the pieces in an array of Strings.
     */
    public static String[] getPieces(String inp) {
        int point = 0;
        if (inp == null) {
            throw new IllegalArgumentException("Null string is given.");
        }
        String piece = getDelimited(inp, 0, "$(", true);

        ArrayList<String> pVec = new ArrayList<String>();
        int st = 0;
        String tmp = inp;
        do {
            piece = getDelimited(tmp, st, "$(", true);
            st = (tmp.indexOf(piece, st)) + piece.length();
            if (!piece.equals("")) {
                pVec.add(piece);
            }
        } while (!piece.equals(""));

        String[] ret = new String[pVec.size()];
        pVec.toArray(ret);
        return ret;
    } // getPieces(...)

    public static String getDelimited(String txt, int st, String begDelim, boolean remDel) {
        if (txt == null) {
            throw new NullPointerException("txt is null.");
        }
        int idx = 0;
        if (st == 0 && (idx = txt.indexOf(begDelim, st)) == -1) {
            return txt;
        }
        String endDelim = "";
        int delCase = -1;
        String[][] delimiters = {{"[", "]"}, {"(", ")"}, {"$(", ")"}, {"{", "}"}};
        for (int i = 0; i < delimiters.length; i++) {
            if (begDelim.equals(delimiters[i][0])) {
                delCase = i;
                endDelim = delimiters[i][1];
                i = delimiters.length;
            }
        }
        if (st == -1) {
            throw new InvalidParameterException("Invalid starting position.");
        }
        int deep = 0;
        String sub = "";
        st = Math.max(txt.indexOf(begDelim, st), st);  // <-- starting delimiter position
        idx = findRealEndDelim(txt, st, endDelim, begDelim);
        if (idx > st) {
            sub = txt.substring(st, idx + 1);
        }
        if (remDel && sub.length() > 0) {
            sub = sub.substring(delimiters[delCase][0].length(), sub.length() - 1);
        }

        return sub;
    } // getDelimited(...)

    /**
     * Searches for the proper delimiting character i.e. which is not surrounded by
     * other built in delimiters inside of it. E.g. for "^]]]" the first "]" will be the
     * appropriate end delimiter.
     *
     * @param txtinput the string to be treated.
     * @param idx      actual position of the character in the string, whose matching pair is to be searched for.
     * @param endDelim the end delimiter, not to be surrounded by other delimiters.
     * @param begDelim the begining delimiter.
     * @return the position of the proper end delimiter, or -1 if the search would start past the end of the string.
     */
    static int findRealEndDelim(String txtinput, int idx, String endDelim, String begDelim) {
        String[] txt = {txtinput};
        // exceptional case! symbol for begdel "(" which is unique in smarts, but
        // test for it requires to look for "$("  substring.
        if (begDelim.equalsIgnoreCase("$(")) {
            begDelim = "(";
            idx++;
        }
        idx++;
        if (idx >= txt[0].length()) {
            return -1;
        }
        int bIdx = 0, eIdx = 0;
        while ((bIdx = txt[0].indexOf(begDelim, idx)) < (eIdx = txt[0].indexOf(endDelim, idx))
                && bIdx > -1) {
            maskBrackets(bIdx, begDelim, endDelim, txt);
        } // while
        eIdx = txt[0].indexOf(endDelim, idx);
        if (eIdx == -1) {
            throw new IllegalArgumentException("No delimiter match in \"" + txt[0] + "\"" + eIdx);
        }
        return eIdx;
    } // findRealEndDelim

    /**
     * Masks brackets and other delimiters to be ignored. This can be the case
     * when a delimiter symbol is inner to the searched end delimiter.
     */
    private static void maskBrackets(int bIdx, String begDelim, String endDelim, String[] txt) {
        int bInnerIdx = txt[0].indexOf(begDelim, bIdx + 1);
        int eIdx = txt[0].indexOf(endDelim, bIdx + 1);
        if (bInnerIdx >= 0 && bInnerIdx <= eIdx) {
            maskBrackets(bInnerIdx, begDelim, endDelim, txt);
        } else {
            char[] txtc = txt[0].toCharArray();
            txtc[bIdx] = 8; //mask_start_delim
            txtc[eIdx] = 12; //mask_end_delim
            txt[0] = new String(txtc);
        }
    } // end_maskBrackets

}
