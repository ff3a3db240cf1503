package com.sec.apk.reshash;

import java.io.IOException;
import java.math.BigInteger;
import java.util.BitSet;

public class Distance {

	/**
	 * Consine 1 : similar 0 : non-similar calculate the distance of dir between
	 * app1 and app2
	 * 
	 * @param hash1
	 * @param hash2
	 * @return distance
	 * @throws IOException 
	 */
	public static float cosine(int[] hash1, int[] hash2) throws IOException {
		if(hash1.length!=hash2.length){
			throw new IOException("hash1 and hash2 don't have same length.");
		}
		float similarity, dot, m1, m2;
		similarity = dot = m1 = m2 = 0;
		for (int i = 0; i < hash1.length; i++) {
			// Products are computed in int before widening, so each count must stay within ±46340
			// to avoid overflow.
			m1 += hash1[i] * hash1[i];
			m2 += hash2[i] * hash2[i];
			dot += hash1[i] * hash2[i];
		}
		// An all-zero vector has no direction, so it is reported as 0.
		if (m1 == 0 || m2 == 0) {
			similarity = 0;
		} else {

			similarity = (float) (dot / (Math.sqrt(m1) * Math
					.sqrt(m2)));
			// Negative similarity is clamped to 0, so the range is [0, 1].
			if(similarity<0){
				similarity = 0;
			}
		}

		return similarity;
	}

	/**
	 * Hamming calculate the hamming distance of dir between app1 and app2 *
	 * 
	 * @param hash1
	 * @param hash2
	 * @return distance
	 */
	public static int hamming(String hash1, String hash2) {
		// create the resultHash
		BigInteger resultHash;
		int distance = 0;

		resultHash = new BigInteger(hash1, 16).xor(new BigInteger(hash2, 16));

		while (!resultHash.equals(BigInteger.ZERO)) {
			distance++;
			// x & (x-1) clears the lowest set bit, so the loop counts set bits. Example: 0xB
			// (1011) becomes 1010, then 1000, then 0, which is 3.
			resultHash = resultHash.and(resultHash.add(new BigInteger("-1")));
		}
		return distance;
	}
	
	public static int hamming(BitSet hash1, BitSet hash2) {
		int distance = 0;
		// Only the first hash1.size() bits are compared. Any set bits of hash2 beyond that are not
		// counted.
		for (int i = 0; i < hash1.size(); i++) {
			if (hash1.get(i) != hash2.get(i)) {
				distance++;
			}
		}
		return distance;
	}

	/**
	 * Pearson calculate the pearson of dir between app1 and app2 *
	 * 
	 * @param hash1
	 * @param hash2
	 * @return distance
	 * @throws IOException 
	 */
	public static float pearson(int[] hash1, int[] hash2) throws IOException {
			if(hash1.length!=hash2.length){
				throw new IOException("hash1 and hash2 don't have same length.");
			}
		float m1, m2, mean1, mean2, sd1, sd2, co, result;
		mean1 = mean2 = sd1 = sd2 = co = 0;
		m1 = 0;
		m2 = 0;
		for (int i = 0; i < hash1.length; i++) {
			m1 += hash1[i];
			m2 += hash2[i];
		}
		mean1 = m1 / hash1.length;
		mean2 = m2 / hash2.length;
		m1 = m2 = 0;

		for (int i = 0; i < hash1.length; i++) {
			m1 += (hash1[i] - mean1) * (hash1[i] - mean1);
			m2 += (hash2[i] - mean2) * (hash2[i] - mean2);
			co += (hash1[i] - mean1) * (hash2[i] - mean2);
		}
		// These are population variances. A constant vector gives 0, and the division then yields
		// NaN, which the clamp below does not catch.
		sd1 = m1 / hash1.length;
		sd2 = m2 / hash2.length;
		result = (float) (co / hash1.length / Math.sqrt(sd1 * sd2));

		return result < 0 ? 0 : result;
	}
}
