/*
 * Stand-in for an annotation of a commercial PDF library (see Document).
 */
package com.aspose.pdf;

public class Annotation {
}
