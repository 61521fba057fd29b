/*
 * One callback carrying a token, a width, a URL, a float score and two outcome flags.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.interfaces;

public interface OnFaceBioListener {

    void onBio(String bioToken, int width, String url, float sim, boolean successed, boolean back);

}
