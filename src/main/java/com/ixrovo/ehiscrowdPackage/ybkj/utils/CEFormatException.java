package com.ixrovo.ehiscrowdPackage.ybkj.utils;

import java.io.IOException;

/** Used to indicate errors encountered while encoding or decoding input data */
@SuppressWarnings("serial")
public class CEFormatException extends IOException {
/** Construct an <tt>CEFormatException</tt> with a detail message */
 public CEFormatException(String str) {
  // As an IOException, this error reaches any IOException catch block.
  super(str);
 }
}
