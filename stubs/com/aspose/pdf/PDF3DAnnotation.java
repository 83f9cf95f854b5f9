/*
 * Stand-in for a 3D annotation (/Subtype /3D) of a commercial PDF library (see Document).
 */
package com.aspose.pdf;

public class PDF3DAnnotation extends Annotation {
}
