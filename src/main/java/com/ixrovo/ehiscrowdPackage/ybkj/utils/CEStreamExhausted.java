package com.ixrovo.ehiscrowdPackage.ybkj.utils;

import java.io.IOException;

/** Used to indicate that the input stream has no more data available */
@SuppressWarnings("serial")
public class CEStreamExhausted extends IOException {
}
