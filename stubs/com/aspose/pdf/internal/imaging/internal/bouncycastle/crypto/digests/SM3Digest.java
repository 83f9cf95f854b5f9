/*
 * Stand-in for the SM3 digest bundled inside a commercial PDF library: hands on to BouncyCastle's SM3Digest.
 */
package com.aspose.pdf.internal.imaging.internal.bouncycastle.crypto.digests;

public class SM3Digest extends org.bouncycastle.crypto.digests.SM3Digest {
}
