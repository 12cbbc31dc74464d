#!/bin/sh
# Stand-in for the outside in-house descriptor generator that InHouseFingerprint's default configuration runs
# (command "generatemdstdin.bat", SMILES on standard input). The real program can't be had; this one reads SMILES
# lines on standard input and prints, for each non-empty line, a line of 64 '0'/'1' characters computed from it:
# bit k is 1 when a character of the SMILES (code a: a mod 64) or a pair of neighbouring characters (codes a, b:
# (31a + b) mod 64) hashes to k.
exec awk '
BEGIN { for (i = 32; i < 127; i++) code[sprintf("%c", i)] = i }
NF > 0 {
    split("", bit)
    s = $1
    for (i = 1; i <= length(s); i++) {
        a = code[substr(s, i, 1)]
        bit[a % 64] = 1
        if (i < length(s)) bit[(31 * a + code[substr(s, i + 1, 1)]) % 64] = 1
    }
    line = ""
    for (k = 0; k < 64; k++) line = line (k in bit ? "1" : "0")
    print line
}'
