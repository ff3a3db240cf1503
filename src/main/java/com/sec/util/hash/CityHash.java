package com.sec.util.hash;

import java.util.BitSet;

import net.openhft.hashing.LongHashFunction;

/**
 * CityHash64 (version 1.1) as a 64-bit BitSet, bit i being bit i of the hash.
 */
public class CityHash {

    public static BitSet hash64(byte[] bytes) {
        return BitSet.valueOf(new long[] {LongHashFunction.city_1_1().hashBytes(bytes)});
    }
}
