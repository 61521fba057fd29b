/*
 * Pairs one local ChildRegionBean with a list of remote ones; both start null.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import java.util.ArrayList

class ChildTaskDisData {
    var localRegionData:ChildRegionBean? = null
    var remoteRegionList: ArrayList<ChildRegionBean>? = null
}
