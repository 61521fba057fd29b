/*
 * Empty base type whose subclasses inherit Serializable.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.base;

import java.io.Serializable;

public class BaseData implements Serializable {
}
