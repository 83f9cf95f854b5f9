/*
 * Stand-in for the hex encoder bundled inside a commercial PDF library: hands on to BouncyCastle's Hex.
 */
package com.aspose.pdf.internal.imaging.internal.bouncycastle.util.encoders;

public class Hex extends org.bouncycastle.util.encoders.Hex {
}
