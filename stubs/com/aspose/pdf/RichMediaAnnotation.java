/*
 * Stand-in for a rich media annotation (/Subtype /RichMedia) of a commercial PDF library (see Document).
 */
package com.aspose.pdf;

public class RichMediaAnnotation extends Annotation {
}
